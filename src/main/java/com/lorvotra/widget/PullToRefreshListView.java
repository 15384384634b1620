/*
 * Adds two things to RefreshListView: a setter spelled setonRefreshListener that forwards to
 * setOnRefreshListener, and a nested OnRefreshListener that extends the package's interface, so
 * its implementations are accepted by that setter.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RefreshListView under the name and listener type TabCircleFragment uses.
 */
public class PullToRefreshListView extends RefreshListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		setOnRefreshListener(refreshListener);
	}

	public interface OnRefreshListener extends com.lorvotra.widget.OnRefreshListener {
	}

}
