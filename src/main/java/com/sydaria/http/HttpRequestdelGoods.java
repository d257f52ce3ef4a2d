/*
 * delGoods request; goods_id is the only parameter genParams sends.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestdelGoods extends HttpRequest {
	public String goods_id;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public HttpRequestdelGoods() {
		funcName = "delGoods";
	}
}
