/*
 * Forwards every scroll offset change, after the WebView's own handling, to one optional listener.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 把滚动位置的变化交给监听者的 WebView（用于滚到底部时加载回复）。
 */
public class CustomWebView extends WebView {

	private ScrollInterface mScrollInterface;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; passing null stops the forwarding.
	 */
	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.mScrollInterface = scrollInterface;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	public interface ScrollInterface {
		/**
		 * Receives the new and previous horizontal and vertical offsets in pixels, exactly as
		 * onScrollChanged got them.
		 */
		void onSChanged(int l, int t, int oldl, int oldt);
	}

}
