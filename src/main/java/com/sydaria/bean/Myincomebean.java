/*
 * Income summary under data: total, already withdrawn and withdrawable amounts as decimal strings,
 * plus the card number.
 */
package com.sydaria.bean;

public class Myincomebean {
	public Data data;
	
	public class Data{
		public String all_money;//": "24.0000",90天内总共收入
		public String already_money;//": "1.0000",提现
		public String may_money;//能提多少现
		public String card_number;
	}
}
