/*
 * Fills a horizontal scroll row with one view per adapter item and rebuilds the whole row on each
 * initDatas call. A tile's click reports its index to whichever listener is set when the click
 * happens.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lorvotra.model.PhotoModel;

import java.util.ArrayList;

/**
 * 横向滚动的图片条：每次 initDatas 按 adapter 重新生成全部格子，点击格子回调它的位置。
 */
public class ImageHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private OnItemClickListener mOnItemClickListener;

	public ImageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The adapter's views keep the size they give themselves; a small gap is put between them.
	 */
	public void initDatas(BaseAdapter adapter, ArrayList<PhotoModel> photos) {
		mContainer.removeAllViews();
		int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		// Only the shorter of the two counts is used, so an adapter with 5 items and a list of 3
		// photos gives 3 tiles. The photos list is read for its size only.
		int count = Math.min(adapter.getCount(), photos.size());
		for (int i = 0; i < count; i++) {
			// A null convertView asks the adapter for a fresh view each time, since the old views
			// were removed above.
			View view = adapter.getView(i, null, mContainer);
			ViewGroup.LayoutParams p = view.getLayoutParams();
			// The width and height are copied into LinearLayout params so that the left margin can
			// be set. A view without params wraps its content.
			LinearLayout.LayoutParams lp = p == null
					? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
					: new LinearLayout.LayoutParams(p.width, p.height);
			lp.setMargins(gap, 0, 0, 0);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(v, position);
					}
				}
			});
			mContainer.addView(view, lp);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

}
