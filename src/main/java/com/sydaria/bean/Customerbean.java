/*
 * Holds a list of customer entries, each with order count, name and total spent, all as strings.
 */
package com.sydaria.bean;

import java.util.List;

public class Customerbean {
	public List<Data>  data;
	public class Data{
		public String order_count; //"0",    订单数量
		public String user_name; //用户姓名
		public String total_money; //"0.0000"总共花费
	}
}
