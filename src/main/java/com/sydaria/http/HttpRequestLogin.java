/*
 * Login request holding device_token, mobile and password as public fields; genParams turns each
 * into a form parameter carrying the field's own name, so the field names are the parameter names
 * sent.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestLogin extends HttpRequest {
	public String device_token;
	public String mobile;
	public String password;

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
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

	public HttpRequestLogin() {
		funcName = "Login";
	}
}
