/*
 * Bank card update request: bank_name, card_number, name and sid. Each public String field becomes
 * a same-named form parameter through genParams, so these four names are the names sent.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestupdateBindCard extends HttpRequest {
	public String bank_name;
	public String card_number;
	public String name;
	public String sid;

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getCard_number() {
		return card_number;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public HttpRequestupdateBindCard() {
		funcName = "updateBindCard";
	}
}
