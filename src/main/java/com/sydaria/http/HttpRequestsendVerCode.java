/*
 * sendVerCode request; mobile is the only parameter it posts.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestsendVerCode extends HttpRequest {
	public String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public HttpRequestsendVerCode() {
		funcName = "sendVerCode";
	}
}
