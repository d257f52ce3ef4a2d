// Stands in for afinal's FinalBitmap: loads a picture from a URL into an ImageView.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
	// the newest URL asked for each view; an older download that finishes later is dropped
	private final Map<View, String> newest = new WeakHashMap<>();

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/**
	 * No cache here, unlike afinal's memory and disk caches: each call downloads the URL again.
	 */
	public void display(View imageView, String url) {
		Handler main = new Handler(Looper.getMainLooper());
		newest.put(imageView, url);
		FinalHttp.POOL.execute(() -> {
			try {
				byte[] b = FinalHttp.fetch(url, null);
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				main.post(() -> {
					if (bitmap != null && url.equals(newest.get(imageView)))
						((ImageView) imageView).setImageBitmap(bitmap);
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}
}
