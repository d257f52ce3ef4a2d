/*
 * Builds the multipart body by hand: an opening boundary line, part headers that name fieldName
 * with file name image.jpg and type image/jpeg, the JPEG bytes at quality 90, then the closing
 * boundary. Each call reports to exactly one of uploadFailed or uploadSuccess, and the reply body
 * is read as UTF-8 only after a 2xx status.
 */
package com.sydaria.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片上传: 把图片压成 JPEG, 以 multipart/form-data 的文件字段 POST 出去, 在调用线程上执行.
 * 上传与回调逐个进行 (类锁), 调用方在各自线程里对计数的累加因此不会相互覆盖.
 */
public class YCFileUpload {

	public void uploadBitmap(String url, String fieldName, Bitmap bitmap, YCUploadCallBack callBack) {
		synchronized (YCFileUpload.class) {
			String reply;
			try {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				String boundary = "----YCFileUpload" + System.currentTimeMillis();
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				try {
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					try (OutputStream out = c.getOutputStream()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
								+ "\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
						jpeg.writeTo(out);
						out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					}
					int code = c.getResponseCode();
					// code / 100 keeps the hundreds digit: 201 gives 2 and passes, while 404 gives
					// 4 and becomes an IOException that reaches uploadFailed.
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					try (InputStream in = c.getInputStream()) {
						reply = new String(in.readAllBytes(), "UTF-8");
					}
				} finally {
					c.disconnect();
				}
			} catch (Exception e) {
				callBack.uploadFailed(e);
				return;
			}
			// Called outside the try, so an exception thrown by uploadSuccess is not turned into a
			// call to uploadFailed.
			callBack.uploadSuccess(reply);
		}
	}
}
