/*
 * A one-field holder: a public string data and no behaviour.
 */
package com.sydaria.bean;

public class TongYongbean {
		public String data;//上传图片的路径
}
