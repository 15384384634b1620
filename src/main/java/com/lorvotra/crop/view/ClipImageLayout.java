package com.lorvotra.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Crop area of CropAct: the zoomable picture with the crop frame over it. Same make-up as
 * SurveyClipImageLayout; the frame is the centred square as wide as the layout, matching the
 * square picture area of the add-tag screen that receives the crop.
 */
public class ClipImageLayout extends RelativeLayout {
    public SurveyClipImageView mZoomImageView;
    public SurveyClipBorderView mClipImageView;

    /** Room left and right of the frame; 0, because SurveyClipImageView's frame has none. */
    private int mHorizontalPadding = 0;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mZoomImageView = new SurveyClipImageView(context);
        mClipImageView = new SurveyClipBorderView(context);
        ViewGroup.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams msLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added first so the border view, added next, is drawn over the image.
        this.addView(mZoomImageView, msLp);
        this.addView(mClipImageView, lp);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
    }

    /**
     * The picture inside the frame, or null while no picture is shown.
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

}
