// Stands in for afinal's FinalBitmap: loads a picture from a URL into an ImageView.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class FinalBitmap {
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(View imageView, String url) {
		Handler main = new Handler(Looper.getMainLooper());
		FinalHttp.POOL.execute(() -> {
			try {
				byte[] b = FinalHttp.fetch(url, null);
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null)
					main.post(() -> ((ImageView) imageView).setImageBitmap(bitmap));
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}
}
