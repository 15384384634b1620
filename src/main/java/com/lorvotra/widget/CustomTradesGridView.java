/*
 * Expands to full content height like the other grid: every measure pass gets a very large AT_MOST
 * height limit.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：放在 ListView/ScrollView 里时按全部内容的高度展开。
 */
public class CustomTradesGridView extends GridView {

	public CustomTradesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size fits the 30 bits that a measure spec leaves after its two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
