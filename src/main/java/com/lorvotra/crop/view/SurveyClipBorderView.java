package com.lorvotra.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪框: darkens everything outside the crop square and outlines the square. Laid over the
 * SurveyClipImageView; the square is as wide as this view less the horizontal padding on each
 * side (at most as tall as the view), centred.
 */
public class SurveyClipBorderView extends View {

    /** Left and right room outside the square, in px. */
    private int mHorizontalPadding;
    private int mBorderWidth;
    private Paint mPaint;

    public SurveyClipBorderView(Context context) {
        super(context);
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setHorizontalPadding(int px) {
        this.mHorizontalPadding = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width - 2 * mHorizontalPadding, height);
        if (side <= 0) {
            return;
        }
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;

        // Shade the four bands around the square.
        mPaint.setColor(0xAA000000);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);
        canvas.drawRect(0, top, left, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);

        // Outline, drawn just inside the square.
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        float half = mBorderWidth / 2f;
        canvas.drawRect(left + half, top + half, right - half, bottom - half, mPaint);
    }
}
