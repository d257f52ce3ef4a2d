/*
 * Holds one withdrawal record: time, requested money and real money, all as strings.
 */
package com.sydaria.bean;

public class GetWithdrawInfoBean {
	public Data data;
	public class Data{
		public String add_time;
	    public String money;//0.0107",
	    public String real_money;//0"
	}
}
