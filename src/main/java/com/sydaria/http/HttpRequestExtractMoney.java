/*
 * ExtractMoney request: money and sid, each sent as a form parameter named after its public field.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestExtractMoney extends HttpRequest {
	public String money;
	public String sid;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public HttpRequestExtractMoney() {
		funcName = "ExtractMoney";
	}
}
