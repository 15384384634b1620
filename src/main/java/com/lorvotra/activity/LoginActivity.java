/*
 * Runs the login screen, which signs in either with a validated username and password or through
 * QQ, Weixin or Sina Weibo authorisation done by the Umeng social SDK. Each path ends in a
 * ClientEngine request tagged with an action code: 1 for password, 2 for QQ, 3 for Sina and 9 for
 * Weixin. The reply comes back through onSuccess, onRequestFailure or onAnylizeFailure, which
 * branch on that code. A successful reply is parsed into a UserLoginResult, stored on the
 * application and saved, and then leads to the trade/job selection screen or to MainActivity. A
 * third-party reply that reports no registration opens RegisterInfoActivity with the token and
 * open id that bindLogin kept in fields. The progress dialog opened by logining is closed by these
 * callbacks, and some of their outcomes depend on whether the dialog still exists or is still
 * showing.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.avalidations.lib.EditTextValidator;
import com.lorvotra.avalidations.lib.ValidationModel;
import com.lorvotra.avalidations.validations.PasswordValidation;
import com.lorvotra.avalidations.validations.UserNameValidation;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TitleBarView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener, IRequestDataPacketCallback {
	private static final String TAG = "LoginActivity"; 

	private Context mContext;
	private TextView mTvWeixin;
	private View	mRlLoginWeixin; 
	/**
	 * Holds the most recently parsed login result; each successful reply replaces it with a new
	 * instance.
	 */
	private AppModel.UserLoginResult object = null; 
	/**
	 * Shared Umeng service under the "com.umeng.login" descriptor; init registers the SSO handlers
	 * on its config and onActivityResult looks them up there again by request code.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	private EditTextValidator editTextValidator;
	private TitleBarView mTitleBarView;
	private Button loginButton;
	private ClearEditText usernameEditText;
	private ClearEditText passwordEditText;
	private TextView forgetBtn;
	private ImageView mSinaImageView;
	private ImageView mQQImageView; 
	private TextView errMsg;  
	private ToggleButton isShowPassword;
	private RoundedImageView mImageAvatar;
	/**
	 * Read from the launching intent in onCreate; when true, the screen is prefilled with the
	 * previous account, and the prefill is cleared once a social login starts.
	 */
	private boolean isFromSetting;
	private String mLoginName;
	private String mLoginAvatar;
	private DisplayImageOptions options;
	/**
	 * Lets the avatar be hidden only the first time the prefilled username is fully erased; after
	 * that the avatar stays hidden even if a name is typed again.
	 */
	private boolean isFirstDelectName = true;
	
	/**
	 * Set to null in onDestroy, so callbacks that arrive afterwards skip the dialog handling, and
	 * the password branch of onSuccess then does nothing at all.
	 */
	CustomDialog mPDialog;
	private ClientEngine mClientEngine;
	/**
	 * Both are written by bindLogin before its request is sent and read in onSuccess when the
	 * reply says the account is not registered; a later third-party attempt overwrites them.
	 */
	private String openId;
	private String accessToken;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		//加入管理列表
		SendImageAppManager.getAppManager().addActivity(this);
		mContext = this;
		
		Intent intent = getIntent();
		isFromSetting = intent.getBooleanExtra("isFromSetting", false);//获取来源标识
		// findView calls length() on the login name in this mode, so a caller that sets
		// isFromSetting must also supply loginName.
		if(isFromSetting){
			mLoginAvatar = intent.getStringExtra("loginAvatar");//获取头像地址
			mLoginName = intent.getStringExtra("loginName");//获取用户名
		}
		// findView must run before init, because init attaches listeners to views that findView
		// looks up; findView also loads the avatar when isFromSetting is true.
		findView();
		init();
		initTitleView();
		
		mPDialog = new CustomDialog(this);
		mClientEngine = ClientEngine.getInstance(this);
    }

    private void findView() {
    	mTitleBarView = (TitleBarView) this.findViewById(R.id.title_bar);
    	usernameEditText = (ClearEditText)findViewById(R.id.login_username_edittext);
    	passwordEditText = (ClearEditText)findViewById(R.id.login_password_edittext);
    	isShowPassword = (ToggleButton) findViewById(R.id.isShowPassword);
    	mImageAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);	
    	mSinaImageView = (ImageView) this.findViewById(R.id.login_sina);
    	mTvWeixin = (TextView) this.findViewById(R.id.login_weixin);
    	mRlLoginWeixin = this.findViewById(R.id.rl_login_weixin);
    	loginButton = (Button) this.findViewById(R.id.login_button);
    	errMsg = (TextView)findViewById(R.id.err_msg);
    	mQQImageView = (ImageView) this.findViewById(R.id.login_qq);
		forgetBtn = (TextView)findViewById(R.id.forget_password);
		
		 //当文本框中内容发生变化时调用的回调  
		usernameEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				errMsg.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				errMsg.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Once the prefilled name is erased completely, the avatar no longer belongs to
				// what is being typed, so it is hidden; the flag limits this to the first time.
				if(isFromSetting && s.length() == 0 &&  isFirstDelectName){
					mImageAvatar.setVisibility(View.GONE);
					isFirstDelectName = false;
				}
			}
		});
		 //密码框默认隐藏输入内容
		 passwordEditText.setInputType(129);
		 
		//当文本框中内容发生变化时调用的回调  
		passwordEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					errMsg.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					errMsg.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}

			});
		
		
		if(isFromSetting){
			mImageAvatar.setVisibility(View.VISIBLE);
			usernameEditText.setText(mLoginName);
			// Places the cursor after the prefilled name, for example at 5 for a five-character
			// name.
			usernameEditText.setSelection(mLoginName.length());//设光标为最后
			passwordEditText.setText("");
			//初始化imageLoader,初始化imageLoader的配置信息
			initImageLoader();
		}else{
			mImageAvatar.setVisibility(View.GONE);
		}
		
		loginButton.setOnClickListener(this);
		// The validator is tied to the login button, and onClick calls validate() again before
		// sending anything, so a form that fails validation never reaches lorvotraLogin.
		editTextValidator = new EditTextValidator(this)
		.setButton(loginButton)
		.add(new ValidationModel(usernameEditText, new UserNameValidation()))
		.add(new ValidationModel(passwordEditText, new PasswordValidation()))
		.execute();
		
		// Opens password recovery and passes a flag so that screen knows it was opened from here.
		forgetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, RetrieveActivity.class);
				intent.putExtra("isFromLoginActivity", true);
				startActivity(intent);
			}
		});
	}

    /**
     *初始化imageLoader
     *初始化imageLoader的配置信息
     */
    private void initImageLoader() {
    	// Set up only in the isFromSetting path, just before the avatar is shown: a 2 MiB LRU
    	// memory cache, a 50 MiB disk cache of at most 100 MD5-named files, and LIFO order so the
    	// newest request loads first.
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext.getApplicationContext())
		.denyCacheImageMultipleSizesInMemory()
        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
        .memoryCacheSize(2 * 1024 * 1024)
		.discCacheSize(50 * 1024 * 1024) // 50 MiB
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.discCacheFileCount(100) // 缓存的文件数量
		.writeDebugLogs()
		.build();
    	imageLoader.init(config);
    	
    	//得到DisplayImageOptions对象,设置图片加载的一些管理(显示的图片，编码等)
    	options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
    	
    	imageLoader.displayImage(mLoginAvatar,mImageAvatar,options);
	}

	/**
     * 初始化，配置各分享的appKey和AppID,并添加各分享的到分享列表中
     */
    private void init() {
    	// Each SSO handler is added to the social SDK and to the controller config, because
    	// onActivityResult finds the handler for an authorisation result through that config.
    	QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
    	qZoneSsoHandler.addToSocialSDK();
    	
        UMWXHandler wxHandler=new UMWXHandler(this, "YOUR_WEIXIN_APP_ID",  "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        
        mController.getConfig().setSsoHandler(new SinaSsoHandler());// 设置新浪SSO handler
        mController.getConfig().setSsoHandler(qZoneSsoHandler);
        mController.getConfig().setSsoHandler(wxHandler);
        
        mSinaImageView.setOnClickListener(this);
        mRlLoginWeixin.setOnClickListener(this);
        mQQImageView.setOnClickListener(this);
        //设置显示密码开关按钮事件
        isShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("login", "开关按钮状态="+isChecked);
				if(isChecked){
					passwordEditText.setInputType(144);
					// The cursor goes to the length of the trimmed text, so with "abc  " it lands
					// at 3, before the trailing spaces.
					passwordEditText.setSelection(passwordEditText.getText().toString().trim().length());//设光标为最后
				}else{
					passwordEditText.setInputType(129);
					passwordEditText.setSelection(passwordEditText.getText().toString().trim().length());//设光标为最后
				}
				Log.i("togglebutton", ""+isChecked);
			}
		});
        
    }

    /**
     * 初始化顶部标题
     */
    private void initTitleView() {
    	//左侧返回 右侧分享控件的可见性
		mTitleBarView.setCommonTitle(
				0, 
				0, 
				View.GONE, 
				View.GONE
				);
		//向左边按钮的点击事件
		mTitleBarView.setTitleText(R.string.title_login);
		// The back button goes through onBackPressed, so it also clears the stored login result
		// and applies the redirect used in the isFromSetting mode.
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				onBackPressed();
			}
		});
	}
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode); 
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);//授权回调
		}
    }
	
    /**
     * 响应各登录点击事件
     */
	public void onClick(View v) {
		switch (v.getId()) { 
	        case R.id.login_button:
		        // Only the password path checks the form first; the social buttons skip
		        // validation.
		        if(editTextValidator.validate()){
		        	lorvotraLogin();
		        }
			break;
			case R.id.rl_login_weixin:
				weixinLogin();
			break;
			case R.id.login_qq:
				qqLogin();
			break;
			case R.id.login_sina:
				Log.e(TAG, "新浪");
				sinaWeiboLogin();
			break;
		}
	}

	
	/**
	 * 显示登录框
	 */
	private void logining(){
		// The dialog cannot be cancelled by the user; only the request callbacks or onDestroy
		// dismiss it.
		if (mPDialog != null) {
			mPDialog.changeAlertType(5);
			mPDialog.setTitleText("正在登录");
			mPDialog.show();
			mPDialog.setCancelable(false);
		}
	}
	
	/**
	 * 拍呆登陆
	 */
	private void lorvotraLogin(){
		// The dialog is shown before the request is sent; the text is sent as typed, without
		// trimming, under action code 1.
		logining();
		String username = usernameEditText.getText().toString();
		String pwd = passwordEditText.getText().toString();
		AppModel.UserLogin object = AppModelBuilder.buildUserLogin(this, username, pwd);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 1;
		packet.object = object;
		//开始网络请求
		mClientEngine.httpGetRequestEx(packet, this);
	}
	
	/**
	 * 新浪微博登录、注册功能
	 */
	private void sinaWeiboLogin() {
		// The progress dialog is not shown during Sina authorisation itself; bindLogin opens it
		// once a uid has been received.
		mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Log.e(TAG, "授权错误");
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {

				// Success needs a non-empty uid; a missing bundle or an empty uid closes the
				// dialog and shows an authorisation-failed toast.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					Log.e(TAG,"valueaccess_openid=="+value.getString("uid", "0"));
					if (value != null) {
						String accessToken = value.getString("access_token", "0");
						String openId = value.getString("uid", "0");
						Log.e(TAG,"openId"+openId);
						// The uid is used as the open id, and action 3 marks the request as a Sina
						// login.
						bindLogin(3, accessToken, openId);
					}
				} else {
					if (mPDialog != null) 
						mPDialog.dismiss();
					Log.e(TAG, "授权失败");
					Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if (mPDialog != null) 
					mPDialog.dismiss();
			}
		});
		
		// Runs right after authorisation starts, without waiting for its result, so the prefilled
		// account is cleared even if the user cancels.
		if(isFromSetting){
			usernameEditText.setText("");
			passwordEditText.setText("");  
			mImageAvatar.setVisibility(View.GONE);
		}
	}

	/**
	 * 微信登录、注册功能
	 */
	private void weixinLogin() {
		mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Token and openid are taken straight from the authorisation bundle and sent with
				// action 9.
				String accessToken = (String) value.get("access_token");
				String openId = (String) value.get("openid");
				Log.e(TAG, "openid"+value.getString("openid")); 
				bindLogin(9, accessToken, openId);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if (mPDialog != null) 
					mPDialog.dismiss();
				// Unlike Sina and QQ, cancelling Weixin also tells the user with a toast.
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
		
		if(isFromSetting){
			usernameEditText.setText("");
			passwordEditText.setText("");
			mImageAvatar.setVisibility(View.GONE);
		}
	}

	/**
	 * QQ登录、注册功能
	 */
	private void qqLogin() {
		mController.doOauthVerify(mContext, SHARE_MEDIA.QZONE, new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {

					}
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// QQ needs a second call after authorisation: the token and openid are
						// read from the platform info map, not from the authorisation bundle.
						mController.getPlatformInfo(LoginActivity.this,
										SHARE_MEDIA.QZONE, new SocializeListeners.UMDataListener() {
											@Override
											public void onStart() {

											}
											@Override
											public void onComplete(int status,
													Map<String, Object> info) {
												// Only status 200 with a map goes on to bindLogin;
												// any other status is just logged, and no dialog is
												// open yet at that point to close.
												if (status == 200 && info != null) {
													String accessToken = (String) info.get("access_token");
													String openId = (String) info.get("openid");
													bindLogin(2, accessToken, openId);
												} else {
													Log.d("TestData", "发生错误：" + status);
												}
											}
									});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}
				});
		
		if(isFromSetting){
			usernameEditText.setText("");
			passwordEditText.setText("");
			mImageAvatar.setVisibility(View.GONE);
		}
	}

	/**
	 * 第三方登录通用方法
	 * @param action 请求类型：2 QQ、3 新浪微博、9 微信
	 * @param accessToken 授权的token
	 * @param openId 第三方用户标识
	 */
	private void bindLogin(int action, String accessToken,String openId) {
		// The three social platforms share one request shape, built from the token and open id;
		// the action code alone tells the server which platform sent it.
		BaseRequestPacket packet = null;
		switch (action) {
			case 2:
			case 3:
			case 9:
				logining();
				// Kept on the activity because a "not registered" reply must pass the same
				// credentials on to RegisterInfoActivity.
				this.accessToken = accessToken;
				this.openId = openId;
				AppModel.QQOrWeixinOrSinaLogin object = AppModelBuilder.buildQQOrWeixinOrSinaLogin(mContext, accessToken, openId);
				packet = new BaseRequestPacket();
				packet.action = action;
				packet.object = object;
				break;
		}
		Log.e(TAG, "请求");
		mClientEngine.httpGetRequestEx(packet, this);
	}

	/**
	 * Success handler for the social paths; it does the same parsing, storing and navigation as
	 * the password branch in onSuccess.
	 */
	private void onTransdelLogin(ResponseDataPacket dataPacket){
		Log.e("login", "Login success...  dataPacket" + dataPacket.data);
		object = new AppModel.UserLoginResult();
		try {
			object.parseJson(dataPacket.data);
			Log.e(TAG, "userId = " + object.userid + "\nuserName = " + object.mName + "\n");
			LorvotraApplication.getInstance().setUserLoginResult(object);
			//登陆相应内容保存起来
			AppModel.UserLoginResult.save(LorvotraApplication.getInstance(), object);
			//登录成功后
			LorvotraApplication.getInstance().setUserLoginResult(object);
			//登录用户信息保存到sp中
			LorvotraApplication.saveUserInfo(mContext, object);
			//判断用户是否选择了行业，如没选择，跳转到选择页面；否则跳转到主界面
			if("".equals(object.mTradeName) || "".equals(object.mJobName)){
			 	Intent intent = new Intent();
			 	intent.setClass(LoginActivity.this, UserCheackTradeOrJobActivity.class);
			 	// The selection screen gets the new session token from the parsed result.
			 	intent.putExtra("token", object.mToken);
			 	startActivity(intent);
			}else{//有行业标签、工种标签
				goMainActivity();
			}
		} catch (JSONException e) {
			// A reply that cannot be parsed is shown to the user as the generic network error
			// text.
			e.printStackTrace();
			errMsg.setVisibility(View.VISIBLE);
			errMsg.setText("网络不给力");
		}
	}
	
	/**
	 * 获取数据成功
	 * 请求类型：
	 * 2：QQ登录/注册
	 * 9：微信登录/注册
	 * 3：新浪微博登录/注册
	 * 1：拍呆登陆
	 */
	@Override
	public void onSuccess(final int requestAction, final ResponseDataPacket dataPacket, Object extra) {
		Log.e("LoginActivity", "onSuccess! requestAction = " + requestAction + ", dataPacket ==> \n" + dataPacket.toString());
		// Handling waits one second on the main thread before acting; the ticks do nothing, so the
		// dialog stays up that long after the reply arrives.
		new CountDownTimer(1000, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (mPDialog != null && mPDialog.isShowing()) {
					mPDialog.dismiss();
				}
				
				switch (requestAction) {
					case 1:
						// A null dialog means onDestroy has already run, so the reply is ignored
						// and the activity neither navigates nor saves anything.
						if (mPDialog != null) {
							// Error code 0 means success; any other code shows the server's own
							// message in the error view.
							if (dataPacket.errCode == 0) {
								object = new AppModel.UserLoginResult();
								try {
									object.parseJson(dataPacket.data);
									Log.e(TAG, "userId = " + object.userid + "\nuserName = " + object.mName + "\n");
									//登陆相应内容保存起来
									AppModel.UserLoginResult.save(LorvotraApplication.getInstance(), object);
									LorvotraApplication.getInstance().setUserLoginResult(object);
									//登录用户信息保存到sp中
									LorvotraApplication.saveUserInfo(mContext, object);
									//判断用户是否选择了行业，如没选择，跳转到选择页面；否则跳转到主界面
									if("".equals(object.mTradeName) || "".equals(object.mJobName)){
									 	Intent intent = new Intent();
									 	intent.setClass(LoginActivity.this, UserCheackTradeOrJobActivity.class);
									 	intent.putExtra("token", object.mToken);
									 	startActivity(intent);
									}else{//有行业标签、工种标签
										goMainActivity();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									errMsg.setVisibility(View.VISIBLE);
									errMsg.setText("网络不给力");
								}
							} else{
								errMsg.setVisibility(View.VISIBLE); 
								errMsg.setText(dataPacket.msg);
								
							}
						}
						break;
					case 3:
					case 2:
					case 9:
						Log.e("LoginActivity", "dataPacket==" + dataPacket.toString());
						//登录成功
						if(dataPacket.errCode == 0){
							if(mPDialog != null){
								onTransdelLogin(dataPacket);
							}
						}else if(dataPacket.errCode == 8){//未注册
							try {
								String userName = "";
								String userImageUrl = "";
								// Name and avatar fall back to empty strings when the server omits
								// them or sends null.
								if(!dataPacket.data.isNull("username")){
									userName = dataPacket.data.getString("username");
									Log.e(TAG, "userName==" + userName);
								}
								if(!dataPacket.data.isNull("avatar")){
									userImageUrl = dataPacket.data.getString("avatar");
									Log.e(TAG, "userImageUrl==" + userImageUrl);
								}
								//进入注册信息页
								Intent intent = new Intent(LoginActivity.this, RegisterInfoActivity.class);
								intent.putExtra("requestAction", requestAction);
								intent.putExtra("access_token", accessToken);
								intent.putExtra("openid", openId);
								intent.putExtra("userName", userName);
								intent.putExtra("userImageUrl", userImageUrl);
								Log.e(TAG, "requestAction==" + requestAction);
								Log.e(TAG, "openId==" + openId);
								Log.e(TAG, "userName==" + userName);
								Log.e(TAG, "userImageUrl==" + userImageUrl);
								intent.setAction("com.lorvotra.other.login.Action");
								startActivity(intent);
								Log.e(TAG, "startActivity");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{//登录或注册出错
							errMsg.setVisibility(View.VISIBLE); 
							errMsg.setText(dataPacket.msg);
						}
					break;
				}
			}
		}.start();
	}
	
	/**
	 * 数据获取失败的时候执行
	 * 请求类型：
	 * 2：QQ登录/注册
	 * 9：微信登录/注册
	 * 3：新浪微博登录/注册
	 * 1：拍呆登陆
	 */
	@Override
	public void onRequestFailure(final int requestAction, String content, Object extra) {
		Log.e("weicl0423", "onRequestFailure --> requestAction = " + requestAction +"\ncontent=="+content+" \nextra=" + extra);
		// The 400 ms delay comes before the failure is shown; the login result is cleared and the
		// error shown only while the dialog is still visible, so a failure that arrives after the
		// dialog has closed shows nothing.
		new CountDownTimer(400, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				if (mPDialog != null && mPDialog.isShowing()) {
					mPDialog.dismiss();
					switch (requestAction) {
					case 1:
					case 2:
					case 9:
					case 3:
						LorvotraApplication.getInstance().setUserLoginResult(null);
						errMsg.setVisibility(View.VISIBLE);
						errMsg.setText("网络不给力");
						break;
					}
				}
			}
		}.start();
	}
	
	/**
	 * 解析数据失败的时候执行
	 * 请求类型：
	 * 2：QQ登录/注册
	 * 9：微信登录/注册
	 * 3：新浪微博登录/注册
	 * 1：拍呆登陆
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		Log.e("login", "onAnylizeFailure! requestAction = " + requestAction + "\ncontent = " + content + "\nextra" + extra);
		// Handled at once without a timer; the error text is shown even when no dialog is open,
		// unlike onRequestFailure.
		switch (requestAction) {
		case 1:
		case 2:
		case 9:
		case 3:
			if (mPDialog != null && mPDialog.isShowing()) {
				mPDialog.dismiss();
			}
			LorvotraApplication.getInstance().setUserLoginResult(null);
			errMsg.setVisibility(View.VISIBLE);
			errMsg.setText("网络不给力");
			break;
		}
	}
	
	/**
	 * 跳转到主界面
	 */
	private void goMainActivity(){
		// This broadcast action asks the guide/welcome screen to close before MainActivity starts.
		Intent intentReceiver = new Intent();  
		intentReceiver.setAction("com.lorvotra.finish.guide.welcome.activity.action");
		sendBroadcast(intentReceiver);
		 
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		
		// Closes the activities registered with SendImageAppManager, which this one joined in
		// onCreate.
		SendImageAppManager.getAppManager().finishAllActivity();
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause and resume lifecycle events to the application's own handlers.
		LorvotraApplication.onPause(this);
	}
	
	@Override
	protected void onResume() {				
		super.onResume();
		LorvotraApplication.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		Log.e("weicl0423", "onDestroy");
		// Cancels this activity's pending requests before the dialog is released; setting the
		// dialog to null then makes any late callback skip the dialog handling.
		mClientEngine.cancelTask(this);
		if (mPDialog != null) {
			mPDialog.dismiss();
			mPDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving the screen discards any stored login result, so backing out never counts as
		// signed in.
		LorvotraApplication.getInstance().setUserLoginResult(null);
		//判断是否从我的界面登陆跳转至此，
		if(isFromSetting){
			Intent intent = new Intent(LoginActivity.this, LoginorRegisterActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
