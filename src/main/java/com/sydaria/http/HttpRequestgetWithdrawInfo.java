/*
 * getWithdrawInfo request, sending only the sid field.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestgetWithdrawInfo extends HttpRequest {
	public String sid;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public HttpRequestgetWithdrawInfo() {
		funcName = "getWithdrawInfo";
	}
}
