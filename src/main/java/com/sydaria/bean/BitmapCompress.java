/*
 * Decodes one media-store image by id on a background thread in two passes: the first reads only
 * the image size, the second decodes the pixels at a power-of-two reduction chosen from that size.
 * Back on the main thread it clears its id from the shared task map and, when decoding worked,
 * caches the bitmap and shows it in the ImageView it was built with.
 */
package com.sydaria.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 按 MediaStore 的 id 读出相册图片, 缩到最长边不超过 400 左右, 存入 weakHashMap (键为传入的 id),
 * 显示在 imageView 上, 并把自己从正在加载的任务表里移除.
 */
public class BitmapCompress extends AsyncTask<String, Void, Bitmap> {
	private Context context;
	private ImageView imageView;
	private WeakHashMap<String, Bitmap> weakHashMap;
	private HashMap<String, BitmapCompress> taskMap;
	private String id;

	public BitmapCompress(Context context, ImageView imageView, WeakHashMap<String, Bitmap> weakHashMap,
			HashMap<String, BitmapCompress> taskMap) {
		this.context = context;
		this.imageView = imageView;
		this.weakHashMap = weakHashMap;
		this.taskMap = taskMap;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Kept so onPostExecute, which runs on the main thread, can use the id as the map key.
		id = params[0];
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		ContentResolver resolver = context.getContentResolver();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight and consumes the stream, so a second
			// stream is opened for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles until the longer side divided by the factor is at most 400; for 1600x1200,
			// 1600 gives 800 at 2 and 400 at 4, so inSampleSize ends at 4.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 400) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Removed whether or not decoding produced a bitmap.
		taskMap.remove(id);
		if (bitmap != null) {
			weakHashMap.put(id, bitmap);
			imageView.setImageBitmap(bitmap);
		}
	}
}
