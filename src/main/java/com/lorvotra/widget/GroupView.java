/*
 * Lays out name tags built from manager or blacklist entries. Each entry becomes an inflated
 * TextView marked with TYPE_TEXT_NORMAL. onMeasure both sizes the group and places every child by
 * calling layout on it, which is why onLayout is empty. Multi-line mode wraps tags into rows.
 * Single-line mode keeps one row, adds a right-hand image and an end text on the first measure,
 * and stops placing names once the next one would crowd them out.
 */
package com.lorvotra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.AppListItem;

import java.util.ArrayList;

/**
 * 添加TextView
 *
 * <pre>
 * [(TextView1)(TextView1)(ImageView)]
 * [(TextView2)(TextView2)(ImageView)]
 * </pre>
 */
public class GroupView extends ViewGroup {

	private static final int DEFAULT_TEXT_BACKGROUND = R.color.whites;
	private static final int DEFAULT_TEXT_SIZE = 14;
	private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
	private static final int TYPE_TEXT_NORMAL = 1;
	/**
	 * These defaults go straight to getDimensionPixelSize as fallbacks, so they count as pixels,
	 * not dp.
	 */
	private static final int DEFAULT_VIEW_BORDER = 6;
	private static final int DEFAULT_TEXT_BORDER_VERTICAL = 5;
	private static final int DEFAULT_TEXT_BORDER_HORIZONTAL = 8;
	private static final int DEFAULT_RIGHT_IMAGE = R.drawable.into_icon;
	private static final boolean DEFAULT_SINGLE_LINE = false;
	private static final boolean DEFAULT_SHOW_RIGHT_IMAGE = true;
	private static final boolean DEFAULT_SHOW_END_TEXT = true;
	private static final String DEFAULT_END_TEXT_STRING = " … ";
	private static final int DEFAULT_TAG_RESID = R.layout.item_tag;

	private int sizeWidth;
	private int sizeHeight;

	/**
	 * These stay 0 unless single-line mode shows the right image, so multi-line rows reserve no
	 * image width.
	 */
	private int imageWidth;
	private int imageHeight;

	/**
	 * getSingleTotalHeight sets endTextWidth to 0 when all names fit, so the end text takes no
	 * width on that pass.
	 */
	private TextView endText = null;
	private ImageView imageView = null;
	/**
	 * This is re-measured on each single-line pass before getSingleTotalHeight may zero it, so a
	 * zero lasts one pass only.
	 */
	private int endTextWidth = 0;
	private int endTextHeight = 0;
	
	// 可设置属性  
    private float mTagSize;   
    private int mTagColor;  
    private int mBackground;
    private int mViewBorder;
    private int mTagBorderHor;
    private int mTagBorderVer;
    private int mRightImageResId;
    private boolean mSingleLine;
    private boolean mShowRightImage;
    private boolean mShowEndText;
    private String endTextString;
    private int mTagResId;
    
    private LayoutInflater mInflater;
    
	private ArrayList<AppListItem.Managers> managers;
	private ArrayList<AppListItem.Blacklist> mBlacklists;
	

	public GroupView(Context context) {
		this(context, null);
	}

