package com.lorvotra.tag;

import android.graphics.Paint;

public class NormalUtils {

    /**
     * Width in px of the text drawn at the given size in px (default typeface), e.g. to size a
     * tag before its view exists.
     */
    public static float GetTextWidth(String text, float textSize) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }
}
