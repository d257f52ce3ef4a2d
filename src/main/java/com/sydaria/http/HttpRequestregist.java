/*
 * Registration request: address, code, mobile, password, store_name and telmobile. genParams posts
 * every public String field under its exact name, so these spellings are what the endpoint
 * receives, and any field added to this class is sent as well; the getters and setters play no
 * part in building the form.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestregist extends HttpRequest {
	public String address;
	public String code;
	public String mobile;
	public String password;
	public String store_name;
	public String telmobile;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getTelmobile() {
		return telmobile;
	}

	public void setTelmobile(String telmobile) {
		this.telmobile = telmobile;
	}

	public HttpRequestregist() {
		funcName = "regist";
	}
}
