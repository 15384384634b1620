/*
 * Lets the user place, drag, flip and delete text tags on a square image, then passes the tag
 * positions on to the next screen. A tap on the image opens a three-button menu. Picking a button
 * opens a search overlay, where typed text starts a network search (action 96); the results and a
 * saved history list supply the tag text. Each confirmed tag becomes a TagInfo whose margins place
 * a left- or right-pointing TagView in mImageRootLayout, and tagInfoList and tagViews are kept in
 * step. The title bar's right text sends tagInfoList as JSON to the next activity, and the finish
 * button renders the layout to a JPEG at mImagePath.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.adapter.MBaseAdapter;
import com.lorvotra.commons.Constants;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.tag.AddTagAutoAdapter;
import com.lorvotra.tag.AddTagAutoData;
import com.lorvotra.tag.NormalUtils;
import com.lorvotra.tag.TagInfo;
import com.lorvotra.tag.TagView;
import com.lorvotra.tag.TagViewLeft;
import com.lorvotra.tag.TagViewRight;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.HGPaitouDlg;
import com.lorvotra.widget.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTagActivity extends BaseActivity implements View.OnClickListener, TagView.TagViewListener, HGAlertDlg.HGAlertDlgClickListener, IRequestDataPacketCallback {

	private String TAG = "AddTagActivity";
	private View mLoadView;
	private ImageView mAnimationView;
	private View mContentView;
	private ListView mSearchReaultListView;
	private TextView mEmptyText;
	private HGPaitouDlg tipsDlg;
	private HGAlertDlg dlg;
	private Context mContext;
    private ClientEngine mClientEngine;
	/**
	 * Passed to SearchTagAdapter in initData; onSuccess later points this field at a new list for
	 * each search result.
	 */
	public ArrayList<String> mSearchTagList = new ArrayList<String>();
	private SearchTagAdapter mSearchTagAdapter;
	/**
	 * True while the three-button tag menu is showing over the image. showTagLinearLayout toggles
	 * it, and hideSearchLayout and addTag rely on it to take the closing branch.
	 */
	private Boolean isTagLayShow = false;
    /**
     * Position of the last ACTION_UP on the image, in view pixels. addTag anchors the new tag
     * here, and getDirection uses mPointX to choose the tag's side.
     */
    private float mPointX = 0;
    private float mPointY = 0;
	private TitleBarView mTitleBarView;
	private Button mFinishBtn;
	private Button mShowBtn;
	
	/**
	 * Static and filled lazily by getStatusBarHeight; zero means it has not been found yet, so a
	 * failed lookup is tried again on the next call.
	 */
	private static int statusBarHeight;

	private ImageView mImageView;
	private ImageView mIvTag1;
	private ImageView mIvTag2;
	private ImageView mIvTag3;

	private LinearLayout mTagLinearLayout;
	private LinearLayout mTagll1;
	private LinearLayout mTagll2;
	private LinearLayout mTagll3;
	private TextView mCancleSearch;
	private View mSearchLayout;
	private ListView mAutoListView;
	private View destView;

	private AddTagAutoAdapter mAddTagAutoAdapter;
	private ClearEditText mAddTagEdit;
	private RelativeLayout mImageRootLayout;

	private Uri mImageUri;
	private String mImagePath;
	private String mSrcPath;
	
	private AppListItem.BoardListItem mBoardListItem; 

	/**
	 * Drag tracking in raw screen coordinates minus the status bar. x1/y1 hold the down point for
	 * the tap and long-press tests, xDownInScreen/yDownInScreen hold the previous move point, and
	 * xInScreen/yInScreen hold the current one.
	 */
	private float xInView;
	private float yInView;
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;
	private float x1, y1;

	/**
	 * Tag being flipped or offered for deletion, paired with destView. It is set by editTagInfo
	 * and by the long-press message, and read by removeTag.
	 */
	private TagInfo mtaginfo;
	private static final int TEXTSIZE = 12;

	public static final String ADD_TAG_1_HISTORY = "addtag_1_history";
	public static final String ADD_TAG_2_HISTORY = "addtag_2_history";
	public static final String ADD_TAG_3_HISTORY = "addtag_3_history";
	/**
	 * Which menu button (1 to 3) opened the search overlay; addTag maps it to a TagInfo.Type.
	 */
	private int type;

	/**
	 * Main-thread handler that saveImageAndFinish uses to run the file write after the current
	 * call returns.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Kept in step: addTagInfo appends to both lists, and each removal path removes the view
	 * together with every TagInfo that has the same bid.
	 */
	private List<TagView> tagViews = new ArrayList<TagView>();
	private List<TagInfo> tagInfoList = new ArrayList<TagInfo>();

	// 提交按钮和取消按钮的文字颜色
	private int add = -13421773;
	private int cancel = -6579301;

	/**
	 * Gesture modes with matrices and points for drag and pinch tracking; spacing and midPoint
	 * compute a pinch's distance and centre.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	int mode = NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	
	/**
	 * Reads the board item, the crop image path and the source path from the launching intent. The
	 * crop path is shown, drawn over and finally overwritten, so it must name a readable file.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tag);
        SendImageAppManager.getAppManager().addActivity(this);
		mBoardListItem = (AppListItem.BoardListItem)getIntent().getSerializableExtra("boardlistitem");
		mImagePath = getIntent().getStringExtra("crop_image_uri");
		mImageUri = Uri.parse(mImagePath);
		mSrcPath = getIntent().getStringExtra("iamge_uri");
        Log.e(TAG,"imagePath:"+mImagePath);
        Log.e(TAG,"mImageUri:"+mImageUri);
		// initView also runs initData and initSearch, so all view wiring happens inside this call.
		initView();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * Must run after mSearchReaultListView has been found, which is why initView calls it near its
     * end. It also sets mContext, which SearchTagAdapter's inflater and switchToLoadView both use.
     */
    public void initData(){
        mContext = this;
        mSearchTagAdapter = new SearchTagAdapter(mContext,mSearchTagList);
        mSearchReaultListView.setAdapter(mSearchTagAdapter);
        mClientEngine = ClientEngine.getInstance(mContext);
	}

	private void initView() {

        mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.add_ll);

		TextView tvAddTagPhoto = (TextView) findViewById(R.id.tv_add_tag_photo);
		tvAddTagPhoto.setTypeface(tf);
		TextView tvAddTagNotic = (TextView) findViewById(R.id.tv_add_tag_notice);
		tvAddTagNotic.setTypeface(tf);
		mSearchReaultListView = (ListView) findViewById(R.id.search_listview);
        mEmptyText = (TextView) findViewById(R.id.empty_view);
        mEmptyText.setTypeface(tf);
		mImageView = (ImageView) findViewById(R.id.at_image);
		
		mImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			    // At five tags, further taps only show a tip, and the HGPaitouDlg.hasDlg check stops
			    // repeated taps from stacking tips.
			    if (tagInfoList.size() >= 5){                 
                    if (!HGPaitouDlg.hasDlg(AddTagActivity.this)) {
                        tipsDlg = HGPaitouDlg.showDlg("最多添加5个标签~", AddTagActivity.this);
					}
			    }else{
    				// Only ACTION_UP acts, so each tap opens or closes the menu once. Returning
    				// true below consumes the whole gesture.
    				int action = event.getAction();
    				switch (action) {
    					case MotionEvent.ACTION_UP:
    						mPointX = event.getX();
    						mPointY = event.getY();
    						showTagLinearLayout(mPointX, mPointY);
    						break;
    					default:
    						break;
    				}
			    }
				return true;
			}
		});	
	
		mImageRootLayout = (RelativeLayout) findViewById(R.id.at_image_layout);
		// Width and height are both displayWidth, because get16To9 returns displayWidth, so the
		// image and the menu overlay are square and every tag clamp uses displayWidth on both
		// axes.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Constants.displayWidth,get16To9());
		mImageView.setLayoutParams(params);
		if (mImageUri != null) {
			mImageView.setImageURI(mImageUri);
		}
		

		mTagLinearLayout = (LinearLayout) findViewById(R.id.at_tag_layout);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Constants.displayWidth,get16To9());
		mTagLinearLayout.setLayoutParams(params2);
		mTagll1 = (LinearLayout) findViewById(R.id.ll_tag_1);
		mTagll2 = (LinearLayout) findViewById(R.id.ll_tag_2);
		mTagll3 = (LinearLayout) findViewById(R.id.ll_tag_3);

		mIvTag1 = (ImageView) findViewById(R.id.iv_tag_image1);
		mIvTag2 = (ImageView) findViewById(R.id.iv_tag_image2);
		mIvTag3 = (ImageView) findViewById(R.id.iv_tag_image3);

		mIvTag1.setOnClickListener(this);
		mIvTag2.setOnClickListener(this);
		mIvTag3.setOnClickListener(this);

		mShowBtn = (Button) findViewById(R.id.at_show);
	    mShowBtn.setOnClickListener(this);
	    
		mFinishBtn = (Button) findViewById(R.id.at_finish);
		mFinishBtn.setOnClickListener(this);
		
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
        mTitleBarView.setTitleText(R.string.add_tag);
    	mTitleBarView.setTitleRight(R.string.crop_next_text);
    	mTitleBarView.getTitleRight().setTextColor(Color.parseColor("#333333"));
    	// Turns each TagInfo into JSON with getjson, collects them in an array and passes it as a
    	// string. The next screen is started by an implicit ACTION_VIEW on a content URI, with the
    	// image paths and board item passed through unchanged.
    	mTitleBarView.setRightTextOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JSONArray tagInfoArray = new JSONArray();
				for(TagInfo info : tagInfoList){
					JSONObject infoJson = info.getjson();
					tagInfoArray.put(infoJson);
				}
			    Intent intent = new Intent();  
			    intent.addCategory("android.intent.category.DEFAULT");  
			    intent.setData(Uri.parse("content://com.lorvotra.android/one"));
			    intent.putExtra("crop_image_uri", mImagePath);
			    intent.putExtra("iamge_uri", mSrcPath);
			    intent.putExtra("tagInfoList", tagInfoArray.toString());
			    intent.putExtra("boardlistitem",mBoardListItem); 
			    intent.setAction(Intent.ACTION_VIEW);  
			    // Request code 0; onActivityResult hands every result straight to the superclass.
			    startActivityForResult(intent, 0);  
			}
		});
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });
        initData();
        initSearch();
    }

	@Override
	public void onClick(View v) {
		// The three menu icons open the search overlay with their type, and at_finish saves and
		// closes. mShowBtn also uses this listener but falls to the default branch.
		switch (v.getId()) {
			case R.id.iv_tag_image1:
				showAddTag(1);
				break;
			case R.id.iv_tag_image2:
				showAddTag(2);
				break;
			case R.id.iv_tag_image3:
				showAddTag(3);
				break;
			
			case R.id.at_finish:
				saveImageAndFinish();
				break;

			default:
				break;
		}

	}
    /**
     * Clears the edit text, restores the plain image (dropping the point drawn by addPoint) and
     * hides the menu, but leaves isTagLayShow true. The next showTagLinearLayout call, from addTag
     * or hideSearchLayout, therefore takes its closing branch, which resets the flag and
     * re-enables the tags. Values outside 1 to 3 leave type unchanged.
     */
    private void showAddTag(int type) {
		mAddTagEdit.setText("");
		mImageView.setImageURI(mImageUri);
		mTagLinearLayout.setVisibility(View.GONE);
		switch (type) {
			case 1:
				this.type = 1;
				break;
			case 2:
				this.type = 2;
				break;
			case 3:
				this.type = 3;
				break;
			default:
				break;
		}
		mSearchLayout.setVisibility(View.VISIBLE);
		mAddTagEdit.requestFocus();
		InputUtil.KeyBoard(mAddTagEdit, "open");
	}

	private void saveImageAndFinish() {
		// Captures the image layout, tag views included, as one bitmap. The write over mImagePath
		// is posted to mHandler, so it runs after this method has already set the result and
		// called finish.
		final Bitmap croppedImage = getLayoutBitmap(mImageRootLayout);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				saveDrawableToCache(croppedImage, mImagePath);
				croppedImage.recycle();
			}
		});
		Intent intent = new Intent();
		intent.putExtra("tag_image_path", mImagePath);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Writes the bitmap as a quality-100 JPEG, replacing any file at filePath. An IOException is
	 * only printed and is not passed to the caller.
	 */
	private void saveDrawableToCache(final Bitmap bitmap, String filePath) {
		try {
			File file = new File(filePath);
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * Measures with UNSPECIFIED specs so the view takes the size it wants, lays it out at the
     * origin and returns its drawing cache. The returned bitmap is the view's own cache rather
     * than a separate copy.
     */
    public Bitmap getLayoutBitmap(View view) {
		view.invalidate();
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); //此处可以根据需要设置不同的宽高。  
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * Redraws the image from mImagePath with the white point marker centred on (pointX, pointY),
	 * marking where the next tag will go while the menu is open.
	 */
	private void addPoint(float pointX, float pointY) {
		Bitmap photo = BitmapFactory.decodeFile(mImagePath);
		Bitmap point = BitmapFactory.decodeResource(getResources(), R.drawable.brand_tag_point_white_bg);
		Bitmap result = createBitmap(photo, point, pointX, pointY);
		mImageView.setImageBitmap(result);
		photo.recycle();
		point.recycle();
	}
    /**
     * Returns null when src is null. Otherwise it draws src at the origin and then centres the
     * point over it; for example, a 32×32 point at (100, 200) gets its top-left at (84, 184).
     * point is recycled here as well.
     */
    private Bitmap createBitmap(Bitmap src, Bitmap point, float pointX, float pointY) {
		if (src == null) {
            return null;
		}
        int w = src.getWidth();
        int h = src.getHeight();
        Log.e(TAG,"createBitmap w:"+w);
        Log.e(TAG,"createBitmap h:"+h);
        int ww = point.getWidth();
        int wh = point.getHeight();
        Log.e(TAG,"watermark ww:"+ww);
        Log.e(TAG,"watermark wh:"+wh);
        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);
		cv.drawBitmap(point, pointX - ww / 2, pointY - wh / 2, null);
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();
		point.recycle();
		return newb;
	}
    
	/**
	 * Flips a tag to the other side of its anchor. It removes the old view and every TagInfo with
	 * the same bid, rewrites the same TagInfo object's direction, margins and fractions, then
	 * re-adds it through addTagInfo, which appends it to both lists again.
	 */
	private void editTagInfo(TagInfo taginfo, View tagVie, int tag) {
		mtaginfo = taginfo;
		destView = tagVie;

		// Case 1, a Left tag becomes Right. The anchor stays where it was: the new left margin is
		// the old one minus the tag width plus 15*scale. For example, leftMargin 200, width 120
		// and scale 2 give 200 - 120 + 30 = 110.
		if (tag == 1) {
			mImageRootLayout.removeView(tagVie);
			tagViews.remove(tagVie);
			Iterator<TagInfo> stuIter = tagInfoList.iterator();
			while(stuIter.hasNext()){
				TagInfo student = (TagInfo) stuIter.next();
				if(student.bid == taginfo.bid){
					stuIter.remove();
				}
			}
			double pointX = mtaginfo.pic_x*Constants.displayWidth;
			Log.e(TAG,"111111111 pointX::"+pointX);
			double pointY = mtaginfo.pic_y*(Constants.displayWidth*9/16);
			mtaginfo.bname = taginfo.bname;
			mtaginfo.direct = TagInfo.Direction.Right;
			mtaginfo.rightMargin = 0;
			
			
			mtaginfo.leftMargin = (int) (taginfo.leftMargin - getTagViewWidth(mtaginfo.bname) + Constants.scale*15);
			mtaginfo.pic_y = taginfo.topMargin /(get16To9() - Constants.scale*15 );
			mtaginfo.type = taginfo.type;
			// With the numbers above and displayWidth 720, pic_x = (110 + 120 - 30) / (720 - 30) =
			// 200 / 690, about 0.29.
			mtaginfo.pic_x = (mtaginfo.leftMargin + getTagViewWidth(mtaginfo.bname) - Constants.scale*15)
			/(Constants.displayWidth - Constants.scale*15);
			Log.e(TAG,"111111111 mtaginfo.left::"+mtaginfo.leftMargin);
			Log.e(TAG,"ed right " + "图片各个角Left：" + mtaginfo.leftMargin + "-Right：" + mtaginfo.rightMargin + "-Top：" + mtaginfo.topMargin
			        + "-Bottom：" + mtaginfo.bottomMargin+ "  -getTagViewWidth(mtaginfo.bname)" + getTagViewWidth(mtaginfo.bname));
			
			addTagInfo(mtaginfo);
            return;
        }

        // Case 2, a Right tag becomes Left. The new left margin is the old right-end anchor, old
        // left + width - 15*scale; for example, 110 + 120 - 30 = 200.
        mImageRootLayout.removeView(tagVie);
		tagViews.remove(tagVie);
		Iterator<TagInfo> stuIter = tagInfoList.iterator();
		while(stuIter.hasNext()){
			TagInfo student = (TagInfo) stuIter.next();
			if(student.bid == taginfo.bid){
				stuIter.remove();
			}
		}
		Log.e("tagdebug", "2222  " + tagInfoList.indexOf(taginfo));
		mtaginfo.bname = taginfo.bname;
		mtaginfo.direct = TagInfo.Direction.Left;
		mtaginfo.leftMargin = (int) (taginfo.leftMargin + getTagViewWidth(taginfo.bname) - Constants.scale*15);
		Log.e(TAG,"22222222 mtaginfo.left::"+mtaginfo.leftMargin);
		mtaginfo.rightMargin = 0 ;
		mtaginfo.pic_x = (mtaginfo.leftMargin + 15 * Constants.scale) / Constants.displayWidth;
		mtaginfo.pic_y = (mtaginfo.topMargin + 15 * Constants.scale) / Constants.displayWidth;
		mtaginfo.type = taginfo.type;
		Log.e(TAG,"ed  left  " + "图片各个角Left：" + mtaginfo.leftMargin + "-Right：" + mtaginfo.rightMargin + "-Top：" + mtaginfo.topMargin
				+ "-Bottom：" + mtaginfo.bottomMargin);
		addTagInfo(mtaginfo);
	}
	/**
	 * Builds a TagViewLeft or TagViewRight to match direct, which must be set, or the switch
	 * throws. It places the view in mImageRootLayout using the TagInfo margins, attaches the drag
	 * and long-press handler, and appends to tagInfoList and tagViews.
	 */
	private void addTagInfo(final TagInfo tagInfo) {
		TagView tagView = null;
		switch (tagInfo.direct) {
			case Left:
				tagView = new TagViewLeft(this, null);
				break;
			case Right:
				tagView = new TagViewRight(this, null);
				break;
		}
		tagView.setData(tagInfo);
		tagView.setTagViewListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
		mImageRootLayout.addView(tagView, params);
		// On down the handler returns false, so the event is not consumed here. On up it returns
		// true only when the finger moved more than 10 px from the down point on either axis, so a
		// drag is not also taken as a tap.
		tagView.setOnTouchListener(new View.OnTouchListener() {
			@Override
            public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						xInView = event.getX();
						yInView = event.getY();
						xDownInScreen = event.getRawX();
						// Subtracting the status bar height gives every stored point the same
						// origin, so the deltas between them stay consistent.
						yDownInScreen = event.getRawY() - getStatusBarHeight();
						xInScreen = event.getRawX();
						yInScreen = event.getRawY() - getStatusBarHeight();
				        Log.e(TAG,"statusBarHeight:"+statusBarHeight);
				        x1 = event.getRawX(); 
				        y1 = event.getRawY() - getStatusBarHeight();  
				        return false;
					case MotionEvent.ACTION_UP:
						Log.e(TAG,"图片各个角Left：" + v.getLeft() + "-Right：" + v.getRight() + "-Top：" + v.getTop()
								+ "-Bottom：" + v.getBottom() + "15 * Constants.scale"
                       + 15 * Constants.scale);
                        switch (tagInfo.direct) {
                           case Left:
                                // For Left tags the anchor is the left edge plus 15*scale, and for
                                // Right tags it is the right edge minus 15*scale. Both axes are
                                // divided by displayWidth because the area is square. For example,
                                // left 200 with scale 2 and width 720 gives 230 / 720, about 0.32.
                                tagInfo.pic_x = (v.getLeft()+ 15 * Constants.scale) / Constants.displayWidth;
                                tagInfo.pic_y = (v.getTop()+ 15 * Constants.scale) / Constants.displayWidth;
                                break;
                            case Right:
                                tagInfo.pic_x = (v.getRight() - 15 * Constants.scale) / Constants.displayWidth;
                                tagInfo.pic_y = (v.getTop()+ 15 * Constants.scale) / Constants.displayWidth;
                                break;
                        }
						Log.e(TAG, "22 tagInfo.pic_x:" + tagInfo.pic_x); 
						Log.e(TAG,"tagInfo.pic_y:" + tagInfo.pic_y);
						Log.e("tagdebug", "x1 - xInScreen"+(x1 - xInScreen));
						Log.e("tagdebug", "y1 - yInScreen"+(y1 - yInScreen));
						return !isPressed(x1, y1, xInScreen, yInScreen);
					case MotionEvent.ACTION_MOVE:
	                    xInScreen = event.getRawX();
	                    yInScreen = event.getRawY() - getStatusBarHeight();
						/**
						 * 单击显示标签，长按弹出删除对话框
						 */
	                    long thisEventTime = event.getEventTime();
	                    long lastDownTime = event.getDownTime();
	                    if(!mIsLongPressed){
	                    	mIsLongPressed = isLongPressed(x1, y1, xInScreen, yInScreen,
	                    			lastDownTime,thisEventTime,500);
	                    } 
	                    if(mIsLongPressed){
	                    	 Message msg = clickHandler.obtainMessage();
	                    	 Bundle b = new Bundle(); 
	                    	 // The cast requires the TagView to implement Serializable; the view
	                    	 // travels in the Bundle to clickHandler.
	                    	 b.putSerializable("tagView", (Serializable)v);
	                         msg.setData(b);
	                         msg.what = 1;
	                         msg.obj = tagInfo;
	                         clickHandler.sendMessage(msg);  
	                    }else{
	                    	updateTagViewPosition(v, tagInfo);
	                    	// Moving the reference point on each step makes updateTagViewPosition
	                    	// apply small step-by-step deltas instead of the total distance since
	                    	// the finger went down.
	                    	xDownInScreen = xInScreen;
							yDownInScreen = yInScreen;
	                    }
						break;
	                default:
						break;
				}
				return false;
			}

		});
		Log.e(TAG, "图片各个角Left：" + tagInfo.leftMargin + "-Right：" + tagInfo.rightMargin + "-Top：" + tagInfo.topMargin
		        + "-Bottom：" + tagInfo.bottomMargin);
        tagInfoList.add(tagInfo);
        Log.e("tagdebug", "tagInfoList size:"+tagInfoList.size());
		tagViews.add(tagView);
	}

	/**
	 * Returns displayWidth, which is used as the image area's height, so the area is square.
	 */
	private int get16To9(){
		return Constants.displayWidth;	
	}
	/**
	 * True only when the movement stays within 10 px on both axes and at least longPressTime ms
	 * have passed since the down event. For example, 4 px of movement after 600 ms with a limit of
	 * 500 gives true.
	 */
	private boolean isLongPressed(float lastX, float lastY,  
            float thisX, float thisY,  
            long lastDownTime, long thisEventTime,  
            long longPressTime) { 
        float offsetX = Math.abs(thisX - lastX);  
        float offsetY = Math.abs(thisY - lastY);  
        long intervalTime = thisEventTime - lastDownTime;  
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {  
            return true;
        }
        return false;  
    }

	/**
	 * Tap test using the same 10 px threshold as isLongPressed, with no time limit.
	 */
	private boolean isPressed(float lastX, float lastY,  
            float thisX, float thisY) {
        float offsetX = Math.abs(thisX - lastX);  
        float offsetY = Math.abs(thisY - lastY);
        if (offsetX <= 10 && offsetY <= 10 ) {  
            return true;
        }
        return false;  
    } 
	/** 计算两指间的距离 */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers; midPoint has the
        // same requirement.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }  
	// 计算两指的中点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	/**
	 * Adds the move delta to the margins and clamps the tag inside the square area. For Left tags,
	 * leftMargin is kept in [0, displayWidth - width] and topMargin in [0, displayWidth - height].
	 * For example, with displayWidth 720 and a 150 px tag, 600 + 40 = 640 is clamped to 570.
	 */
	private void updateTagViewPosition(View v, TagInfo tagInfo) {
		float xMove = xInScreen - xDownInScreen;
		float yMove = yInScreen - yDownInScreen;
        int viewWidth = (int) getTagViewWidth(tagInfo.bname);
        Log.e(TAG,"222222222 tagInfo.viewWidth:" + viewWidth);
        switch (tagInfo.direct) {
            case Left:
                tagInfo.leftMargin = (int) (tagInfo.leftMargin + xMove);
                tagInfo.topMargin = (int) (tagInfo.topMargin + yMove);
                Log.e(TAG, "left tagInfo.topMargin:" + tagInfo.topMargin);
                if (tagInfo.leftMargin < 0) {
                	tagInfo.leftMargin = 0;
                }else{
	                if (tagInfo.leftMargin + viewWidth > Constants.displayWidth) {
				        tagInfo.leftMargin = Constants.displayWidth - viewWidth;
					}
                }
                if (tagInfo.topMargin < 0) {

                    tagInfo.topMargin = 0;
                }else{
                	if (tagInfo.topMargin + v.getHeight() > Constants.displayWidth) {
						tagInfo.topMargin = Constants.displayWidth - v.getHeight();
					}
                }
                break;
            // For Right tags both left and right margins move. When leftMargin is not negative,
            // rightMargin is overwritten with displayWidth + width. When leftMargin was clamped to
            // 0 and rightMargin went negative, rightMargin becomes the tag width.
            case Right:
                tagInfo.topMargin = (int) (tagInfo.topMargin + yMove);
                tagInfo.rightMargin = (int) (tagInfo.rightMargin - xMove);
                tagInfo.leftMargin = (int) (tagInfo.leftMargin + xMove);
                Log.e(TAG, "1111111 tagInfo.topMargin:" + tagInfo.topMargin);
                Log.e(TAG, "1111111 tagInfo.rightMargin:" + tagInfo.rightMargin);
                Log.e(TAG, "1111111  Constants.displayWidth - viewWidth "+(Constants.displayWidth - viewWidth));
                if (tagInfo.leftMargin < 0) {
                	tagInfo.leftMargin = 0;
                } else {

                	tagInfo.rightMargin = Constants.displayWidth + viewWidth;
                	Log.e(TAG,"222222222 tagInfo.rightMargin:" + tagInfo.rightMargin);
                }
                if (tagInfo.rightMargin < 0) {

                	tagInfo.rightMargin = Constants.displayWidth - (Constants.displayWidth - viewWidth);
                	Log.e(TAG,"222222222 tagInfo.rightMargin:" + tagInfo.rightMargin);
                }else{
                	if (tagInfo.leftMargin + viewWidth > Constants.displayWidth) {
                       tagInfo.leftMargin = Constants.displayWidth - viewWidth;
                       Log.e(TAG,"333333333 tagInfo.rightMargin:" + tagInfo.rightMargin);
                    }
                }
               
                if (tagInfo.topMargin < 0) {

                	tagInfo.topMargin = 0;
                } else {

                   if (tagInfo.topMargin + v.getHeight() > Constants.displayWidth) {

                      tagInfo.topMargin = Constants.displayWidth - v.getHeight();
                  }
               }
                break;
        }
        Log.e(TAG, "333333333 tagInfo.topMargin:" + tagInfo.topMargin + "   v.getHeight():"
                + v.getHeight());
        // The vertical clamp runs once more after either branch, so topMargin ends in [0,
        // displayWidth - view height].
        if (tagInfo.topMargin < 0) {

            tagInfo.topMargin = 0;
        } else {

            if (tagInfo.topMargin + v.getHeight() > Constants.displayWidth) {

               tagInfo.topMargin = Constants.displayWidth - v.getHeight();
        	}
		}

		// Fresh WRAP_CONTENT params carrying the four updated margins replace the view's current
		// ones.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
		v.setLayoutParams(params);
	}
	/**
	 * Ignored while a long press is latched. A Left tag flips only if leftMargin + 15*scale is at
	 * least the tag width, and a Right tag flips only if the room right of its anchor is. For
	 * example, with displayWidth 720, width 150 and scale 2, a Right tag at 500 has its anchor at
	 * 620, so the room is 100 and it stays.
	 */
	@Override
    public void onTagViewClicked(View view, TagInfo info) {
		Log.e("tagdebug", "onTagViewClicked");
		if(!mIsLongPressed){
			if (info.direct == TagInfo.Direction.Left) {
				// 往右移动，是否可以
				Log.e(TAG,"111click taginfo.leftMargin" + info.leftMargin);
				Log.e(TAG,"222click taginfo.leftMargin" + info.leftMargin);
				if (info.leftMargin + 15 * Constants.scale  >= getTagViewWidth(info.bname)) {
					editTagInfo(info, view, 1);
			    }
		   } else {
		   // 往左移动，是否可以
			  if (Constants.displayWidth - (info.leftMargin
			          + getTagViewWidth(info.bname) - 15* Constants.scale) >= getTagViewWidth(info.bname))
			           {
				 		   editTagInfo(info, view, 2);
			   		}
		   }
		}
	}

	/**
	 * Text width at 12*scale plus 46*scale of padding; for example, 60 px of text at scale 2 gives
	 * 60 + 92 = 152.
	 */
	private float getTagViewWidth(String str){
		float viewWidth = NormalUtils.GetTextWidth(str, TEXTSIZE * Constants.scale);
		Log.e(TAG,"getDirection viewSize:" + viewWidth);
        viewWidth = viewWidth + 46 * Constants.scale;
        Log.e(TAG,"viewWidth:" + viewWidth);
		return viewWidth;
		
	}
	/**
	 * A fixed 30*scale whatever the text is.
	 */
	private float getTagViewHeight(String str){
		float viewHeight = 30 * Constants.scale;
		Log.e(TAG,"viewHeight:" + viewHeight);
		return viewHeight;
	}
	/**
	 * Uses 32*scale of padding instead of getTagViewWidth's 46. A tag goes Right when the tap
	 * point plus that size passes displayWidth; for example, 600 + 60 + 64 = 724 > 720 gives
	 * Right.
	 */
	private TagInfo.Direction getDirection(String str) {
		float showSize = NormalUtils.GetTextWidth(str, TEXTSIZE * Constants.scale);
		showSize += 32 * Constants.scale;
		Log.e(TAG,"getDirection showSize:" + showSize);
        return (mPointX + showSize > Constants.displayWidth ? TagInfo.Direction.Right : TagInfo.Direction.Left);
    }

	/**
	 * Toggles the tag menu. Closing restores the plain image, hides the menu and re-enables the
	 * tag views. Opening draws the point at (x, y), slides the three rows down from half a width
	 * above over 500, 600 and 700 ms, and disables the tag views.
	 */
	private void showTagLinearLayout(float x, float y) {
		if (isTagLayShow) {
			mImageView.setImageURI(mImageUri);
			mTagLinearLayout.setVisibility(View.GONE);
			isTagLayShow = false;
			setTagViewEnable(true);
		} else {
			addPoint(x, y);
			mTagLinearLayout.setVisibility(View.VISIBLE);
			TranslateAnimation anim = new TranslateAnimation(0, 0, -(Constants.displayWidth / 2), 0);
			TranslateAnimation anim1 = new TranslateAnimation(0, 0, -(Constants.displayWidth / 2), 0);
			TranslateAnimation anim2 = new TranslateAnimation(0, 0, -(Constants.displayWidth / 2), 0);
			anim.setDuration(500);
			anim1.setDuration(600);
			anim2.setDuration(700);
			mTagll1.setAnimation(anim);
			mTagll2.setAnimation(anim1);
			mTagll3.setAnimation(anim2);
			anim.startNow();
			anim1.startNow();
			anim2.startNow();
			isTagLayShow = true;
			setTagViewEnable(false);
		}
	}
    private void setTagViewEnable(Boolean enabled) {
        for (TagView view : tagViews) {
            view.setEnabled(enabled);
        }
    }
    
    /**
     * Reads the platform's internal status_bar_height dimen by reflection and caches it in the
     * static field. Any exception is printed and 0 is returned, so positions are then not
     * adjusted.
     */
    private int getStatusBarHeight() {  
        if (statusBarHeight == 0) {  
            try {  
                Class<?> c = Class.forName("com.android.internal.R$dimen");  
                Object o = c.newInstance();  
                Field field = c.getField("status_bar_height");  
                int x = (Integer) field.get(o);  
                statusBarHeight = getResources().getDimensionPixelSize(x);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        return statusBarHeight;  
	}  

	@Override
    public void onBackPressed() {
    	if(mSearchLayout.getVisibility() == View.VISIBLE){
    		hideSearchLayout();
    	}else if (tipsDlg != null) {
            HGPaitouDlg.onBackPressed(this);
            tipsDlg = null;
        } else if (dlg != null) {
            HGAlertDlg.onBackPressed(this);
            dlg = null;
        } else {
            super.onBackPressed();
        }
    }
	/**
	 * Set by the move handler and cleared only by onAlertDlgClicked, so taps, flips and drags stay
	 * blocked until the delete dialog is answered.
	 */
	boolean mIsLongPressed = false;

	/**
	 * Depends on destView and mtaginfo having been set by the long-press message; removes that
	 * view and every TagInfo sharing its bid.
	 */
	private void removeTag() {
		mImageRootLayout.removeView(destView);
		tagViews.remove(destView);
		Iterator<TagInfo> stuIter = tagInfoList.iterator();
		while(stuIter.hasNext()){
			TagInfo student = (TagInfo) stuIter.next();
			if(student.bid == mtaginfo.bid){
				stuIter.remove();
			}
		}
	}
	/**
	 * Message 1 carries the TagView in its Bundle and the TagInfo as obj. The dlg null check keeps
	 * the stream of move events from stacking several dialogs.
	 */
	private Handler clickHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 1:  
            	TagView objectRcvd = (TagView)(msg.getData().getSerializable("tagView"));
        		TagInfo taginfo =(TagInfo)msg.obj;
            	destView = objectRcvd;
            	mtaginfo = taginfo;
            	if(dlg == null) {
                    dlg = HGAlertDlg.showDlg("您要删除此标签吗?",null, AddTagActivity.this, AddTagActivity.this);
                }
                break;  
            default:  
                break;  
            }  
        }  
    };  

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if(isConfirm) {
			mIsLongPressed = false;
			removeTag();
		}else{
			mIsLongPressed = false;
		}
        dlg = null;
	}

	/**
	 * Source of bid values: addTag takes the current value and then increments it, and a flipped
	 * tag keeps its bid.
	 */
	public int id = 0;

	private void initSearch() {
		mCancleSearch = (TextView) findViewById(R.id.cancel);
		mCancleSearch.setTypeface(tf);
		mCancleSearch.setTag("cancel");
		// The button's role depends on its tag string, which afterTextChanged sets. With "cancel"
		// it only hides the overlay. With any other tag it adds the typed tag, saves it to
		// history, reloads the adapter's history and then hides the overlay.
		mCancleSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.cancel) {
					if(!v.getTag().equals("cancel")){
						addTag();
						saveAddTagHistory();
						mAddTagAutoAdapter.initAddTagHistory();
					}
					hideSearchLayout();
				} else {
					AddTagAutoData data = (AddTagAutoData) v.getTag();
					mAddTagEdit.setText(data.getContent());
				}
			}
		});
		mSearchLayout = (View) findViewById(R.id.add_tag_layout);
		// 230 out of 255 leaves the overlay slightly see-through over the image.
		mSearchLayout.getBackground().setAlpha(230);
		mAddTagAutoAdapter = new AddTagAutoAdapter(this, -1, this);
		mAutoListView = (ListView) findViewById(R.id.auto_listview);
		mAutoListView.setAdapter(mAddTagAutoAdapter);
		// Picking a history entry copies its text and adds the tag straight away; this path does
		// not call saveAddTagHistory.
		mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				AddTagAutoData data = (AddTagAutoData) mAddTagAutoAdapter.getItem(position);
				mAddTagEdit.setText(data.getContent());
				addTag();
				hideSearchLayout();
			}

		});
		mAddTagEdit = (ClearEditText) findViewById(R.id.edit);
		mAddTagEdit.setTypeface(tf);
		// Tag text is limited to 10 characters.
		mAddTagEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		mAddTagEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change refilters the history adapter. Non-empty text hides the history
				// list, shows the results list and sends one network search per change through
				// switchToLoadView.
				mAddTagAutoAdapter.performFiltering(s);
				if (s.length() > 0 && !s.toString().equals("")) {
					if(mAutoListView.getVisibility() ==View.VISIBLE){
						mAutoListView.setVisibility(View.GONE);
					}
					if(mSearchReaultListView.getVisibility() ==View.GONE){
						mSearchReaultListView.setVisibility(View.VISIBLE);
					}
					switchToLoadView();

				} else {
					if(mAutoListView.getVisibility() ==View.GONE){
						mAutoListView.setVisibility(View.VISIBLE);
					}
					if(mSearchReaultListView.getVisibility() ==View.VISIBLE){
							mSearchReaultListView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mCancleSearch.setText("提交");
					mCancleSearch.setTag("search");
					mCancleSearch.setTextColor(add);
				} else {
					mCancleSearch.setText("取消");
					mCancleSearch.setTag("cancel");
					mCancleSearch.setTextColor(cancel);
				}
			}
		});
	}
	/**
	 * Closes the tag menu if it is still marked open, then hides the overlay and the keyboard.
	 */
	private void hideSearchLayout() {
		if (isTagLayShow) {
			showTagLinearLayout(0, 0);
		}
		mSearchLayout.setVisibility(View.GONE);
		InputUtil.KeyBoard(mAddTagEdit, "close");
	}
	/**
	 * Keeps a comma-joined history, newest first, in a preferences file and key that are both
	 * named ADD_TAG_1_HISTORY. For example, stored "b,a," plus text "a" splits to [b, a], drops a
	 * and inserts it at the front, giving "a,b,". With nothing stored, split yields one empty
	 * entry, so the first save writes the text followed by two commas.
	 */
	private void saveAddTagHistory() {
		String text = mAddTagEdit.getText().toString().trim();
		if (text.length() >= 1) {
			SharedPreferences sp = getSharedPreferences(ADD_TAG_1_HISTORY, Context.MODE_PRIVATE);
           String[] tmpHistory = sp.getString(ADD_TAG_1_HISTORY, "").split(",");
           ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
           if (history.size() > 0) {
               for (int i = 0; i < history.size(); i++) {
                   if (text.equals(history.get(i))) {
                       // 相同的标签在最新的位置显示
                       history.remove(i);
                       break;
                   }
			}
			history.add(0, text);
		}
		if (history.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < history.size(); i++) {
				sb.append(history.get(i) + ",");
			}
			sp.edit().putString(ADD_TAG_1_HISTORY, sb.toString()).commit();
		} else {
			sp.edit().putString(ADD_TAG_1_HISTORY, text + ",").commit();
		}
	    }

	}

	/**
	 * Expects isTagLayShow to be true, as showAddTag leaves it, so the first call here closes the
	 * menu. It then builds a TagInfo at the last tap point, with pic_x and pic_y as fractions of
	 * displayWidth.
	 */
	protected void addTag() {
		showTagLinearLayout(0, 0);

		TagInfo tagInfo = new TagInfo();
		tagInfo.bid = id++;
		tagInfo.bname = mAddTagEdit.getText().toString();
		tagInfo.direct = getDirection(tagInfo.bname);
        Log.e(TAG,"mPointX:"+mPointX+"  "+"mPointY:"+mPointY);

        tagInfo.pic_x = mPointX/(Constants.displayWidth);
        tagInfo.pic_y = mPointY/(Constants.displayWidth);
        // A type outside 1 to 3 leaves tagInfo.type at its default.
        switch (type) {
            case 1:
                tagInfo.type = TagInfo.Type.Exists;
                break;
            case 2:
                tagInfo.type = TagInfo.Type.CustomPoint;
                break;
            case 3:
                tagInfo.type = TagInfo.Type.OfficalPoint;
                break;
        }
        Log.e(TAG,"mPointX:"+mPointX);
        Log.e(TAG,"mPointY:"+mPointY);
        Log.e(TAG,"15 * Constants.scale:"+mPointY);
        // For Left tags, the dot sits 15*scale inside the left edge on the tap. For Right tags it
        // sits 15*scale inside the right edge. For example, with scale 2, width 720 and tag width
        // 152, a tap at (700, 100) goes Right, giving leftMargin 578, clamped to 568, and
        // topMargin 70.
        switch (tagInfo.direct) {
            case Left:
                tagInfo.leftMargin = (int) (mPointX - 15 * Constants.scale);
                tagInfo.topMargin = (int) (mPointY - 15 * Constants.scale);
                tagInfo.rightMargin = 0;
                tagInfo.bottomMargin = 0;
                break;
            case Right:
                tagInfo.leftMargin = 
                		(int) (mPointX - getTagViewWidth(tagInfo.bname) + 15 * Constants.scale);
                tagInfo.topMargin = (int) (mPointY - 15 * Constants.scale);
                tagInfo.rightMargin = 0;
                tagInfo.bottomMargin = 0;
                break;
        }
        Log.e(TAG,"11 tagInfo.pic_x:"+tagInfo.pic_x);
        Log.e(TAG,"tagInfo.pic_y:"+tagInfo.pic_y);
        if (tagInfo.leftMargin < 0) {
	    	tagInfo.leftMargin = 0;
	    } else {
	        if (tagInfo.leftMargin+ getTagViewWidth(tagInfo.bname) > Constants.displayWidth) {
	            Log.e(TAG, "tagInfo.leftMargin + getTagViewWidth(tagInfo.bname):"+(tagInfo.leftMargin + getTagViewWidth(tagInfo.bname)));
	        	tagInfo.leftMargin = (int) (Constants.displayWidth - getTagViewWidth(tagInfo.bname));
			}
		}
	    if (tagInfo.topMargin < 0) {
	    	tagInfo.topMargin = 0;

        } else {
            if (tagInfo.topMargin + getTagViewHeight(tagInfo.bname) > Constants.displayWidth) {

                tagInfo.topMargin = (int) (Constants.displayWidth - getTagViewHeight(tagInfo.bname));
			}
		}

        addTagInfo(tagInfo);
        Log.e(TAG,"-@@@@------- tagInfo.leftMargin:"+tagInfo.leftMargin);
		Log.e(TAG, "tagInfo.topMargin:" + tagInfo.topMargin);
        Log.e(TAG, "tagInfo.rightMargin:" + tagInfo.rightMargin);
        Log.e(TAG, "tagInfo.bottomMargin:" + tagInfo.bottomMargin);
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Any response switches back to the content view. Action 96 parses the search result,
	 * reinstalls the item click handler that adds the picked text as a tag, and fills the list
	 * with each item's mAddress. A JSONException is only printed.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		AppModel.GetSearchTagListResult object = new AppModel.GetSearchTagListResult();
		switchToContentView();
        switch (requestAction) {
            case 96:
                try {
                	object.parseJson(dataPacket.data);
                	switchToContentView();
                	mSearchReaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        			@Override
        			public void onItemClick(AdapterView<?> parent, View view, int position,
        					long id) {
        				String item = (String) ((Adapter) parent.getAdapter())
        						.getItem(position);
        				mAddTagEdit.setText(item);
                        addTag();
                        hideSearchLayout();
        			}

        		});
                	
                    // The field is reassigned to the parsed tags, and the adapter is updated with
                    // that same list.
                    mSearchTagList = new ArrayList<String>();
                    for (AppListItem.DianpingBusinessListItem tag : object.mSearchTagList) {
                        mSearchTagList.add(tag.mAddress);
                    }
                    mSearchTagAdapter.update(mSearchTagList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
	}
	
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		switchToFailView();
        Toast.makeText(mContext, "网络出错啦", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
	}
	
	private void switchToFailView() {
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Besides starting the spinner, this sends the search request as action 96 with the current
	 * edit text, and this activity receives the callback.
	 */
	private void switchToLoadView() {
        mLoadView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);

        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
        AppModel.SearchTagContact object = AppModelBuilder.buildSearchTagContact(mAddTagEdit.getText().toString());
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 96;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }
	 
	private void switchToContentView() {
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Rows come from the searchTagList reference captured in the constructor; its inflater is
	 * built from the activity's mContext, so initData sets mContext first.
	 */
	class SearchTagAdapter extends MBaseAdapter<String> {
        private LayoutInflater inflater;
        private ArrayList<String> searchTagList;
        public SearchTagAdapter(Context context, ArrayList<String> searchTagList) {
            super(context, searchTagList);
            super.context = context;
            this.searchTagList = searchTagList;
            inflater = LayoutInflater.from(mContext);
        }
       
        @Override
        public int getCount() {
            return this.searchTagList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.searchTagList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view, and its TextView is
            // cached in a ViewHolder kept as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.addtag_auto_list_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.auto_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(this.searchTagList.get(position));
            return convertView;
        }
        class ViewHolder {
        	TextView textView;
        }
    }
}
