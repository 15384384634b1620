/*
 * Callback type whose single method, onLoadMore, takes no arguments.
 */
package com.lorvotra.widget;

public interface OnLoadMoreListener {
	    public void onLoadMore();
	}
