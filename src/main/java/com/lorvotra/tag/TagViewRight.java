package com.lorvotra.tag;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tag with the anchor dot right of the text (TagInfo.Direction.Right): the tag runs to the left
 * of the point it marks.
 */
public class TagViewRight extends TagView {

    private static final long serialVersionUID = 1L;

    public TagViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChildren(false);
    }
}
