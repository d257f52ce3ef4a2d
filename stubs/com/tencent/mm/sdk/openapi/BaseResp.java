// Stands in for the WeChat SDK's BaseResp.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String errStr;
	int type;

	public int getType() {
		return type;
	}
}
