/*
 * Shows the signed-in user's profile tab: avatar, name, counts for fans, likes, following and
 * topics, job and trade, and area. When the view is created it first fills these from the profile
 * serialized under "tab_me_person_info", or from the application's login result if nothing is
 * saved. It then sends request action 33 with the uid, token and name. A successful reply is
 * parsed into mPaitouResult, saved under that same key and drawn on the UI thread. A receiver
 * registered for each new view patches the avatar and name when update broadcasts arrive. Taps
 * open the matching screen with extras and then play a left-in transition.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.FansListActivity;
import com.lorvotra.activity.FavoriteActivity;
import com.lorvotra.activity.MeTopicActivity;
import com.lorvotra.activity.MyAttentionPersonActivity;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.activity.PaitouEdit;
import com.lorvotra.activity.SettingActivity;
import com.lorvotra.activity.TopicsActivity;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.Log;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;

import org.json.JSONException;

/**
 * Acts as the click listener for all eight tappable entries and as the callback for the profile
 * request, so onClick and onSuccess share the mPaitouResult field, which stays null until a reply
 * parses.
 */
public class TabMeFragment extends BaseFragment implements View.OnClickListener ,IRequestDataPacketCallback {
	private static final String TAG = "TabMeFragment";

	/**
	 * Extra keys under which onClick passes the avatar URL and display name to SettingActivity;
	 * they are public so other classes can use the same keys.
	 */
	public static final String LOGIN_AVATAR = "loginAvatar";
	public static final String LOGIN_NAME = "loginName";
	private RelativeLayout favItem, topicItem, feedBackItem, settings;
	private Context mContext;
	private TitleBarView mTitleBarView;
	
	/**
	 * 头像
	 */
	private RoundedImageView mAvatar;

	/**
	 * 名称
	 */
	private TextView mTvName;
	/**
	 * 返回的个人信息
	 */
	private AppModel.PaitouResult mPaitouResult;
	private ClientEngine mClientEngine;
	/**
	 * Set in init() from the part of the login token before the first "@", and sent with the
	 * profile request.
	 */
	private String mUid;
	private UpdataReceiver mUpdataReceive;

	/**
	 * 岗位和行业
	 */
	private TextView mTvJob, mTvTrade;

	/**
	 * 整个岗位和行业显示区域
	 */
	private View mLlJobTrade;

	/**
	 * 地区
	 */
	private TextView mTvLocation;

	/**
	 * 中间区域
	 */
	private View mContentView;

	private View mBaseView;

	/**
	 * 点赞数
	 */
	private TextView mTvSupportNum;
	/**
	 * 关注数
	 */
	private TextView mTvAttentionNum;
	/**
	 * 粉丝数
	 */
	private TextView mTvFansNum;
	
	private TextView mTvTopicNum;
	
	private View mAttention;
	private View mFans;
	
	/**
	 * 进入到编辑页面
	 */
	private View mImageIntentEdit;

	private TextView mUserName;
	
	private DisplayImageOptions options;
	
	/**
	 * Read once in init() from the preference has_new_version, which defaults to false when it is
	 * absent; it only decides whether the new_flag marker is shown.
	 */
	private boolean cacheNewFlag;
	
    
	/**
	 * This stores the activity as the context, but onCreateView replaces mContext with
	 * getActivity(), so this constructor and the no-argument one behave the same once a view
	 * exists.
	 */
	public TabMeFragment(Activity content) {
        mContext = content;
    }
    
