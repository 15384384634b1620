package com.lorvotra.tag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvotra.commons.Constants;

import java.io.Serializable;

/**
 * A tag on a picture: the tag text in a dark rounded box, with the anchor dot beside it.
 * TagViewLeft puts the dot left of the text, TagViewRight right of it.
 * <p>
 * Size, which the screens placing tags compute ahead with the same numbers (s = Constants.scale):
 * the dot sits in a 30s square, so its centre is 15s in from the dot side and 15s down; the text
 * is TEXTSIZE 12s px with 8s padding on both sides. Width = text width + 46s, height = 30s.
 * <p>
 * Serializable only so AddTagActivity can hand the view through a Message bundle inside the
 * process; it is never written out.
 */
public class TagView extends RelativeLayout implements Serializable {

    private static final long serialVersionUID = 1L;

    public interface TagViewListener {
        void onTagViewClicked(View view, TagInfo info);
    }

    private static final int TEXTSIZE = 12;
    /** Ids only for the RelativeLayout rules between the two children. */
    private static final int DOT_ID = 1;
    private static final int TEXT_ID = 2;

    protected TextView mTextView;
    protected View mDotView;
    private TagInfo mInfo;
    private TagViewListener mListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float s = Constants.scale;

        mDotView = new View(context);
        mDotView.setId(DOT_ID);
        // A white dot (10s) in a dim halo (18s), both centred in the 30s square.
        GradientDrawable halo = new GradientDrawable();
        halo.setShape(GradientDrawable.OVAL);
        halo.setColor(0x66000000);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFFFFFF);
        mDotView.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
                new InsetDrawable(halo, (int) (6 * s)), new InsetDrawable(dot, (int) (10 * s)) }));

        mTextView = new TextView(context);
        mTextView.setId(TEXT_ID);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE * s);
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setSingleLine(true);
        mTextView.setIncludeFontPadding(false);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setPadding((int) (8 * s), 0, (int) (8 * s), 0);
        GradientDrawable box = new GradientDrawable();
        box.setColor(0x99000000);
        box.setCornerRadius(11 * s);
        mTextView.setBackgroundDrawable(box);
    }

    /**
     * Adds the dot and the text side by side; called once by the subclass constructors.
     */
    protected void addChildren(boolean dotOnLeft) {
        float s = Constants.scale;
        LayoutParams dotLp = new LayoutParams((int) (30 * s), (int) (30 * s));
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (22 * s));
        textLp.addRule(CENTER_VERTICAL);
        if (dotOnLeft) {
            textLp.addRule(RIGHT_OF, mDotView.getId());
        } else {
            dotLp.addRule(RIGHT_OF, mTextView.getId());
        }
        addView(mDotView, dotLp);
        addView(mTextView, textLp);
    }

    /**
     * A tag always takes its natural width (text + 46s), whatever room its margins leave it in
     * the picture, so it never wraps or gets squeezed near an edge.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
    }

    /**
     * Shows the tag's text. The info is kept and handed to the listener on a tap.
     */
    public void setData(TagInfo info) {
        mInfo = info;
        mTextView.setText(info.bname);
    }

    /**
     * Taps on the tag go to the listener; without one the tag is not clickable, so it does not
     * take taps from the list row it sits in.
     */
    public void setTagViewListener(TagViewListener l) {
        mListener = l;
        if (l == null) {
            setOnClickListener(null);
            setClickable(false);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTagViewClicked(TagView.this, mInfo);
                }
            }
        });
    }
}
