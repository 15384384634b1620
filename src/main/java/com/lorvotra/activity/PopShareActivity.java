/*
 * Shows a bottom share menu for one topic passed in the launching intent, and hands the chosen
 * platform to the Umeng social SDK. onCreate picks the day or night layout, reads the topic, wires
 * the buttons, loads the QQ and QQ Zone content up front and slides the menu in. Each platform
 * button logs analytics events, loads that platform's content into the shared controller where
 * needed, and posts the share. It then hides the menu, which finishes the activity 200 ms later.
 * Sina first needs authorization, which runs through a separate login controller whose SSO result
 * comes back through onActivityResult.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.UmengAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class PopShareActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Tag for the Sina click log in onClick; getIsOauth logs under its own tag instead.
	 */
	private static final String TAG = "PopShareAcrtivity";
	
	private TextView btnCancle;
	private ImageView  weixin,weixinC,sina,qq, qqZone, copy;
	
	/**
	 * Share controller keyed by this class name and created in onCreate; every init method loads
	 * content into it, and shareaa posts through it.
	 */
	private UMSocialService mController;
	/**
	 * Separate controller under a fixed descriptor, used only to authorize Sina; onActivityResult
	 * offers SSO results to it before mController.
	 */
	private UMSocialService mControllerLogin = UMServiceFactory.getUMSocialService("com.umeng.login");
	
	private PopShareActivity mContext;
	/**
	 * Created with the activity, so it posts to the main thread; hide uses it to delay finish
	 * until the fade-out has run.
	 */
	private Handler  mHandler = new Handler();
	private View mRlDismiss,mRlPopContent,mPopContent;
	/**
	 * Topic read from the "topic" extra; every init method and the copy branch dereference it, so
	 * the launching intent must carry it.
	 */
	private AppModel.TopicResult mTopicResult;
	private boolean mIsFromVideoPlay;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must contain every id that findView looks up, or the casts and listener
		// calls there fail.
		if(LorvotraApplication.getInstance().isNightMode){
			setContentView(R.layout.night_share_menu);
		}else {
			setContentView(R.layout.share_menu); 
		}
		Intent intent = getIntent();
		mContext =this;
		 // The controller must exist before initSharesrc runs, and mTopicResult must be read
		 // before it too, since that method builds content from the topic.
		 mController = UMServiceFactory.getUMSocialService(mContext.getClass().getName(), RequestType.SOCIAL); 
		 mTopicResult = (AppModel.TopicResult) intent.getSerializableExtra("topic");
		 mIsFromVideoPlay = intent.getBooleanExtra("isFromVideoPlay", false);
		 // findView has to run before pop, because pop animates the views found here.
		 findView();
		 initSharesrc();
		 pop();
	}
	 
	 private void findView(){
		 mRlDismiss = findViewById(R.id.rl_onclik_dismiss);
		 mRlPopContent  = (View)findViewById(R.id.pop_layout);
		 mPopContent = findViewById(R.id.rl_content);
		 weixin = (ImageView)findViewById(R.id.weixin_btn);
		 weixinC = (ImageView)findViewById(R.id.weixin_c_btn);
		 sina = (ImageView)findViewById(R.id.sina_btn);
		 qq = (ImageView)findViewById(R.id.qq_btn);
		 qqZone = (ImageView)findViewById(R.id.qq_zone_btn);
		 copy = (ImageView)findViewById(R.id.copy_btn);
		 btnCancle =  (TextView)findViewById(R.id.cancle_btn);
		 // Tapping this area or Cancel only hides the menu; neither path shares anything.
		 mRlDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		 // All six share and copy buttons go to this activity's onClick, which switches on the
		 // view id.
		 weixin.setOnClickListener(this);
		 weixinC.setOnClickListener(this);
		 sina.setOnClickListener(this);
		 qq.setOnClickListener(this);
		 qqZone.setOnClickListener(this);
		 copy.setOnClickListener(this);
		 btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				}
			});
	 }
	 
	 /**
	  * Starts the slide-up on the panel and the fade-in on its container, marking each visible
	  * right after its animation starts.
	  */
	 private void pop() {
			new AnimationUtil(getApplicationContext(),
					R.anim.translate_bottom_show).setLinearInterpolator()
					.startAnimation(mPopContent);
			mPopContent.setVisibility(View.VISIBLE);
			new AnimationUtil(getApplicationContext(), R.anim.alpha_show)
					.setLinearInterpolator().startAnimation(mRlPopContent);
			mRlPopContent.setVisibility(View.VISIBLE);
		}
	 
	 private void hide() {
			new AnimationUtil(getApplicationContext(),
					R.anim.translate_bottom_hide).setLinearInterpolator()
					.startAnimation(mPopContent);
			// The panel goes at once while it slides out, but the container stays visible until
			// the delayed runnable, so its 200 ms fade can play before finish.
			mPopContent.setVisibility(View.GONE);
			new AnimationUtil(getApplicationContext(), R.anim.alpha_gone)
					.setLinearInterpolator().startAnimation(mRlPopContent);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mRlPopContent.setVisibility(View.GONE);
					finish();
				}
			}, 200);
		}
	 
	 /**
	  * Registers a WeChat handler and loads the topic's text, title, link and picture into the
	  * controller; onClick calls it just before posting to WeChat.
	  */
	 private void initWeixinShare() {
			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WEIXIN_APP_ID",
					"YOUR_WEIXIN_APP_SECRET");
			wxHandler.addToSocialSDK();
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			// 设置分享内容
			weixinContent.setShareContent(mTopicResult.mText);
			weixinContent.setTitle(mTopicResult.mTitle);
			weixinContent.setTargetUrl(mTopicResult.mMLink);
			
			// A null or empty picture URL falls back to the bundled share_icon drawable; the same
			// check appears in every content builder here.
			if(mTopicResult.mPic!=null&&!"".equals(mTopicResult.mPic)){
				weixinContent.setShareMedia(new UMImage(mContext,mTopicResult.mPic));
			}else {
				weixinContent.setShareImage(new UMImage(mContext, R.drawable.share_icon));
			}
			
			mController.setShareMedia(weixinContent);

		}
		
		private void initWeiCircleShare() {
			 UMWXHandler wxCircleHandler = new UMWXHandler(mContext,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
		      // Marks this handler for Moments rather than a chat, matching the WEIXIN_CIRCLE post
		      // that follows in onClick.
		      wxCircleHandler.setToCircle(true); 
		      wxCircleHandler.addToSocialSDK(); 
			
		      //设置朋友圈分享的内容
		      CircleShareContent circleMedia = new CircleShareContent();
		      circleMedia.setShareContent(mTopicResult.mText);
		      circleMedia.setTitle(mTopicResult.mTitle);
		      
		      if(mTopicResult.mPic!=null&&!"".equals(mTopicResult.mPic)){
		    	  circleMedia.setShareMedia(new UMImage(mContext,mTopicResult.mPic));
				}else {
					circleMedia.setShareImage(new UMImage(mContext,R.drawable.share_icon));
				}
		      circleMedia.setTargetUrl(mTopicResult.mMLink);
		      mController.setShareMedia(circleMedia);
		}
		
		private void initSinaShare() {
			//微博
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			SinaShareContent sinaContent = new SinaShareContent();
			// Sina content gets no separate title: the title and link are joined with a blank line
			// between them, so a title T and link L become T, an empty line, then L.
			sinaContent.setShareContent(mTopicResult.mTitle + "\r\n\r\n" + mTopicResult.mMLink);
			if(mTopicResult.mPic!=null&&!"".equals(mTopicResult.mPic)){
				sinaContent.setShareMedia(new UMImage(mContext,mTopicResult.mPic));
			}else {
				sinaContent.setShareMedia(new UMImage(mContext,R.drawable.share_icon));
			}
			mController.setShareMedia(sinaContent);
		}
	 
	    /**
	     * Runs once from onCreate. QQ and QQ Zone content is set only here, which is why onClick's
	     * QQ and QQ Zone branches post without an init call of their own.
	     */
	    public void initSharesrc(){
		        	//qq空间
				 	QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
			        mController.getConfig().setSsoHandler(qZoneSsoHandler);
			        //添加到SDK 
				    qZoneSsoHandler.addToSocialSDK(); 
			        
			        //设置QQ空间分享内容
			        QZoneShareContent qZoneShareContent = new QZoneShareContent();
			        qZoneShareContent.setShareContent(mTopicResult.mText);
			        qZoneShareContent.setTitle(mTopicResult.mTitle);
			        qZoneShareContent.setTargetUrl(mTopicResult.mMLink);
			        if(mTopicResult.mPic!=null&&!"".equals(mTopicResult.mPic)){
			        	qZoneShareContent.setShareMedia(new UMImage(mContext,mTopicResult.mPic));
					}else {
						qZoneShareContent.setShareImage(new UMImage(mContext,R.drawable.share_icon));
					}
			        mController.setShareMedia(qZoneShareContent);
			        // qq
			        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, "YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
			        mController.getConfig().setSsoHandler(qqSsoHandler);
			        qqSsoHandler.addToSocialSDK();  
			        
			        //设置QQ分享的内容
			        QQShareContent qqShareContent = new QQShareContent();
			        qqShareContent.setShareContent(mTopicResult.mText);
			        qqShareContent.setTitle(mTopicResult.mTitle);
			        qqShareContent.setTargetUrl(mTopicResult.mMLink);
			        if(mTopicResult.mPic!=null&&!"".equals(mTopicResult.mPic)){
			        	qqShareContent.setShareMedia(new UMImage(mContext,mTopicResult.mPic));
					}else {
						qqShareContent.setShareImage(new UMImage(mContext,R.drawable.share_icon));
					}
			        mController.setShareMedia(qqShareContent);
			        //去除获取信息的toast
			        mController.getConfig().closeToast();
		 }
	 
	 
	 
	  @Override
	public void onClick(View v) {
		  // Every click, copy included, logs share_topic before its own platform event.
		  UmengAgent.onEvent(mContext, "share_topic");
		  
		switch (v.getId()) {
		  case R.id.weixin_btn:
			  UmengAgent.onEvent(mContext, "article_forward_via_weixin");
			  //微信分享
			  initWeixinShare();
			  shareaa(SHARE_MEDIA.WEIXIN);
			  break;
		  case R.id.weixin_c_btn:
			  UmengAgent.onEvent(mContext, "article_forward_via_weixin_circle");
			  //微信朋友圈分享
			  initWeiCircleShare();
			  shareaa(SHARE_MEDIA.WEIXIN_CIRCLE);
			  break;
		  case R.id.sina_btn:
			  UmengAgent.onEvent(mContext, "article_forward_via_weibo");
			  // When Sina is already authorized, the content is built and posted at once.
			  // Otherwise authorization starts, and its onComplete callback runs the same two
			  // steps.
			  if (getIsOauth(SHARE_MEDIA.SINA)) {
					initSinaShare();
					shareaa(SHARE_MEDIA.SINA);
				} else {
					sinaOauth();
				}
			  Log.e(TAG, "sina");
			  break;
		  case R.id.qq_btn:
			  UmengAgent.onEvent(mContext, "article_forward_via_qq");
			  
			  shareaa(SHARE_MEDIA.QQ);
			  break;
		  case R.id.qq_zone_btn:
			  UmengAgent.onEvent(mContext, "article_forward_via_qq_zone");
			  
			  shareaa(SHARE_MEDIA.QZONE);
			  break;
		  case R.id.copy_btn:
			  UmengAgent.onEvent(mContext, "share_url");
			  
			  // Title and link are joined with a blank line and passed through the copy_fmt string
			  // resource before being placed on the clipboard.
			  copyToClipboard(mContext,mContext.getString(R.string.copy_fmt,mTopicResult.mTitle + "\r\n\r\n" + mTopicResult.mMLink));
			  Toast.makeText(mContext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
			  break;
		  default:
			  break;
		}
		// Every branch ends here, including copy and a Sina authorization that has only just
		// started, so the menu hides and the activity finishes 200 ms later.
		hide();
	}
	  
	/**
	 * 分享
	 * @param sm
	 */
	 public void shareaa(SHARE_MEDIA sm){
			// Posts for platform sm using the content currently loaded in mController; the outcome
			// is reported to mShareListener.
			mController.postShare(mContext, sm, mShareListener);
	  }
	 
	 private void copyToClipboard(Activity act, String content){
			// Uses the older android.text ClipboardManager; setText replaces whatever text the
			// clipboard held.
			ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(content);
		}
	 
	 /**
	  * SSO 授权回调
	  * 
	  */
	 	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			/**使用SSO授权必须添加如下代码 */
			UMSsoHandler ssoHandlerLogin = mControllerLogin.getConfig().getSsoHandler(requestCode);
			// The request code is offered to both controllers, because Sina authorization runs
			// through the login controller and share SSO runs through mController; a null handler
			// means that controller has none registered for this code.
			if(ssoHandlerLogin != null){
			    ssoHandlerLogin.authorizeCallBack(requestCode, resultCode, data);
			}
			UMSsoHandler ssoHandler = mController.getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	 	
	 	/**
		 * 是否已经授权
		 * @param sm
		 * @return
		 */
		private  boolean getIsOauth(SHARE_MEDIA sm){
			// isAuthenticated is called twice: once for the log line and once for the returned
			// value.
			Log.e("share", OauthHelper.isAuthenticated(mContext,sm)+"_----是否授权");
			return OauthHelper.isAuthenticated(mContext,sm);
		}
		
		/**
		 * 去 sina
		 */
		private void sinaOauth(){
			// Only onComplete acts. Start, error and cancel do nothing, so a failed or cancelled
			// authorization shares nothing and shows nothing.
			mControllerLogin.doOauthVerify(mContext, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
				
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}
				
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
				}
				
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					initSinaShare();
					shareaa(SHARE_MEDIA.SINA);
				}
				
				@Override
				public void onCancel(SHARE_MEDIA platform) {
				}
			});
		}
		
		SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
			
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Only status code 200 shows the success toast; any other code passes silently.
				if (stCode == 200) {
					Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
	
}
