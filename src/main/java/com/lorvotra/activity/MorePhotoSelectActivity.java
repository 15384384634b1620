/*
 * Lets the user pick several local photos from an album grid, or take one camera photo, and
 * returns them to the caller in the "photos" extra. initData reads photos the caller already chose
 * and shrinks the remaining capacity, then asks PhotoSelectorDomain to load recent photos and
 * albums; the two listeners feed those results into the grid and album adapters. Grid cell 0 opens
 * the camera and other cells open PhotoPreviewActivity, while the checkbox on each cell goes
 * through PhotosCheckedListener. All of these paths share mPhotoModels, the selection made in this
 * session. setResultData appends that selection to the caller's list and finishes; a camera
 * capture replaces the session selection with the single new photo before returning.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.adapter.AlbumAdapter;
import com.lorvotra.listener.OnLocalAlbumListener;
import com.lorvotra.listener.OnLocalReccentListener;
import com.lorvotra.model.AlbumModel;
import com.lorvotra.model.PhotoModel;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageManager2;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.Log;
import com.lorvotra.util.PhotoSelectorDomain;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.HGPaitouDlg;
import com.lorvotra.widget.HGPaitouDlg.HGAlertDlgClickListener;
import com.lorvotra.widget.SquareImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 照片选择界面 功能：可以从相册选择图片，或拍照
 * 
 */
public class MorePhotoSelectActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener, HGAlertDlgClickListener {
	private static final String TAG = "MorePhotoSelectActivity";
	/**
	 * Used by goPhotoPreviewActivity; onActivityResult matches it to read back the selection the
	 * preview returns.
	 */
	private static final int TO_PREVIEW_REQUEST_CODE = 303;
	private GridView mGvPhotos;
	private ListView mListViewAblum;
	private TextView mTvAlbum, mTvPreview;
	private RelativeLayout mRlAlbum;
	private PhotoSelectorDomain mPhotoSelectorDomain;
	private AlbumAdapter mAlbumAdapter;
	public static final String RECCENT_PHOTO = "最近照片";// 第一张展示相册的名字
	private Context mContext;
	private MoreSelectorApter mPhotoSelectorAdapter;
	// 最大可选择的图片数
	public static final String KEY_MAX = "key_max";
	public static final int SINGLE_IMAGE = 1;
	
	/**
	 * Photos checked in this session, kept apart from mSelectedList, which holds the caller's
	 * earlier picks. Checkbox taps, preview results and camera captures all change it, and
	 * setResultData appends it to mSelectedList.
	 */
	private ArrayList<PhotoModel> mPhotoModels = new ArrayList<>();
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_PHOTO = 0;
	
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	public static final String IMAGE_URI = "iamge_uri";
	public static final String IMAGE_SAVE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";

	public Uri mCameraImageUri;
	// 相机功能REQ_CODE
	public static final int REQ_CODE_CAMERA = 203;
	// 打开相册
	public static final int REQ_CODE_GALLERY = 201;
	// 剪切图片
	public static final int REQ_CODE_PHOTO_CROP = 102;
	// 发动态选择的图片
	private ArrayList<PhotoModel> mSelectedList;
	/**
	 * Starts at 9 and is reduced by the number of photos the caller passed in, e.g. 3 passed in
	 * leaves 6. PhotosCheckedListener refuses a new check once mPhotoModels reaches this size.
	 */
	private int mAvailableSize = 9;
	private TextView mTvRight;
	private HGPaitouDlg tipsDlg;
	private View mLlBack;
	private TextView mTvRightNum;
	/**
	 * Base name of the camera output file, taken from the current time in ms. It is saved in
	 * onSaveInstanceState and restored in onCreate, so onActivityResult rebuilds the same path
	 * even if the activity was recreated while the camera ran.
	 */
	private String temp=String.valueOf(System.currentTimeMillis());

