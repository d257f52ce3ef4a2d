/*
 * getOrderExpress request; order_id is the single field genParams sends.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestgetOrderExpress extends HttpRequest {
	public String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public HttpRequestgetOrderExpress() {
		funcName = "getOrderExpress";
	}
}
