/*
 * Single goods record with the same fields as the entries of Goodsbean, held in one data object
 * rather than a list.
 */
package com.sydaria.bean;

public class ShopCommbean {
	public Data data;

	public class Data {

		public String goods_id;// 发布的商品ID号",
		public String token;// 商品唯一标识",
		public String sid;// 店铺ID",
		public String goods_name;// 商品名称",
		public String price;// 商品单价",
		public String status;// 1",
		public String add_time;// 时间戳",
		public String stock;// 库存",
		public String specification;// 规格",
		public String introduction;// 商品详情",
		public String pictures;// 图片1,图片2,图片3"
	}
}