	// 相册的加载监听
	private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
		@Override
		public void onAlbumLoaded(List<AlbumModel> albums) {
			mAlbumAdapter.update(albums);
		}
	};
	
	// 照片的加载监听
	private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
		@Override
		public void onPhotoLoaded(List<PhotoModel> photos) {
			// Marks loaded photos that are already in mPhotoModels as checked. contains compares
			// with PhotoModel equality, so checkmarks carry over when the user switches albums or
			// returns from the preview.
			for (PhotoModel photoModel : photos) {
				if (mPhotoModels.contains(photoModel)) {
					photoModel.setChecked(true);
					
				}
			}
			// Inserts a placeholder at index 0 so the first grid cell becomes the camera tile. The
			// grid click handler and getItemViewType both treat position 0 as the camera, and the
			// preview is given position - 1.
			PhotoModel p = new PhotoModel("paizhao");
			photos.add(0, p);
			// After this the adapter holds the loaded list, not mPhotoModels.
			mPhotoSelectorAdapter.refreshData(photos);
			mGvPhotos.smoothScrollToPosition(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores temp before any camera result can use it.
		if (savedInstanceState != null) {
			temp = savedInstanceState.getString("temp", temp);
		}
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more_photoselect);
		mContext = this;
		findView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("temp", temp);
	}

	private void findView() {
		mGvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
		mListViewAblum = (ListView) findViewById(R.id.lv_ablum_ar);
		mTvAlbum = (TextView) findViewById(R.id.tv_album_ar);
		mTvPreview = (TextView) findViewById(R.id.tv_preview_ar);
		mRlAlbum = (RelativeLayout) findViewById(R.id.rl_album_ar);

		mTvAlbum.setOnClickListener(this);
		mTvPreview.setOnClickListener(this);
	}

	/**
	 * @description 初始化数据
	 * 
	 */
	private void initData() {
		// Photos chosen earlier by the caller. When the extra is absent, an empty list is used so
		// later size checks and addAll work.
		mSelectedList = (ArrayList<PhotoModel>) getIntent()
				.getSerializableExtra("photos");
		if (mSelectedList != null) {
			mAvailableSize = mAvailableSize - mSelectedList.size();
		} else {
			mSelectedList = new ArrayList<>();
		}
		mPhotoSelectorAdapter = new MoreSelectorApter(mContext,
				UiUtils.getWidthPixels(this), mPhotoModels);
		mGvPhotos.setAdapter(mPhotoSelectorAdapter);
		mGvPhotos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
									View arg1,
									int position,
									long arg3) {
				// Cell 0 is always the camera placeholder that reccentListener inserts.
				if (position == 0) {
					catchPicture();
				} else {
					goPhotoPreviewActivity(position);
				}
			}
		});
		mPhotoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
		mAlbumAdapter = new AlbumAdapter(getApplicationContext(),
				new ArrayList<AlbumModel>());
		mListViewAblum.setAdapter(mAlbumAdapter);
		mListViewAblum.setOnItemClickListener(this);
		// Both loads report back through the listeners above. Only the photo listener fills the
		// grid, and it is also used for album loads.
		mPhotoSelectorDomain.getReccent(reccentListener);// 获取最近的照片
		mPhotoSelectorDomain.updateAlbum(albumListener);
		initTitle();
	}

	private void initTitle() {
		mLlBack = findViewById(R.id.ll_back);
		mTvRight = (TextView) findViewById(R.id.title_tv_right);
		mTvRightNum = (TextView) findViewById(R.id.title_btn_right);
		mTvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning needs at least one photo checked in this session; photos the caller
				// passed in do not count here.
				if (mPhotoModels.size()> 0) {
					setResultData();
				}else{
					Toast.makeText(MorePhotoSelectActivity.this, "您还没有选照片呢", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mLlBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the limit dialog is tracked, HGPaitouDlg.onBackPressed is called and the
				// reference is dropped before the normal back handling runs.
				if (null != tipsDlg) {
					HGPaitouDlg.onBackPressed(MorePhotoSelectActivity.this);
					tipsDlg = null;
				}
				onBackPressed();
			}
		});
		// The counter starts at the number of photos the caller passed in, or 0.
		if (mSelectedList!=null&&mSelectedList.size()>0) {
			mTvRightNum.setText(String.valueOf(mSelectedList.size()));
		}else{
			mTvRightNum.setText(String.valueOf(0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_album_ar:// 切换相册
				album();
				break;
			default:
				break;
		}
	}
    
	/**
	 * @description 从系统相机拍照
	 * 
	 */
	public void catchPicture() {
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		// The camera writes to <external storage>/<temp>.png through EXTRA_OUTPUT, which is the
		// same path onActivityResult reads back.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = Uri.fromFile(new File((Environment
					.getExternalStorageDirectory().getAbsolutePath())
					+ File.separator + temp + ".png"));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, REQ_CODE_CAMERA);
		} else {
			Toast.makeText(MorePhotoSelectActivity.this, "没有SD卡",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
									int resultCode,
									Intent data) {
		// Only RESULT_OK is handled; cancelled camera or preview results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_CODE_CAMERA:
				    
					// Rebuilds the path given to the camera in catchPicture, so it depends on temp
					// being unchanged.
					String path = (Environment.getExternalStorageDirectory()
							.getAbsolutePath()+ File.separator + temp + ".png");
					File file = new File(path);
					// The degree read from the file is applied to the decoded bitmap by
					// ImageUtils.rotaingImageView. The result is saved under a new time-based name
					// in the send-image cache dir, and that path goes to addAttachment. Any
					// exception shows a toast instead.
					int degree = ImageUtils.readPictureDegree(file.getPath());
					try {
						Bitmap cameraBitmap = null;
						try {
							cameraBitmap = ImageUtils.setBitmap(file.getPath());
						} catch (IOException e) {
							e.printStackTrace();
						}
						Bitmap sendImage = ImageUtils.rotaingImageView(degree,
								cameraBitmap);
						addAttachment(FileUtil.saveMyBitmap(
								sendImage,
								FileUtil.getSendImageCacheDir(),
								String.valueOf(System.currentTimeMillis())));
                        
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MorePhotoSelectActivity.this, "图片保存失败",
								Toast.LENGTH_SHORT).show();
					} finally{
					// Runs on both success and failure, and passes FileUtil.deleteFile only the
					// file name "<temp>.png", not the full path.
					FileUtil.deleteFile(temp + ".png");
					}
					break;
				case TO_PREVIEW_REQUEST_CODE:
					// The preview returns its selection under "selectRusult", and that list
					// replaces mPhotoModels outright. The counter is then recomputed as caller
					// photos plus returned photos, e.g. 2 passed in and 3 returned shows 5.
					if (null != data) {
						if (null != mPhotoModels)
							mPhotoModels.clear();
							mPhotoModels = (ArrayList<PhotoModel>) data
									.getSerializableExtra("selectRusult");
							Log.e(TAG, mPhotoModels.size()+ "---------SIZE()");
							for (int i = 0; i < mPhotoModels.size(); i++) {
								PhotoModel	photoModel = mPhotoModels.get(i);
								Log.e(TAG, photoModel.isChecked()+ "---------isChecked()");
							}
							if (mSelectedList!=null&&mSelectedList.size()>0) {
								if (mPhotoModels.isEmpty()) {
									mTvRightNum.setText(String.valueOf(mSelectedList.size()));
								}else{
								mTvRightNum.setText(String.valueOf(mPhotoModels.size()+mSelectedList.size()));
								}
							}else{
								if (mPhotoModels.isEmpty()) {
									mTvRightNum.setText(String.valueOf(0));
								}else{
									mTvRightNum.setText(String.valueOf(mPhotoModels.size()));
								}
							}
							// Reloads the album currently shown so reccentListener can reapply
							// checkmarks from the new mPhotoModels.
							String albumName = mTvAlbum.getText().toString().trim();
							if (albumName.equals(RECCENT_PHOTO)) {
								mPhotoSelectorDomain.getReccent(reccentListener);//刷新
							} else {
								mPhotoSelectorDomain.getAlbum(albumName, reccentListener);
							}
					}
					break;
			}
		}
	}

	/**
	 * @description 到预览界面
	 * 
	 */
	private void goPhotoPreviewActivity(int position) {
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		// The extra is "position" minus 1, since every album shows the camera tile at index 0.
		intent.putExtra("position", position - 1); // 由于第一项是照相功能所以减1
		intent.putExtra("album", mTvAlbum.getText().toString());
		intent.putExtra("albumPhotos", mPhotoModels);
		// The preview gets the session selection and the remaining capacity so it can enforce the
		// same limit.
		intent.putExtra("mAvailableSize", mAvailableSize);
		startActivityForResult(intent, TO_PREVIEW_REQUEST_CODE);
	}

	/**
	 * @description 无论拍照还是选择图片后回调，返回所选图片
	 * 
	 */
	private void setResultData() {
		// The returned list is the caller's earlier photos followed by this session's.
		// mSelectedList is changed in place, and finish follows right after.
		Intent intentRusult = new Intent();
		mSelectedList.addAll(mPhotoModels);
		intentRusult.putExtra("photos", mSelectedList);
		setResult(RESULT_OK, intentRusult);
		finish();
	}

	/**
	 * @description 展示相册资源列表
	 * 
	 */
	private void album() {
		// The panel's visibility decides the toggle: GONE opens it, anything else closes it.
		if (mRlAlbum.getVisibility() == View.GONE) {
			popAlbum();
		} else {
			hideAlbum();
		}
	}

	/**
	 * @description 展示相册 动画显示
	 * 
	 */
	private void popAlbum() {
		// The panel is made visible before its slide-up animation starts, so the animation can be
		// seen.
		mRlAlbum.setVisibility(View.VISIBLE);
		AnimationUtil animationUtil = new AnimationUtil(
				getApplicationContext(), R.anim.translate_up_current);
		animationUtil.setLinearInterpolator().startAnimation(mRlAlbum);

	}

	/**
	 * @description 隐藏相册 动画隐藏
	 * 
	 */
	private void hideAlbum() {
		AnimationUtil animationUtil = new AnimationUtil(
				getApplicationContext(), R.anim.translate_down);
		animationUtil.setLinearInterpolator().startAnimation(mRlAlbum);
		// Set to GONE right after the slide-down animation is started on the panel.
		mRlAlbum.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// When the album panel is open, back only closes it; otherwise the activity's normal back
		// handling runs.
		if (mRlAlbum.getVisibility() == View.VISIBLE) {// 如果显示了相册资源列表优先隐藏该列表
			hideAlbum();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * @description 根据所选目录加载相应目录下的照片
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,
							View view,
							int position,
							long id) {
		// Single choice: only the tapped album is flagged checked. The grid is then reloaded with
		// that album, and the RECCENT_PHOTO name loads recent photos through getReccent instead of
		// getAlbum.
		AlbumModel album = (AlbumModel) parent.getItemAtPosition(position);
		for (int i = 0; i < parent.getCount(); i++) {
			AlbumModel temp = (AlbumModel) parent.getItemAtPosition(i);
			if (i == position) {
				temp.setCheck(true);
			} else {
				temp.setCheck(false);
			}
		}
		mAlbumAdapter.notifyDataSetChanged();
		hideAlbum();
		mTvAlbum.setText(album.getName());// 更改当前选中显示
		if (album.getName().equals(RECCENT_PHOTO)) {
			mPhotoSelectorDomain.getReccent(reccentListener);
		} else {
			mPhotoSelectorDomain.getAlbum(album.getName(), reccentListener);
		}
	}

	/**
	 * Grid adapter with two view types. Position 0 is the camera tile from view_camera_layout, and
	 * every other position is a photo cell with a checkbox. All cells share one square
	 * LayoutParams of itemWidth.
	 */
	class MoreSelectorApter extends BaseAdapter {
		private static final int TAKE_PICTURE = 0;
		private static final int OHTER_PICTURE = 1;
		private Context mContext;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private List<PhotoModel> photos;
		// 每个item的宽高
		private int itemWidth;
		private LayoutParams itemLayoutParams;
		// 每行显示的列数
		private int horizentalNum = 4;

		public MoreSelectorApter(Context mContext,
								 int screenWidth,
								 List<PhotoModel> photos) {
			super();
			this.mContext = mContext;
			this.photos = photos;
			inflater = LayoutInflater.from(mContext);
			setItemWidth(screenWidth);
		}

		/**
		 * Replaces the list reference and redraws; the caller's list is used as is.
		 */
		public void refreshData(List<PhotoModel> photos) {
			this.photos = photos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return photos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 0;
			if (position == 0) {
				type = TAKE_PICTURE;
			} else {
				type = OHTER_PICTURE;
			}

			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Subtracts (columns + 1) spacings from the screen width and divides by the column count,
		 * truncating. For example, 1080 px with an 8 px spacing gives (1080 - 5*8)/4 = 260 px per
		 * side.
		 */
		public void setItemWidth(int screenWidth) {
			int horizentalSpace = mContext.getResources()
					.getDimensionPixelSize( R.dimen.sticky_item_horizontalSpacing);
			itemWidth = (screenWidth - (horizentalNum + 1) * horizentalSpace)
					/ horizentalNum;
			itemLayoutParams = new LayoutParams(itemWidth, itemWidth);
		}

		@Override
		public View getView(int position,
							View convertView,
							ViewGroup parent) {
			PhotoModel photoModel = photos.get(position);
			int type = getItemViewType(position);
			// A new holder is made on each call and is swapped for the stored tag when a
			// FrameLayout is recycled. The instanceof checks decide whether a recycled view fits
			// the current type.
			holder = new ViewHolder();

			switch (type) {
				case TAKE_PICTURE:
					if (!(convertView instanceof RelativeLayout)) {
						RelativeLayout rl = (RelativeLayout) inflater
								.inflate(R.layout.view_camera_layout, null);
						rl.setLayoutParams(itemLayoutParams);
						ImageView ivCamera = (ImageView) rl.findViewById( R.id.iv_camera_vc);
						ivCamera.setImageResource(R.drawable.send_icon_camera_all);
						convertView=rl;
					} 
					break;
				case OHTER_PICTURE:
					if (!(convertView instanceof FrameLayout)) {
						//FrameLayout 照片
						holder.layoutContent = (FrameLayout) inflater.inflate(
								R.layout.layout_photoitem, null);
						holder.layoutContent.setLayoutParams(itemLayoutParams);
						convertView = holder.layoutContent;

						holder.ivPhoto = (SquareImageView) convertView
								.findViewById(R.id.iv_photo_lpsi);
						holder.cbPhoto = (ImageView) convertView
								.findViewById(R.id.cb_photo_lpsi);
						holder.cbPhoto.setVisibility(View.VISIBLE);

						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					break;
			}

			// Photo cells are rebound every time. The checkbox image follows isChecked, and a new
			// listener captures this position's model and ImageView, so recycled cells act on the
			// photo now shown.
			switch (type) {
				case OHTER_PICTURE:
					Log.e(TAG, photoModel + "-------" + position);
					if (photoModel.isChecked()) {
						holder.cbPhoto
								.setImageResource(R.drawable.ic_checkbox_pressed);
					} else {
						holder.cbPhoto
								.setImageResource(R.drawable.ic_checkbox_normal);
					}
					holder.cbPhoto.setOnClickListener(new PhotosCheckedListener(
							position, photoModel, holder.cbPhoto));
					ImageManager2 loader = ImageManager2
							.from(mContext);
					// Loads the photo from its original path at a requested 300x300.
					loader.displayImage(holder.ivPhoto,
							photoModel.getOriginalPath(), 300, 300);
					break;
			}
			return convertView;
		}

		/**
		 * Stored as the tag of photo cells only; camera cells carry no tag.
		 */
		private class ViewHolder {
			private ImageView cbPhoto;
			private SquareImageView ivPhoto;
			private FrameLayout layoutContent;
		}
	}

	/**
	 * Toggles one photo's checked state, keeps isChecked and membership in mPhotoModels in step,
	 * and updates the title counter.
	 */
	class PhotosCheckedListener implements OnClickListener {
		private int position;
		private PhotoModel photoModel;
		private ImageView mImageView;

		public PhotosCheckedListener(int position,
									 PhotoModel photoModel,
									 ImageView imageView) {
			 this.mImageView = imageView;
			this.position = position;
			this.photoModel = photoModel;
		}

		@Override
		public void onClick(View v) {
			if (photoModel.isChecked()) {
				photoModel.setChecked(false);
				mPhotoModels.remove(photoModel);
				mImageView.setImageResource(R.drawable.ic_checkbox_normal);
			} else {
				// The limit compares this session's picks with mAvailableSize. At the limit, a
				// dialog is shown unless HGPaitouDlg already has one, and the method returns
				// before the counter is touched.
				if (mPhotoModels.size() >= mAvailableSize) {// 选择图片上限判断
					if (!HGPaitouDlg.hasDlg(MorePhotoSelectActivity.this)) {
						tipsDlg = HGPaitouDlg.showDlg("您最多只能选择9张照片", "我知道了",
								MorePhotoSelectActivity.this, MorePhotoSelectActivity.this);
					}
					return;
				} else {
					mPhotoModels.add(photoModel);
					photoModel.setChecked(true);
					mImageView.setImageResource( R.drawable.ic_checkbox_pressed);
					mTvRight.setEnabled(true);
				}
			}
			// Same counter formula as the preview result: caller photos plus session photos.
			if (mSelectedList!=null&&mSelectedList.size()>0) {
				if (mPhotoModels.isEmpty()) {
					mTvRightNum.setText(String.valueOf(mSelectedList.size()));
				}else{
				mTvRightNum.setText(String.valueOf(mPhotoModels.size()+mSelectedList.size()));
				}
			}else{
				if (mPhotoModels.isEmpty()) {
					mTvRightNum.setText(String.valueOf(0));
				}else{
					mTvRightNum.setText(String.valueOf(mPhotoModels.size()));
				}
			}
		}
	}
	
	/**
	 * Clears the session selection so the captured photo is the only new one. setResultData then
	 * appends it after the caller's photos and finishes.
	 */
	private void addAttachment(String attachmentPath) {
		File file = new File(attachmentPath);
		Uri localUri = Uri.fromFile(file);
		if (localUri != null) {
			String originalPath = localUri.getPath();
			if (mPhotoModels.size() > 0) {
				mPhotoModels.clear();
			}
			PhotoModel photoModel = new PhotoModel();
			photoModel.setOriginalPath(originalPath);
			mPhotoModels.add(photoModel);
			setResultData();
		}
	}

	/***
	 * 将图片以JPEG格式保存到指定文件。
	 * @param bitmap
	 * @param saveCacheDir 保存的文件路径
	 */
	private void saveDrawableToCache(Bitmap bitmap,
									 String saveCacheDir) {
		// Writes the bitmap as JPEG at quality 100 to the given file path. Any IOException is
		// printed and the method returns normally.
		try {
			File myCaptureFile = new File(saveCacheDir);
			myCaptureFile.createNewFile();
			OutputStream outStream = new FileOutputStream(myCaptureFile);
			bitmap.compress(CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		// Confirming drops tipsDlg, so the back button no longer calls HGPaitouDlg.onBackPressed.
		if (isConfirm) {
			tipsDlg = null;
		}
	}

}
