// Stands in for afinal's AjaxParams: the form fields FinalHttp posts.
package net.tsz.afinal.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> fields = new LinkedHashMap<>();

	public void put(String key, String value) {
		if (value != null)
			fields.put(key, value);
	}

	// The fields as a UTF-8 form body: a=1&b=2.
	public byte[] encode() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
