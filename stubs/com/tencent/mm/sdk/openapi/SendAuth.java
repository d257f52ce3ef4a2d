// Stands in for the WeChat SDK's SendAuth (sign-in request and reply).
package com.tencent.mm.sdk.openapi;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String userName;
		public String state;
		public String token;

		public Resp() {
			type = 1;
		}
	}
}
