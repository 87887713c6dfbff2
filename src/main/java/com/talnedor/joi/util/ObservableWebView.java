/*
 * Passes each scroll of the web view to an optional callback, with the horizontal offset, the
 * vertical offset and the largest vertical offset the content allows.
 */
package com.talnedor.joi.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports each scroll to its callback.
 */
public class ObservableWebView extends WebView {

	private OnScrollChangedCallback callback;

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// maxscroll is the content height minus the view height. For example, 3000 - 1200 = 1800,
		// and a scrolly of 1800 means the bottom has been reached.
		if (callback != null)
			callback.onScroll(l, t, computeVerticalScrollRange() - getHeight());
	}

	public interface OnScrollChangedCallback {
		public void onScroll(int l, int scrolly, int maxscroll);
	}
}
