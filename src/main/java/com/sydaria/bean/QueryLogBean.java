/*
 * Tracking reply: data holds the carrier in com and a list of info entries, each a text and a
 * time.
 */
package com.sydaria.bean;

import java.util.List;

public class QueryLogBean {
	public Data data;

	public class Data {
		public List<Info> info;

		public class Info {
			public String context;// 上海分拨中心，在更新运单轨迹时完成 27%",
			public String time;
		}

		public String com;// "yuantong"
	}
}
