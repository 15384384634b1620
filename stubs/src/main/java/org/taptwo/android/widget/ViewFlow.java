/*
 * Stand-in for ViewFlow (org.taptwo.android.widget), a source-only library project that was never
 * published as an artifact; the timer and list methods the app calls come from a copied fork of
 * it. This is a small widget of its own, written from what TabCircleFragment calls.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Shows one adapter item at a time. A horizontal swipe moves to the next or previous item, and
 * after startAutoFlowTimer it moves on by itself every time span while it is attached to a window
 * and not being touched. The indicator shows the position modulo the side buffer (the number of
 * real pages behind an endless adapter).
 */
public class ViewFlow extends FrameLayout {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private Adapter mAdapter;
	private View mCurrent;
	private int mSelection;
	private int mSideBuffer;
	private CircleFlowIndicator mIndicator;
	private ListView mListView;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	private final Runnable mAutoFlowTick = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mSelection + 1 < mAdapter.getCount()) {
				show(mSelection + 1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Shows the adapter's first item.
	 */
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mSelection = 0;
		if (adapter != null && adapter.getCount() > 0) {
			show(0);
		} else {
			removeAllViews();
			mCurrent = null;
		}
	}

	/**
	 * Number of pages the indicator shows.
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		updateIndicator();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		updateIndicator();
	}

	/**
	 * Milliseconds between automatic moves.
	 */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setSelection(int position) {
		if (mAdapter != null && position >= 0 && position < mAdapter.getCount()) {
			show(position);
		}
	}

	/**
	 * Starts (or restarts) the automatic moves.
	 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		restartTimer();
	}

	/**
	 * The list this view sits in: it is kept from taking over a horizontal swipe.
	 */
	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mAutoFlowTick);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mDragging && mCurrent != null) {
				mCurrent.setTranslationX(ev.getX() - mDownX);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				float dx = ev.getX() - mDownX;
				int threshold = Math.max(mTouchSlop, getWidth() / 4);
				if (dx <= -threshold && mSelection + 1 < mAdapter.getCount()) {
					show(mSelection + 1);
				} else if (dx >= threshold && mSelection > 0) {
					show(mSelection - 1);
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		mHandler.removeCallbacks(mAutoFlowTick);
	}

	private void checkDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		if (!mDragging && mAdapter != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			if (mListView != null) {
				mListView.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void endTouch() {
		if (mDragging && mListView != null) {
			mListView.requestDisallowInterceptTouchEvent(false);
		}
		mDragging = false;
		if (mCurrent != null) {
			mCurrent.setTranslationX(0);
		}
		restartTimer();
	}

	private void restartTimer() {
		mHandler.removeCallbacks(mAutoFlowTick);
		if (mAutoFlow && isAttachedToWindow()) {
			mHandler.postDelayed(mAutoFlowTick, mTimeSpan);
		}
	}

	/**
	 * The adapter gets the shown view back as its convert view.
	 */
	private void show(int position) {
		mSelection = position;
		View view = mAdapter.getView(position, mCurrent, this);
		if (view != mCurrent) {
			removeAllViews();
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mCurrent = view;
		}
		updateIndicator();
	}

	private void updateIndicator() {
		if (mIndicator == null || mAdapter == null) {
			return;
		}
		int pages = mSideBuffer > 0 ? mSideBuffer : mAdapter.getCount();
		mIndicator.setPage(mSelection % pages, pages);
	}
}
