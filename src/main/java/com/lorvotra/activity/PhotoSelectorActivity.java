/*
 * Lets the user pick one image, either from a grid of recent or album photos or from a new camera
 * shot, and returns its file Uri to the caller under IMAGE_URI. initData wires the grid and album
 * list and starts loading recent photos and albums through PhotoSelectorDomain. reccentListener
 * puts a camera placeholder at grid index 0, and choosing an album reloads the grid through the
 * same listener. The intent action decides how a picked Uri is returned: the vote and pm-dialog
 * actions set the result and finish, while a null action only sets the result. temp names the
 * camera output file and survives recreation, so onActivityResult can find the shot again.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.adapter.AlbumAdapter;
import com.lorvotra.adapter.PhotoSelectorAdapter;
import com.lorvotra.listener.OnLocalAlbumListener;
import com.lorvotra.listener.OnLocalReccentListener;
import com.lorvotra.model.AlbumModel;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.PhotoModel;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.PhotoSelectorDomain;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.TitleBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListViewAblum;
	private RelativeLayout mRlAlbum;
	private TextView mTvAlbum;
	public static final String KEY_MAX = "key_max";
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	public static final String IMAGE_URI = "iamge_uri";
	private GridView mGvPhotos;
	private TitleBarView mTitleBarView;
	private TextView mTvPreview;
	private PhotoSelectorDomain mPhotoSelectorDomain;
	private PhotoSelectorAdapter mPhotoSelectorAdapter;
	private ArrayList<PhotoModel> mSelectedList;
	/**
	 * Sent back with the picked image by startPhotoResult.
	 */
	AppListItem.BoardListItem mBoardListItem;
	/**
	 * Computed once when the class loads, from the public DCIM directory plus "/Camera".
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ "/Camera";;
	
    /**
     * Read from the launching intent and used to choose how a picked image is returned.
     */
    private String mAction;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera file name before anything uses it, because this activity may be
		// recreated while the camera app is in front.
		if (savedInstanceState != null) {
			temp = savedInstanceState.getString("temp", temp);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photoselector);
		SendImageAppManager.getAppManager().addActivity(this);
		findView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves temp so the restore in onCreate rebuilds the same camera file path.
		outState.putString("temp", temp);
	}

	private void initData() {
		initTitle();
		Intent intent = getIntent();
		mAction = intent.getAction();
		mBoardListItem = (AppListItem.BoardListItem) intent.getSerializableExtra("boardlistitem");
		mPhotoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
		mSelectedList = new ArrayList<PhotoModel>();
		mPhotoSelectorAdapter = new PhotoSelectorAdapter(this, getApplicationContext(),
				new ArrayList<PhotoModel>(), UiUtils.getWidthPixels(this));
		mGvPhotos.setAdapter(mPhotoSelectorAdapter);
		mAlbumAdapter = new AlbumAdapter(getApplicationContext(),
				new ArrayList<AlbumModel>());
		mListViewAblum.setAdapter(mAlbumAdapter);
		mListViewAblum.setOnItemClickListener(this);
		mGvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Index 0 is always the camera placeholder that reccentListener inserts.
				if(position == 0) {
					catchPicture();
				} else {
					PhotoModel item = (PhotoModel) arg0
							.getItemAtPosition(position);
					Uri localUri = Uri.fromFile(new File(item.getOriginalPath()));
					if (localUri != null) {
						// With a non-null action, only the two known actions return a result; any
						// other action does nothing here.
						if(mAction != null) {
							if (mAction.equals("com.lorvotra.vote.Action"))
	                        {
	                            startVotePhotoCrop(localUri);
	                        }
							else if (mAction.equals("com.lorvotra.pmdialog.action"))
	                        {
	                            startPmDialog(localUri);
	                        }
						} else {
							readLocalImage(localUri);
						}
				
					}
				}
				
				
			}
		});
		// Both loads report through listeners: recent photos fill the grid and albums fill the
		// drop-down list.
		mPhotoSelectorDomain.getReccent(reccentListener);
		mPhotoSelectorDomain.updateAlbum(albumListener);
	}

	private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {

		@Override
		public void onAlbumLoaded(List<AlbumModel> albums) {
			mAlbumAdapter.update(albums);
		}
	};
	private AlbumAdapter mAlbumAdapter;

	private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {

		@Override
		public void onPhotoLoaded(List<PhotoModel> photos) {
			// Re-marks photos already in mSelectedList (matched with contains), so the selection
			// survives switching albums.
			for (PhotoModel photo : photos) {
				if (mSelectedList.contains(photo)) {
					photo.setChecked(true);
				}
			}
			
			// The "paizhao" model stands for the camera tile and shifts every real photo one place
			// to the right.
			PhotoModel p = new PhotoModel("paizhao");
			photos.add(0, p);
			mPhotoSelectorAdapter.update(photos);
			mGvPhotos.smoothScrollToPosition(0);
		}
	};

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mGvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
		mListViewAblum = (ListView) findViewById(R.id.lv_ablum_ar);
		mTvAlbum = (TextView) findViewById(R.id.tv_album_ar);
		mTvPreview = (TextView) findViewById(R.id.tv_preview_ar);
		mRlAlbum = (RelativeLayout) findViewById(R.id.rl_album_ar);
		mTvAlbum.setOnClickListener(this);
		mTvPreview.setOnClickListener(this);
	}

	private void initTitle() {
		mTitleBarView.setCommonisRightTextTitle(0 , 0 ,
				View.GONE , 0 );
		mTitleBarView.setTitleText(
				R.string.photo_selector);
		mTitleBarView.setTitleRight(R.string.photo_selector_ok);
		mTitleBarView.getTv_titleRight().setTextColor(getResources().getColor(R.color.theme_color));
		// The right-hand title button does nothing while the selection is empty.
		mTitleBarView.setRightTextOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectedList.size() > 0) {
					ok();
				}
			}
		});
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_album_ar) {
			album();
		} else if (v.getId() == R.id.tv_preview_ar) {
			priview();
		} else if (v.getId() == R.id.ll_back) {
			finish();
		}
	}

	public static final int CameraRequestCode = 1001;
	/**
	 * Set to the creation time in milliseconds, unless onCreate restores a saved value.
	 */
	private String temp = String.valueOf( System.currentTimeMillis());
	public Uri mCameraImageUri;
	public void catchPicture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The shot is written to the root of external storage as temp plus ".png".
			Uri imageUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + temp + ".png"));
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// Uses REQ_CODE_CAMERA, the only request code onActivityResult handles.
			startActivityForResult(openCameraIntent, REQ_CODE_CAMERA);
		} else {
			Toast.makeText(PhotoSelectorActivity.this, "没有SD卡", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static final int REQUEST_PHOTO = 0x00;
	public static final int REQUEST_CAMERA = 0x01;
	public static final String RECCENT_PHOTO = "最近照片";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String mStoreUri2 = "";
		switch (requestCode) {
		case REQ_CODE_CAMERA:

				// A cancelled or failed capture is ignored, so no result is set.
				if(resultCode == RESULT_OK) {
				// Rebuilds the same path that catchPicture gave the camera, which is why temp has
				// to be unchanged.
				String stringFileNameFrontImg = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + temp + ".png";

			
				 final File imageFile = new File(stringFileNameFrontImg);
				
					// The rotation angle is read from the original file before decoding, so the
					// saved copy can be turned upright.
					int degree = ImageUtils.readPictureDegree(imageFile.getPath());
			        try {
			        	Bitmap cameraBitmap = null;
			        try {
						// A failed decode leaves cameraBitmap null; saveMyBitmap then throws and
						// the outer catch reports it to the user.
						cameraBitmap = ImageUtils.setBitmap(imageFile.getPath());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			        // Saves the rotated bitmap into the send-image cache directory under a
			        // timestamp name; the returned path is then routed like a grid pick.
			        mStoreUri2 = FileUtil.saveMyBitmap(ImageUtils.rotaingImageView(degree, cameraBitmap), 
								FileUtil.getSendImageCacheDir(), String.valueOf(System.currentTimeMillis()));
			        addAttachment(mStoreUri2);
			        	
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(PhotoSelectorActivity.this, "图片保存失败", Toast.LENGTH_SHORT)
								.show();
					}finally{
			        	// Runs on success and on failure, asking FileUtil to delete the temporary
			        	// capture by its temp name.
			        	FileUtil.deleteFile(temp + ".png");
			        }
					
			}
			break;

		}
		
	}

	private void readLocalImage(Uri photoUri) {
		if (photoUri != null) {
			startPhotoResult(photoUri, null, REQ_CODE_PHOTO_CROP);
		}
	}

	public static final int REQ_CODE_PHOTO_CROP = 102;
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_GALLERY = 201;

	/**
	 * Puts the Uri and mBoardListItem into the result but does not finish, so the caller gets them
	 * only when this activity closes.
	 */
	private void startPhotoResult(Uri imageUri, String type, int reqCode) {
		Intent intentResult = new Intent();
		intentResult.putExtra(IMAGE_URI, imageUri);
		intentResult.putExtra("boardlistitem", mBoardListItem);
		setResult(RESULT_OK, intentResult);
	}
	public static final int SINGLE_IMAGE = 1 ;
	
	private void startPmDialog(Uri imageUri)
    {
        // A null Uri leaves the result and the activity unchanged.
        if (imageUri != null)
        {
      
            Intent intentResult = new Intent();
            intentResult.putExtra(IMAGE_URI, imageUri);
            setResult(RESULT_OK, intentResult);
            finish();
        }
    }
	  private void startVotePhotoCrop(Uri imageUri)
	    {
	      
	            Intent intentResult = new Intent();
	            intentResult.putExtra(IMAGE_URI, imageUri);
	            setResult(RESULT_OK, intentResult);
	           finish();
	    }
	/**
	 * Only the path of the first selected photo is returned, through readLocalImage.
	 */
	private void ok() {
		if (mSelectedList.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", mSelectedList);
			intent.putExtras(bundle);
			
			Uri localUri = Uri.fromFile(new File(mSelectedList.get(0).getOriginalPath()));
			if (localUri != null) {
				readLocalImage(localUri);
			}
		}
	}

	private void priview() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", mSelectedList);
	}

	private void album() {
		// The panel's visibility serves as the open or closed state for this toggle.
		if (mRlAlbum.getVisibility() == View.GONE) {
			popAlbum();
		} else {
			hideAlbum();
		}
	}

	private void popAlbum() {
		// The panel is made visible before the slide-up starts, so the animation can be seen.
		mRlAlbum.setVisibility(View.VISIBLE);
		AnimationUtil animationUtil = new AnimationUtil(getApplicationContext(),
				R.anim.translate_up_current);
		animationUtil.setLinearInterpolator();
		animationUtil.startAnimation(mRlAlbum);
	}

	private void hideAlbum() {
		AnimationUtil animationUtil = new AnimationUtil(getApplicationContext(),
				R.anim.translate_down);
		animationUtil.setLinearInterpolator();
		animationUtil.startAnimation(mRlAlbum);
		// Hidden right after the slide-down animation starts.
		mRlAlbum.setVisibility(View.GONE);
	}

	private void reset() {
		mSelectedList.clear();
		mTvPreview.setEnabled(false);
	}


	@Override
	public void onBackPressed() {
		// A visibility of 0 is View.VISIBLE, so the back button first closes the album panel and
		// only then leaves.
		if (mRlAlbum.getVisibility() == 0) {
			hideAlbum();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		AlbumModel current = (AlbumModel) arg0.getItemAtPosition(arg2);
		// Checks only the tapped album and clears the check on all the others before the list is
		// refreshed.
		for (int i = 0; i < arg0.getCount(); i++) {
			AlbumModel album = (AlbumModel) arg0.getItemAtPosition(i);
			if (i == arg2) {
				album.setCheck(true);
			} else {
				album.setCheck(false);
			}
		}
		mAlbumAdapter.notifyDataSetChanged();
		hideAlbum();
		mTvAlbum.setText(current.getName());
		// The same text as RECCENT_PHOTO selects the recent list; any other name is loaded as an
		// album, and both go through reccentListener so the camera tile is added again.
		if(current.getName().equals("最近照片")) {
			mPhotoSelectorDomain.getReccent(reccentListener);
		} else {
			mPhotoSelectorDomain.getAlbum(current.getName(), reccentListener);
		}
	}
	
	/**
	 * Sends a saved camera image through the same action-based routing as a grid pick.
	 */
	private void addAttachment(String path) {
			File file = new File(path);
			Uri imageUri = Uri.fromFile(file);
			if (imageUri != null) {
				if(mAction != null) {
					if (mAction.equals("com.lorvotra.vote.Action"))
					{
						startVotePhotoCrop(imageUri);
					}
					else if (mAction.equals("com.lorvotra.pmdialog.action"))
					{
						startPmDialog(imageUri);
					}
				} else {
					readLocalImage(imageUri);
				}
			}

	}

}
