/*
 * Lets the user set a new password during phone-based password recovery, using the phone number,
 * 4-digit code and token result passed in the Intent. onCreate binds views, sets up the title bar,
 * then reads the Intent extras and attaches a text watcher. A submit click runs a local check and
 * sends request action 71 through ClientEngine, with this activity as the callback. onSuccess,
 * onRequestFailure and onAnylizeFailure route the reply back. isSubmit and the shared progress
 * dialog tie the click, the timers and the callbacks together.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RetrieveReSetActivity extends BaseActivity implements View.OnClickListener, IRequestDataPacketCallback {
	
	private TitleBarView mTitleBarView;
	
	private EditText mNewPwdEditText;
	private TextView mErrMsg;
	private Button mSummit;
	
	private Context mContext;
	private CustomDialog mPDialog;
	private ClientEngine mClientEngine;
	private static final String TAG = "PhoneRetrievePwdActivity";
	
	private String mPhoneNumber;
	private String mCode;
	
	/**
	 * Guards against double submission: it is cleared when a submit starts and set again only when
	 * a failure path finishes, so repeated taps are ignored while a request or delay is pending.
	 */
	private boolean isSubmit = true;
	/**
	 * Token result from the earlier code step; its mToken must be non-empty for the submit button
	 * to enable and for a request to be sent.
	 */
	private AppModel.RetrievePhonePwdGetCodeResult mMMSCodeResult;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_retrieve_pwd);
		mContext = this;
		
		findView();
		initTitleView();
		init();
	}
	private void findView() {
		mTitleBarView = (TitleBarView)findViewById(R.id.title_bar);
		
		mNewPwdEditText = (ClearEditText)findViewById(R.id.new_pwd);
		
		mErrMsg = (TextView)findViewById(R.id.err_msg);
		
		mSummit = (Button)findViewById(R.id.summit);
		mSummit.setOnClickListener(this);
	}
	
	private void init() {
		Intent intent  = getIntent();
		mPhoneNumber = intent.getStringExtra("phoneNumber");
		mCode = intent.getStringExtra("code");
		mMMSCodeResult = (AppModel.RetrievePhonePwdGetCodeResult)intent.getSerializableExtra("mMMSCodeResult");
		mPDialog = new CustomDialog(mContext);
		mClientEngine = ClientEngine.getInstance(RetrieveReSetActivity.this);
		// Caps typed input at 20 characters; longer input is cut by the filter rather than
		// rejected later.
		mNewPwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		
		mNewPwdEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mErrMsg.setVisibility(View.INVISIBLE);
				Editable edit = mNewPwdEditText.getText();
				int length = edit.length();
				// The button is enabled only when the field is non-empty and a token exists, e.g.
				// typing "a" with mToken "" still leaves it disabled.
				if (length == 0 || (mMMSCodeResult.mToken == null) || "".equals(mMMSCodeResult.mToken)) {
					mSummit.setEnabled(false);
				} else {
					mSummit.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mErrMsg.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setTitleText(R.string.phone_retrieve_pwd_title);
		
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RetrieveReSetActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,Object extra) {
		Log.e(TAG, dataPacket.toString());
		// Only action 71, the value checkMmsCode() sends, is handled; replies for other actions
		// are logged and ignored.
		if (71 == requestAction) {
			checkMmsCode(dataPacket);
		} 
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (71 == requestAction) {
			// The error text is shown only if the progress dialog was still up, so a failure
			// arriving after the dialog closed shows no message.
			if (mPDialog != null && mPDialog.isShowing()) {
				mPDialog.dismiss();
				mErrMsg.setText("网络不给力");
				mErrMsg.setVisibility(View.VISIBLE);
			}
			isSubmit = true;
			// Re-enables submission at once, then hides the error message again after 1000 ms; the
			// 200 ms ticks do nothing.
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					mErrMsg.setText("");
					mErrMsg.setVisibility(View.INVISIBLE);
				}
			}.start();
		}
		
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		onRequestFailure(requestAction, content, extra);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.summit:
				// A click while a submission is pending does nothing, because isSubmit stays false
				// until a failure path or the delayed local check resets it.
				if (isSubmit) {
					checkMmsCode();
				}
			break;
		}
	}

	private void checkMmsCode() {
		isSubmit = false;
		mErrMsg.setVisibility(View.INVISIBLE);
		mErrMsg.setText("");
		// Anchored pattern accepts exactly four digits: "1234" passes, while "123", "12345" and
		// "12a4" fail.
		String regex = "^\\d{4}$"; //验证码为4位数字
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mCode);
		boolean codeRight = m.find();
		// The dialog is reused when present and built only if null, then made non-cancelable so
		// the user cannot dismiss it while waiting.
		if (mPDialog != null) {
			mPDialog.changeAlertType(5);
			mPDialog.setTitleText("正在提交...");
			mPDialog.show();
			mPDialog.setCancelable(false);
		} else {
			mPDialog = new CustomDialog(this, 5);
			mPDialog.setTitleText("正在提交...");
			mPDialog.show();
			mPDialog.setCancelable(false);
		}
		
		// All four checks must pass: token present, code valid, and a new password non-empty after
		// trim, e.g. "  ab " becomes "ab", length 2. The trimmed text is what gets sent.
		if ((mMMSCodeResult.mToken != null) && !"".equals(mMMSCodeResult.mToken) && codeRight
				&& mNewPwdEditText.getText().toString().trim().length() > 0) {
			AppModel.RetrievePhoneUpdatePwd updatePwd = AppModelBuilder.buildRetrievePhoneUpdatePwd(
					mCode, mMMSCodeResult.mToken, mNewPwdEditText.getText().toString().trim(), mPhoneNumber, "check");
			BaseRequestPacket requestPacket = new BaseRequestPacket();
			requestPacket.action = 71;
			requestPacket.object = updatePwd;
			mClientEngine.httpGetRequestEx(requestPacket, this);
		} else {
			// On local failure the dialog stays up for 1000 ms before the error appears, so it
			// matches the network path's timing; isSubmit is reset when the timer ends.
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					isSubmit = true;
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
						mErrMsg.setVisibility(View.VISIBLE);
						mErrMsg.setText("验证码错误或新密码格式错误");
					}
				}
			}.start();
		}
	}
	

	private void checkMmsCode(final ResponseDataPacket dataPacket) {
		Log.e("mms", "checkMMsCode success...  dataPacket" + dataPacket.data);
		// errCode 0 means success; the reply data is parsed as a login result so the user is
		// signed in without a separate login step.
		if (0 == dataPacket.errCode ) {
			if (mPDialog != null) {
				// 自动登陆
				try {
					final AppModel.UserLoginResult loginResult = new AppModel.UserLoginResult();
					// The result is parsed before the dialog is dismissed, so on a JSONException
					// the code only prints the stack trace and does not move on.
					loginResult.parseJson(dataPacket.data, 0);
					mPDialog.dismiss();
					saveLoginInfo(loginResult);
					goMainActivity();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			// Server-side errors show the reply's msg after a 1000 ms delay, and only re-enable
			// submission if the dialog is still showing.
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
						isSubmit = true;
						mErrMsg.setText(dataPacket.msg);
						mErrMsg.setVisibility(View.VISIBLE);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Stores the login result in three places: saveRetrieveData, the application's in-memory user,
	 * and saveUserInfo.
	 */
	private void saveLoginInfo(AppModel.UserLoginResult result) {
		Log.e(TAG, "userId = "+result.userid +"\n"+
				   "userName = "+result.mName+"\n");
		AppModel.UserLoginResult.saveRetrieveData(LorvotraApplication.getInstance(), result);
		LorvotraApplication.getInstance().setUserLoginResult(result);
		LorvotraApplication.saveUserInfo(mContext, result);
	}
	
	/**
	 * finish() removes this screen after MainActivity starts, so Back does not return to the reset
	 * form.
	 */
	private void goMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls cancelTask for this callback, then closes any open dialog so it does not outlive
		// the activity.
		mClientEngine.cancelTask(this);
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
	}
	
	@Override
	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode, Bundle options) {
		super.startActivityFromChild(child, intent, requestCode, options);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
}
