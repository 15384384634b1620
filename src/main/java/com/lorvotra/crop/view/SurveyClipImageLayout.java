/*
 * Stacks a zoomable image view under a clipping-border view so both fill this layout, with the
 * border drawn on top because it is added second. A horizontal padding in dp is converted to
 * pixels and handed to the border view once, during construction. Callers obtain the cropped
 * result through clip(), which delegates to the image view.
 */
package com.lorvotra.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.umeng.socialize.utils.Log;

public class SurveyClipImageLayout extends RelativeLayout {
    public SurveyClipImageView mZoomImageView;
    public SurveyClipBorderView mClipImageView;

    private int mHorizontalPadding = 0;

    public SurveyClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomImageView = new SurveyClipImageView(context);
        mClipImageView = new SurveyClipBorderView(context);
        ViewGroup.LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LayoutParams msLp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // Adding the image view before the border view puts the border above the image in drawing
        // order; swapping these two calls would hide the border under the image.
        this.addView(mZoomImageView, msLp);
        this.addView(mClipImageView, lp);
        Log.e("weicl0423", "getHeight:" + mZoomImageView.getHeight());
        Log.e("weicl0423", "getWidth:" + mZoomImageView.getWidth());
        // Converts the padding from dp to pixels for the current screen density, so the border
        // inset matches across devices.
        mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
                        .getDisplayMetrics());
        mClipImageView.setHorizontalPadding(mHorizontalPadding);

    }

    /**
     * Only stores the value; the border view received its padding in the constructor and is not
     * updated here.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
    }

    /**
     * The image view does the cropping; this layout only exposes it.
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

}
