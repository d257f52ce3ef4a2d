/*
 * List of carriers, each with a name and an id.
 */
package com.sydaria.bean;

import java.util.List;

public class Wuliubean {
	public List<Data> data;

	public class Data {
		public String logis_company;// 物流名称",
		public String logis_id;// 物流编号"
	}
}