    public TabMeFragment() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The order matters: findView must run before init(), because init() uses mTitleBarView,
        // mUserName and the item views, and startNetLink() needs the mUid and mClientEngine values
        // that init() sets.
        mBaseView = inflater.inflate(R.layout.tab_me_fragment, container, false);
        mContext = getActivity();
        UmengAgent.onEvent(mContext, "my");
        findView();
        init();
        startNetLink();
        return mBaseView;
    }
    
    private void findView() {
    	mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_bar);
  	  	initTitle();
        favItem = (RelativeLayout) mBaseView.findViewById(R.id.fav_item);
        topicItem = (RelativeLayout) mBaseView.findViewById(R.id.topic_item);
        feedBackItem = (RelativeLayout) mBaseView.findViewById(R.id.feedback_item);
        mUserName = (TextView) mBaseView.findViewById(R.id.user_name);
        settings = (RelativeLayout) mBaseView.findViewById(R.id.setting_item);
        mAvatar = (RoundedImageView) mBaseView.findViewById(R.id.avatar);
        mTvJob = (TextView) mBaseView.findViewById(R.id.tv_job_name);
        mTvName = (TextView) mBaseView.findViewById(R.id.user_name);
        mTvTrade = (TextView) mBaseView.findViewById(R.id.tv_trade_name);
        mLlJobTrade = mBaseView.findViewById(R.id.ll_job_and_trade);
        mContentView = mBaseView.findViewById(R.id.scrillView);
        mTvLocation = (TextView) mBaseView.findViewById(R.id.text_location);
        mTvSupportNum = (TextView) mBaseView
				.findViewById(R.id.get_support_num);
        mTvAttentionNum = (TextView) mBaseView
				.findViewById(R.id.get_attention_num);
        mTvFansNum = (TextView) mBaseView.findViewById(R.id.get_fans_num);
        mTvTopicNum = (TextView) mBaseView.findViewById(R.id.tv_topic_num);
        mAttention = mBaseView.findViewById(R.id.tab_me_attention);
        mFans = mBaseView.findViewById(R.id.tab_me_fans);
        mAttention.setOnClickListener(this);
        mFans.setOnClickListener(this);
        mImageIntentEdit = mBaseView.findViewById(R.id.image_intent_edit);
        mImageIntentEdit.setOnClickListener(this);
        
        // Anything saved from an earlier successful reply is shown at once, so the screen is
        // filled before the network answers; with nothing saved, the login result is used.
        AppModel.PaitouResult object = (AppModel.PaitouResult) SerializeUtil.get(mContext, "tab_me_person_info");
        if (object != null) {
        	setPersionInfo(object);
        } else {
        	setPersionInfoFromApp();
        }
    }

    private void initTitle() {
        mTitleBarView.setCommonisRightTextTitle(
               View.GONE, View.VISIBLE,
               View.GONE,
               View.GONE);
  	  mTitleBarView.setTitleText(R.string.tab_me);
      }
    
    private void init() {
    	// For example, a token "123@abc" gives the uid "123"; a token with no "@" is used whole.
    	mUid = LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0];
    	mClientEngine = ClientEngine.getInstance(mContext);
        mTitleBarView.setCommonTitle(View.GONE, View.VISIBLE,
                View.GONE,
                View.GONE);
        mTitleBarView.setTitleText(R.string.tab_me);
    	mUserName.setText(AppModel.UserLoginResult.get(mContext).mName);
        favItem.setOnClickListener(this);
        settings.setOnClickListener(this);
        feedBackItem.setOnClickListener(this);
        topicItem.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        
        cacheNewFlag = SharedPreferencesUtil.getValue(mContext, "has_new_version", false);
        TextView newFlag = (TextView)mBaseView.findViewById(R.id.new_flag);
        if (cacheNewFlag) {
        	newFlag.setVisibility(View.VISIBLE);
        } else {
        	newFlag.setVisibility(View.GONE);
        }
        
        // The default avatar is shown while loading, for an empty URI and when loading fails;
        // images are cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .resetViewBeforeLoading(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // The receiver is unregistered in onDestroyView(). These action strings must match the ones
        // checked in UpdataReceiver.
        mUpdataReceive = new UpdataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorvotra.paitouedit.updata.username.sucess.action");
        intentFilter.addAction("com.lorvotra.paitou.update_user.avater.sucess.action");
        mContext.registerReceiver(mUpdataReceive, intentFilter);
    }
    
    
    private void startNetLink() {
    	 // The request carries the uid, the full token and the login name, all read from the
    	 // application's login result.
    	 AppModel.Paitou para = AppModelBuilder.buildPaitou(mUid, 
    	    		LorvotraApplication.getInstance().getUserLoginResult().mToken,
    	    		LorvotraApplication.getInstance().getUserLoginResult().mName);
         BaseRequestPacket dataPacket = new BaseRequestPacket();
         // onSuccess only handles replies whose action is 33, so this number and the check there
         // must stay the same.
         dataPacket.action = 33;
         dataPacket.object = para;
         mClientEngine.httpGetRequestEx(dataPacket, this);
	}
    
    private void switchToContentView() {
    	// Only a parsed reply is saved, so a failed request never overwrites the profile saved
    	// earlier.
    	if (mPaitouResult != null) {
    		// 缓存个人信息
    		SerializeUtil.put(mContext, mPaitouResult, "tab_me_person_info");
			setPersionInfo(mPaitouResult);
		} else {
			setPersionInfoFromApp();
		}
    }
    
    private void setPersionInfoFromApp() {
        // This fallback fills only the avatar, name, fans and likes, with bare numbers and no unit
        // suffix; the job, trade, area, following and topic views keep their layout defaults.
        imageLoader.displayImage(LorvotraApplication.getInstance().getUserLoginResult().mAvatar,
     		   mAvatar, options);
     	mTvName.setText(LorvotraApplication.getInstance().getUserLoginResult().mName);
     	mTvFansNum.setText(LorvotraApplication.getInstance().getUserLoginResult().mFollowersNumber+"");
     	mTvSupportNum.setText(LorvotraApplication.getInstance().getUserLoginResult().mSupportNumber+"");
    }

	/**
	 * 设置用户信息
	 */
	private void setPersionInfo(AppModel.PaitouResult mPaitouResult) {
		//读取网络图片
		imageLoader.displayImage(mPaitouResult.mAvatar,
				mAvatar, options);
		mTvName.setText(mPaitouResult.mUserName);
		// The counts get a unit suffix: 12 followers show as "12人" and 5 likes as "5赞".
		mTvFansNum.setText(mPaitouResult.mFollower+"人");
		mTvSupportNum.setText(mPaitouResult.mSupport_num+"赞");
		//没有岗位与行业
		if ("".equals(mPaitouResult.mJobName)
				|| "".equals(mPaitouResult.mTardeName)) {
			mLlJobTrade.setVisibility(View.GONE);
		} else {
			mLlJobTrade.setVisibility(View.VISIBLE);
			mTvJob.setText(mPaitouResult.mJobName);
			mTvTrade.setText(mPaitouResult.mTardeName);
		}

		// The location line is hidden only for an empty area string, in the same way as the row
		// above.
		if ("".equals(mPaitouResult.mArea)) {
			mTvLocation.setVisibility(View.GONE);
		} else {
			mTvLocation.setVisibility(View.VISIBLE);
			mTvLocation.setText(mPaitouResult.mArea);
		}
		mTvAttentionNum.setText(mPaitouResult.mFollowing+"人");
		mTvTopicNum.setText(mPaitouResult.mDynamicnum+"");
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
        // This pairs with the registerReceiver() call in init(), which runs for every new view.
        mContext.unregisterReceiver(mUpdataReceive);
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        
        // Each of the eight views given this listener has a case here, so the intent always has a
        // target class before startActivity.
        switch (v.getId()) {
        case R.id.image_intent_edit:
        	intent.setClass(mContext, PaitouEdit.class);
        	break;
        case R.id.avatar:
        	intent.setClass(mContext, PaitouActivity.class);
        	intent.putExtra("uid", LorvotraApplication.getInstance().getUserLoginResult().mUid);
			break;
		case R.id.tab_me_attention:{
			UmengAgent.onEvent(mContext, "tab_me_attention");
			intent.setClass(mContext, MyAttentionPersonActivity.class);
        	// String.valueOf makes the extra a String whatever type mUid has; the avatar case
        	// above passes the value as it is.
        	intent.putExtra("uid", String.valueOf(LorvotraApplication.getInstance().getUserLoginResult().mUid));
			break;
		}
		case R.id.tab_me_fans:{
			UmengAgent.onEvent(mContext, "tab_me_fans");
			intent.setClass(mContext, FansListActivity.class);
        	intent.putExtra("uid", String.valueOf(LorvotraApplication.getInstance().getUserLoginResult().mUid));
			break;
		}
        case R.id.fav_item:
            intent.setClass(mContext, FavoriteActivity.class);
            break;
        case R.id.topic_item:{
        	// The trade and job come from the latest reply if there is one, and otherwise from the
        	// saved profile; if neither exists, only isFromMeTab is sent.
        	intent.putExtra("isFromMeTab", true);
        	if (mPaitouResult != null) {
        		// 可能为空.
        		intent.putExtra("trade", mPaitouResult.mTardeName);
        		intent.putExtra("job", mPaitouResult.mJobName);
        	} else {
        		AppModel.PaitouResult object = (AppModel.PaitouResult) SerializeUtil.get(mContext, "tab_me_person_info");
        		if (object != null) {
        			intent.putExtra("trade", object.mTardeName);
        			intent.putExtra("job", object.mJobName);
        		}
        	}
            intent.setClass(mContext, MeTopicActivity.class);
        	break;
        }
        case R.id.feedback_item:
        	// Before TopicsActivity starts, a board item with id 10000 and a topic item wrapping
        	// it are placed in the CircleListSeek singleton.
        	AppListItem.BoardListItem boardItem = new AppListItem.BoardListItem();
        	boardItem.mId = 10000;
        	boardItem.mName = "意见反馈";
			AppListItem.TopicsListItem item = new AppListItem.TopicsListItem(boardItem);
			CircleListSeek.getInstance().setmTypeItem(boardItem);
			CircleListSeek.getInstance().setmInfoItem(item);
			intent.setClass(mContext, TopicsActivity.class);
            break;
        case R.id.setting_item:
        	intent.setClass(mContext, SettingActivity.class);
        	// The fetched avatar and name are used only when a reply exists with a non-empty
        	// avatar URL; otherwise both extras come from the login result.
        	if (mPaitouResult != null && mPaitouResult.mAvatar != null 
        			&& !"".equals(mPaitouResult.mAvatar)) {
        		intent.putExtra(LOGIN_AVATAR, mPaitouResult.mAvatar);
        		intent.putExtra(LOGIN_NAME, mPaitouResult.mUserName);
        	} else {
        		intent.putExtra(LOGIN_AVATAR, LorvotraApplication.getInstance().getUserLoginResult().mAvatar);
        		intent.putExtra(LOGIN_NAME, LorvotraApplication.getInstance().getUserLoginResult().mName);
        	}
        }
        startActivity(intent);
        UiUtils.LeftIn(mContext);
    }

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		// A reply with a non-zero errCode is ignored, so the screen keeps whatever findView
		// already showed.
		if (requestAction == 33) {
			if (dataPacket.errCode == 0) {
				mPaitouResult = new AppModel.PaitouResult();
				try {
					mPaitouResult.parseJson(dataPacket.data);
					// If the fragment is no longer attached, it returns before drawing;
					// mPaitouResult is kept but not saved.
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					// The redraw is posted to the UI thread, so the view updates and saving happen
					// there whatever thread delivers the callback.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							switchToContentView();
						}
					});
				} catch (JSONException e) {
					// Resetting to null on a parse error makes switchToContentView and onClick
					// fall back to the saved or login data instead of a partly filled result.
					mPaitouResult = null;
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Failures are ignored, and the screen keeps the saved or login data it already shows.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extra) {
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extra) {
	}
	
	public class UpdataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The avatar action carries its URL in the "aratar_url" extra; an empty or missing URL
			// leaves the current image in place.
			if ("com.lorvotra.paitou.update_user.avater.sucess.action".equals(action)) {
				String aratarUrl = intent.getStringExtra("aratar_url");
				Log.e(TAG, aratarUrl);
				if (aratarUrl != null && !"".equals(aratarUrl)) {
					// This call passes no display options, so the default-avatar stub and fade-in
					// set in init() do not apply here.
					imageLoader.displayImage(aratarUrl, mAvatar);
				} 
			} else if ("com.lorvotra.paitouedit.updata.username.sucess.action".equals(action)) {
				String stringUsename = intent.getStringExtra("username");
				if (stringUsename != null && !"".equals(stringUsename)) {
					// mUserName and mTvName both refer to the R.id.user_name view, so this changes
					// the same text that setPersionInfo writes.
					mUserName.setText(stringUsename);
				}
			}
		}
	}
}
