/*
 * Runs phone-number sign-up and WeChat login on one screen. For the phone path, the user enters an
 * 11-digit number, getMmsCode() sends request action 16 for an SMS code, and the reply's token is
 * kept in mMMSCodeResult. Typing four digits then auto-submits action 17, and success opens
 * RegisterInfoActivity. For the WeChat path, Umeng OAuth passes the token and openid to
 * bindLogin(), which sends action 9. ClientEngine reports every reply through onSuccess,
 * onRequestFailure or onAnylizeFailure, which branch on the action number. The isGetMMSCode flag
 * and the shared mPDialog tie the click handler, the replies, the failures and the TimeCount
 * countdown together.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.PasswordInputView;
import com.lorvotra.widget.TitleBarView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 手机注册
 *
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener, IRequestDataPacketCallback {
	protected static final String TAG = "RegisterActivity";
	/**
	 * Resend countdown, created in init() with 60 s total and 1 s ticks. It is started only after
	 * a code request succeeds, and it is cancelled in onDestroy.
	 */
	private TimeCount time;

	private PasswordInputView mInputCode; // 输入的验证码
	private ClearEditText mPhoneEditText; // 输入手机号
	private Button getMmsCode; // 获取验证码

	private TextView mCodeErr;
	private TextView mPhoneErr;
	// 短信验证结果
	AppModel.RegisterMMSCodeResult mMMSCodeResult;
	private View mNumberLine;
	private View mMmsCodeContent;
	private ClientEngine mClientEngine; // 网络请求
	/**
	 * Cleared when a code request is sent and on every countdown tick. It is set back to true by
	 * request failures, by rejected numbers and by TimeCount.onFinish, so onClick ignores taps
	 * while a request or the countdown is active.
	 */
	private boolean isGetMMSCode = true; // 防止连续点击
	private TitleBarView mTitleBarView;
	/**
	 * Created in init() and reused for every request. getMmsCode() and checkMmsCode(String)
	 * rebuild it if it is ever null.
	 */
	CustomDialog mPDialog; // 等待框

	private Context mContext;
	/**
	 * The same service instance registers the WeChat SSO handler in init(), starts OAuth in
	 * weixinLogin(), and looks the handler up again in onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	private View mLoginWeixin;
	/**
	 * Kept by bindLogin() so that the errCode 8 branch of onSuccess can pass them on to
	 * RegisterInfoActivity.
	 */
	private String accessToken;
	private String openId;

	private AppModel.UserLoginResult object;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);

		SendImageAppManager.getAppManager().addActivity(RegisterActivity.this);
		mContext = this;
		// Must run before initTitleView() and init(), because both dereference the view fields
		// that findView() assigns.
		findView();
		initTitleView();
		init();
	}

	/**
	 * 查找视图
	 *
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mPhoneEditText = (ClearEditText) findViewById(R.id.et_phoneNumber);
		mInputCode = (PasswordInputView) findViewById(R.id.input_code);
		mMmsCodeContent = findViewById(R.id.mms_code_content);
		mNumberLine = findViewById(R.id.number_line);
		mCodeErr = (TextView) findViewById(R.id.err_msg);
		mPhoneErr = (TextView) findViewById(R.id.phone_err_msg);
		getMmsCode = (Button) findViewById(R.id.get_mms_code);

		// Caps input at 11 characters, matching the exact-length check in isMobileNumber().
		mPhoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// Tapping the number restores the left-aligned, underlined layout that
		// setPhoneclearFocus() removed after a code was sent.
		mPhoneEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getPhoneFocus();
			}
		});

		mLoginWeixin = findViewById(R.id.rl_login_weixin);
		mLoginWeixin.setVisibility(View.VISIBLE);
		mLoginWeixin.setOnClickListener(this);
	}

	private void init() {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();

		// 设置微信授权
		mController.getConfig().setSsoHandler(wxHandler);

		mPDialog = new CustomDialog(mContext);
		// onTick shows the whole seconds left. For example, millisUntilFinished 59800 / 1000 gives
		// "59", so the label counts down from about 59.
		time = new TimeCount(60000, 1000);
		getMmsCode.setOnClickListener(this);
		mPhoneEditText.requestFocus();
		mClientEngine = ClientEngine.getInstance(this);

		mPhoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mCodeErr.setVisibility(View.INVISIBLE);
				mPhoneErr.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mCodeErr.setVisibility(View.INVISIBLE);
				mPhoneErr.setVisibility(View.INVISIBLE);
				// An empty field disables the button. Typing during the countdown can enable it
				// again, but onClick still does nothing while isGetMMSCode is false.
				if (s.length() == 0) {
					getMmsCode.setEnabled(false);
				} else {
					getMmsCode.setEnabled(true);
				}
			}
		});

		mInputCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mCodeErr.setVisibility(View.INVISIBLE);
				mPhoneErr.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mCodeErr.setVisibility(View.INVISIBLE);
				mPhoneErr.setVisibility(View.INVISIBLE);
				String code = s.toString().trim();
				// Submits automatically once the trimmed code is 4 characters long.
				// checkMmsCode(String) then re-checks that all four are digits and that a token
				// exists.
				if (code.length() == 4) {
					checkMmsCode(code);
				}
			}
		});
	}

	private void initTitleView() {
		// Shows the left button and title and hides the other two title-bar slots. The left button
		// just finishes the activity.
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setTitleText(R.string.title_phoneNumber);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		Log.e("mms", "onSuccess! requestAction = " + requestAction + ", dataPacket ==> \n" + dataPacket.toString());
		// Action 16 is the code request from getMmsCode(), 17 is the code check from
		// checkMmsCode(String), and 9 is the WeChat login from bindLogin(). Other actions are
		// ignored.
		if (16 == requestAction) {
			getMmsCode(dataPacket);
		} else if (17 == requestAction) {
			checkMmsCode(dataPacket);
		} else if (requestAction == 9) {
			Log.e("RegisterActivity", "dataPacket==" + dataPacket.toString());
			if (mPDialog != null && mPDialog.isShowing())
				mPDialog.dismiss();
			// errCode 0 means the WeChat account is already known, so the response carries the
			// full login result.
			if (dataPacket.errCode == 0) {
				if (mPDialog != null) {
					onTransdelLogin(dataPacket);
				}
			} else if (dataPacket.errCode == 8) {
				// errCode 8 sends the user to registration with the WeChat credentials. Missing
				// username or avatar fields stay as empty strings instead of throwing.
				try {
					String userName = "";
					String userImageUrl = "";
					if (!dataPacket.data.isNull("username")) {
						userName = dataPacket.data.getString("username");
						Log.e("RegisterActivity", "userName==" + userName);
					}
					if (!dataPacket.data.isNull("avatar")) {
						userImageUrl = dataPacket.data.getString("avatar");
						Log.e("RegisterActivity", "userImageUrl==" + userImageUrl);
					}
					Intent intent = new Intent(RegisterActivity.this, RegisterInfoActivity.class);
					intent.putExtra("requestAction", requestAction);
					intent.putExtra("access_token", accessToken);
					intent.putExtra("openid", openId);
					intent.putExtra("userName", userName);
					intent.putExtra("userImageUrl", userImageUrl);
					// This action string tells RegisterInfoActivity it was opened from third-party
					// login, while goRegisterInfo() uses the phone-registration action.
					intent.setAction("com.lorvotra.other.login.Action");
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// Any other errCode shows the server's message under the code field.
				mCodeErr.setVisibility(View.VISIBLE);
				mCodeErr.setText(dataPacket.msg);
			}
		}
	}

	private void onTransdelLogin(ResponseDataPacket dataPacket) {
		object = new AppModel.UserLoginResult();
		try {
			object.parseJson(dataPacket.data);
			Log.e("RegisterActivity", "userId = " + object.userid + "\n" + "userName = " + object.mName + "\n");

			LorvotraApplication.getInstance().setUserLoginResult(object);

			// The result is stored in the application object and also saved persistently through
			// both save() and saveUserInfo(), so later screens and later launches can read it.
			AppModel.UserLoginResult.save(LorvotraApplication.getInstance(), object);
			LorvotraApplication.getInstance().setUserLoginResult(object);

			LorvotraApplication.saveUserInfo(mContext, object);

			// An empty trade or job name sends the user to pick them, passing the token. In that
			// branch this activity stays open, whereas goMainActivity() finishes it.
			if ("".equals(object.mTradeName) || "".equals(object.mJobName)) {
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, UserCheackTradeOrJobActivity.class);
				intent.putExtra("token", object.mToken);
				startActivity(intent);
			} else {
				goMainActivity();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void goMainActivity() {
		// 跳到主界面
		Intent intent = new Intent();
		intent.setClass(RegisterActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the registration screen, so Back from the main screen does not return
		// here.
		finish();
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		// Every network failure shows this toast first. The action-specific handling below adds to
		// it.
		Toast.makeText(mContext, getResources().getString(R.string.e_network), Toast.LENGTH_LONG).show();
		if (requestAction == 16) {
			isGetMMSCode = true;
			mInputCode.clearFocus();
			mPhoneEditText.requestFocus();
			// Only onFinish matters here, so this timer simply delays the dialog dismissal and the
			// inline error by one second.
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing())
						mPDialog.dismiss();
					isGetMMSCode = true;
					mCodeErr.setVisibility(View.VISIBLE);
					mCodeErr.setText(getResources().getString(R.string.e_network));
				}
			}.start();
		} else if (requestAction == 17) {
			// A failed code check returns focus to the code field so the user can retype.
			mPhoneEditText.clearFocus();
			mInputCode.requestFocus();
			new CountDownTimer(1000, 200) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing())
						mPDialog.dismiss();
					mCodeErr.setVisibility(View.VISIBLE);
					mCodeErr.setText(getResources().getString(R.string.e_network));
				}
			}.start();
		} else if (requestAction == 9) {
			// A failed WeChat login only closes the waiting dialog. The toast above is the only
			// message the user sees.
			if (mPDialog != null && mPDialog.isShowing())
				mPDialog.dismiss();
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		// When a reply cannot be parsed, the dialog closes, and only action 16 re-enables the code
		// button. Actions 17 and 9 give no message.
		if (mPDialog != null && mPDialog.isShowing())
			mPDialog.dismiss();
		if (requestAction == 16)
			isGetMMSCode = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_mms_code:
			// Taps are dropped while a code request is pending or the countdown is running.
			if (isGetMMSCode) {
				getMmsCode();
			}
			break;
		case R.id.rl_login_weixin:
			weixinLogin();
			break;
		default:
			break;
		}
	}

	private void weixinLogin() {

		// The login request is sent only from onComplete. Errors do nothing, and cancelling closes
		// the dialog and shows a toast.
		mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String accessToken = (String) value.get("access_token");
				String openId = (String) value.get("openid");
				Log.e("RegisterActivity", "openid" + value.getString("openid"));

				// This class always passes action 9 for WeChat. bindLogin() also accepts 2 and 3,
				// which share the same packet building.
				bindLogin(9, accessToken, openId);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				if (mPDialog != null)
					mPDialog.dismiss();
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void bindLogin(int action, String access_token, String openid) {
		BaseRequestPacket packet = null;
		switch (action) {
		case 2:
		case 3:
		case 9:
		{
			// Shows the blocking "logging in" dialog before the request is sent. The onSuccess and
			// onRequestFailure handlers for action 9 dismiss it.
			logining();
			accessToken = access_token;
			openId = openid;
			AppModel.QQOrWeixinOrSinaLogin object = AppModelBuilder.buildQQOrWeixinOrSinaLogin(mContext, access_token,
					openid);
			packet = new BaseRequestPacket();
			packet.action = action;
			packet.object = object;
		}
			break;
		default:
			break;
		}

		// The reply arrives through the callback methods of this activity, keyed by packet.action.
		mClientEngine.httpGetRequestEx(packet, this);
	}

	private void logining() {
		if (mPDialog != null) {
			mPDialog.changeAlertType(5);
			mPDialog.setTitleText("正在登录");
			mPDialog.show();
			mPDialog.setCancelable(false);
		}
	}

	private void goRegisterInfo() {
		Intent intent = new Intent(mContext, RegisterInfoActivity.class);
		intent.setAction("com.lorvotra.phone.reg.Action");
		// This token comes from the action 16 reply. The method is reached only after action 17
		// succeeds, and checkMmsCode(String) sends action 17 only when the token is non-empty.
		intent.putExtra("token", mMMSCodeResult.mToken);
		startActivity(intent);
	}

	/**
	 * 校验手机号并请求短信验证码
	 */
	private void getMmsCode() {
		// The flag is cleared first, so repeated taps are ignored while this request is in flight.
		// The invalid-number branch sets it back.
		isGetMMSCode = false;
		mMmsCodeContent.setVisibility(View.VISIBLE);
		mInputCode.requestFocus();
		mCodeErr.setVisibility(View.INVISIBLE);
		mCodeErr.setText("");
		// The raw text is validated, but the request sends the trimmed text. A padded number fails
		// here because its length is not exactly 11.
		if (isMobileNumber(mPhoneEditText.getText().toString())) {
			Log.e("phone", "号码通过通过校验");
			// 显示获取短信验证码的提示框
			if (mPDialog != null) {
				mPDialog.changeAlertType(5);
				mPDialog.setTitleText("正在获取验证...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else {
				mPDialog = new CustomDialog(mContext, 5).setTitleText("正在获取验证...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}
			// 加载Base网络请求包体
			AppModel.RegisterMMSCode object = AppModelBuilder
					.buildRegisterMMS(mPhoneEditText.getText().toString().trim());
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 16;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);

		} else {
			isGetMMSCode = true;
			mPhoneErr.setText("请输入正确的手机号");
			mPhoneErr.setVisibility(View.VISIBLE);
		}
	}

	public boolean isMobileNumber(String number) {
		boolean result = false;
		// The number must be exactly 11 characters and start with 13, 15, 17 or 18. For example,
		// "13812345678" passes and "12812345678" fails.
		if (null != number && number.length() == 11) {
			final String reg = "(13|15|18|17)[0-9]{9}";
			CharSequence inputStr = number;
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(inputStr);
			result = m.matches();
		}
		return result;
	}

	/**
	 * 提交验证码验证
	 *
	 * @param code
	 */
	private void checkMmsCode(String code) {
		mCodeErr.setVisibility(View.INVISIBLE);
		mCodeErr.setText("");
		String regex = "^\\d{4}$";
		// Because the pattern is anchored at both ends, find() behaves as a full match. "1234"
		// passes; "12a4" and "12345" fail.
		boolean result = Pattern.compile(regex).matcher(code).find();
		// A token from a successful code request is required. Entering four digits before
		// requesting a code only shows the error.
		if (mMMSCodeResult == null || mMMSCodeResult.mToken == null || "".equals(mMMSCodeResult.mToken) || !result) {
			mCodeErr.setVisibility(View.VISIBLE);
			mCodeErr.setText("请填写有效验证码");
		} else {
			// 显示提交短信验证码的提示框
			if (mPDialog != null) {
				mPDialog.changeAlertType(5);
				mPDialog.setTitleText("正在验证...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else {
				mPDialog = new CustomDialog(mContext, 5).setTitleText("正在验证...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}
			// 加载Base网络请求包体
			AppModel.CheckMMSCode object = AppModelBuilder.buildCheckMMSCode(code, mMMSCodeResult.mToken);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 17;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
		}
	}

	/**
	 * 获取到响应内容 RegisterMMSCodeResult
	 *
	 * @param dataPacket
	 */
	private void getMmsCode(final ResponseDataPacket dataPacket) {
		Log.e("mms", "Login success...  dataPacket" + dataPacket.data);
		// A new result object is created for every reply, so any token from an earlier reply is
		// dropped even when this reply reports an error.
		mMMSCodeResult = new AppModel.RegisterMMSCodeResult();
		try {
			if (dataPacket.errCode == 0) {
				if (mPDialog != null && mPDialog.isShowing()) {
					mPDialog.dismiss();
				}
				// Centers the number and hides its underline to signal that a code was sent. Focus
				// then moves to the code boxes.
				setPhoneclearFocus();
				mInputCode.requestFocus();
				mMMSCodeResult.parseJson(dataPacket.data);
				// Started after parsing, so the countdown runs only when the token was read. Its
				// ticks keep isGetMMSCode false for about 60 s.
				time.start();
			} else {
				mPhoneEditText.requestFocus();
				mInputCode.clearFocus();
				isGetMMSCode = true;
				// The dialog is dismissed and the server message shown one second later.
				// isGetMMSCode is already true, so the user can retry at once.
				new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						if (mPDialog != null && mPDialog.isShowing())
							mPDialog.dismiss();
						isGetMMSCode = true;
						mCodeErr.setVisibility(View.VISIBLE);
						mCodeErr.setText(dataPacket.msg);
					}
				}.start();
			}
		} catch (JSONException e) {
			// This catch is reached only from parseJson in the errCode 0 branch, after the dialog
			// has already been dismissed.
			e.printStackTrace();
			isGetMMSCode = true;
			mCodeErr.setVisibility(View.VISIBLE);
			mCodeErr.setText(getResources().getString(R.string.e_network));
		}
	}

	private void setPhoneclearFocus() {
		mNumberLine.setVisibility(View.GONE);
		// The same layout params are applied again unchanged. setLayoutParams requests a new
		// layout, so the gravity change is redrawn.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPhoneEditText.getLayoutParams();
		mPhoneEditText.setGravity(Gravity.CENTER_HORIZONTAL);
		mPhoneEditText.setLayoutParams(layoutParams);
		mPhoneEditText.clearFocus();
	}

	private void getPhoneFocus() {
		mNumberLine.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPhoneEditText.getLayoutParams();
		mPhoneEditText.setGravity(Gravity.LEFT);
		mPhoneEditText.setLayoutParams(layoutParams);
		mPhoneEditText.requestFocus();
	}

	/**
	 * 获取到响应内容 CheckMMSCodeResult
	 *
	 * @param dataPacket
	 */
	private void checkMmsCode(final ResponseDataPacket dataPacket) {
		Log.e("mms", "checkMMsCode success...  dataPacket" + dataPacket.data);

		// Success goes straight to the next registration screen. This activity stays on the back
		// stack.
		if (dataPacket.errCode == 0) {
			mInputCode.clearFocus();
			if (mPDialog != null && mPDialog.isShowing()) {
				mPDialog.dismiss();
			}
			// 跳到下一个注册页面
			goRegisterInfo();
		} else {
			mInputCode.requestFocus();
			mPhoneEditText.clearFocus();
			// Waits one second before showing the server's rejection message, just as in the
			// failure handler.
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing())
						mPDialog.dismiss();
					mCodeErr.setVisibility(View.VISIBLE);
					mCodeErr.setText(dataPacket.msg);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests for this callback are cancelled and the countdown is stopped, so
		// neither touches views after destruction. The dialog is dismissed to avoid a leaked
		// window.
		mClientEngine.cancelTask(this);
		time.cancel();
		if (mPDialog != null && mPDialog.isShowing())
			mPDialog.dismiss();
	}

	// ******************************************第三方登录*****************************************************//

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The Umeng SSO handler for this request code receives the WeChat authorization result.
		// Without this call, the UMAuthListener in weixinLogin() would not be notified.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Disables the code button and shows the remaining seconds on each tick. When the countdown
	 * ends, it restores the button label and state and allows code requests again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getMmsCode.setText("获取验证码");
			getMmsCode.setEnabled(true);
			getMmsCode.setClickable(true);
			isGetMMSCode = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getMmsCode.setClickable(false);
			getMmsCode.setEnabled(false);
			getMmsCode.setText("已发送" + "(" + millisUntilFinished / 1000 + "秒" + ")");
			// Set again on every tick, which keeps taps blocked even if a failure handler reset
			// the flag during the countdown.
			isGetMMSCode = false;
		}
	}
}
