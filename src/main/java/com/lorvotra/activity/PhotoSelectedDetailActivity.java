package com.lorvotra.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.PhotoModel;
import com.lorvotra.widget.PhotoPreview;

import java.util.ArrayList;

/**
 * Full-screen pager over the photos already chosen for a new topic ("selectedphotots"), opened at
 * "selectedposition". The title shows the page as "n/total". The caller starts it without waiting
 * for a result, so it only shows the photos.
 */
public class PhotoSelectedDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TextView mTvIndex;
	private ArrayList<PhotoModel> mPhotos = new ArrayList<PhotoModel>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_selected_detail);
		mViewPager = (ViewPager) findViewById(R.id.vp_photos);
		mTvIndex = (TextView) findViewById(R.id.tv_index);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) getIntent()
				.getSerializableExtra("selectedphotots");
		if (photos != null) {
			mPhotos.addAll(photos);
		}
		int position = getIntent().getIntExtra("selectedposition", 0);
		if (position < 0 || position >= mPhotos.size()) {
			position = 0;
		}
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(position);
		updateIndex(position);
	}

	private void updateIndex(int position) {
		if (mPhotos.isEmpty()) {
			mTvIndex.setText("");
		} else {
			mTvIndex.setText((position + 1) + "/" + mPhotos.size());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoPreview photoView = new PhotoPreview(getApplicationContext());
			container.addView(photoView);
			photoView.loadImage(mPhotos.get(position));
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
}
