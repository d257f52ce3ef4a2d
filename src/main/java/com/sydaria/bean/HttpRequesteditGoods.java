/*
 * Goods edit request: every addGoods field plus goods_id.
 */
package com.sydaria.bean;

import com.sydaria.http.HttpRequestaddGoods;

public class HttpRequesteditGoods extends HttpRequestaddGoods {
	public String goods_id;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public HttpRequesteditGoods() {
		// Runs after the parent constructor, replacing its addGoods name.
		funcName = "editGoods";
	}
}
