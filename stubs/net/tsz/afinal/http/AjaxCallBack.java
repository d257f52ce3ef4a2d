// Stands in for afinal's AjaxCallBack: what FinalHttp calls with the reply or the failure.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
