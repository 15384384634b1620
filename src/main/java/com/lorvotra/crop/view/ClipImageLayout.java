package com.lorvotra.crop.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Crop area of CropAct and ClipActivity: the zoomable picture with the square crop frame over
 * it, as SurveyClipImageLayout lays it out.
 */
public class ClipImageLayout extends SurveyClipImageLayout {

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
