/*
 * Builds a two-pane circle browser: a classification list on the left and, on the right, the
 * circles of the selected classification, each with a follow or unfollow button. onCreate sends
 * request 152, onSuccess parses the reply, and after a 600 ms delay switchToContentView calls
 * getData, which fills both adapters and shows the first classification's circles. Tapping a
 * classification sends request 151 and swaps the right list; tapping a row's button sends 21
 * (follow) or 22 (unfollow) after setting mFollowed at once. FollowChangeReceiver copies follow
 * changes made on other screens into mCircleItem, which the activity and MoreCircleAdapter share.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.RoundAngleImageView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as its own network callback, left-list click listener and button click listener, so every
 * response and click comes back through the methods below.
 */
@SuppressWarnings("deprecation")
public class AddMoreCirlceActivity extends BaseActivity implements
		IRequestDataPacketCallback,AdapterView.OnItemClickListener,View.OnClickListener {

	private static final String TAG = "AddMoreCircleActivity";
	private boolean isFirst = true;

	private View mFailView;
	private View mRlSearch;
	private View mImageFailBut;
	private ListView mCircleListView;
	private ListView mClassifyListView;
	/**
	 * Replaced wholesale in getData by the parsed classification list, so the initial empty list
	 * is only a placeholder until the first 152 reply.
	 */
	private ArrayList<AppListItem.MoreCircleClassifyItem> mClassifyItem = new ArrayList<>();
	/**
	 * Circles shown on the right; the same list reference is handed to MoreCircleAdapter through
	 * refreshData, so edits to its items show up after the next refresh.
	 */
	private ArrayList<AppListItem.MoreCircleListItem> mCircleItem = new ArrayList<>();
	private AppModel.GetMoreCircleClassifyResult mClassifyResult;
	private AppModel.GetCircleResult mCircleResult;
	private ImageView mAnimationView;
	private ImageView mListAnimation;
	private LinearLayout mLoadView;
	private LinearLayout mContentView;
	private LinearLayout mListLoading;
	private RelativeLayout mRlListContent;
	private ClientEngine mClientEngine;
	private CustomDialog mPDialog;
	private Context mContext;

	private ClassifyAdapter mClassifyAdapter;
	private MoreCircleAdapter mCircleAdapter;
	public static final String EXIT_TAG = "exit";
	public static final String ADD_TAG = "add";
	public static final String CHICK_TAG = "check";
	public static final String SEARCHKEY = "searchkey";
	/**
	 * Set as the right list's empty view once a 151 request starts, so a classification with no
	 * circles shows this view instead of a blank list.
	 */
	private View mEmptyRightView;

	private FollowChangeReceiver mFollowChangeReceiver;
	/**
	 * Board read once from CircleListSeek in init and sent unchanged in every follow or unfollow
	 * broadcast; it is not the circle the user tapped.
	 */
	private AppListItem.BoardListItem mBoardListItem;
	/**
	 * Set by a retry from the fail view so that the next getData also reopens the right pane,
	 * which switchToListFail may have hidden.
	 */
	private boolean isListFail = false;
	/**
	 * Spinner and button of the row most recently followed or unfollowed; the 600 ms timers in
	 * onSuccess act on whichever row these point to when they fire.
	 */
	private ImageView addAnimationView;
	private ImageView mImageAddOrExitCircle;
	/**
	 * True after a successful follow and false after a successful unfollow; goTopicsActivity
	 * passes it on only for circles named in mFirstAddCircleBoardNames.
	 */
	private boolean isNeedShowAddCircleGuide;
	/**
	 * Names added on every follow tap, before the server answers, so a name can appear more than
	 * once and stays even if the follow fails.
	 */
	private ArrayList<String> mFirstAddCircleBoardNames;
	private ImageView mBack;

	/**
	 * findView must run before init, because init attaches listeners to mBack and mRlSearch, and
	 * the load view is shown while request 152 is in flight.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_more_cirlce);
		mContext = this;
		UmengAgent.onEvent(mContext,"home_moreboard");

		findView();
		init();
		startClassifyNet();
		switchToLoadView();
	}

	public void findView() {
		mFailView = findViewById(R.id.rl_fail);
		TextView tvFailToContact = (TextView) findViewById(R.id.tv_failtocontact);
		TextView tvCheckNet = (TextView) findViewById(R.id.tv_check_net);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		TextView tvSearch = (TextView) findViewById(R.id.tv_search);
		mRlSearch = findViewById(R.id.rl_search);
		mCircleListView = (ListView) findViewById(R.id.right_listview);
		mClassifyListView = (ListView) findViewById(R.id.left_listview);
		mLoadView = (LinearLayout) findViewById(R.id.loading);
		TextView tvLoading = (TextView) findViewById(R.id.tv_loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = (LinearLayout) findViewById(R.id.content_view);
		mListLoading = (LinearLayout) findViewById(R.id.list_loading);
		mListAnimation = (ImageView) findViewById(R.id.list_animation);
		mRlListContent = (RelativeLayout) findViewById(R.id.list_content);
		mBack = (ImageView) findViewById(R.id.ll_back);
		mEmptyRightView = findViewById(R.id.empty_view_right);
	}

	/**
	 * Registers FollowChangeReceiver for two actions; the matching unregisterReceiver is in
	 * onDestroy, so the receiver lives exactly as long as the activity.
	 */
	public void init() {
		mFirstAddCircleBoardNames = new ArrayList<>();
		mPDialog = new CustomDialog(mContext);
		mClientEngine=ClientEngine.getInstance(mContext);
		CircleListSeek mContentCache=CircleListSeek.getInstance();
		mBoardListItem=mContentCache.getmTypeItem();
		
		IntentFilter filterFollow=new IntentFilter();
		mFollowChangeReceiver = new FollowChangeReceiver();
		filterFollow.addAction("com.lorvotra.search.circle.follow.Changed");
		filterFollow.addAction("com.lorvotra.actio.addfollow.Changed");
		registerReceiver(mFollowChangeReceiver, filterFollow);
		
		mBack.setOnClickListener(this);
		mRlSearch.setOnClickListener(this);
	}

	/**
	 * Hides the fail and content views and starts a linear repeating spin on the loading image, so
	 * the spinner turns at a constant speed.
	 */
	public void switchToLoadView() {
		mFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);

		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
		
		// Search stays disabled until the classifications load; switchToContentView enables it and
		// switchToFailView disables it again.
		mRlSearch.setEnabled(false);
	}

	/**
	 * Needs a login result with a token; the reply arrives in onSuccess or onRequestFailure under
	 * action 152.
	 */
	private void startClassifyNet() {
		AppModel.GetMoreCircleClassify object = AppModelBuilder
				.buildMoreCircleClassify(LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 152;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Must run only after mClassifyResult has been parsed, because getData reads its mDataList.
	 */
	public void switchToContentView() {
		mFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mRlSearch.setEnabled(true);
		
		getData();
	}

	public void switchToFailView() {
		mFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mRlSearch.setEnabled(false);
	}

	/**
	 * Expects at least one classification: the right list starts with the circles of entry 0,
	 * which matches ClassifyAdapter's selectItem default of 0 so the first row is highlighted.
	 */
	public void getData() {
		mClassifyItem = mClassifyResult.mDataList;
		AppListItem.MoreCircleClassifyItem item = mClassifyItem.get(0);
		mCircleItem = item.mMoreCircleListItem;
		Log.e(TAG, mClassifyItem.size() + "----");
		Log.e(TAG, mCircleItem.size() + "----");
		
		mClassifyAdapter = new ClassifyAdapter(mClassifyItem);
		// imageLoader is the activity's loader; the adapter constructor configures and initialises
		// it.
		mCircleAdapter = new MoreCircleAdapter(mContext, mCircleItem,imageLoader);
		mClassifyListView.setAdapter(mClassifyAdapter);
		mClassifyListView.setOnItemClickListener(this);
		mCircleListView.setAdapter(mCircleAdapter);
		mCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onCircleItemListener(position);
			}
			
		});
		// After a retry from the fail view, the right pane is made visible again, since a failed
		// 151 request may have hidden it.
		if (isListFail) {
			isListFail = false;
			switchToListContent();
		}
		
	}

	/**
	 * Only reacts when the user's follow list is non-empty; otherwise the tap does nothing. The
	 * tapped circle is copied into a BoardListItem, stored in CircleListSeek with a TopicsListItem
	 * wrapping it, and then opened.
	 */
	private void onCircleItemListener(int position) {
		AppListItem.MoreCircleListItem item = (AppListItem.MoreCircleListItem) mCircleAdapter
				.getItem(position);

		if (LorvotraApplication.getInstance().getMyFollowList().size() > 0) {
			if (item.mFollowed == 1) {
				AppListItem.BoardListItem borad = new AppListItem.BoardListItem();
				borad.mId = item.mId;
				borad.mName = item.mName;
				borad.mFollower = item.mFollower;
				borad.mIcon = item.mIcon;
				borad.mTopicNum = item.mTopicnum;
				// mtag records the follow state at the time of the tap: 2 when mFollowed is 1, and
				// 3 in the else branch, which also covers any value other than 1.
				borad.mtag = 2;
				AppListItem.TopicsListItem itemEx = new AppListItem.TopicsListItem(
						borad);
				CircleListSeek.getInstance().setmTypeItem(borad);
				CircleListSeek.getInstance().setmInfoItem(itemEx);
				goTopicsActivity(borad);
			} else {
				AppListItem.BoardListItem borad = new AppListItem.BoardListItem();
				borad.mId = item.mId;
				borad.mName = item.mName;
				borad.mFollower = item.mFollower;
				borad.mIcon = item.mIcon;
				borad.mTopicNum = item.mTopicnum;
				borad.mtag = 3;
				AppListItem.TopicsListItem itemEx = new AppListItem.TopicsListItem(
						borad);
				CircleListSeek.getInstance().setmTypeItem(borad);
				CircleListSeek.getInstance().setmInfoItem(itemEx);
				goTopicsActivity(borad);
			}
		}
	}

	/**
	 * A board whose mId is 3 opens TopicsActivity; any other id opens TopicsFragmentActivity, with
	 * the guide flag added when the board's name was followed from this screen.
	 */
	private void goTopicsActivity(AppListItem.BoardListItem borad) {
		Intent intent = new Intent();
		if (borad.mId == 3) {
			intent.setClass((Activity) mContext, TopicsActivity.class);
		}else {
			intent.setClass((Activity) mContext, TopicsFragmentActivity.class);
			
			// Each match calls putExtra with the same key and value, so duplicate names in the
			// list give the same result as a single match.
			if(mFirstAddCircleBoardNames != null){
				for (int i = 0; i < mFirstAddCircleBoardNames.size(); i++) {
					String boardName = mFirstAddCircleBoardNames.get(i);
					if (boardName.equals(borad.mName)) {
						intent.putExtra("isNeedShowAddCircleGuide", isNeedShowAddCircleGuide);
					}
				}
			}
		}
		startActivity(intent);
		// LeftIn is called after startActivity, so its transition applies to the activity being
		// opened.
		UiUtils.LeftIn(mContext);
	}



	/**
	 * Finds the row through the tags MoreCircleAdapter sets in getView (name on the spinner, id on
	 * the button), so it works only for a row currently shown in the list. Starts the row spinner
	 * and sends request 21 carrying the item as extra.
	 */
	public void follow(AppListItem.MoreCircleListItem item) {
		addAnimationView = (ImageView) mCircleListView.findViewWithTag(item.mName)
				.findViewById(R.id.tv_add_animation);
		mImageAddOrExitCircle = (ImageView) mCircleListView.findViewWithTag(item.mId)
				.findViewById(R.id.image_add_or_exit_circle);
		
		addAnimationView.setVisibility(View.VISIBLE);
		mImageAddOrExitCircle.setVisibility(View.GONE);
		// mFollowed changes before the server answers; a refused follow sets it back to 0.
		item.mFollowed = 1;
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		// Redraws the list so the changed mFollowed is shown.
		mCircleAdapter.refreshData(mCircleItem);
		AppModel.BoardFollowOrUnFollow object = AppModelBuilder
				.buildBoardFollowOrUnFollow(String.valueOf(item.mId), LorvotraApplication
						.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 21;
		packet.object = object;
		// The item travels with the packet so that onRequestFailure can restore its flag when
		// action 21 fails.
		packet.extra = item;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Mirror of follow for action 22: finds the same two row views by tag, hides the button,
	 * starts the spinner and sends the item as extra.
	 */
	public void unfollow(AppListItem.MoreCircleListItem item) {
		addAnimationView = (ImageView) mCircleListView.findViewWithTag(item.mName)
				.findViewById(R.id.tv_add_animation);
		 mImageAddOrExitCircle = (ImageView) mCircleListView.findViewWithTag(item.mId)
		 		.findViewById(R.id.image_add_or_exit_circle);
		 mImageAddOrExitCircle.setVisibility(View.GONE);
		 // Cleared before the server answers; a refused unfollow sets it back to 1.
		 item.mFollowed = 0;
		addAnimationView.setVisibility(View.VISIBLE);
	
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		addAnimationView.startAnimation(mAnimation);
		mCircleAdapter.refreshData(mCircleItem);

		AppModel.BoardFollowOrUnFollow object = AppModelBuilder
				.buildBoardFollowOrUnFollow(String.valueOf(item.mId), LorvotraApplication
						.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 22;
		packet.object = object;
		packet.extra = item;
		mClientEngine.httpGetRequestEx(packet, this);
	}
	


	/**
	 * Unregisters the receiver that init registered before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mFollowChangeReceiver);
		super.onDestroy();
	}

	/**
	 * Dispatches on the action number set by the sender: 152 classifications, 151 circles of one
	 * classification, 21 follow, 22 unfollow. A non-zero errCode is handled here with a dialog for
	 * 152 and 151, or passed to onRequestFailure for 21 and 22.
	 */
	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra) {
		if (requestAction == 152) {
			if (dataPacket.errCode == 0) {
				mClassifyResult = new AppModel.GetMoreCircleClassifyResult();
				// Parsing is posted to the UI thread; switchToContentView reads mClassifyResult
				// when the 600 ms timer below ends, so it relies on this parse having run first. A
				// JSONException is only printed.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							mClassifyResult.parseJson(dataPacket.data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				Log.e(TAG, dataPacket.data + "");
				// The 600 ms countdown with empty ticks only delays the switch, so the spinner
				// stays up for at least that long.
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						switchToContentView();
					}
				}.start();
			} else {
				
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {
						
					}
					
					public void onFinish() {
						switchToFailView();
						// The server message is shown in the dialog with alert type 1 and no
						// cancel button; the nested one-second timer then closes it if it is still
						// showing.
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						mPDialog.show();
						new CountDownTimer(1000, 200) {
							public void onTick(long millisUntilFinished) {
								
							}
							
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
				
			}

		} else if (requestAction == 151) {
			if (dataPacket.errCode == 0) {
				// Unlike 152, this reply is parsed right here; only the list swap is posted to the
				// UI thread, and a parse error leaves the previous circles in place.
				mCircleResult = new AppModel.GetCircleResult();
				try {
					mCircleResult.parseJson(dataPacket.data);
					runOnUiThread(new Runnable() {	
						@Override
						public void run() {
							getAssginData();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The right pane appears 600 ms later even if parsing failed.
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {

					}

					public void onFinish() {
						switchToListContent();
					}
				}.start();
			} else {
				
				new CountDownTimer(600, 200) {
					public void onTick(long millisUntilFinished) {
						
					}
					
					public void onFinish() {
						// Hides the whole right pane, loading and content alike, before showing
						// the error dialog.
						switchToListFail();
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.showCancelButton(false);
						mPDialog.show();
						new CountDownTimer(1000, 200) {
							public void onTick(long millisUntilFinished) {
								
							}
							
							public void onFinish() {
								if ((mPDialog != null)
										&& mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			}
		} else if (requestAction == 21) {
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					// A new dialog with type 2 replaces mPDialog. The null check passes because
					// init always creates one, and the replacement is the one the timer below
					// dismisses.
					mPDialog = new CustomDialog(
							mContext,
							2)
							.setTitleText("添加成功");
					mPDialog.show();
					mPDialog.setCancelable(false);
					Intent intent=new Intent();
					intent.setAction("com.lorvotra.more.circle.follow.Changed");
					// Tells other screens that follows changed; the payload is the board read in
					// init.
					intent.putExtra("board",mBoardListItem);
					sendBroadcast(intent);
					// Makes goTopicsActivity pass the guide flag for circles followed here.
					isNeedShowAddCircleGuide = true;
					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {
						}
						public void onFinish() {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							mImageAddOrExitCircle.setImageResource(R.drawable.exit_circle);
							if ((mPDialog != null)
									&& mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
				// Runs even while the confirmation timer is pending, so the list shows the follow
				// state set in follow.
				mCircleAdapter.refreshData(mCircleItem);
				
			} else {
				onRequestFailure(requestAction, dataPacket.msg, extra);
			}
		} else if (requestAction == 22) {
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					mPDialog = new CustomDialog(
							mContext,
							2).setTitleText("退出圈子");
					mPDialog.show();
					mPDialog.setCancelable(false);
					Intent intent=new Intent();
					intent.setAction("com.lorvotra.more.circle.follow.Changed");
					intent.putExtra("board",mBoardListItem);
					sendBroadcast(intent);
					// An unfollow turns the guide flag off for later openings.
					isNeedShowAddCircleGuide = false;
					new CountDownTimer(600, 200) {
						public void onTick(long millisUntilFinished) {
						}
						public void onFinish() {
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
							mImageAddOrExitCircle
									.setImageResource(R.drawable.circle_elite_add_but);
							if ((mPDialog != null)
									&& mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
				}
				mCircleAdapter.refreshData(mCircleItem);
				
			} else {
				onRequestFailure(requestAction, dataPacket.msg, extra);
			}
		}
	}
	
	
	/**
	 * clear() empties the list object shown so far before the reference moves to the new reply's
	 * list; on the first switch that object is the first classification's own list inside
	 * mClassifyResult.
	 */
	public void getAssginData() {
		mCircleItem.clear();
		mCircleItem = mCircleResult.mMoreCircleListItem;
		mCircleAdapter.refreshData(mCircleItem);
		
	}

	/**
	 * Network failures for 152 and 151 both show the full-page fail view; for 21 and 22 the item
	 * passed as extra gets its old mFollowed back and a toast reports the failure.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == 152) {
			switchToFailView();
		} else if (requestAction == 151) {
			switchToFailView();
		} else if (requestAction == 21) {
			// extra is the circle follow() marked followed; it is taken back.
			((AppListItem.MoreCircleListItem) extra).mFollowed = 0;
			mCircleAdapter.refreshData(mCircleItem);
			// Shown after the list is redrawn with the restored flag.
			Toast.makeText(mContext, "添加圈子失败", Toast.LENGTH_SHORT).show();
		} else if (requestAction == 22) {
			((AppListItem.MoreCircleListItem) extra).mFollowed = 1;
			// Reverses unfollow's early change to 0, taking the item from extra as in the 21 case.
			mCircleAdapter.refreshData(mCircleItem);
			Toast.makeText(mContext, "退出圈子失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Parse failures are handled exactly like request failures.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		onRequestFailure(requestAction, content, extra);
	}

	/**
	 * Left-list tap: marks the row selected and loads that classification's circles.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppListItem.MoreCircleClassifyItem item = (AppListItem.MoreCircleClassifyItem) mClassifyAdapter
				.getItem(position);
		// The redraw requested here happens on a later layout pass, by which time setSelectItem
		// has stored the new position, so the new row is the one highlighted.
		mClassifyAdapter.notifyDataSetChanged();
		mClassifyAdapter.setSelectItem(position);
		switchToListLoad(item);

	}

	/**
	 * Only the right pane goes into loading; the classification list stays usable while request
	 * 151 runs.
	 */
	public void switchToListLoad(AppListItem.MoreCircleClassifyItem item) {
		mRlListContent.setVisibility(View.GONE);
		mListLoading.setVisibility(View.VISIBLE);

		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mListAnimation.startAnimation(mAnimation);
		mListAnimation.setVisibility(View.VISIBLE);

		startCircleNetRequest(item.mId);
	}

	/**
	 * The classification id is sent as a string with the login token; the reply comes back as
	 * action 151.
	 */
	private void startCircleNetRequest(int id) {
		AppModel.GetAssginCircle object = AppModelBuilder.buildAssginCircle(
				LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(id));
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 151;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
		mCircleListView.setEmptyView(mEmptyRightView);
	}

	/**
	 * Hides the right pane with its loading spinner and stops the spin; nothing is shown in its
	 * place.
	 */
	public void switchToListFail() {
		mRlListContent.setVisibility(View.GONE);
		mListAnimation.setVisibility(View.GONE);
		mListLoading.setVisibility(View.GONE);
		mListAnimation.clearAnimation();
	}

	/**
	 * Shows the right pane and stops the list spinner; it is called after a 151 reply and by
	 * getData after a retry.
	 */
	public void switchToListContent() {
		mRlListContent.setVisibility(View.VISIBLE);
		mListAnimation.setVisibility(View.GONE);
		mListLoading.setVisibility(View.GONE);
		mListAnimation.clearAnimation();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			UiUtils.rightIn(mContext);
			break;
		case R.id.rl_search:
			Intent intent = new Intent(mContext, SearchCircleActivity.class);
			startActivity(intent);
			UiUtils.LeftIn(mContext);
			break;
		case R.id.image_fail:
			onRefreshing();
			break;
		default:
			break;
		}
	}

	/**
	 * Retry from the fail view: requests the classifications again and sets isListFail so getData
	 * also restores the right pane.
	 */
	private void onRefreshing() {
		startClassifyNet();
		isListFail = true;
		switchToLoadView();
	}
	
	/**
	 * The back key is consumed here so finish runs with the rightIn transition; other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			UiUtils.rightIn(mContext);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps follow flags in step with other screens. For either action the first circle whose name
	 * matches the broadcast item gets mFollowed 0 if the broadcast value is 0 and 1 for any other
	 * value; the list is redrawn and the search stops.
	 */
	public class FollowChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lorvotra.search.circle.follow.Changed")) {
				AppListItem.MoreCircleListItem circleItem = (AppListItem.MoreCircleListItem) intent
						.getSerializableExtra("MoreCircleListItem");
				// With an empty list, or no name match, the broadcast leaves everything unchanged.
				for (int i = 0; i < mCircleItem.size(); i++) {
					AppListItem.MoreCircleListItem item = mCircleItem.get(i);
					if (item.mName.equals(circleItem.mName)) {
						if (circleItem.mFollowed == 0) {
							item.mFollowed = 0;
						} else {
							item.mFollowed = 1;
						}
						// set() puts back the same object that was just edited, so the list's
						// order and size stay as they were.
						mCircleItem.set(i, item);
						mCircleAdapter.refreshData(mCircleItem);
						return;
					}
				}
			} else if (action.equals("com.lorvotra.actio.addfollow.Changed")) {
				AppListItem.BoardListItem broadListItem = (AppListItem.BoardListItem) intent
						.getSerializableExtra("board");
				for (int i = 0; i < mCircleItem.size(); i++) {
					AppListItem.MoreCircleListItem item = mCircleItem.get(i);
					if (item.mName.equals(broadListItem.mName)) {
						if (broadListItem.mFollowed == 0) {
							item.mFollowed = 0;
						} else {
							item.mFollowed = 1;
						}

						mCircleItem.set(i, item);
						mCircleAdapter.refreshData(mCircleItem);
						return;
					}
				}
			}
		}
	}

	/**
	 * Highlights one classification row; selectItem starts at 0, so the first row is highlighted
	 * before any tap.
	 */
	class ClassifyAdapter extends BaseAdapter {
		private ArrayList<AppListItem.MoreCircleClassifyItem> mClassifyItem;
		/**
		 * Index of the highlighted row, set by onItemClick through setSelectItem.
		 */
		private int selectItem;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public ClassifyAdapter(
				ArrayList<AppListItem.MoreCircleClassifyItem> mClassifyItem) {
			this.mClassifyItem = mClassifyItem;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mClassifyItem.size();
		}

		@Override
		public Object getItem(int position) {
			return mClassifyItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row's holder when there is one; both branches below set visibility,
		 * background and text colour, so a recycled row never keeps another row's highlight.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.more_circle_left_item,
						null);
				holder.checkedView = convertView.findViewById(R.id.checked_view);
				holder.classifyName = (TextView) convertView
						.findViewById(R.id.tv_left_name);
				holder.contentView = convertView
						.findViewById(R.id.checked_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppListItem.MoreCircleClassifyItem item = (AppListItem.MoreCircleClassifyItem) getItem(position);
			holder.checkedView.setTag(CHICK_TAG);
			holder.checkedView.setVisibility(View.GONE);
			holder.classifyName.setText(item.mName);
			// Selected row: check mark visible, white background, red text; other rows use the
			// plain drawable and title colour.
			if (position == selectItem) {
				holder.checkedView.setVisibility(View.VISIBLE);
				holder.contentView.setBackgroundColor(AddMoreCirlceActivity.this.getResources().getColor(R.color.whites));
				holder.classifyName.setTextColor(AddMoreCirlceActivity.this.getResources().getColor(R.color.red_tv));
			} else {
				holder.checkedView.setVisibility(View.GONE);
				holder.contentView
						.setBackgroundResource(R.drawable.add_more_cirlceclassify_bg);
				holder.classifyName.setTextColor(AddMoreCirlceActivity.this.getResources().getColor(R.color.title_tv));
			}
			return convertView;

		}

		class ViewHolder {
			private TextView classifyName;
			private View checkedView;
			private View contentView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
	}

	/**
	 * Binds circles to rows and builds the image options; getView leaves tags on each row that
	 * follow and unfollow use to find the row's views again.
	 */
	class MoreCircleAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<AppListItem.MoreCircleListItem> mCircleItem;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		/**
		 * The passed ImageLoader is configured here with a 2 MB LRU memory cache, a 50 MB and
		 * 100-file disc cache with MD5 file names, and LIFO task order.
		 */
		public MoreCircleAdapter(Context mConetxt,
				ArrayList<AppListItem.MoreCircleListItem> mCircleItem,
				ImageLoader imageLoader) {
			this.mContext = mConetxt;
			this.mCircleItem = mCircleItem;
			this.imageLoader = imageLoader;
			inflater = LayoutInflater.from(mContext);
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	                mContext.getApplicationContext())
	                .denyCacheImageMultipleSizesInMemory()
	                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
	                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
	                .denyCacheImageMultipleSizesInMemory()
	                .discCacheFileNameGenerator(new Md5FileNameGenerator())
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .discCacheFileCount(100).writeDebugLogs().build();
	        imageLoader.init(config);
		   // Each circle icon falls back to the default circle drawable for an empty URI, a failed
		   // load and while loading; images are decoded as RGB_565 at two bytes per pixel, cached
		   // in memory and on disc, and faded in over 300 ms.
		   options = new DisplayImageOptions.Builder()
			    .showImageForEmptyUri(R.drawable.icon_circle_default)
	            .showImageOnFail(R.drawable.icon_circle_default)
	            .showStubImage(R.drawable.icon_circle_default)//占位图片
	            .resetViewBeforeLoading(true)//设置显示图片前是否重置ImageView
	            .cacheOnDisc(true)
	            .imageScaleType(ImageScaleType.EXACTLY)
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .cacheInMemory(true)
	            .displayer(new FadeInBitmapDisplayer(300))//是否淡入
	            .build();
		}

		/**
		 * Takes the new list reference rather than copying it, so later edits to that list appear
		 * on the next refresh.
		 */
		public void refreshData(ArrayList<AppListItem.MoreCircleListItem> mCircleItem) {
			this.mCircleItem = mCircleItem;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			
			return mCircleItem.size();

		}

		@Override
		public Object getItem(int position) {
			return mCircleItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new holder is made on every call, but a recycled row uses the holder stored in its tag
		 * instead.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.more_circle_right_item,
						null);
				holder.image = (RoundAngleImageView) convertView
						.findViewById(R.id.image);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.imageAddOrExit = (ImageView) convertView
						.findViewById(R.id.image_add_or_exit_circle);
				holder.addAnimation = (ImageView) convertView
						.findViewById(R.id.tv_add_animation);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AppListItem.MoreCircleListItem item = (AppListItem.MoreCircleListItem) getItem(position);
			// The icon URL is stored on the image view as its tag before loading, so the view is
			// linked to the URL it is showing.
			holder.image.setTag(item.mIcon);
			imageLoader.displayImage(item.mIcon, holder.image, options);
			holder.title.setText(item.mName);
			holder.content.setText(item.mReadme);
			// The name tag on the spinner and the id tag on the button are what follow and
			// unfollow use in findViewWithTag; every bind stops the spinner and shows the button
			// again.
			holder.addAnimation.setTag(item.mName);
			holder.addAnimation.clearAnimation();
			holder.addAnimation.setVisibility(View.GONE);
			holder.imageAddOrExit.setTag(item.mId);
			holder.imageAddOrExit.setVisibility(View.VISIBLE);
			
			// mFollowed 0 shows the add icon with a follow click and 1 shows the exit icon with an
			// unfollow click; other values leave the icon and listener the recycled row already
			// had.
			if (item.mFollowed == 0) {
				holder.imageAddOrExit.setImageResource(R.drawable.circle_elite_add_but);
				holder.imageAddOrExit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e(TAG, "onclick---follow");
						// The name is recorded before the request, so goTopicsActivity may later
						// pass the guide flag for this circle.
						mFirstAddCircleBoardNames.add(item.mName);
						follow(item);
					}
				});
			} else if(item.mFollowed == 1){
				holder.imageAddOrExit.setImageResource(R.drawable.exit_circle);
				holder.imageAddOrExit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "onclick---unfollow");
						unfollow(item);
					}
				});
			}
			
			return convertView;

		}

		class ViewHolder {
			private RoundAngleImageView image;
			private TextView title;
			private TextView content;
			private ImageView imageAddOrExit;
			private ImageView addAnimation;
		}
	}

}
