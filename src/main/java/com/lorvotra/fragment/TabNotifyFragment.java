/*
 * Shows the signed-in user's private-message conversations as a list, backed by PmListRequestProxy
 * for refresh and load-more and by a copy saved under "pm_list" that is used when a refresh fails.
 * Proxy callbacks wait 600 ms on a CountDownTimer, then switchToContentView or switchToFailView
 * update mContentData, the footer, the load-more state and the adapter. The isFirst flag lets only
 * one load-more request run at a time. A long press offers deletion, which is sent through
 * ClientEngine as action 52 and answered in the int-action onSuccess and onRequestFailure
 * callbacks, which use mItemId. Drafts returned from PmDialogActivity are saved as a JSON string
 * in shared preferences, and the adapter reads it for every row it draws.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.PmDialogActivity;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.network.proxy.PmListRequestProxy;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.OnLoadMoreListener;
import com.lorvotra.widget.OnRefreshListener;
import com.lorvotra.widget.RefreshListView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list-request listener, the delete-request listener, and the refresh, load-more and
 * item-click listener for its own RefreshListView.
 */
public class TabNotifyFragment extends BaseFragment implements PmListRequestProxy.IRequestResult, IRequestDataPacketCallback, OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
	public static final String DRAFTDATA = "draftData";
	/** 从Dialog跳转回来 **/
	private static final int DRAFT_REQUEST_CODE = 0;
	/**
	 * onActivityResult acts only when PmDialogActivity returns this result code for
	 * DRAFT_REQUEST_CODE.
	 */
	public static final int DRAFT_RESULT_CODE = 10;
	private static final String TAG = "MainActivity";
	private View mBaseView;
	/**
	 * Rows shown in the list. refreshData hands this same list object to the adapter, so removing
	 * an entry here and calling notifyDataSetChanged is enough to update the screen.
	 */
	private ArrayList<AppListItem.PMListItem> mContentData = new ArrayList<AppListItem.PMListItem>();
	private PMsgListAdapter mAdapter;
	private RefreshListView mListView;
	private View footView;
	/**
	 * The constructor sets this, and initData then replaces it with getActivity(), which it and
	 * everything after it use.
	 */
	private Context mContext;
	private View mLoadView;
	private View mContentView;
	private ImageView mAnimationView;
	private TextView mEmptyView;
	private PmListRequestProxy mListRequestProxy;
	private TitleBarView mTitleBarView;
	/** 弹出进度框 **/
	private CustomDialog mPDialog;
	private ClientEngine mClientEngine;
	/**
	 * Loaded in onCreateView before findView, because findView and every getView call apply it to
	 * text views.
	 */
	private Typeface tf;
	private static final String FIRST = "first";
	/**
	 * Read from shared preferences under FIRST in initData, with true as the default.
	 */
	private boolean isFirstInto = true;
	public TabNotifyFragment() {
		
	}
	/**
	 * True while no load-more request is running. onLoadMore clears it, and a finished refresh or
	 * load-more that has rows sets it back.
	 */
	private boolean isFirst = true;
	public TabNotifyFragment(Activity content) {
		mContext = content;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.activity_listview, null);
		// This line uses the attached activity. initData later sets mContext to getActivity().
		tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hiragino_Sans_GB_W3.ttf");
		// findView has to run before init, because initData configures the title bar and list view
		// that findView looks up.
		findView();
		init();
		return mBaseView;
	}
	
	private void findView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
		mLoadView = mBaseView.findViewById(R.id.loading);
		mAnimationView = (ImageView) mBaseView.findViewById(R.id.animation);
		mContentView = mBaseView.findViewById(R.id.content_view);
		mListView = (RefreshListView) mBaseView.findViewById(R.id.listview);
		mEmptyView = (TextView) mBaseView.findViewById(R.id.empty_view);
		mEmptyView.setTypeface(tf);
	}
	
	/**
	 * initData must run first, because it points mContext at the activity that CustomDialog is
	 * then built with.
	 */
	private void init() {
		initData();
		mPDialog = new CustomDialog(mContext);
		switchToLoadView();
	}

	
	private void initData() {
		mContext = getActivity();
		 isFirstInto = SharedPreferencesUtil.getValue(mContext, FIRST, isFirstInto);
		 
		mClientEngine = ClientEngine.getInstance(mContext);
		mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.tab_notice);

		mAdapter = new PMsgListAdapter();
		footView = LayoutInflater.from(mContext).inflate(R.layout.tab_notify_foot_item, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The menu item ids 0 and 1 match the switch in onContextItemSelected, where only 0 sends
        // a delete.
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {		
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("提示");
	            menu.add(0, 0, 0, "删除");
	            menu.add(0, 1, 0, "取消");
			}
		});
		mListRequestProxy = new PmListRequestProxy(mContext, this);
		// The first fetch starts here, and its result comes back through onSuccess or
		// onRequestFailure with isLoadMore false.
		mListRequestProxy.requestRefresh();
	}

	/**
	 * Runs after a list request fails or its response can't be parsed. The list stays usable, and
	 * the spinner is hidden in every case.
	 */
	private void switchToFailView(final boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// On a refresh failure, the copy saved under "pm_list" replaces the shown rows only when
		// it is non-empty. Otherwise, and after a failed load-more, the rows already shown are kept.
		Object mList = SerializeUtil.get(getActivity(), "pm_list");
		ArrayList<AppListItem.PMListItem> list = null;
		if (mList != null) {
			list = (ArrayList<AppListItem.PMListItem>) mList;
			
			if (!isLoadMore && list != null && list.size() > 0) {
				if (list != null && list.size() > 0) {
					mContentData.clear();
					mContentData.addAll(list);
				}
			}
		}
		
		// With fewer than 20 rows, load-more is turned off and the end footer is added once. With
		// 20 or more, load-more is turned on and the single footer is removed.
		if (mContentData.size() > 0) {
			if (mContentData.size() < 20) {
				mListView.setLoadMoreAble(false);
				if (mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(footView, null, false);
				}
			} else {
				mListView.setLoadMoreAble(true);
				if (1 == mListView.getFooterViewsCount()) {
					mListView.removeFooterView(footView);
				}
			}
		}
		
		// A failed load-more still clears the request gate so a later scroll can try again, and
		// the rows already appended stay in place.
		if (isLoadMore) {
			isFirst=true;
			mListView.onLoadMoreComplete(true);
		} else {
			if (mContentData.size() > 0) {
				isFirst=true;
				if (mContentData.size() < 20) {
					mListView.setLoadMoreAble(false);
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footView, null, false);
					}
				} else {
					mListView.setLoadMoreAble(true);
					if (1 == mListView.getFooterViewsCount()) {
						mListView.removeFooterView(footView);
					}
				}
				mAdapter.refreshData(mContentData);
				mListView.onRefreshComplete();
			} else {
				// With no rows from the network or the saved copy, the refresh is closed through
				// the two-argument form, and nothing reaches the adapter.
				mListView.onRefreshComplete(1, true);
			}
		}
	}

	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		// 让ImageView开始动画
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator interpolator = new LinearInterpolator();
		mAnimation.setInterpolator(interpolator);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs after a list request succeeds. A load-more appends the proxy's latest batch, and a
	 * refresh replaces all rows and saves them.
	 */
	private void switchToContentView(boolean isLoadMore) {
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mListView.removeFooterView();
		// Holds only the batch from the request that just finished, not every row loaded so far.
		List<AppListItem.PMListItem> data = mListRequestProxy.getData();
		Log.e(TAG, "onSuccess isLoadMore = "+isLoadMore+", isfrist = "+isFirst);
		if (isLoadMore) {
			if (data != null && data.size() > 0) {
				mContentData.addAll(data);					
				isFirst = true;
				// The size of this batch, not the total, decides whether more can load. For
				// example, 20 rows plus a 13-row batch gives 33 rows shown, with load-more off and
				// the footer added.
				if (data.size() < 20) {
					mListView.setLoadMoreAble(false);
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footView, null, false);
					}
				} else {
					mListView.setLoadMoreAble(true);
					if (1 == mListView.getFooterViewsCount()) {
						mListView.removeFooterView(footView);
					}
				}
			} else {
				// An empty batch turns load-more off and leaves isFirst false, so onLoadMore sends
				// nothing until a later refresh with rows, or a failure, sets it back.
				mListView.setLoadMoreAble(false);					
			}
			mAdapter.refreshData(mContentData);
			mListView.onLoadMoreComplete();
		} else {
			if (data != null && data.size() > 0) {
				isFirst=true;
				mContentData.clear();
				mContentData.addAll(data);
				if (data.size() < 20) {
					mListView.setLoadMoreAble(false);
					if (mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView(footView, null, false);
					}
				} else {
					mListView.setLoadMoreAble(true);
					if (1 == mListView.getFooterViewsCount()) {
						mListView.removeFooterView(footView);
					}
				}
				// The background thread writes this copy, so later changes to mContentData on the
				// UI thread can't change the list while it is being saved under "pm_list".
				final ArrayList<AppListItem.PMListItem> snapshot = new ArrayList<AppListItem.PMListItem>(mContentData);
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						if (snapshot.size()>0) {
							SerializeUtil.put(mContext, snapshot, "pm_list");
						}
						
					}
				});
				thread.start();
				mAdapter.refreshData(mContentData);
				mListView.onRefreshComplete();
			} else {	
				// An empty refresh keeps the rows already shown and does not overwrite the saved
				// copy.
				mListView.onRefreshComplete(1);
			}
		}
		// The empty view is attached only after the first successful response, so the loading view
		// is never replaced by the empty text early.
		mListView.setEmptyView(mEmptyView);
	}

	@Override
	public void onSuccess(final boolean isLoadMore) {
		// Waits 600 ms before switching views. onTick does nothing, and onFinish runs on the
		// looper of the thread that started the timer.
		new CountDownTimer(600, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				switchToContentView(isLoadMore);
			}
		}.start();
	}

	@Override
	public void onRequestFailure(final boolean isLoadMore) {
		new CountDownTimer(600, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				switchToFailView(isLoadMore);
			}
		}.start();
	}

	@Override
	public void onAnylizeFailure(boolean isLoadMore) {
		// A response that arrived but can't be parsed follows the same path as a network failure,
		// including the fallback to the saved list.
		onRequestFailure(isLoadMore);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		UmengAgent.onResume(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAgent.onPause(TAG);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the row through the parent, so any header rows in the list view are skipped. The
		// loop then puts every entry with the same mPmId back in its slot with an unread count of
		// 0, so its badge clears at once.
		AppListItem.PMListItem pMsg = (AppListItem.PMListItem) parent.getItemAtPosition(position);
		for (int i = 0; i < mContentData.size(); i++) {
			if (mContentData.get(i).mPmId ==pMsg.mPmId) {
				mContentData.remove(i);
				pMsg.mNoReadCnt=0;
				mContentData.add(i, pMsg);
			}
		}
		mAdapter.refreshData(mContentData);
		Intent intent = new Intent();
		intent.putExtra("pmId", pMsg.mPmId);
		intent.putExtra("pmAuthor", pMsg.mAuthor);
		intent.setClass(mContext, PmDialogActivity.class);
		// The dialog activity can return DRAFT_RESULT_CODE with a "json" extra, which
		// onActivityResult saves as the draft string.
		startActivityForResult(intent, DRAFT_REQUEST_CODE);
		
		UiUtils.LeftIn(mContext);
	}

	@Override
	public void onLoadMore() {
		if (mListRequestProxy != null) {
			// Drops repeat load-more callbacks while one request is running, because isFirst is
			// only set back when a response or failure is handled.
			if (isFirst) {
				isFirst = false;
				mListRequestProxy.requestMore();
			}
		}
	}

	@Override
	public void onRefresh() {
		if (mListRequestProxy != null) {
			mListRequestProxy.requestRefresh();
		}
	}

	/**
	 * Called from outside the fragment. A positive group also shows the list's refreshing state
	 * and scrolls to the top, and both branches request a fresh first page.
	 */
	public void onRefreshing(int group) {
		if (group > 0 && mListView != null) {
				mListView.onRefreshing(2);
				mListView.setSelection(0);
				if (mListRequestProxy != null) {
					mListRequestProxy.requestRefresh();
				}
		}else
		{
			if (mListRequestProxy != null) {
				mListRequestProxy.requestRefresh();
			} 
		}
	}
	/**
	 * Index into mContentData of the long-pressed row, or -1 when no delete is pending. The delete
	 * callbacks read it and then reset it.
	 */
	private int mItemId = -1;
	@Override
    public boolean onContextItemSelected(MenuItem item) {
      // getItemId returns the position, so this id is the row's index in the adapter data, which
      // after refreshData is mContentData itself.
      AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      //获取当前长按条目id
        mItemId = (int) menuInfo.id;
      if (-1 == mItemId ) {
          return super.onContextItemSelected(item);
      }
      int itemId = item.getItemId();
      switch (itemId) {
          case 0:
        	  //删除私信
        	  if (mPDialog != null) {
					mPDialog.changeAlertType(5);
					mPDialog.setTitleText("正在清除");
					mPDialog.show();
					mPDialog.setCancelable(false);
					// The delete is keyed by the login token and the row author's id, not by
					// mPmId.
					AppModel.PmDel pmDel = AppModelBuilder.buildPmDel(LorvotraApplication.getInstance().getUserLoginResult().mToken, mContentData.get(mItemId).mAuthor.mId);
					BaseRequestPacket reqPacket = new BaseRequestPacket();                                    
	                // The callbacks check for this same action number before acting on a response.
	                reqPacket.action = 52;                                                
	                reqPacket.object = pmDel;                                                                 
	                mClientEngine.httpGetRequestEx(reqPacket, this);
        	  }
              break;

          default:
              super.onContextItemSelected(item);
              break;
      }

      return super.onContextItemSelected(item);
    }

	@Override
	public void onDestroy() {
		// Cancels any list request that is still running.
		mListRequestProxy.cancelRequest();
        if (mPDialog != null && mPDialog.isShowing()) {
        	mPDialog.dismiss();
        	mPDialog = null;
        }
		super.onDestroy();
	}

	/** 删除私信请求获取数据结果回调响应方法
	 * 
	 * @param requestAction 请求标识
	 * @param dataPacket 返回数据
	 */
	@Override
	public void onSuccess(final int requestAction, final ResponseDataPacket dataPacket, Object extra) {
		// 类型为删除私信响应方法
		if (requestAction == 52) {
			// 延迟600毫秒
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					// An errCode of 0 counts as success. Only then is the row at mItemId removed
					// and the dialog switched to the success style. Any other code shows the
					// server's msg text instead.
					if (dataPacket.errCode == 0) {
						//服务器反馈成功
						//如果私信删除成功则更变弹出框属性重新设置弹出框显示文本和提示方式
				    	if (mPDialog != null) {
							mPDialog.setTitleText("清除成功!").changeAlertType(2);
							mPDialog.showCancelButton(false);
							if(mItemId!=-1){
								// Removing from mContentData removes the row from the adapter too,
								// because both hold the same list object.
								mContentData.remove(mItemId);	
							}
							mAdapter.notifyDataSetChanged();
				    	}
					} else {
						//服务器反馈错误
						if (mPDialog != null) {
							mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
							mPDialog.showCancelButton(false);
				    	}
					}
					//定时关闭弹出框1000毫秒
					new CountDownTimer(1000, 200) {
						@Override
						public void onTick(long millisUntilFinished) {
						}
						@Override
						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
				        	}
						}
					}.start();
					// Cleared on both outcomes, while the 1000 ms dismiss timer is still running.
					mItemId = -1;
				}
			}.start();
		}
	}

	/** 删除私信请求失败回调响应方法
	 * 
	 * @param requestAction 请求标识
	 * @param content 返回内容
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		// Cleared before the 600 ms delay, so no row is removed for a delete that failed.
		mItemId=-1;
		// 类型为删除私信响应方法
		if (requestAction == 52) {
			// 延迟600毫秒
			new CountDownTimer(600, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					// 设置弹出框文本提示信为删除失败和提示方式为错误
					if (mPDialog != null) {
						// Reuses the open progress dialog as the error notice, then dismisses it
						// 1400 ms later.
						mPDialog.setTitleText("删除失败!").changeAlertType(1);
						mPDialog.showCancelButton(false);
						//定时关闭弹出框1400毫秒
						new CountDownTimer(1400, 200) {
							@Override
							public void onTick(long millisUntilFinished) {
							}
							@Override
							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
					        	}
							}
						}.start();
			    	}
				}
			}.start();
		}
	}

	/**
	 * A delete response that can't be parsed changes neither the dialog nor mItemId.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DRAFT_REQUEST_CODE&& resultCode == DRAFT_RESULT_CODE) {
			String jsonString = data.getStringExtra("json");
			// notifyDataSetChanged only schedules a redraw, so the rows are rebuilt after the next
			// line has saved the string that getView reads.
			mAdapter.notifyDataSetChanged();
			SharedPreferencesUtil.putValue(mContext, "draftFromDialog", jsonString);
		}
	}
	
	/**
	 * Returns the last draft string saved by onActivityResult, or the default when none has been
	 * saved.
	 */
	public String getDraftFromDialg(){
		String jsonString = SharedPreferencesUtil.getValue(mContext, "draftFromDialog", "");
		return jsonString;
	}

	/** 消息列表Adapter **/
	class PMsgListAdapter extends BaseAdapter {
		/** 消息列表数据 **/
		private ArrayList<AppListItem.PMListItem> data = new ArrayList<AppListItem.PMListItem>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		
		/**
		 * Keeps the caller's list object rather than a copy, so the adapter and the fragment share
		 * one list.
		 */
		public void refreshData( ArrayList<AppListItem.PMListItem> newData) {
			data = newData;
            notifyDataSetChanged(); 
        } 

		@Override
		public long getItemId(int position) {
			// The position doubles as the id that the long-press context menu reports in
			// menuInfo.id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 获取子项的消息对象
			AppListItem.PMListItem pMsg = (AppListItem.PMListItem) getItem(position);
			// 初始化子项布局
			ViewHolder holder;
			// A new row inflates its layout and caches its child views in a ViewHolder tag, and a
			// recycled row reuses that tag. Every branch below sets each view's visibility, so
			// values from a recycled row don't carry over.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.p_msg_list_item, null);
				holder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.name.setTypeface(tf);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.time.setTypeface(tf);
				holder.content = (TextView) convertView.findViewById(R.id.item_content);
				holder.notifyCont = (TextView) convertView.findViewById(R.id.notify_text);
				holder.notifyTowCont = (TextView) convertView.findViewById(R.id.notify_two_text);
				holder.trade = (TextView) convertView.findViewById(R.id.item_trade);
				holder.trade.setTypeface(tf);
				holder.job = (TextView) convertView.findViewById(R.id.item_job);
				holder.job.setTypeface(tf);
				holder.lineSpiltJob = convertView.findViewById(R.id.line_split_job);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置头像
			String imageUrl = pMsg.mAuthor.mAvatar;
			holder.avatar.setTag(imageUrl);
			imageLoader.displayImage(imageUrl, holder.avatar);
			// 设置作者名称
			holder.name.setText(pMsg.mAuthor.mName);
			holder.time.setText(CalendarUtil.getBrowsingHistoryTime(pMsg.mPostTime));
			

			/** 存放获取的草稿文本指定给content **/
			String contentText = null;
			// The saved string is parsed again for every row drawn. It is expected to be a JSON
			// array of objects with "id" and "content". An object whose id equals the row author's
			// id supplies the draft, and if several match, the last one wins. Text that can't be
			// parsed is caught, and the row falls back to its last message.
			String jsonString = getDraftFromDialg(); // json 格式
			Log.e("tag", "jsonString-"+jsonString);
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(jsonString);
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
        			int idJson = jsonObject.getInt("id");
        			Log.e("tag", "1-"+idJson);
        			Log.e("tag", "2-"+mContentData.get(position).mPmId);
        			if(idJson == pMsg.mAuthor.mId){
        				// 如果条目作者的id等于草稿的id,则取该草稿内容
            			contentText =  jsonObject.getString("content");
        			}
				}
			       
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			
			// An empty or missing draft shows the last message. Otherwise the draft text is shown
			// after the draft marker.
			if (contentText==null||"".equals(contentText)) {
				holder.content.setText(pMsg.mContents);
			}else {
				//设置草稿格式
				holder.content.setText("[草稿]"+contentText);
			}

			// Counts from 1 to 9 use the round badge, 10 to 99 use the wider badge with the
			// number, and anything higher shows "99+". For example, a count of 150 gives "99+" in
			// the wider badge.
			if (pMsg.mNoReadCnt > 0) {
				if (pMsg.mNoReadCnt < 10) {
					// 有1-9条未读信息，显示圆形文本view
					holder.notifyCont.setVisibility(View.VISIBLE);
					holder.notifyCont.setText(String.valueOf(pMsg.mNoReadCnt));
					holder.notifyTowCont.setVisibility(View.GONE);
				} else {
					// 有10条以上未读信息，显示圆角矩形文本view
					holder.notifyCont.setVisibility(View.GONE);
					holder.notifyTowCont.setVisibility(View.VISIBLE);
					if (pMsg.mNoReadCnt > 99) {
						holder.notifyTowCont.setText("99+");
					} else {
						holder.notifyTowCont.setText(String.valueOf(pMsg.mNoReadCnt));
					}
				}
			} else {
				// 没有未读消息，都隐藏
				holder.notifyCont.setVisibility(View.GONE);
				holder.notifyTowCont.setVisibility(View.GONE);
			}
			
			Log.e("luluTag", pMsg.mAuthor.mTrade + "--------");
			// Trade and job, with the separator between them, are shown only when neither value is
			// the empty string, and a null value passes this test. Otherwise only a job of "学生" is
			// shown, by itself.
			if (!"".equals(pMsg.mAuthor.mTrade) && !"".equals(pMsg.mAuthor.mJob)) {
				holder.job.setVisibility(View.VISIBLE);
				holder.trade.setVisibility(View.VISIBLE);
				holder.lineSpiltJob.setVisibility(View.VISIBLE);
				holder.job.setText(pMsg.mAuthor.mJob);
				holder.trade.setText(pMsg.mAuthor.mTrade);
			} else {
					if ("学生".equals(pMsg.mAuthor.mJob)) {
						holder.job.setVisibility(View.VISIBLE);
						holder.trade.setVisibility(View.GONE);
						holder.lineSpiltJob.setVisibility(View.GONE);
						holder.job.setText(pMsg.mAuthor.mJob);
					} else {
						holder.job.setVisibility(View.GONE);
						holder.trade.setVisibility(View.GONE);
						holder.lineSpiltJob.setVisibility(View.GONE);
					}
			}
			return convertView;
		}
	}

	static class ViewHolder {
		/** 头像 **/
		public RoundedImageView avatar;
		/** 名称 **/
		public TextView name;
		/** 时间 **/
		public TextView time;
		/** 最近聊天内容 **/
		public TextView content;
		/** 最近消息提示信息 **/
		public TextView notifyCont;
		/**
		 * The wider badge used when there are 10 or more unread messages.
		 */
		public TextView notifyTowCont;
		/** 标签 **/
		public TextView trade, job;
		/**
		 * Separator shown between trade and job only when both are shown.
		 */
		public View lineSpiltJob;
	}

}
