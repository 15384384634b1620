/*
 * Shows full-screen pages of the photos from one album or the recent list, lets the user tick or
 * untick each one, and returns the ticked photos to the caller. init reads the extras and asks
 * PhotoSelectorDomain to load the photos. onPhotoLoaded then copies the checked state from the
 * incoming selection onto matching photos and attaches the pager. Paging updates current,
 * mPhotoModel and the checkbox icon. The check button edits the shared photos list and
 * mSelectCount, and the finish button returns every checked photo under "selectRusult".
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.listener.OnLocalReccentListener;
import com.lorvotra.model.PhotoModel;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.PhotoSelectorDomain;
import com.lorvotra.widget.HGPaitouDlg;
import com.lorvotra.widget.PhotoPreview;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity implements
		OnLocalReccentListener, ViewPager.OnPageChangeListener, HGPaitouDlg.HGAlertDlgClickListener {

	private static final String TAG = "PhotoPreviewActivity";
	private View mLlBack;
	private ViewPager mViewPager;
	private TextView mTvSelectNum;
	private ImageView mImageSelectButton;
	/**
	 * Set only by onPhotoLoaded and read by the check button, the pager and the finish button, so
	 * it stays null until loading completes.
	 */
	protected List<PhotoModel> photos;
	protected int current;

	/**
	 * Counts the photos checked in this screen, starting from the size of the incoming selection.
	 */
	private int mSelectCount;
	/**
	 * Number of photos that may still be picked, read from the extras and defaulting to 9.
	 */
	private int mAvailableSize;
	private ArrayList<PhotoModel> albumPhotos;
	private PhotoModel mPhotoModel;
	private TextView mTvFinish;
	private PhotoSelectorDomain photoSelectorDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photopreview);
		findView();
		init();
	}

	private void findView() {
		mLlBack = findViewById(R.id.ll_back);
		mTvSelectNum = (TextView) findViewById(R.id.tv_select_num);
		mViewPager = (ViewPager) findViewById(R.id.vp_base_app);
		mImageSelectButton = (ImageView) findViewById(R.id.iv_select_button);
		mTvFinish = (TextView) findViewById(R.id.tv_finish);
		mViewPager.setOnPageChangeListener(this);

		mImageSelectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null until updatePercent has run, so taps before the photos load are ignored.
				if (mPhotoModel == null) {
					return;
				}
				if (mPhotoModel.isChecked()) {
					mPhotoModel.setChecked(false);
					mSelectCount--;
					// The label adds the slots already used elsewhere (9 minus the available
					// count); for example, 6 available and 2 checked shows 5.
					mTvSelectNum.setText((mSelectCount + (9 - mAvailableSize))
							+ "");
					mImageSelectButton
							.setImageResource(R.drawable.ic_checkbox_normal);
					photos.set(current, mPhotoModel);
				} else if (mSelectCount < mAvailableSize) {
					mImageSelectButton
							.setImageResource(R.drawable.ic_checkbox_pressed);
					mPhotoModel.setChecked(true);
					mSelectCount++;
					mTvSelectNum.setText((mSelectCount + (9 - mAvailableSize))
							+ "");
					photos.set(current, mPhotoModel);
				} else {
					// Checking hasDlg stops repeated taps from stacking a second dialog.
					if (!HGPaitouDlg.hasDlg(PhotoPreviewActivity.this)) {
						tipsDlg = HGPaitouDlg.showDlg("您最多只能选择9张照片",
								"我知道了", PhotoPreviewActivity.this,
								PhotoPreviewActivity.this);
					}
				}
			}
		});

		mTvFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Reuses the incoming list, so the result holds only the checked photos of the
				// currently loaded list.
				if (albumPhotos != null) {
					albumPhotos.clear();
				} else {
					albumPhotos = new ArrayList<PhotoModel>();
				}
				for (int i = 0; i < photos.size(); i++) {
					PhotoModel photo = photos.get(i);
					if (photo.isChecked()) {
						albumPhotos.add(photo);
					}
				}
				intent.putExtra("selectRusult", albumPhotos);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mLlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A dialog that is still open is closed through HGPaitouDlg before the activity
				// finishes; leaving this way sets no result.
				if (tipsDlg != null) {
					HGPaitouDlg.onBackPressed(PhotoPreviewActivity.this);
					tipsDlg = null;
				}
				finish();
			}
		});
	}

	protected void init() {
		photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded, and the pager stays empty because getCount returns 0
		// while photos is null.
		if (bundle != null) {
			albumPhotos = (ArrayList<PhotoModel>) bundle
					.getSerializable("albumPhotos");
			mAvailableSize = bundle.getInt("mAvailableSize", 9);
			if (albumPhotos == null) {
				albumPhotos = new ArrayList<PhotoModel>();
				mSelectCount = 0;
			} else {
				mSelectCount = albumPhotos.size();
			}
			mTvSelectNum.setText((mSelectCount + (9 - mAvailableSize)) + "");
			String album = bundle.getString("album");
			current = bundle.getInt("position");
			// The recent list is picked by comparing the name with
			// PhotoSelectorActivity.RECCENT_PHOTO; any other name is loaded as an album.
			if (!DevicesUtils.isNull(album)
					&& album.equals(PhotoSelectorActivity.RECCENT_PHOTO)) {
				photoSelectorDomain.getReccent(this);
			} else {
				photoSelectorDomain.getAlbum(album, this);
			}
		}

	}

	protected void bindData() {
		// The adapter must be set before setCurrentItem, or the jump to the starting position has
		// no pages to land on.
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(current);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		current = arg0;
		updatePercent();
	}

	/**
	 * Syncs the checkbox icon with the checked state of the photo at current and keeps that photo
	 * in mPhotoModel for the check button.
	 */
	protected void updatePercent() {
		mPhotoModel = photos.get(current);
		Log.e(TAG, mPhotoModel.isChecked() + "------");
		if (mPhotoModel.isChecked()) {
			mImageSelectButton
					.setImageResource(R.drawable.ic_checkbox_pressed);
			Log.e(TAG, "------ic_checkbox_pressed");
		} else {
			mImageSelectButton.setImageResource(R.drawable.ic_checkbox_normal);
			Log.e(TAG, "------ic_checkbox_normal");
		}
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoPreview, and the view itself is the page key, which is why
			// isViewFromObject compares by identity.
			PhotoPreview photoView = new PhotoPreview(getApplicationContext());
			((ViewPager) container).addView(photoView);
			photoView.loadImage(photos.get(position));
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};

	@Override
	public void onPhotoLoaded(List<PhotoModel> photos) {
		this.photos = photos;
		// Matches photos by original path against each previously selected photo, so checks from
		// the caller survive the reload.
		for (int i = 0; i < photos.size(); i++) {
			PhotoModel photo1 = photos.get(i);
			for (int j = 0; j < albumPhotos.size(); j++) {
				PhotoModel photo2 = albumPhotos.get(j);
				if (photo1.getOriginalPath().equals(photo2.getOriginalPath())) {
					photo1.setChecked(photo2.isChecked());
				}
			}
		}
		// Skipped on an empty list because photos.get(current) would fail.
		if (!photos.isEmpty()) {
			updatePercent();
		}
		bindData();
	}

	private HGPaitouDlg tipsDlg;

	@Override
	public void onAlertDlgClicked(boolean firstBtnClicked) {
		if (firstBtnClicked) {
			// Forgets the dialog once its button is pressed, so the back button no longer tries to
			// dismiss it.
			tipsDlg = null;
		}
	}
}
