/*
 * Scroll callbacks taking the same arguments as AbsListView.OnScrollListener's two methods, under
 * title-prefixed names.
 */
package com.lorvotra.widget;

import android.widget.AbsListView;

public interface OnTitleScrollListener {
	public void onTitleScrollStateChanged(AbsListView view, int scrollState);
	public void onTitleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
