/*
 * Order detail reply; order_status is the only int field, while amounts and counts such as
 * goods_amount stay strings.
 */
package com.sydaria.bean;

public class OrderDetailsbean {

	public Data data;
	public class Data{
		public int order_status;
		public String order_sn;// 订单编号
		public String name;// 买家姓名
		public String address;
		public String contact;
		public String store_name;// 店铺名称
		public String add_time;
		public String product_count;//3",  //商品数量
		public String goods_amount;//0.03",
		public String order_amount;//0.03",
		public String order_id;//": "131"
	}
}
