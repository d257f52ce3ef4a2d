/*
 * Password reset request: a code, the mobile number and a password, each posted as a form
 * parameter named after its public field.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestforgotPassword extends HttpRequest {
	public String code;
	public String mobile;
	public String password;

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

	public HttpRequestforgotPassword() {
		funcName = "forgotPassword";
	}
}
