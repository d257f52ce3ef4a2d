/*
 * Callback pair for an upload: success receives the result object, failure receives the exception.
 */
package com.sydaria.tools;

public interface YCUploadCallBack {
	void uploadSuccess(Object t);
	void uploadFailed(Exception e);
}
