/*
 * Request for the ConfirmOrder endpoint: an order id, a sid, and the logistics company and
 * logistics number. Each public String field becomes a form parameter of the same name when
 * HttpRequest.genParams runs, so renaming a field renames what is sent; the getters and setters
 * only read and write those fields.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestConfirmOrder extends HttpRequest {
	public String order_id;
	public String sid;
	public String logis_company;
	public String logis_number;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getLogis_company() {
		return logis_company;
	}

	public void setLogis_company(String logis_company) {
		this.logis_company = logis_company;
	}

	public String getLogis_number() {
		return logis_number;
	}

	public void setLogis_number(String logis_number) {
		this.logis_number = logis_number;
	}

	public HttpRequestConfirmOrder() {
		funcName = "ConfirmOrder";
	}
}
