/*
 * Reports scroll edges to one registered listener by comparing each new vertical offset with the
 * first child's measured height.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到顶部或底部时通知监听者（底部用来加载下一页）。
 */
public class BorderScrollView extends ScrollView {

	private OnBorderListener onBorderListener;

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
	}

	/**
	 * Fires on each scroll change that ends at an edge, i.e. once per arrival.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onBorderListener == null || getChildCount() == 0) {
			return;
		}
		View content = getChildAt(0);
		// Bottom means the offset plus the view height covers the child plus both paddings: with a
		// view of 800, a child of 2000 and no padding, t of 1200 fires onBottom. Bottom is tested
		// before top, so content shorter than the view never reports onTop.
		if (t + getHeight() >= content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()) {
			onBorderListener.onBottom();
		} else if (t == 0) {
			onBorderListener.onTop();
		}
	}

	public interface OnBorderListener {
		void onBottom();

		void onTop();
	}

}
