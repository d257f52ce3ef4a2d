// Stands in for afinal's FinalHttp: a form POST or a GET off the main thread, the reply on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	});

	public void post(String url, AjaxParams params, AjaxCallBack<? super String> callBack) {
		run(url, params.encode(), callBack);
	}

	public void post(String url, AjaxCallBack<? super String> callBack) {
		run(url, new byte[0], callBack);
	}

	public void get(String url, AjaxCallBack<? super String> callBack) {
		run(url, null, callBack);
	}

	/**
	 * Only onSuccess or onFailure is called, on the main thread; afinal also calls onStart and
	 * onLoading, which this AjaxCallBack lacks.
	 */
	private void run(String url, byte[] body, AjaxCallBack<? super String> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(() -> {
			try {
				String reply = new String(fetch(url, body), StandardCharsets.UTF_8);
				main.post(() -> callBack.onSuccess(reply));
			} catch (Exception e) {
				int code = e instanceof StatusException ? ((StatusException) e).code : 0;
				main.post(() -> callBack.onFailure(e, code, e.getMessage()));
			}
		});
	}

	// body null: GET; otherwise a form-encoded POST of body.
	static byte[] fetch(String url, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			int code = c.getResponseCode();
			if (code / 100 != 2)
				throw new StatusException(code);
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			c.disconnect();
		}
	}

	static class StatusException extends IOException {
		final int code;

		StatusException(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}
}
