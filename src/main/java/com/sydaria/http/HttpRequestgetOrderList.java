/*
 * Order list request filtered by order_status and paged by page for the store in sid; all three
 * are strings and go out as form parameters named after the fields.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestgetOrderList extends HttpRequest {
	public String order_status;
	public String page;
	public String sid;

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public HttpRequestgetOrderList() {
		funcName = "getOrderList";
	}
}
