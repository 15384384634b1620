package com.lorvotra.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tag with the anchor dot left of the text (TagInfo.Direction.Left): the tag runs to the right of
 * the point it marks.
 */
public class TagViewLeft extends TagView {

    private static final long serialVersionUID = 1L;

    public TagViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChildren(true);
    }
}
