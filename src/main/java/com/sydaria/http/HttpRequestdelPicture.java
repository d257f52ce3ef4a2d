/*
 * Request type whose constructor sets the inherited funcName to "delPicture" and which carries a
 * pictures value.
 */
package com.sydaria.http;

import com.sydaria.tools.HttpRequest;

public class HttpRequestdelPicture extends HttpRequest {
	public String pictures;

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public HttpRequestdelPicture() {
		funcName = "delPicture";
	}
}
