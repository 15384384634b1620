package com.lorvotra.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the crop frame. It starts scaled so the picture just covers the frame and
 * centred; two fingers zoom (up to 4 times that), one finger drags, a double tap zooms to twice
 * the start size or back. The picture is never moved or shrunk so far that the frame shows
 * anything but picture.
 * <p>
 * The frame is the centred square as wide as this view (at most as tall), which is the square
 * SurveyClipBorderView draws with the horizontal padding of 0 the layouts give it.
 */
public class SurveyClipImageView extends ImageView {

    private static final float MAX_SCALE_TIMES = 4f;

    private Matrix mMatrix;
    private final float[] mValues = new float[9];
    /** Scale at which the picture just covers the frame; also the smallest allowed. */
    private float mInitScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public SurveyClipImageView(Context context) {
        super(context);
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (getDrawable() == null) {
                            return true;
                        }
                        float scale = getScale();
                        float target = scale * detector.getScaleFactor();
                        target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE_TIMES, target));
                        float factor = target / scale;
                        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                if (scale < mInitScale * 2) {
                    float factor = mInitScale * 2 / scale;
                    mMatrix.postScale(factor, factor, e.getX(), e.getY());
                    applyMatrix();
                } else {
                    resetMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from ImageView's own constructor too, before the matrix exists.
        if (mMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keep a scrolling parent from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 裁剪: the part of the picture inside the frame as a new bitmap of the frame's size in
     * px, or null while there is no picture or the view is not laid out. The caller owns the
     * bitmap and may recycle it.
     */
    public Bitmap clip() {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        RectF frame = getFrame();
        Bitmap clipped = Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top,
                (int) frame.width(), (int) frame.height());
        if (clipped != whole) {
            whole.recycle();
        }
        return clipped;
    }

    private RectF getFrame() {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height);
        float left = (width - side) / 2;
        float top = (height - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Start position: the picture just covers the frame and is centred in the view.
     */
    private void resetMatrix() {
        Drawable d = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (d == null || width <= 0 || height <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        RectF frame = getFrame();
        mInitScale = Math.max(frame.width() / dw, frame.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(mInitScale, mInitScale);
        mMatrix.postTranslate((width - dw * mInitScale) / 2, (height - dh * mInitScale) / 2);
        setImageMatrix(mMatrix);
    }

    /**
     * Moves the picture back so it covers the whole frame, then shows the matrix.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
            RectF frame = getFrame();
            float dx = 0;
            float dy = 0;
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
    }
}
