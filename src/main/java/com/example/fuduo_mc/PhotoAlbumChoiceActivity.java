/*
 * Lists the device's images from the media store in a grid, newest id first, and lets the user
 * tick up to five of them. The cursor opened in viewinit feeds both the adapter and the click
 * handler, which each move it to the position they need, and it stays open until onDestroy. idList
 * and pathList are kept parallel, so index i in one always matches index i in the other, and the
 * OK button hands both to ComminfoActivity. Thumbnails are decoded off the main thread by
 * BitmapCompress, which fills weakHashMap so that a redraw of the same id can skip decoding.
 */
package com.example.fuduo_mc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.sydaria.bean.BitmapCompress;
import com.sydaria.tools.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 相册选图: 列出手机里的图片, 最多勾选 5 张, 完成后带着它们的 id 和路径回到商品编辑页 (TAG "3").
 */
public class PhotoAlbumChoiceActivity extends Activity {
	private Button btn_album_back, btn_album_ok;
	private GridView grid_album;
	private Cursor cursor;
	/**
	 * Ids of ticked images in tick order; pathList holds the matching file path at the same index,
	 * so the two lists are always added to and removed from together.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	private ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Decoded thumbnails by media id; an entry can drop out once nothing else holds its key
	 * string, and a missing entry only means getView starts a new decode.
	 */
	private WeakHashMap<String, Bitmap> weakHashMap = new WeakHashMap<String, Bitmap>();
	/**
	 * Handed to each BitmapCompress, which removes its own id from it when it finishes.
	 */
	private HashMap<String, BitmapCompress> bitmapHashMap = new HashMap<String, BitmapCompress>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_album);
		viewinit();
	}

	private void viewinit() {
		btn_album_back = (Button) findViewById(R.id.btn_album_back);
		btn_album_ok = (Button) findViewById(R.id.btn_album_ok);
		grid_album = (GridView) findViewById(R.id.grid_album);
		// 新的图片排在前面
		cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media._ID + " DESC");
		// The adapter reads the cursor field, so the query has to run before the grid gets its
		// adapter.
		grid_album.setAdapter(new MyAdapter());
		grid_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position equals the cursor row because the adapter's count is the
				// cursor's count and rows are never reordered.
				cursor.moveToPosition(position);
				String photoId = cursor.getString(0);
				View image_album_gou = view.findViewById(R.id.image_album_gou);
				// Tapping an already ticked image unticks it; the cap of five is checked only when
				// adding, so removing always works.
				int index = idList.indexOf(photoId);
				if (index >= 0) {
					idList.remove(index);
					pathList.remove(index);
					image_album_gou.setVisibility(View.GONE);
				} else if (idList.size() >= 5) {
					CustomToast.showToast(getBaseContext(), "最多选择5张", 1000);
				} else {
					idList.add(photoId);
					// The path comes from the same row as photoId, which keeps it at the same
					// index in pathList.
					pathList.add(cursor.getString(1));
					image_album_gou.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_album_back.setOnClickListener(myOnclickListener);
		btn_album_ok.setOnClickListener(myOnclickListener);
	}

	private View.OnClickListener myOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_album_back:
				finish();
				// Back closes without passing the ticks on anywhere.
				overridePendingTransition(R.anim.fragment_show_in_left, 0);
				break;
			case R.id.btn_album_ok:
				// The picks travel in the intent: the editor is started afresh and this activity
				// finishes, rather than returning a result.
				Intent intent = new Intent(PhotoAlbumChoiceActivity.this, ComminfoActivity.class);
				intent.putExtra("TAG", "3");
				intent.putStringArrayListExtra("idList", idList);
				intent.putStringArrayListExtra("pathList", pathList);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is null only when the query gave none; getCount guards the same case.
		if (cursor != null) {
			cursor.close();
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Empty grid when the media store query returned no cursor.
			return cursor == null ? 0 : cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			// The position stands in for the item; rows are read through the cursor instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 每次新建格子: 加载任务写入的是它拿到的那个 ImageView, 复用旧格子会显示错图
			View view = LayoutInflater.from(PhotoAlbumChoiceActivity.this).inflate(R.layout.photoalbumchoiceitem,
					parent, false);
			ImageView image_album_item = (ImageView) view.findViewById(R.id.image_album_item);
			ImageView image_album_gou = (ImageView) view.findViewById(R.id.image_album_gou);
			// The click handler also moves the cursor before each read, so neither relies on where
			// the other left it.
			cursor.moveToPosition(position);
			String id = cursor.getString(0);
			// Every cell is new, so the tick is restored from idList and survives scrolling.
			image_album_gou.setVisibility(idList.contains(id) ? View.VISIBLE : View.GONE);
			Bitmap bitmap = weakHashMap.get(id);
			if (bitmap != null) {
				image_album_item.setImageBitmap(bitmap);
			} else {
				// On a cache miss a task decodes the image by id and later sets it on this cell's
				// ImageView.
				new BitmapCompress(PhotoAlbumChoiceActivity.this, image_album_item, weakHashMap, bitmapHashMap)
						.execute(id);
			}
			return view;
		}
	}
}
