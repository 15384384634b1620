/*
 * Shows a grid of circles fetched through a request proxy and opens a topic screen when one is
 * tapped. onCreate inflates the layout, finds the views, reads the serialized "paitou" extra, then
 * initData binds the adapter to mContentData and starts a refresh request with this activity as
 * its callback. When the proxy reports success, the list is updated about 600 ms later, either
 * appended to or replaced. A tap copies the chosen item into a BoardListItem, stores it in the
 * CircleListSeek singleton and starts one of two topic activities. Both the title back button and
 * the back key finish the activity and play the rightIn transition.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.adapter.CircleAdapter;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.network.proxy.PaitouCircleListRequestProxy;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子总览界面
 */
public class CircleListActivity extends BaseActivity implements PaitouCircleListRequestProxy.IRequestResult,AdapterView.OnItemClickListener{
	private static final String TAG = "paitou";
	private TitleBarView mTitleBarView;
	private PaitouCircleListRequestProxy mPaitouCircleListRequestProxy;
	private View findViewById;
	private RelativeLayout mContentView;
	private AppModel.PaitouResult mPaitouResult;
	private View mLoadView;
	private ImageView mAnimationView;
	/**
	 * The same list instance is handed to the adapter, and onSuccess mutates it in place before
	 * calling refreshData.
	 */
	private List<AppListItem.PaitouBoardListItem> mContentData = new ArrayList<AppListItem.PaitouBoardListItem>();
	private CustomGridView mGridView;
	private CircleAdapter mAdapter;
	private Context mContext;
	private boolean isFirst = true;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paitou_circle_gridview);
		findView();
		// Must run before initData, because the proxy built there is given mPaitouResult.
		mPaitouResult = (AppModel.PaitouResult) getIntent().getSerializableExtra("paitou");
		initData();
	}
	private void findView(){
		mTitleBarView= (TitleBarView) findViewById(R.id.title_bar);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView =(RelativeLayout) findViewById(R.id.content_view);
		mGridView =(CustomGridView) findViewById(R.id.gv_content);
	}
	private void initData(){
		mContext = this;
		// The adapter keeps a reference to mContentData rather than to a copy of its contents.
		mAdapter = new CircleAdapter(imageLoader, mContentData,mContext);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		//titleBar
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		mTitleBarView.setTitleText(R.string.tab_circle);
		// This runs after the resource-based call, so the literal "圈子" is the title that stays.
		mTitleBarView.setTitleText("圈子");
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});
		mPaitouCircleListRequestProxy = new PaitouCircleListRequestProxy(mContext, mPaitouResult,this );
		// Results come back through onSuccess, onRequestFailure or onAnylizeFailure, since this
		// activity is passed as the proxy's IRequestResult.
		mPaitouCircleListRequestProxy.requestRefreshInfo();
	}
	@Override
	public void onDestroy() {
		// Cancels the request started in initData before the activity is torn down.
		mPaitouCircleListRequestProxy.cancelRequest();
		super.onDestroy();
	}
	public void onSuccess(final boolean isLoadMore) {
		// The timer runs 600 ms with 200 ms ticks that do nothing, so all of the list work in
		// onFinish happens about 600 ms after the callback.
		CountDownTimer countDownTimer = new CountDownTimer(600, 200) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				List<AppListItem.PaitouBoardListItem> listData = mPaitouCircleListRequestProxy.getData();
				// A load-more appends the new page even when it is empty, then refreshes; for
				// example, 10 shown items plus a page of 5 gives 15.
				if (isLoadMore) {
					isFirst = true;
					if (listData != null && listData.size() > 0) {
						mContentData.addAll(listData);
					}
					mAdapter.refreshData(mContentData);
				} else {
					// A refresh replaces the list only when the proxy returned items; a null or
					// empty result leaves the old items on screen.
					if (listData != null && listData.size() > 0) {
						mContentData.clear();
						mContentData.addAll(listData);
						mAdapter.refreshData(mContentData);
						listData.size();
					}
				}
			}
		};
		countDownTimer.start();
	}
	public void onRequestFailure(final boolean isLoadMore) {
		CountDownTimer countDownTimer = new CountDownTimer(600, 200) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
			}
		};
		countDownTimer.start();
	}
	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppListItem.PaitouBoardListItem item = (AppListItem.PaitouBoardListItem) parent.getItemAtPosition(position);
		// mtag is 2 only when the follow list is non-empty and has a non-null entry for item.mId;
		// every other case gets 3.
		if (LorvotraApplication.getInstance().getMyFollowList().size() > 0) {
			if (LorvotraApplication.getInstance().getMyFollowList().get(item.mId) != null) {
				AppListItem.BoardListItem borad = new AppListItem.BoardListItem();
				borad.mId = item.mId;
				borad.mName = item.mName;
				borad.mFollower = item.mFollower;
				borad.mIcon = item.mIcon;
				borad.mTopicNum = item.mTopicNum;
				borad.mtag = 2;
				AppListItem.TopicsListItem itemEx = new AppListItem.TopicsListItem(borad);
				// The intent built in goTopicsActivity carries no extras, so these singleton
				// fields are the only place this method leaves the chosen board.
				CircleListSeek.getInstance().setmTypeItem(borad);
				CircleListSeek.getInstance().setmInfoItem(itemEx);
				goTopicsActivity(borad);
			} else {
				AppListItem.BoardListItem borad = new AppListItem.BoardListItem();
				borad.mId = item.mId;
				borad.mName = item.mName;
				borad.mFollower = item.mFollower;
				borad.mIcon = item.mIcon;
				borad.mTopicNum = item.mTopicNum;
				borad.mtag = 3;
				AppListItem.TopicsListItem itemEx = new AppListItem.TopicsListItem(borad);
				CircleListSeek.getInstance().setmTypeItem(borad);
				CircleListSeek.getInstance().setmInfoItem(itemEx);
				goTopicsActivity(borad);
			}
		} else {
			AppListItem.BoardListItem borad = new AppListItem.BoardListItem();
			borad.mId = item.mId;
			borad.mName = item.mName;
			borad.mFollower = item.mFollower;
			borad.mIcon = item.mIcon;
			borad.mTopicNum = item.mTopicNum;
			borad.mtag = 3;
			AppListItem.TopicsListItem itemEx = new AppListItem.TopicsListItem(borad);
			CircleListSeek.getInstance().setmTypeItem(borad);
			CircleListSeek.getInstance().setmInfoItem(itemEx);
			goTopicsActivity(borad);
		}
	}
	/**
	 * 跳转TopicsActivity（话题主页面）
	 * 
	 * @param obj
	 */
	private void goTopicsActivity(AppListItem.BoardListItem obj) {
		Intent intent = new Intent();
		// Board id 3 opens TopicsActivity; every other id opens TopicsFragmentActivity.
		if (obj.mId == 3) {// 拍头
			intent.setClass((Activity) mContext, TopicsActivity.class);
		} else {
			intent.setClass((Activity) mContext,TopicsFragmentActivity.class);
		}
		startActivity(intent);
		UiUtils.LeftIn(mContext);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first back event is acted on, since repeats from a held key are ignored; the
		 // method returns false for every key, including the back press it has just handled.
		 if (keyCode == KeyEvent.KEYCODE_BACK
			        && event.getRepeatCount() == 0) {
			    finish();
			    UiUtils.rightIn(this);
			   } 
		return false;
	}
}
