/*
 * Shows a user's profile in three states, loading, failed and content; each switch method makes
 * one of them visible, and the load state also sends the profile request, so the retry image on
 * the fail view just goes back to it. The parsed PaitouResult feeds both what is drawn and every
 * link, so all taps except retry wait until it exists. After the server accepts a follow or
 * unfollow, the follow flag and fan count are changed in that object and redrawn, without loading
 * the profile again.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;

import org.json.JSONException;

/**
 * A user's profile ("派头"). The user is given by the int extra "uid", or by the String extra
 * "name" when uid is 0 (for example an @mention). The profile comes from request action 33.
 * Another user can be followed or unfollowed (actions 55 / 56) and sent a private message; the
 * counts open the user's fans, followed people, topics and circles, and a row the user's activity.
 */
public class PaitouActivity extends BaseActivity implements View.OnClickListener,
		IRequestDataPacketCallback {

	private static final String TAG = "PaitouActivity";
	/**
	 * Request actions set in BaseRequestPacket.action; onSuccess and the failure callbacks switch
	 * on the same values to tell the answers apart.
	 */
	private static final int ACTION_PAITOU = 33;
	private static final int ACTION_FOLLOW = 55;
	private static final int ACTION_UNFOLLOW = 56;

	private Context mContext;
	private ClientEngine mClientEngine;
	private TitleBarView mTitleBarView;
	private View mLoadView, mFailView, mContentView, mBottomView;
	private RoundedImageView mAvatar;
	private TextView mTvName, mTvSignature, mTvTrade, mTvJob;
	private View mLlJobTrade;
	private TextView mTvFansNum, mTvFollowingNum, mTvTopicNum, mTvCircleNum, mTvSupportNum;
	private TextView mTvSeniority, mTvHometown, mTvArea, mTvSchool, mTvCompany;
	private TextView mTvFollow;
	private DisplayImageOptions options;

	/** The uid asked for; 0 means the user is looked up by mName. */
	private int mUid;
	private String mName;
	/**
	 * Null until action 33 succeeds; onClick and follow do nothing while it is null.
	 */
	private AppModel.PaitouResult mPaitouResult;
	/** True while a follow or unfollow request is out, so a second tap sends nothing. */
	private boolean isFollowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paitou);
		mContext = this;
		mUid = getIntent().getIntExtra("uid", 0);
		mName = getIntent().getStringExtra("name");
		// A missing name becomes "" so buildPaitou is given a string, not null.
		if (mName == null) {
			mName = "";
		}
		findView();
		initData();
		// Loading starts at once: switchToLoadView shows the spinner and sends the request.
		switchToLoadView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLoadView = findViewById(R.id.loading);
		mFailView = findViewById(R.id.rl_fail);
		mContentView = findViewById(R.id.content_view);
		mBottomView = findViewById(R.id.ll_bottom);
		mAvatar = (RoundedImageView) findViewById(R.id.avatar);
		mTvName = (TextView) findViewById(R.id.tv_username);
		mTvSignature = (TextView) findViewById(R.id.tv_signature);
		mLlJobTrade = findViewById(R.id.ll_job_and_trade);
		mTvTrade = (TextView) findViewById(R.id.tv_trade_name);
		mTvJob = (TextView) findViewById(R.id.tv_job_name);
		mTvFansNum = (TextView) findViewById(R.id.tv_fans_num);
		mTvFollowingNum = (TextView) findViewById(R.id.tv_following_num);
		mTvTopicNum = (TextView) findViewById(R.id.tv_topic_num);
		mTvCircleNum = (TextView) findViewById(R.id.tv_circle_num);
		mTvSupportNum = (TextView) findViewById(R.id.tv_support_num);
		mTvSeniority = (TextView) findViewById(R.id.tv_seniority);
		mTvHometown = (TextView) findViewById(R.id.tv_hometown);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mTvSchool = (TextView) findViewById(R.id.tv_school);
		mTvCompany = (TextView) findViewById(R.id.tv_company);
		mTvFollow = (TextView) findViewById(R.id.tv_follow);

		findViewById(R.id.image_fail).setOnClickListener(this);
		findViewById(R.id.ll_fans).setOnClickListener(this);
		findViewById(R.id.ll_following).setOnClickListener(this);
		findViewById(R.id.ll_topics).setOnClickListener(this);
		findViewById(R.id.ll_circles).setOnClickListener(this);
		findViewById(R.id.ll_dynamic).setOnClickListener(this);
		findViewById(R.id.tv_pm).setOnClickListener(this);
		mTvFollow.setOnClickListener(this);
	}

	private void initData() {
		mClientEngine = ClientEngine.getInstance(mContext);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.paitou_title);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});
		// The default avatar stands in while loading, for an empty URL and on failure; images are
		// cached in memory and on disc and fade in over 300 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	private void switchToLoadView() {
		mFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mBottomView.setVisibility(View.GONE);
		mLoadView.setVisibility(View.VISIBLE);
		requestPaitou();
	}

	private void switchToFailView() {
		mLoadView.setVisibility(View.GONE);
		mContentView.setVisibility(View.GONE);
		mBottomView.setVisibility(View.GONE);
		mFailView.setVisibility(View.VISIBLE);
	}

	private void switchToContentView() {
		mLoadView.setVisibility(View.GONE);
		mFailView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// Following or messaging oneself makes no sense, so the bottom bar is for other users only.
		mBottomView.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
		showPaitou();
	}

	/**
	 * A uid of 0 with a name sends the name; a uid of 0 without a name asks for the logged-in
	 * user (see AppModel.Paitou).
	 */
	private void requestPaitou() {
		// The logged-in user's token goes with the request, as it does for follow and unfollow.
		AppModel.Paitou para = AppModelBuilder.buildPaitou(String.valueOf(mUid),
				LorvotraApplication.getInstance().getUserLoginResult().mToken, mName);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = ACTION_PAITOU;
		packet.object = para;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Prefers the id from the loaded profile, since a profile asked for by name has mUid 0. Before
	 * loading, or when that id is not positive, the intent's uid is compared, and uid 0 never
	 * counts as self. Example: opened by name with uid 0, false before loading; after loading with
	 * mUserId 12 and a login uid of 12, true.
	 */
	private boolean isSelf() {
		int loginUid = LorvotraApplication.getInstance().getUserLoginResult().mUid;
		if (mPaitouResult != null && mPaitouResult.mUserId > 0) {
			return mPaitouResult.mUserId == loginUid;
		}
		return mUid > 0 && mUid == loginUid;
	}

	private void showPaitou() {
		AppModel.PaitouResult p = mPaitouResult;
		imageLoader.displayImage(p.mAvatar, mAvatar, options);
		mTvName.setText(p.mUserName);
		mTitleBarView.setTitleText(p.mUserName);
		// The signature has no separate row, so its text view is the one hidden.
		setTextOrHide(mTvSignature, mTvSignature, p.mSignature);
		// Job and trade share one row, shown only when both are non-blank; trade "IT" with a blank
		// job hides the whole row.
		if (isEmpty(p.mJobName) || isEmpty(p.mTardeName)) {
			mLlJobTrade.setVisibility(View.GONE);
		} else {
			mLlJobTrade.setVisibility(View.VISIBLE);
			mTvTrade.setText(p.mTardeName);
			mTvJob.setText(p.mJobName);
		}
		mTvFansNum.setText(String.valueOf(p.mFollower));
		mTvFollowingNum.setText(String.valueOf(p.mFollowing));
		mTvTopicNum.setText(String.valueOf(p.mDynamicnum));
		mTvCircleNum.setText(String.valueOf(p.mBoardfollownum));
		mTvSupportNum.setText(String.valueOf(p.mSupport_num));
		setTextOrHide(findViewById(R.id.ll_seniority), mTvSeniority, p.mSeniority);
		setTextOrHide(findViewById(R.id.ll_hometown), mTvHometown, p.mHometown);
		setTextOrHide(findViewById(R.id.ll_area), mTvArea, p.mArea);
		setTextOrHide(findViewById(R.id.ll_school), mTvSchool, p.mSchool);
		setTextOrHide(findViewById(R.id.ll_company), mTvCompany, p.mCompany);
		// mFollowed above 0 means the viewer already follows this user, so the button offers to
		// unfollow.
		mTvFollow.setText(p.mFollowed > 0 ? R.string.paitou_unfollow : R.string.paitou_follow);
	}

	private static boolean isEmpty(String s) {
		// Blank counts as empty: "  " hides a row just as null or "" does.
		return s == null || s.trim().length() == 0;
	}

	private static void setTextOrHide(View row, TextView text, String value) {
		if (isEmpty(value)) {
			row.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			text.setText(value);
		}
	}

	private void follow() {
		// Ignores a second tap while a request is out and any tap before the profile has loaded.
		if (isFollowing || mPaitouResult == null) {
			return;
		}
		isFollowing = true;
		// The current state picks the request: already followed sends action 56, otherwise 55,
		// both with the token and the profile's user id.
		boolean unfollow = mPaitouResult.mFollowed > 0;
		UmengAgent.onEvent(mContext, unfollow ? "paitou_unfollow" : "paitou_follow");
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = unfollow ? ACTION_UNFOLLOW : ACTION_FOLLOW;
		packet.object = AppModelBuilder.buildPaitouFollow(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				mPaitouResult.mUserId);
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_fail) {
			switchToLoadView();
			return;
		}
		// Every link below reads the loaded profile, so taps before it arrives are ignored; only
		// the retry image works without it.
		if (mPaitouResult == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_follow:
			follow();
			return;
		case R.id.ll_fans:
			// FansListActivity and MyAttentionPersonActivity read "uid" with getStringExtra.
			intent.setClass(mContext, FansListActivity.class);
			intent.putExtra("uid", String.valueOf(mPaitouResult.mUserId));
			break;
		case R.id.ll_following:
			intent.setClass(mContext, MyAttentionPersonActivity.class);
			intent.putExtra("uid", String.valueOf(mPaitouResult.mUserId));
			break;
		case R.id.ll_topics:
			intent.setClass(mContext, MeTopicActivity.class);
			intent.putExtra("isFromPaitou", true);
			intent.putExtra("paitou", mPaitouResult);
			intent.putExtra("isSelf", isSelf());
			break;
		case R.id.ll_circles:
		case R.id.ll_dynamic:
			intent.setClass(mContext, v.getId() == R.id.ll_circles ? CircleListActivity.class
					: DynamicListActivity.class);
			intent.putExtra("paitou", mPaitouResult);
			break;
		case R.id.tv_pm:
			// The private-message screen gets an Author built from the profile, with a null job or
			// trade turned into "".
			AppListItem.Author author = new AppListItem.Author();
			author.mId = mPaitouResult.mUserId;
			author.mName = mPaitouResult.mUserName;
			author.mAvatar = mPaitouResult.mAvatar;
			author.mSex = mPaitouResult.mSex;
			author.mJob = mPaitouResult.mJobName == null ? "" : mPaitouResult.mJobName;
			author.mTrade = mPaitouResult.mTardeName == null ? "" : mPaitouResult.mTardeName;
			intent.setClass(mContext, PmDialogActivity.class);
			intent.putExtra("pmAuthor", author);
			break;
		default:
			return;
		}
		startActivity(intent);
		// The leftIn transition runs after every screen started here; the follow button and
		// unknown views returned earlier and skip it.
		UiUtils.LeftIn(mContext);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		switch (requestAction) {
		case ACTION_PAITOU:
			// Only errCode 0 carries data to parse; any other code shows the server's message and
			// the fail view with its retry image.
			if (dataPacket.errCode == 0) {
				AppModel.PaitouResult result = new AppModel.PaitouResult();
				try {
					result.parseJson(dataPacket.data);
				} catch (JSONException e) {
					e.printStackTrace();
					switchToFailView();
					return;
				} catch (NumberFormatException e) {
					// PaitouResult.parseJson reads seniority as a number.
					e.printStackTrace();
					switchToFailView();
					return;
				}
				mPaitouResult = result;
				switchToContentView();
			} else {
				showToast(dataPacket.msg);
				switchToFailView();
			}
			break;
		case ACTION_FOLLOW:
		case ACTION_UNFOLLOW:
			// Cleared before the error check, so a refused request still lets the button be tapped
			// again.
			isFollowing = false;
			if (dataPacket.errCode != 0) {
				showToast(dataPacket.msg);
				break;
			}
			if (requestAction == ACTION_FOLLOW) {
				// The fan count is kept locally: following adds one, so 10 becomes 11; unfollowing
				// subtracts one but never goes below 0.
				mPaitouResult.mFollowed = 1;
				mPaitouResult.mFollower++;
			} else {
				mPaitouResult.mFollowed = 0;
				if (mPaitouResult.mFollower > 0) {
					mPaitouResult.mFollower--;
				}
				// MyAttentionPersonActivity, SearchMyAttentionActivity and TopicsActivity drop the
				// person by name.
				Intent intent = new Intent("com.lorvotra.topic.action.unfollow");
				intent.putExtra("followname", mPaitouResult.mUserName);
				sendBroadcast(intent);
			}
			// Only the fan count and the button text are redrawn, not the whole profile.
			mTvFansNum.setText(String.valueOf(mPaitouResult.mFollower));
			mTvFollow.setText(mPaitouResult.mFollowed > 0 ? R.string.paitou_unfollow
					: R.string.paitou_follow);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		// A failed load shows the retry view; a failed follow only frees the button and shows a
		// toast, leaving the shown state unchanged.
		if (requestAction == ACTION_PAITOU) {
			switchToFailView();
		} else if (requestAction == ACTION_FOLLOW || requestAction == ACTION_UNFOLLOW) {
			isFollowing = false;
			showToast(getString(R.string.e_network));
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		// An unreadable answer is handled exactly as a failed request.
		onRequestFailure(requestAction, content, extra);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAgent.onResume(mContext, TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAgent.onPause(mContext, TAG);
	}

	@Override
	protected void onDestroy() {
		// Cancels the client engine's tasks for this screen before it goes.
		mClientEngine.cancelTask(mContext);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition runs after the default back handling has finished the screen, matching
		// the title-bar back button.
		UiUtils.rightIn(mContext);
	}
}
