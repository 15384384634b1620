/*
 * Wraps ViewPager's touch interception so that an IllegalArgumentException thrown while the pager
 * decides whether to intercept is caught here instead of propagating.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片（PhotoView）的 ViewPager：双指缩放时 ViewPager 偶尔抛出的
 * IllegalArgumentException（pointerIndex out of range）被吞掉，不再崩溃。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child, such as a zooming image, as if the
			// pager had chosen not to intercept it.
			return false;
		}
	}

}
