/*
 * Holds a bank account record, with bank, holder name and card number, under a single data object.
 */
package com.sydaria.bean;

public class BankBean {
	public Data data;
	public class Data{
		public String bank_name;// "平安银行",
		public String name;// 姓名",
		public String card_number;
	}
}
