/*
 * List of ordered goods lines with price, name, quantity, picture and token, all as strings.
 */
package com.sydaria.bean;

import java.util.List;

public class OrderListbean {
	public List<Data> data;

	public class Data {
		public String price;//0.01",
		public String goods_name;//产品A",
		public String number;//3",
		public String picture;//图片",
		public String token;//产品标识"
	}
}
