/*
 * getMyClients request with sid and page, both strings, so the page number is sent as text.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestgetMyClients extends HttpRequest {
	public String sid;
	public String page;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public HttpRequestgetMyClients() {
		funcName = "getMyClients";
	}
}
