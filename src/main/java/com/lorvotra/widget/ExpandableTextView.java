package com.lorvotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的长文本：收起时只显示前 3 行；文字超过 3 行时显示展开按钮，
 * 点 contentsShow 区域在展开/收起之间切换，按钮随之翻转。
 * It shows the text in its first TextView child, or in a TextView of its own when the layout
 * gives it none.
 */
public class ExpandableTextView extends LinearLayout {

	private static final int COLLAPSED_LINES = 3;

	private TextView mTv;
	private boolean mExpanded;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findTextView();
	}

	private void findTextView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof TextView) {
				mTv = (TextView) getChildAt(i);
				return;
			}
		}
		mTv = new TextView(getContext());
		addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Starts collapsed on every call, since list rows are recycled.
	 */
	public void setText(final LinearLayout contentsShow, final ImageView expandButton, CharSequence text) {
		if (mTv == null) {
			findTextView();
		}
		mExpanded = false;
		mTv.setMaxLines(COLLAPSED_LINES);
		mTv.setText(text);
		expandButton.setRotation(0);
		contentsShow.setOnClickListener(null);
		contentsShow.setClickable(false);
		expandButton.setVisibility(View.GONE);
		mTv.post(new Runnable() {
			@Override
			public void run() {
				if (mTv.getLineCount() <= COLLAPSED_LINES) {
					return;
				}
				expandButton.setVisibility(View.VISIBLE);
				contentsShow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mExpanded = !mExpanded;
						mTv.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
						expandButton.setRotation(mExpanded ? 180 : 0);
					}
				});
			}
		});
	}

}
