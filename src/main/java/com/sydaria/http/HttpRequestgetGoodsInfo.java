/*
 * getGoodsInfo request keyed by token, not by goods id; token is its only parameter.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestgetGoodsInfo extends HttpRequest {
	public String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public HttpRequestgetGoodsInfo() {
		funcName = "getGoodsInfo";
	}
}
