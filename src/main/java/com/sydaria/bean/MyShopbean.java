/*
 * Shop profile reply with status, message and a data object holding shop id, name, address, phone
 * and photo.
 */
package com.sydaria.bean;

public class MyShopbean {
	public String retcode;
	public String msg;
	public Data data;
	
	public class Data{
		public String sid;
		public String store_name;
		public String address;
		public String telmobile;
		public String store_photo;
	}
}