	public GroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		
		// 按 R.styleable.GroupView 中的下标读取属性，未设置时使用默认值
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GroupView, defStyle, defStyle);  
		// getDimension gives pixels, so the size is applied in px; the default 14 is taken as 14sp.
		mTagSize = a.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
				context.getResources().getDisplayMetrics()));
		mTagColor = a.getColor(1, DEFAULT_TEXT_COLOR);
		mBackground = a.getResourceId(0, DEFAULT_TEXT_BACKGROUND);
		mViewBorder = a.getDimensionPixelSize(2, DEFAULT_VIEW_BORDER);
		mTagBorderHor = a.getDimensionPixelSize(6, DEFAULT_TEXT_BORDER_HORIZONTAL);
		mTagBorderVer = a.getDimensionPixelSize(5, DEFAULT_TEXT_BORDER_VERTICAL);
		mRightImageResId = a.getResourceId(11, DEFAULT_RIGHT_IMAGE);
		mSingleLine = a.getBoolean(7, DEFAULT_SINGLE_LINE);
		mShowRightImage = a.getBoolean(9, DEFAULT_SHOW_RIGHT_IMAGE);
		mShowEndText = a.getBoolean(8, DEFAULT_SHOW_END_TEXT);
		// This is null when the attribute is unset; initSingleLineView then falls back to
		// DEFAULT_END_TEXT_STRING.
		endTextString = a.getString(10);
		// The root of this layout must be a TextView, because the tags and the end text are cast
		// to TextView.
		mTagResId = a.getResourceId(13, DEFAULT_TAG_RESID);
        a.recycle();
	}

	/**
	 * Nothing is done here because the helpers called from onMeasure have already positioned every
	 * child.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	/**
	 * initSingleLineView creates views during the first measure, which this lint rule flags.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Only EXACTLY keeps the given height; other modes use the computed height, while the
		// width is the spec size in every mode.
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		
		sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		// 调用每个子控件的 measure() 方法
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Runs after measureChildren, so the image and end text it adds on the first pass are
		// measured on their own with measureChild.
		initSingleLineView(widthMeasureSpec, heightMeasureSpec);
		
		int height = 0;
        // This is only a seed, since both helpers overwrite column from the first child. With no
        // children the height is mTagBorderVer + mViewBorder, which is 11 px with the defaults.
        int column = mTagBorderVer;
        height = mSingleLine ? getSingleTotalHeight(height, column) : getMultiTotalHeight(height, column);

        setMeasuredDimension(sizeWidth, (heightMode == MeasureSpec.EXACTLY) ? sizeHeight : height);
	}

	/**
	 * In single-line mode, creates the right image and the end text on the first pass, and
	 * measures them on every pass so their widths can be reserved on the row.
	 */
	private void initSingleLineView(int widthMeasureSpec, int heightMeasureSpec) {
		if (mSingleLine) {
			if (mShowRightImage) {
				// The image is created once and kept in the field, so later passes re-measure it
				// without adding it again.
				if (imageView == null) {
					imageView = new ImageView(this.getContext());
					imageView.setImageResource(mRightImageResId);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					addView(imageView);
				}
				measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
				imageWidth = imageView.getMeasuredWidth();
				imageHeight = imageView.getMeasuredHeight();
			}
			if (mShowEndText) {
				if (endText == null) {
					// Inflating with no parent drops the XML root's layout params, so WRAP_CONTENT
					// params are set below; styling applies only to the default layout, so a
					// custom layout keeps its own look.
					endText = (TextView) mInflater.inflate(mTagResId, null);
					if (mTagResId == DEFAULT_TAG_RESID) {
						endText.setBackgroundResource(mBackground);
						endText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);  
						endText.setTextColor(mTagColor); 
					}
					ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					endText.setLayoutParams(clp);
					endText.setText((endTextString != null && !endTextString.equals("")) ? endTextString : DEFAULT_END_TEXT_STRING);
					addView(endText);
				}
				measureChild(endText, widthMeasureSpec, heightMeasureSpec);
				endTextHeight = endText.getMeasuredHeight();
				endTextWidth = endText.getMeasuredWidth();
			}
		}
	}

	private int getSingleTotalHeight(int height, int column) {
		
		// Adds each child's width plus mTagBorderHor and stops at the first name tag that, with
		// room for the borders, the end text and the image, would reach sizeWidth. Example: width
		// 300, border 6, gap 8, image 20, end text 24, tags of 100. The checks give 170 and 278,
		// then 386 ≥ 300, so totalWidth backs off to 216 and the end text spans 227 to 251.
		int totalWidth = mViewBorder;
		
		int tmWidth = this.getTextTotalWidth();
		// If every name fits beside the image, no " … " width is reserved and the end text is laid
		// out with no width.
		if (tmWidth < sizeWidth - imageWidth) {
			endTextWidth = 0;
		}
		
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			// Untagged children, such as the image and the end text, still add their width to
			// totalWidth but are laid out only after the loop.
			int linespaing = child.getMeasuredWidth();
			int lineHeight = child.getMeasuredHeight();
			
			if (i == 0) {
				totalWidth += linespaing;
				column = lineHeight + mViewBorder;
			} else {
				totalWidth += mTagBorderHor + linespaing;
			}
			if (child.getTag() != null && (TYPE_TEXT_NORMAL == (Integer) child.getTag())) {
				if  (totalWidth + mTagBorderHor + mViewBorder + mViewBorder + endTextWidth + imageWidth >= sizeWidth) {
					totalWidth -= mViewBorder + linespaing;
					break;
				} else {
					// The horizontal edges are shifted by mTagBorderVer, and each tag's bottom
					// sits on column, so shorter tags align to the row's bottom.
					child.layout(totalWidth - linespaing + mTagBorderVer, column - lineHeight, totalWidth + mTagBorderVer,  column);
				}
			}
		}

		if (endText != null) {
			endText.layout(totalWidth + mViewBorder + mTagBorderVer, column - endTextHeight, 
					totalWidth + mViewBorder + mTagBorderVer + endTextWidth, column);
		}
		
		// Bottom padding is added before the image is centred, so it is centred in the full row,
		// e.g. (52 - 20) / 2 = 16.
		column += mViewBorder;
		
		if (imageView != null) {
			imageView.layout(sizeWidth - imageWidth - mViewBorder, (column - imageHeight) / 2, 
					sizeWidth - mViewBorder, (column - imageHeight) / 2 + imageHeight);
		}
		
		height = column;
		return height;
	}

	private int getMultiTotalHeight(int height, int column) {
		// A tag wraps to a new row when the running width plus gap and border passes sizeWidth,
		// and the step down comes from the wrapping child's own height. With width 200, border 6,
		// gaps 8 and 5, and 90x40 tags, the first spans 14 to 104. The second reaches 206 > 200,
		// so it moves to 14 to 104 on a row ending at 91, and the height is 97.
		int totalWidth = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			int linespaing = child.getMeasuredWidth();
			int lineHeight = child.getMeasuredHeight();

			totalWidth += mViewBorder + linespaing;
			if (i == 0) {
				column = lineHeight + mViewBorder;
			}
			if (totalWidth + mTagBorderHor + mViewBorder > sizeWidth) {
				totalWidth = mViewBorder;
				column += mTagBorderVer + lineHeight;
				child.layout(totalWidth + mTagBorderHor, column - lineHeight, totalWidth + linespaing + mTagBorderHor,
						column);
				totalWidth += linespaing;
			} else {
				child.layout(totalWidth - linespaing + mTagBorderHor, column - lineHeight, totalWidth + mTagBorderHor,
						column);
			}
		}

		column += mViewBorder;
		height = column;
		return height;
	}

	private int getTextTotalWidth() {
		int totalWidth = 0;
		// Sums width plus mViewBorder for each name tag, then adds 2 * mTagBorderHor once. Tags of
		// 100 and 80 give 186 + 16 = 202, and an empty group gives 0.
		if (this.getChildCount() != 0) {

			for (int i = 0; i < this.getChildCount(); i++) {
				View child = this.getChildAt(i);
				if (child.getTag() != null && (TYPE_TEXT_NORMAL == (Integer) child.getTag())) {
					totalWidth += child.getMeasuredWidth() + mViewBorder;
				}
			}
			totalWidth += mTagBorderHor * 2;
		}
		return totalWidth;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {

		return super.generateLayoutParams(attrs);
	}
	
	
	public void setManagers(ArrayList<AppListItem.Managers> mManagers) {
		this.managers = mManagers;
		// A null or empty list adds no views; otherwise tags are appended after the existing
		// children in list order.
		if (managers != null && managers.size() > 0) {
			
			for (int i = 0; i < managers.size(); i++) {
				TextView tag = (TextView) mInflater.inflate(mTagResId, null);
				if (mTagResId == DEFAULT_TAG_RESID) {
					tag.setBackgroundResource(mBackground);
					tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);  
					tag.setTextColor(mTagColor); 
				}
				ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tag.setLayoutParams(clp);
				tag.setText(managers.get(i).mUserName + "、");
				// This tag is what the measuring helpers test, so without it a view is never
				// fitted or placed as a name.
				tag.setTag(TYPE_TEXT_NORMAL);
				addView(tag);
			}
		}
		this.postInvalidate();
	}
	

	public void setBlackList(ArrayList<AppListItem.Blacklist> blacklist) {
		this.mBlacklists = blacklist;
		if (mBlacklists != null && mBlacklists.size() > 0) {
			
			for (int i = 0; i < mBlacklists.size(); i++) {
				TextView tag = (TextView) mInflater.inflate(mTagResId, null);
				if (mTagResId == DEFAULT_TAG_RESID) {
					tag.setBackgroundResource(mBackground);
					tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);  
					tag.setTextColor(mTagColor); 
				}
				ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tag.setLayoutParams(clp);
				tag.setText(mBlacklists.get(i).mUserName + "、");
				tag.setTag(TYPE_TEXT_NORMAL);
				addView(tag);
			}
		}
		this.postInvalidate();
	}
}
