/*
 * Login reply with a status code, a message and a data object carrying the sid.
 */
package com.sydaria.bean;

public class Loginbean {
	public String retode;//状态码
	public String msg;//错误信息
	public Data data;//返回 sid
	
	public class Data{
		public String sid;
	}
}
