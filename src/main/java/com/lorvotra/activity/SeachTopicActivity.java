/*
 * Searches topics within a board, which arrives as the "boardlistitem" intent extra, and lists the
 * results with paging. The search button is enabled only while the query field has text. Tapping
 * it hides the keyboard, shows a spinning loading view and asks TopicsListRequestProxy for the
 * first page. The proxy reports back through onSuccess, which waits 400 ms and then replaces or
 * appends rows in mContentData, the list that TopicAdapter displays. Reaching the end of the list
 * calls onLoadMore, which the isFirst flag gates so that only one more-request is out at a time.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.model.AppModel.TopicResult;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.proxy.TopicsListRequestProxy;
import com.lorvotra.network.proxy.TopicsListRequestProxy.IRequestResult;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.InputUtil;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SeachTopicActivity extends BaseActivity implements
		IRequestResult, OnItemClickListener, OnRefreshListener,
		OnLoadMoreListener, OnClickListener {
	/**
	 * Shared engine instance; onDestroy asks it to cancel the tasks registered for this activity.
	 */
	private ClientEngine mClientEngine;

	/**
	 * Board from the launching intent; it is handed to the request proxy when the proxy is built
	 * in initView.
	 */
	private BoardListItem mBoardListItem;
	private RefreshListView mRefreshListView;
	/**
	 * The same list instance backs the adapter, so clear and addAll here change what the list
	 * shows once the adapter is notified.
	 */
	private List<TopicsListItem> mContentData = new ArrayList<TopicsListItem>();
	private TopicAdapter mAdapter;
	private TopicsListRequestProxy mTopicsListRequestProxy;
	private Context mContext;

	private View mLoadView;

	// Animation on loading image center
	private ImageView mAnimationView;
	private View mContentView;

	private InputMethodManager imm;

	private ClearEditText mEditText;
	private TextView mSeachBtn;

	private LinearLayout mBack;

	/**
	 * Gate for onLoadMore: it is cleared when a more-request is sent and set again only in the
	 * load-more branch of switchToContentView.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seach_topic_list);

		mClientEngine = ClientEngine.getInstance(this);
		mBoardListItem = (BoardListItem) getIntent().getSerializableExtra(
				"boardlistitem");
		mContext = this;

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Must run after mContext and mBoardListItem are set, because initView builds the adapter
		// and the proxy from them.
		initView();
	}

	private void initView() {
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = findViewById(R.id.content_view);

		mEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mRefreshListView = (RefreshListView) findViewById(R.id.listview);
		mSeachBtn = (TextView) findViewById(R.id.tv_seach);
		mSeachBtn.setOnClickListener(this);

		mAdapter = new TopicAdapter(mContext, mContentData);
		mRefreshListView.setAdapter(mAdapter);
		// The activity registers itself as the IRequestResult, so search results come back through
		// onSuccess and the failure callbacks.
		mTopicsListRequestProxy = new TopicsListRequestProxy(mContext,
				mBoardListItem, this);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the keyboard before finishing, and leaves with the same slide transition
				// as the back key.
				InputUtil.HideKeyboard(mEditText);
				finish();
				overridePendingTransition(R.anim.slide_up_in,
						R.anim.slide_down_out);
			}
		});
		mRefreshListView.setOnItemClickListener(this);

		mRefreshListView.setOnLoadMoreListener(this);

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field clears the old rows and any "no results" view, then disables
				// and grays the button. For example, deleting the last character of "abc" clears
				// the list, and typing "a" enables the button in the theme color.
				if (s.length() == 0) {
					removeEmptyView();
					mContentData.clear();
					mAdapter.notifyDataSetChanged();

					mSeachBtn.setEnabled(false);
					mSeachBtn
							.setTextColor(mContext.getResources().getColor(
									R.color.gray));

				} else {
					mSeachBtn.setEnabled(true);
					mSeachBtn.setTextColor(mContext.getResources().getColor(
							R.color.theme_color));
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes. The method returns false for every
		// key and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mClientEngine.cancelTask(this);
	}

	/**
	 * Adapter with two row layouts, chosen by whether a topic has a title; it binds the list it is
	 * given.
	 */
	class TopicAdapter extends BaseAdapter {
		private List<TopicsListItem> data = new ArrayList<TopicsListItem>();

		private Context mContext;

		protected ImageLoader imageLoader = ImageLoader.getInstance();

		private DisplayImageOptions options;

		// topic without title
		private static final int NO_TITLE_TYPE = 0;
		// topic with title
		private static final int ONE_HASTITLE_TYPE = 1;

		class ViewHolder {
			public TextView tvTitle;
			public TextView tvSummary;
			public TextView tvName;
			public TextView tvPostTime;
		}

		public TopicAdapter(Context context, List<TopicsListItem> data) {
			mContext = context;
			this.data = data;

			// Decodes images as RGB_565, resets the view before loading, caches images on disk,
			// scales them exactly and fades them in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		/**
		 * Swaps in the given list and redraws; this activity always passes mContentData, so the
		 * reference stays the same.
		 */
		public void refreshData(List<TopicsListItem> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// An empty-string title gives NO_TITLE_TYPE and any other title gives
			// ONE_HASTITLE_TYPE. For example, "" gives 0 while "Hi" and " " give 1.
			int type = 0;
			TopicsListItem topicItem = data.get(position);
			if (topicItem.mTitle.equals(""))
				type = NO_TITLE_TYPE;
			else
				type = ONE_HASTITLE_TYPE;
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Matches the two type constants, so the list recycles views per type and a
			// convertView always has the layout of its position's type.
			return 2;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			return getView(pos, view);
		}

		private View getView(int pos, View convertView) {
			TopicsListItem item = data.get(pos);
			int type = getItemViewType(pos);
			ViewHolder holder = null;

			// Inflates a layout only when no recycled view is given, and caches its TextViews in a
			// holder stored as the view's tag; the no-title holder leaves tvTitle unset.
			if (convertView == null) {
				switch (type) {
				case NO_TITLE_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_no_title_topic_listitem, null);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_posttime);
					holder.tvSummary = (TextView) convertView
							.findViewById(R.id.tv_summary);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					break;
				case ONE_HASTITLE_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.seach_hastitle_topic_listitem, null);
					holder.tvPostTime = (TextView) convertView
							.findViewById(R.id.tv_posttime);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_title);
					holder.tvSummary = (TextView) convertView
							.findViewById(R.id.tv_summary);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.tv_name);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Hides the summary when it is null or empty and otherwise shows it trimmed, then
			// fills in the formatted post time and the author name.
			switch (type) {
			case NO_TITLE_TYPE:
				if (item.mSummary != null && item.mSummary.length() > 0) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					holder.tvSummary.setText(item.mSummary.toString().trim());
				} else {
					holder.tvSummary.setVisibility(View.GONE);
				}
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				holder.tvName.setText(item.mAuthor.mName);
				break;
			case ONE_HASTITLE_TYPE:
				// A titled row always has a non-empty title by getItemViewType, so a title of " "
				// stays visible with trimmed empty text.
				if (item.mTitle != null && item.mTitle.length() > 0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.mTitle.toString().trim());
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (item.mSummary != null && item.mSummary.length() > 0) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					holder.tvSummary.setText(item.mSummary.toString().trim());
				} else {
					holder.tvSummary.setVisibility(View.GONE);
				}
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				holder.tvName.setText(item.mAuthor.mName);
				break;
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the search button is routed here; the back area has its own listener.
		switch (v.getId()) {
		case R.id.tv_seach:
			seach();
			break;
		}

	}

	private void seach() {
		// Hides the keyboard through the focused window's token before the loading view covers the
		// screen.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		switchToLoadView();
		// Asks for the first page of results for the current query text.
		mTopicsListRequestProxy.requestRefreshInfo(2, mEditText
				.getText().toString());
	}

	/**
	 * Shows the loading view in place of the content and spins the image at constant speed,
	 * because of the linear interpolator.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);

		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}

	/**
	 * Embeds the query in an HTML message and escapes it with htmlEncode, so characters such as <
	 * or & in the query show as text. The message then becomes the list's empty view.
	 */
	private void setEmptyContentView() {
		TextView empty = (TextView) findViewById(R.id.empty_view);
		empty.setText(Html
				.fromHtml("<font color=\"#000000\">找不到与“</font><font color=\"#45a252\">"
						+ TextUtils.htmlEncode(mEditText.getText().toString())
						+ "</font><font color=\"#000000\">”相关的结果</font>"));
		mRefreshListView.setEmptyView(empty);
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		// Delays the swap to content by 400 ms; the 200 ms ticks do nothing.
		new CountDownTimer(400, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				switchToContentView(isLoadMore);
			}
		}.start();
	}

	/**
	 * Load-more appends the page to the current results. Refresh replaces them. An empty refresh
	 * clears the old rows and shows the empty view.
	 */
	private void switchToContentView(boolean isLoadMore) {
		// Clears any earlier "no results" view and footer first, so they don't stay over the new
		// rows.
		removeEmptyView();

		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// The proxy holds only the page that just arrived, not all rows so far.
		List<TopicsListItem> listData = mTopicsListRequestProxy.getData();

		for(int i = 0; i < listData.size(); i++){
			Log.e("topic", listData.get(i).toString());
		}
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// Load-more appends the page. A page of fewer than 20 rows is taken as the last, so 13
		// rows turn loading off and 20 keep it on. Resetting isFirst allows the next load-more.
		if (isLoadMore) {
			if (listData != null) {
				mContentData.addAll(listData);

				isFirst = true;
				if (listData.size() < 20) {
					// 没有更多数据
					mRefreshListView.setLoadMoreAble(false);

				} else {
					mRefreshListView.setLoadMoreAble(true);
				}
				mAdapter.refreshData(mContentData);
				mRefreshListView.onLoadMoreComplete();
			}
		} else {
			// A non-empty refresh replaces all rows and applies the same 20-row rule for further
			// pages.
			if (listData != null && listData.size() > 0) {
				mContentData.clear();
				mContentData.addAll(listData);

				mAdapter.refreshData(mContentData);

				if (listData.size() < 20) {
					// 没有更多数据
					mRefreshListView.setLoadMoreAble(false);
				} else {
					mRefreshListView.setLoadMoreAble(true);
				}
				mRefreshListView.onRefreshComplete();
			} else {
				// An empty refresh clears the old rows and shows the escaped-query message.
				mContentData.clear();
				mAdapter.refreshData(mContentData);
				setEmptyContentView();
			}
		}

	}

	@Override
	public void onRequestFailure(boolean isLoadMore) {

	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {

	}

	@Override
	public void onLoadMore() {
		// Runs at most once until a load-more succeeds, and only when the last result held rows,
		// so no more-request follows an empty search.
		if (isFirst) {
			isFirst = false;

			if (mTopicsListRequestProxy.getData().size() > 0) {
				mTopicsListRequestProxy.requestMoreInfo(2,
						mEditText.getText().toString());
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TopicsListItem item = (TopicsListItem) parent
				.getItemAtPosition(position);
		// Rows whose hasImage is 2 or 3 open nothing. Others are wrapped in a TopicResult and
		// passed to TopicActivity under the "topic" extra.
		if(item.hasImage != 2 && item.hasImage != 3)
		{
			TopicResult itemEx =  new TopicResult(item);
			Intent intent = new Intent();
			intent.setClass(mContext, TopicActivity.class);
			intent.putExtra("topic", itemEx);
			startActivity(intent);			
		}
		
	}

	private void removeEmptyView() {
		// Does nothing when no empty view is set. Otherwise it hides that view, removes a footer
		// if present and detaches it, so the list shows its rows again.
		View empty = mRefreshListView.getEmptyView();
		if (empty != null) {
			empty.setVisibility(View.GONE);
			if (mRefreshListView.getFooterViewsCount() > 0) {
				mRefreshListView.removeFooterView();
			}
			mRefreshListView.setEmptyView(null);
		}
	}
}
