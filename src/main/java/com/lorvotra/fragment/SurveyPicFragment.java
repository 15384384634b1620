/*
 * Builds a two-picture survey post: the user fills two slots with images, crops each one and sends
 * them with the board's saved text. Picking goes through PhotoSelectorActivity; a
 * shared-preference flag records which slot the picker was opened for, and onActivityResult uses
 * it to load the result into slot 1 or 2. Loaded bitmaps are scaled by zoomImg so their height
 * equals the screen width, matching the square container set in initData. On send, clip() crops
 * both slots to JPEG files and builds the topic, which is handed to TopicSendService and announced
 * by broadcast. A draft saved under the board id plus "pic" refills both slots when the activity
 * is opened to resend a draft or feedback.
 */
package com.lorvotra.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.activity.PhotoSelectorActivity;
import com.lorvotra.crop.view.SurveyClipImageLayout;
import com.lorvotra.model.AppListItem;
import com.lorvotra.service.TopicSendService;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.FileManager;
import com.lorvotra.util.ImageCommon;
import com.lorvotra.util.Log;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UmengAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SurveyPicFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "SurveyPicFragment";
	/**
	 * Preference key for the slot (1 or 2) that the next picker result belongs to; it is written
	 * before the picker opens and read back in onActivityResult.
	 */
	private static final String IMAGE_TAG = "ImageTag";
	/**
	 * Preference keys for the uncropped source path of each slot, written when a pick finishes
	 * loading and copied into mPic1 and mPic2 by clip().
	 */
	private static final String IMAGE_PIC1_TAG = "ImagePic1Tag";
	private static final String IMAGE_PIC2_TAG = "ImagePic2Tag";
	private View mBaseView;
	private Context mContext;

	/**
	 * 上传区域添加图片
	 */
	private RelativeLayout mPicSurveyWay1;
	private RelativeLayout mPicSurveyWay2;

	/**
	 * 图片文件显示界面
	 */
	private FrameLayout mFlPicShow1;
	private FrameLayout mFlPicShow2;
	private View mRlContent1;
	private View mRlContent2;

	/**
	 * 上传区域删除图片
	 */
	private ImageView mImageDelect1;
	private ImageView mImageDelect2;
	private SurveyClipImageLayout mSCILayout1;
	private SurveyClipImageLayout mSCILayout2;
	private View mLlSurveyPicContent;
	/**
	 * 截图获取存储路径
	 */
	private String mClipResultPath1 = "";
	private String mClipResultPath2 = "";
	private AppListItem.BoardListItem mBoardListItem;
	private Intent mIntent;
	private String mAction;
	/**
	 * Screen width in pixels. It sets the side of the square content area and the target height
	 * passed to zoomImg.
	 */
	private int windowWidth;
	private AppListItem.TopicsListItem mTopicsListItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView must run before initData, because initData sets listeners and layout params on
		// the views that findView looks up.
		mBaseView = inflater.inflate(R.layout.survey_pic_fragment, null);
		mContext = getActivity();
		findView();
		initData();
		return mBaseView;
	}

	private void findView() {
		mRlContent1 = mBaseView.findViewById(R.id.rl_content_1);
		mRlContent2 = mBaseView.findViewById(R.id.rl_content_2);
		TextView tvSelect1 = (TextView) mBaseView.findViewById(R.id.tv_select_1);
		TextView tvSelect2 = (TextView) mBaseView.findViewById(R.id.tv_select_2);
		mLlSurveyPicContent = mBaseView.findViewById(R.id.ll_tpic_survey_way);
		mSCILayout1 = (SurveyClipImageLayout) mBaseView.findViewById(R.id.survey_clip_image_layout_1);
		mSCILayout2 = (SurveyClipImageLayout) mBaseView.findViewById(R.id.survey_clip_image_layout_2);
		mPicSurveyWay1 = (RelativeLayout) mBaseView
				.findViewById(R.id.pic_survey_way_1);
		mPicSurveyWay2 = (RelativeLayout) mBaseView
				.findViewById(R.id.pic_survey_way_2);
		mFlPicShow1 = (FrameLayout) mBaseView
				.findViewById(R.id.pic_survey_show_1);
		mFlPicShow2 = (FrameLayout) mBaseView
				.findViewById(R.id.pic_survey_show_2);
		mImageDelect1 = (ImageView) mBaseView
				.findViewById(R.id.image_delect_1);
		mImageDelect2 = (ImageView) mBaseView
				.findViewById(R.id.image_delect_2);
		TextView tvAddPic1=(TextView) mBaseView.findViewById(R.id.image_add_pic_1);
		TextView tvAddPic2=(TextView) mBaseView.findViewById(R.id.image_add_pic_2);

		mImageDelect1.setOnClickListener(this);
		mImageDelect2.setOnClickListener(this);
	}

	/**
	 * Sets up the slot listeners, sizes the picture area, restores a draft if there is one, and
	 * wires the activity's send button to clip() and the send service.
	 */
	private void initData() {
		mPicSurveyWay1.setOnClickListener(this);
		mPicSurveyWay2.setOnClickListener(this);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		windowWidth = metric.widthPixels; // 屏幕宽度（像素）
		FrameLayout.LayoutParams linearParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		// Both sides are set to the screen width, so the picture area is a square as wide as the
		// screen; a 1080-pixel-wide screen gives a 1080 by 1080 area.
		linearParams.height=windowWidth;
		linearParams.width=windowWidth;
		mLlSurveyPicContent.setLayoutParams(linearParams);
		
		// Creates the cache folder under external storage when it is not there yet; the result of
		// mkdirs is not checked.
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "lorvotra_vote/cache"); 
		if ((!file.exists())) {
			file.mkdirs(); 
		} 
		mIntent = getActivity().getIntent();
		mAction = mIntent.getAction();
		mBoardListItem = (AppListItem.BoardListItem) getActivity().getIntent()
				.getSerializableExtra("boardlistitem");
		
		// Only the resend-draft and resend-feedback actions restore a draft; any other action
		// starts with both slots empty.
		if(mAction.equals("com.lorvotra.topics.to.sendTopic.Action")|| mAction.equals("com.lorvotra.send.topic.FEEDBACK")){
			//单独重发草稿或者重发反馈
			mTopicsListItem = LorvotraApplication.getSendTopicDratf(mContext,mBoardListItem.mId+"pic");
			if(mTopicsListItem!=null){
					// The draft's mVote1 and mVote2 hold the cropped file paths that clip()
					// stored, so they are shown again as file URIs.
					if("pic".equals(mTopicsListItem.mVote.mVoteType)){
						imageLoader
						.displayImage("file://"+mTopicsListItem.mVote.mVote1, mSCILayout1.mZoomImageView,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// loadedImage is replaced by the scaled copy before the add button
								// is hidden and the picture frame is shown.
								mSCILayout1.mZoomImageView.setImageBitmap(zoomImg(loadedImage, windowWidth));
								mPicSurveyWay1.setVisibility(View.GONE);
								mFlPicShow1.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
						imageLoader
						.displayImage("file://"+mTopicsListItem.mVote.mVote2, mSCILayout2.mZoomImageView,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								mSCILayout2.mZoomImageView.setImageBitmap(zoomImg(loadedImage, windowWidth));
								mPicSurveyWay2.setVisibility(View.GONE);
								mFlPicShow2.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
			}
		}
		// The send button belongs to the host activity rather than this fragment's layout, so it
		// is looked up through getActivity().
		getActivity().findViewById(R.id.ll_send).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengAgent.onEvent(mContext, "post_topic");
				//首先裁剪图片
				AppListItem.TopicsListItem topicsListItem = clip();
				if(topicsListItem==null){
					return;
				}
				// The survey text is stored by another screen under the same board-id-plus-"pic"
				// key as the draft; an empty string means none was entered.
				String textContent = LorvotraApplication.getTopicContent(mContext, mBoardListItem.mId+"pic");
				Log.e("weicl0423", "textContent:"+textContent);
				if(!"".equals(textContent)){
					// Feedback posts also carry the app version name, the Android release and the
					// device model.
					if(mAction.equals("com.lorvotra.send.topic.FEEDBACK")){
						topicsListItem.isFromFeedbak = true;
						topicsListItem.clientVersion = DevicesUtils.getVersionName(mContext) + "";
						topicsListItem.systemVersion = "android"+android.os.Build.VERSION.RELEASE;
						topicsListItem.phoneModel = android.os.Build.MODEL + "";
					}
					// This picture vote replaces a text vote draft of the board, which would
					// otherwise come back when this one is sent.
					LorvotraApplication.delSendTopicDratf(mContext, mBoardListItem.mId + (topicsListItem.isFromFeedbak ? "isFromFeedback" : "") + "text");
					topicsListItem.mSummary = textContent;
					// Type 9 and the board id are set here; clip() has already filled in the vote
					// fields.
					topicsListItem.mType = 9;
					topicsListItem.mBoardId = mBoardListItem.mId;
					// The same action string was already stored in topicsListItem.mAction by
					// clip().
					Intent intent = new Intent(getActivity(),
							TopicSendService.class);
					intent.setAction("com.lorvotra.send.topic.ACTION_PUB_SURVEY_PIC");
					intent.putExtra("topic", topicsListItem);
					getActivity().startService(intent);
					/*
					 *发送开始发帖的广播
					 */
					Intent i = new Intent();
					i.putExtra("topic", topicsListItem);
					i.setAction("com.lorvotra.topic.send.begin.Action");
					getActivity().sendBroadcast(i);
					// Every activity tracked by SendImageAppManager is closed once the post is
					// handed off.
					SendImageAppManager.getAppManager().finishAllActivity();
				}else {
					Toast.makeText(mContext, "微调查内容不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 选择图片的点击操作
	 */
	@Override
	public void onClick(View v) {
		// Each branch first records the slot number in preferences so that later code knows which
		// slot it is acting on.
		switch (v.getId()) {
		case R.id.image_delect_1:
			SharedPreferencesUtil.putValue(mContext, IMAGE_TAG, 1);
			mRlContent1.setBackgroundResource(R.drawable.vote_text_bg);
			mPicSurveyWay1.setVisibility(View.VISIBLE);
			mFlPicShow1.setVisibility(View.GONE);
			// This takes the bitmap off the view and recycles it, so the slot is empty again
			// until a new image is set.
			releaseImageViewResouce(mSCILayout1.mZoomImageView);
			break;
		case R.id.pic_survey_way_1:
			// The slot number has to be stored before the picker opens, because onActivityResult
			// only learns which slot to fill from this preference.
			SharedPreferencesUtil.putValue(mContext, IMAGE_TAG, 1);
			toPhotoSelector();
			break;
		case R.id.image_delect_2:
			SharedPreferencesUtil.putValue(mContext, IMAGE_TAG, 2);
			mRlContent2.setBackgroundResource(R.drawable.vote_text_bg);
			mPicSurveyWay2.setVisibility(View.VISIBLE);
			mFlPicShow2.setVisibility(View.GONE);
			releaseImageViewResouce(mSCILayout2.mZoomImageView);
			break;
		case R.id.pic_survey_way_2:
			SharedPreferencesUtil.putValue(mContext, IMAGE_TAG, 2);
			toPhotoSelector();
			break;
		default:
			break;
		}
	}

	public static final int PHOTOTAKE = 10;
	public static final int PHOTOZOOM = 11;

	/**
	 * 缩放图片
	 */
	public static Bitmap zoomImg(Bitmap bm, float newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		// Both scale factors reduce to newHeight / height, so the aspect ratio is kept; a
		// 1440-pixel-wide, 1080-pixel-high bitmap with newHeight 720 becomes 960 by 720. The
		// division is in float, because newHeight is a float.
		int height = bm.getHeight();
		float scale2 = newHeight / height;
		float newWidth = scale2 * width;
		// 计算缩放比例
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		// The source bitmap is recycled here, so callers must not use the bitmap they passed in
		// afterwards. The loader callbacks hand over loadedImage and keep only the returned copy.
		// When the height already fits, createBitmap returns the source itself, which is kept.
		if (newbm != bm && bm.isRecycled() == false) {
			bm.recycle();
		}
		return newbm;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to filePath. An IOException is only printed, and
	 * if compress throws, the stream is not closed.
	 */
	private void saveDrawableToCache(Bitmap bitmap, String filePath) {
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

	// 清除ImageView中的图片内存
	public void releaseImageViewResouce(ImageView imageView) {
		// The drawable is detached from the view before its bitmap is recycled, so the view never
		// draws a recycled bitmap.
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					imageView.setImageDrawable(null);
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * Crops both slots and returns a new topic whose vote fields point to the cropped files. It
	 * returns null, after showing a toast, when either slot's clip() gives null.
	 */
	private AppListItem.TopicsListItem clip() {
		final Bitmap bitmap = mSCILayout1.clip();
		if(bitmap!=null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			// The file name is the current time in milliseconds plus ".jpg", inside the crop
			// folder from FileManager.
			mClipResultPath1 = FileManager.getCropPhotoDir() + "/" + System.currentTimeMillis();
			Log.e("luluTag", "mClipResultPath1-----"+ mClipResultPath1);
			mClipResultPath1 = mClipResultPath1 + ".jpg";
			Log.e(TAG, mClipResultPath1 + "-------mClipResultPath1");
			// The Runnable runs later, on the thread that created the Handler, so the JPEG is
			// written after this method has already returned the path. The bitmap is recycled only
			// after it has been saved.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					saveDrawableToCache(bitmap, mClipResultPath1);
					bitmap.recycle();
				}
			});
			// Toggles the soft keyboard with HIDE_NOT_ALWAYS before the second slot is cropped.
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

			// Slot 2 is cropped only after slot 1 succeeded; if slot 2 is empty, slot 1's save is
			// still posted, but null is returned.
			final Bitmap bitmap2 = mSCILayout2.clip();
			if(bitmap2!=null){
				ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
				bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
				mClipResultPath2 = FileManager.getCropPhotoDir() + "/" + System.currentTimeMillis();
				Log.e(TAG, "mClipResultPath2-----" + mClipResultPath2);
				mClipResultPath2 = mClipResultPath2 + ".jpg";
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						saveDrawableToCache(bitmap2, mClipResultPath2);
						bitmap2.recycle();
					}
				});
			}else{
				Toast.makeText(mContext, "微调查选项不能为空!",
						Toast.LENGTH_SHORT).show();
				return null;
			}
			System.gc();
			AppListItem.TopicsListItem topicListItem=new AppListItem.TopicsListItem();
			// The source paths come from the last successful picks, defaulting to an empty string;
			// deleting a slot does not clear them.
			String originalPic1=SharedPreferencesUtil.getValue(mContext, IMAGE_PIC1_TAG,"");
			String originalPic2=SharedPreferencesUtil.getValue(mContext, IMAGE_PIC2_TAG,"");
			if(!"".equals(mClipResultPath1)&&!"".equals(mClipResultPath2)){
				topicListItem.mVote.mVoteType="pic";
				topicListItem.mVote.mVote1=mClipResultPath1;
				topicListItem.mVote.mVote2=mClipResultPath2;
				topicListItem.mVote.mPic1=originalPic1;
				topicListItem.mVote.mPic2=originalPic2;
				topicListItem.mAction="com.lorvotra.send.topic.ACTION_PUB_SURVEY_PIC";
				// The cast keeps only the low 32 bits of the millisecond time, so the id can be
				// negative.
				topicListItem.mTopicsId=(int)System.currentTimeMillis();
			} else {
				Toast.makeText(mContext, "微调查选项不能为空!",Toast.LENGTH_SHORT).show();
				return null;
			}
			return topicListItem;
		}else{
			Toast.makeText(mContext, "微调查选项不能为空!",Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 进入选择图片界面
	 */
	private void toPhotoSelector() {
		// The local mIntent hides the field of the same name; only this picker intent is affected.
		Intent mIntent = new Intent(getActivity(), PhotoSelectorActivity.class);
		mIntent.putExtra("boardlistitem", mBoardListItem);
		mIntent.setAction("com.lorvotra.vote.Action");
		// Request code 0 is the value that onActivityResult checks.
		startActivityForResult(mIntent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any returned Intent that carries the URI extra fills a slot.
		if (requestCode == 0 && data != null) {
			final Uri uri = data.getParcelableExtra("iamge_uri");
			if (uri != null) {
				final String path = ImageCommon.getPath(mContext, uri);
				// The slot defaults to -1 when nothing has been stored, and then neither branch
				// runs, so the picked image is ignored.
				int image=SharedPreferencesUtil.getValue(mContext, IMAGE_TAG, -1);
				Log.e("weicl0423", "path:"+path);
					if (image == 1) {
						imageLoader
						.displayImage("file://"+path, mSCILayout1.mZoomImageView,new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// The source path is saved only once loading completes, so a
								// failed load leaves the slot's previous path in place.
								SharedPreferencesUtil.putValue(mContext, IMAGE_PIC1_TAG, path);
								// Slot 1 sets the image before the background and slot 2 after it;
								// both end with the add button hidden and the picture frame shown.
								mSCILayout1.mZoomImageView.setImageBitmap(zoomImg(loadedImage, windowWidth));
								mRlContent1.setBackgroundResource(R.drawable.vote_pic_show_bg);
								mPicSurveyWay1.setVisibility(View.GONE);
								mFlPicShow1.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});

					} else if (image == 2) {
						imageLoader.displayImage("file://"+path, mSCILayout2.mZoomImageView,new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								SharedPreferencesUtil.putValue(mContext, IMAGE_PIC2_TAG, path);
								mRlContent2.setBackgroundResource(R.drawable.vote_pic_show_bg);
								mSCILayout2.mZoomImageView.setImageBitmap(zoomImg(loadedImage, windowWidth));
								mPicSurveyWay2.setVisibility(View.GONE);
								mFlPicShow2.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
			}
		}
	}
}
