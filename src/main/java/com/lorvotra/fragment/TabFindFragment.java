/*
 * Hosts the find tab: a ViewPager of three child pages, paired with a PagerSlidingTabStrip whose
 * look is set in setTabsValue. onCreateView inflates the layout; findViewById then attaches the
 * adapter before handing the pager to the strip and styles the tabs. The adapter creates each page
 * fragment only when first asked and caches it in this fragment's fields, so later calls for a
 * position return the same instance.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvotra.R;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.PagerSlidingTabStrip;

/**
 * @FCT描述: 发现
 */
public class TabFindFragment extends BaseFragment {
	private View mBaseView;

	public static final String ISFROMEfIND = "isFromFind";
	CustomDialog mPDialog;
	private DisplayMetrics dm;
	private Typeface tf;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private FindDayRecommendFragment mFindDayRecommendFragment;
	private FindHotTopicFragment mFindHotTopicFragment;
	private FindVideoClassroomFragment mFindVideoClassroomFragment;
	private Activity mContext;

	public TabFindFragment(Activity content) {
		super();
		this.mContext = content;
	}
	
	/**
	 * Fragments recreated by the framework use this no-argument constructor, in which case
	 * mContext stays null.
	 */
	public TabFindFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.tab_find_fragment, null);

		findViewById();
		return mBaseView;
	}

	private void findViewById() {
		dm = getResources().getDisplayMetrics();
		mPager = (ViewPager) mBaseView.findViewById(R.id.pager);

		tabs = (PagerSlidingTabStrip) mBaseView.findViewById(R.id.tabs);
		// The child fragment manager is used because the pages are nested in this fragment. The
		// adapter is set before setViewPager so that the strip sees all three pages.
		mPager.setAdapter(new TopicsPagerAdapter(getChildFragmentManager()));
		tabs.setViewPager(mPager);
		mPager.setCurrentItem(0);
		setTabsValue();

	}

	/**
	 * applyDimension converts dp and sp to pixels with the display metrics; at density 3.0, the 1
	 * dp underline is 3 px, the 2 dp indicator 6 px, and 17 sp text about 51 px.
	 */
	private void setTabsValue() {
		// 设置Tab不自动填充满屏幕
		tabs.setShouldExpand(false);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 17, dm));

		// 设置Indicator和选中Tab文字的颜色
		tabs.setIndicatorColor(Color.parseColor("#f54c4c"));
		tabs.setSelectedTextColor(Color.parseColor("#f54c4c"));
		// 设置正常Tab文字的颜色
		tabs.setTextColor(Color.parseColor("#212121"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
		tabs.setTypeface(tf, 0);

	}

	public class TopicsPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * This array sets both the page count and the titles, so positions stay within 0 to 2. A
		 * new page needs a title here and a matching case in getItem, which otherwise returns
		 * null.
		 */
		private final String[] titles = { "每日精选", "热门话题", "视频学堂" };

		public TopicsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment = null;
			switch (position) {
			case 0:
				// Each fragment is built at most once per adapter owner and reused whenever the
				// state adapter asks again for that position.
				if (mFindDayRecommendFragment == null) {
					mFindDayRecommendFragment = new FindDayRecommendFragment();
				}
				baseFragment = mFindDayRecommendFragment;
				break;
			case 1:
				if (mFindHotTopicFragment == null) {
					mFindHotTopicFragment = new FindHotTopicFragment();
				}
				baseFragment = mFindHotTopicFragment;
				break;
			case 2:
				if (mFindVideoClassroomFragment == null) {
					mFindVideoClassroomFragment = new FindVideoClassroomFragment();
				}
				baseFragment = mFindVideoClassroomFragment;
				break;
			}
			return baseFragment;
		}
	}

}
