// Stands in for the WeChat SDK's WXAPIFactory. lastReq holds the last request handed to sendReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			// Records the request instead of passing it to WeChat, as the SDK does; the tests read
			// lastReq.
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			// extras: type (1 sign-in, 3 pay, ...), errCode, errStr; for sign-in userName, state, token.
			public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent.getIntExtra("type", 0);
				BaseResp resp;
				if (type == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.userName = intent.getStringExtra("userName");
					auth.state = intent.getStringExtra("state");
					auth.token = intent.getStringExtra("token");
					resp = auth;
				} else {
					resp = new BaseResp();
				}
				resp.type = type;
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
			}
		};
	}
}
