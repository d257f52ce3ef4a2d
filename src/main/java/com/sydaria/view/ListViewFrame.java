/*
 * Adds a text header and a hidden footer row to a ListView and watches touches. A release that
 * ends more than 50 dp below where the finger went down, while row 0 is the first visible
 * position, calls onRefresh; a click on the footer calls onLoadMore. Each call first swaps that
 * row's text to a busy label, and the owner must call stopRefresh or stopLoadMore to put the idle
 * text back.
 */
package com.sydaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

// Pull-to-refresh list: a header row (row 0) that a pull down at the top turns into a refresh,
// and a footer row that loads more when clicked.
public class ListViewFrame extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	/**
	 * -1 marks that no start point has been recorded for the current gesture.
	 */
	private float downY = -1;

	public ListViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row("下拉刷新");
		// Not selectable, so tapping the header fires no item click.
		addHeaderView(header, null, false);
		footer = row("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without a listener the click changes nothing, not even the label.
				if (listener != null) {
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	private TextView row(String text) {
		TextView t = new TextView(getContext());
		// 12 dp turned into pixels, e.g. 24 px at density 2.
		int p = (int) (12 * getResources().getDisplayMetrics().density);
		t.setPadding(0, p, 0, p);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(15);
		t.setTextColor(0xff666666);
		t.setText(text);
		return t;
	}

	/**
	 * The footer starts GONE, and only this call shows it.
	 */
	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * Restores the idle label; the view never resets it by itself after onRefresh.
	 */
	public void stopRefresh() {
		header.setText("下拉刷新");
	}

	public void stopLoadMore() {
		footer.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down may have gone to a row's button before the list took the gesture over.
			if (downY < 0)
				downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// At density 2 the pull must exceed 100 px, so a down at y 40 and an up at y 150 (a
			// pull of 110) refreshes.
			if (downY >= 0 && getFirstVisiblePosition() == 0 && listener != null
					&& ev.getY() - downY > 50 * getResources().getDisplayMetrics().density) {
				header.setText("正在刷新...");
				listener.onRefresh();
			}
			// Reset after every release, refresh or not, so a later gesture never measures from
			// this one's start.
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		// The parent still gets every event, so scrolling and row clicks behave as usual.
		return super.onTouchEvent(ev);
	}
}
