/*
 * Holds a list of order summaries; every field, including amounts, counts and the timestamp, is a
 * string that the caller must parse.
 */
package com.sydaria.bean;

import java.util.List;

public class MyOrderListbean {
	public List<Data> data;

	public class Data {
		public String add_time;// 时间戳",
		public String name;// 姓名",
		public String order_sn;// 订单号",
		public String order_status;// 状态",
		public String order_amount;// 订单金额",
		public String order_id;// 订单ID",
		public String store_name;// 店铺名称",
		public String product_count;// 商品数量",
		public String address;// "配送地址",
		public String contact;// 联系方式"
	}

}
