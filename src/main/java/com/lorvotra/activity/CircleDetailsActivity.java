/*
 * Shows the details of one circle (board): it requests the details from the server, fills the page
 * with them, and lets the user join or leave the circle or open the manager, blacklist and summary
 * screens. onCreate binds the views, reads the circle list item from the intent and issues the
 * details request (action 306). The reply comes back to onSuccess or onRequestFailure, which
 * switch among the loading, content and fail views. A receiver registered in onStart reloads the
 * details when manager or blacklist broadcasts arrive. The isUpdateCircleSummary flag, shared by
 * onActivityResult, onSuccess and onRefreshing, decides whether a reply rebuilds the page or only
 * refreshes the summary text.
 */
package com.lorvotra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.adapter.MembersAdapter;
import com.lorvotra.model.AppListItem.Blacklist;
import com.lorvotra.model.AppListItem.BoardDetails;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppListItem.FollowUserListItem;
import com.lorvotra.model.AppListItem.Managers;
import com.lorvotra.model.AppModel.BoardDetail;
import com.lorvotra.model.AppModel.BoardFollowOrUnFollow;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.TitleBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class CircleDetailsActivity extends BaseActivity implements
		OnClickListener, IRequestDataPacketCallback {

	private ClientEngine mClientEngine;

	private ImageView mAnimationView;

	private CustomGridView mGvMembers;

	private MembersAdapter mMembersAdapter;

	private TextView mCreateTime;

	private TextView mCircleSummary;

	private TextView mOwnerNameView;

	private RelativeLayout mExitCircle;

	private RelativeLayout mRlCircleSummaryItem;

	private View mRlFailView;

	private View mContentView;

	private View mMembersView;

	private View mLoadView;

	private View mImageFailBut;

	private View mCircleIntoIcon;

	private View mManagersItem;

	private TextView mTvExit;

	private BoardListItem mBoardListItem;

	private TitleBarView mTitleBarView;

	private Context mContext;

	private BoardDetails mBoardDetails;

	private CustomDialog mPDialog;

	/**
	 * Set to true only by onActivityResult after the summary editor returns RESULT_OK. Cleared by
	 * onSuccess once it has used it, and by onRefreshing so that a manual retry rebuilds the whole
	 * page.
	 */
	private boolean isUpdateCircleSummary = false;

	/**
	 * Created and registered in onStart and unregistered in onDestroy. It holds only the most
	 * recent registration.
	 */
	private UpListReceive mUpListReceive;

	private TextView mCricleFollower;

	private TextView mTvManagersName;

	private TextView mTvBlackListName;

	private View mBlackListItem;

	@Override
	protected void onStart() {
		// onStart can run again after onStop without onDestroy, so the previous receiver is
		// unregistered first. Without this, each return to the screen would add another
		// registration, and onDestroy would release only the last one.
		if (mUpListReceive != null) {
			unregisterReceiver(mUpListReceive);
		}
		mUpListReceive = new UpListReceive();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvotra.circle.add.blacklist.action");
		intentFilter.addAction("com.lorvotra.circle.remove.blacklist.action");
		intentFilter.addAction("com.lorvotra.circle.remove.managers.action");
		intentFilter.addAction("com.lorvotra.circle.add.managers.action");
		registerReceiver(mUpListReceive, intentFilter);
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_details);
		// The order matters: the views must be bound before getData sets up the title bar, and
		// getData must set mBoardListItem and mClientEngine before switchToLoadView sends the
		// request that uses them.
		findViewById();
		getData();
		switchToLoadView();
	}

	/**
	 * Besides setting up the title bar, this sets mContext, mClientEngine and mPDialog, which
	 * later methods use without re-creating them.
	 */
	private void getData() {
		mContext = this;
		Intent intent = getIntent();
		mBoardListItem = (BoardListItem) intent
				.getSerializableExtra("boardlistitem");
		mClientEngine = ClientEngine.getInstance(mContext);
		mPDialog = new CustomDialog(mContext);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.circle_details);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check acts only on the first press of a held back key, so repeated key
		// events do not finish the activity again or replay the transition.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			UiUtils.rightIn(mContext);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the details request asynchronously with the logged-in user's token and this circle's
	 * id. Nothing is shown here; the result arrives in onSuccess or onRequestFailure under action
	 * 306.
	 */
	private void initload() {
		if (mBoardListItem == null) {
			switchToFailView();
		} else {
			BoardDetail object = AppModelBuilder.buildBoardDetail(LorvotraApplication
					.getInstance().getUserLoginResult().mToken,
					String.valueOf(mBoardListItem.mId));
			BaseRequestPacket packet = new BaseRequestPacket();
			// board details request
			packet.action = 306;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);

		}
	}

	/**
	 * Needs mBoardDetails already parsed by onSuccess, and its mMembers list must not be null
	 * because size() is called on it. Values 1 and 2 of mIsAdmin show the managers row, the
	 * blacklist row and the summary arrow; any other value hides them.
	 */
	private void initData() {
		if (mBoardDetails.mIsAdmin != 2 && mBoardDetails.mIsAdmin != 1) {
			mManagersItem.setVisibility(View.GONE);
			mCircleIntoIcon.setVisibility(View.GONE);
			mBlackListItem.setVisibility(View.GONE);
		} else {
			mCircleIntoIcon.setVisibility(View.VISIBLE);
			mBlackListItem.setVisibility(View.VISIBLE);
			mManagersItem.setVisibility(View.VISIBLE);
		}
		mCricleFollower.setText("("
				+ String.valueOf(mBoardDetails.mFollower) + ")");
		mOwnerNameView.setText(mBoardDetails.mOwnerName);
		// The members grid gets a new adapter on each rebuild, built from the current
		// mBoardDetails and the circle id.
		if (mBoardDetails.mMembers.size() > 0) {
			mMembersView.setVisibility(View.VISIBLE);
			mMembersAdapter = new MembersAdapter(mContext, mBoardDetails,
					mBoardListItem.mId);
			mGvMembers.setAdapter(mMembersAdapter);
			mGvMembers.setClickable(false);
			mGvMembers.setPressed(false);
			mGvMembers.setVisibility(View.VISIBLE);
			mMembersAdapter.notifyDataSetChanged();
		} else {
			mMembersView.setVisibility(View.GONE);
		}

		// mBoardListItem.mFollowed was copied from the server reply just before this call, so the
		// join/leave button matches the fresh details.
		setTextColor();
		mCircleSummary.setText(mBoardDetails.mReadMe);
		try {
			// The server date is read as yyyy-MM-dd and shown again with year, month and day
			// characters. If parsing fails, the stack trace is printed and the create-time view
			// keeps its earlier text.
			Date date = new SimpleDateFormat("yyyy-MM-dd")
					.parse(mBoardDetails.mCreateTime);
			String createTime = new SimpleDateFormat("yyyy年MM月dd日")
					.format(date);
			mCreateTime.setText(createTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		setManagersData();
		setBlackListData();
		// These listeners are attached only after the details have loaded, because their click
		// handlers read mBoardDetails. The managers row and the retry button get their listeners
		// in findViewById instead; the managers handler uses only mBoardListItem.
		mRlCircleSummaryItem.setOnClickListener(this);
		mExitCircle.setOnClickListener(this);
		mBlackListItem.setOnClickListener(this);
	}

	/**
	 * Joins the manager user names with the "、" separator, which is not added after the last name.
	 * For three managers A, B and C the loop adds "A、" and "B、", then the last line adds "C",
	 * giving "A、B、C". A single manager gives just that name. The text is cleared first, so a null
	 * or empty list leaves it blank instead of keeping names from an earlier load.
	 */
	private void setManagersData() {
		mTvManagersName.setText("");
		ArrayList<Managers> managers = mBoardDetails.mManagers;
		StringBuffer buffer = new StringBuffer();
		if (managers != null && managers.size() > 0) {

			int size = managers.size();
			for (int i = 0; i < size - 1; i++) {
				Managers user = managers.get(i);
				buffer.append(user.mUserName + "、");
			}
			Managers user = managers.get(size - 1);
			buffer.append(user.mUserName);
			mTvManagersName.setText(buffer.toString());
		}
	}

	/**
	 * Builds the blacklist names the same way as setManagersData: names are separated by "、",
	 * there is no separator after the last one, and the text is blank for a null or empty list.
	 */
	private void setBlackListData() {
		mTvBlackListName.setText("");
		ArrayList<Blacklist> blakclists = mBoardDetails.mBlacklist;
		StringBuffer buffer = new StringBuffer();
		if (blakclists != null && blakclists.size() > 0) {
			int size = blakclists.size();
			for (int i = 0; i < size - 1; i++) {
				Blacklist user = blakclists.get(i);
				buffer.append(user.mUserName + "、");
			}
			Blacklist user = blakclists.get(size - 1);
			buffer.append(user.mUserName);
			mTvBlackListName.setText(buffer.toString());
		}
	}

	/**
	 * mFollowed of 0 shows the join style and label. Any other value shows the leave style and
	 * label in the theme color.
	 */
	private void setTextColor() {
		if (mBoardListItem.mFollowed == 0) {
			mExitCircle.setBackgroundResource(R.drawable.add_board_bg);
			mTvExit.setText("加入圈子");
			mTvExit.setTextColor(getResources().getColor(R.color.whites));
		} else {
			mExitCircle.setBackgroundResource(R.drawable.exit_load_bg);
			mTvExit.setText("退出圈子");
			mTvExit.setTextColor(getResources().getColor(R.color.theme_color));
		}
	}

	/**
	 * Only binds views and sets the two click listeners that do not depend on loaded data.
	 * Everything else is wired in initData.
	 */
	private void findViewById() {
		mContentView = findViewById(R.id.content_view);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mCricleFollower = (TextView) findViewById(R.id.tv_board_follower);

		mGvMembers = (CustomGridView) findViewById(R.id.gv_members_content);
		mMembersView = findViewById(R.id.members_parent);
		mOwnerNameView = (TextView) findViewById(R.id.tv_owner);
		mRlCircleSummaryItem = (RelativeLayout) findViewById(R.id.circle_summary_item);
		mCircleSummary = (TextView) findViewById(R.id.tv_circle_summary);
		mCreateTime = (TextView) findViewById(R.id.tv_create_tiem);
		mBlackListItem = findViewById(R.id.black_list_item);
		mCircleIntoIcon = findViewById(R.id.iv_circle_summary_into_icon);
		mManagersItem = findViewById(R.id.managers_item);
		mExitCircle = (RelativeLayout) findViewById(R.id.exit_circle_item);
		mTvExit = (TextView) findViewById(R.id.tv_exit);
		mManagersItem.setOnClickListener(this);
		mRlFailView = findViewById(R.id.rl_fail);
		TextView tvFailToContact = (TextView) findViewById(R.id.tv_failtocontact);
		TextView tvCheckNet = (TextView) findViewById(R.id.tv_check_net);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);

		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mTvManagersName = (TextView) findViewById(R.id.tv_managers_name);
		mTvBlackListName = (TextView) findViewById(R.id.tv_black_list_name);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		// Replies are told apart by action: 306 is the details request, 22 is sent by exitCircle
		// and 21 by addCircle.
		if (requestAction == 306) {
			// A non-zero errCode or a JSON error shows the fail view.
			if (dataPacket.errCode == 0) {
				try {
					mBoardDetails = new BoardDetails();
					mBoardDetails.parseJson(dataPacket.data);
					// mBoardListItem is what setTextColor and the exit/join click read, so it is
					// synced from the fresh server state here.
					mBoardListItem.mFollowed = mBoardDetails.mFollowed;
					// The flag is set only when the summary editor returns RESULT_OK (request code
					// 1). In that case only the summary text is refreshed and the flag is cleared;
					// switchToContentView is not called, so the rest of the page is not rebuilt.
					if (isUpdateCircleSummary) {
						isUpdateCircleSummary = false;
						mCircleSummary.setText(mBoardDetails.mReadMe);
					} else {
						switchToContentView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					switchToFailView();
				}
			} else {
				switchToFailView();
			}
		} else if (requestAction == 22) {
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					// Here, alert type 2 is used for success messages and type 1 for error
					// messages. The dialog is made non-cancelable so it stays up until the timer
					// below dismisses it.
					mPDialog.setTitleText("退出成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					// Other screens are told through broadcasts to hide their send button and that
					// this board's follow state changed. The item is set to not-followed before it
					// is put into the intent, so receivers get the new state.
					Intent hidsend = new Intent();
					hidsend.setAction("com.lorvotra.action.Topics.HIDDEN_SEND_BTN");
					mContext.sendBroadcast(hidsend);
					Intent changedIntent = new Intent();
					changedIntent
							.setAction("com.lorvotra.actio.addfollow.Changed");
					mBoardListItem.mFollowed = 0;
					mBoardDetails.mFollowed = 0;
					changedIntent.putExtra("board", mBoardListItem);
					mContext.sendBroadcast(changedIntent);
					setTextColor();
					// Dismisses the dialog about one second later. The ticks do nothing, and the
					// isShowing check skips dismissal if the dialog is already gone.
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
				}
			} else {
				if (mPDialog != null) {
					// On a non-zero errCode the server's msg is shown as the error text, and no
					// follow state or broadcast changes.
					mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);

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
				}

			}
		} else if (requestAction == 21) {
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					mPDialog.setTitleText("添加成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					// Mirrors the leave branch: both copies of the follow flag are set to 1 before
					// the list item is broadcast, and this time the send button is shown.
					mBoardListItem.mFollowed = 1;
					mBoardDetails.mFollowed = 1;
					Intent hidsend = new Intent();
					hidsend.setAction("com.lorvotra.action.Topics.SHOW_SEND_BTN");
					mContext.sendBroadcast(hidsend);
					Intent changedIntent = new Intent();
					changedIntent.putExtra("board", mBoardListItem);
					changedIntent
							.setAction("com.lorvotra.actio.addfollow.Changed");
					mContext.sendBroadcast(changedIntent);
					setTextColor();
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
				}
			} else {
				if (mPDialog != null) {
					mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);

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
				}

			}
		}

	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		// For join or leave failures, the code waits 600 ms, shows a network error, then after
		// another 1000 ms switches to the fail view and dismisses the dialog. The page is replaced
		// by the fail view about 1.6 s after the failure.
		if (requestAction == 22 || requestAction == 21) {
			new CountDownTimer(600, 200) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					mPDialog.setTitleText("网络错误").changeAlertType(1);
					mPDialog.showCancelButton(false);
					mPDialog.show();
					new CountDownTimer(1000, 200) {

						@Override
						public void onTick(long millisUntilFinished) {

						}

						@Override
						public void onFinish() {
							switchToFailView();
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}

						}
					}.start();
				}
			}.start();

		} else if (requestAction == 306) {
			// A failed details request shows the fail view after a 600 ms delay, and the retry
			// button there calls onRefreshing.
			new CountDownTimer(600, 200) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					switchToFailView();
				}
			}.start();

		}

	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.managers_item:
			Intent toMoreSupportUser = new Intent();
			toMoreSupportUser.setClass(mContext,
					MembersActivity.class);
			toMoreSupportUser.putExtra("bid", mBoardListItem.mId);
			startActivity(toMoreSupportUser);
			break;
		case R.id.circle_summary_item:
			// The summary editor and the blacklist screen open only for mIsAdmin 1 or 2. Their
			// request codes (1 and 2) are what onActivityResult checks.
			if (mBoardDetails.mIsAdmin == 1 || mBoardDetails.mIsAdmin == 2) {
				Intent intent = new Intent(mContext,
						UpdateCircleSummaryActivity.class);
				intent.putExtra("boardlistitem", mBoardDetails);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.black_list_item:
			if (mBoardDetails.mIsAdmin == 1 || mBoardDetails.mIsAdmin == 2) {
				Intent intent = new Intent(mContext, BlackListActivity.class);
				intent.putExtra("boardlistitem", mBoardDetails);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.exit_circle_item:
			
			// In that case the user only sees a toast and no request is sent. For anyone else the
			// button toggles: not followed sends the join request, followed sends the leave
			// request.
			if (mBoardDetails.mIsAdmin == 2) { // 是圈主的时候
				Toast.makeText(mContext,
						getResources().getString(R.string.follow_board_owner),
						Toast.LENGTH_SHORT).show();
			} else {
				if (mBoardListItem.mFollowed == 0) { // 是否关注该圈子
					addCircle();
				} else {
					exitCircle();
				}
			}

			break;
		case R.id.image_fail:
			onRefreshing();
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored and the flag stays as it was. Request code 1
		// reloads the details so that onSuccess refreshes only the summary text. Any other OK
		// result, such as from the blacklist screen, clears the flag.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				isUpdateCircleSummary = true;

				BoardDetail object = AppModelBuilder.buildBoardDetail(LorvotraApplication
						.getInstance().getUserLoginResult().mToken,
						String.valueOf(mBoardListItem.mId));
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 306;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, this);
			} else {
				isUpdateCircleSummary = false;
			}
		}
	}

	/**
	 * Uses the id from the loaded mBoardDetails, so it can run only after a successful load. The
	 * reply is handled in onSuccess under action 22.
	 */
	private void exitCircle() {

		BoardFollowOrUnFollow object = AppModelBuilder.buildBoardFollowOrUnFollow(
				String.valueOf(mBoardDetails.mId), LorvotraApplication
						.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 22;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);

	}

	/**
	 * Builds the same follow/unfollow object as exitCircle; only action 21 tells the server this
	 * is a join.
	 */
	private void addCircle() {

		BoardFollowOrUnFollow object = AppModelBuilder.buildBoardFollowOrUnFollow(
				String.valueOf(mBoardDetails.mId), LorvotraApplication
						.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 21;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);

	}

	/**
	 * Sends the details request, then shows the loading view with a spinning animation. The
	 * animation uses a linear interpolator so it turns at an even speed.
	 */
	public void switchToLoadView() {

		initload();
		mRlFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);
	}

	/**
	 * initData runs before the view is made visible, so the content is filled in before it shows.
	 * The spinner's animation is stopped here.
	 */
	public void switchToContentView() {
		initData();
		mRlFailView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mAnimationView.clearAnimation();
	}

	/**
	 * Hides both the content and the spinner and shows the fail view, whose retry image calls
	 * onRefreshing.
	 */
	public void switchToFailView() {

		mRlFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
	}

	private void onRefreshing() {
		// The flag is cleared so that the next reply takes the full switchToContentView path and
		// does not just update the summary.
		isUpdateCircleSummary = false;
		switchToLoadView();
	}

	/**
	 * Each of the four manager and blacklist actions only calls initload, which re-requests the
	 * details while the current page stays visible. When the reply arrives, onSuccess rebuilds the
	 * page through switchToContentView unless a summary update is pending.
	 */
	private class UpListReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.lorvotra.circle.add.blacklist.action")) {
				FollowUserListItem followUserListItem = (FollowUserListItem) intent
						.getSerializableExtra("FollowUserListItem");
				initload();
			} else if (action.equals("com.lorvotra.circle.remove.blacklist.action")) {
				String uname = intent.getStringExtra("username");
				initload();
			} else if (action.equals("com.lorvotra.circle.add.managers.action")) {
				String uname = intent.getStringExtra("username");
				initload();
			} else if (action.equals("com.lorvotra.circle.remove.managers.action")) {
				String uname = intent.getStringExtra("username");
				initload();

			}
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onStart, and it releases the receiver so the
		// destroyed activity no longer gets broadcasts.
		unregisterReceiver(mUpListReceive);
		super.onDestroy();
	}
}
