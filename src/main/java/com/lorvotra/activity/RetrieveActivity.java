/*
 * Runs a two-step phone check: the user types an 11-digit mobile number and taps the button to
 * request an SMS code (action 72), then types a 4-digit code that is sent for checking (action
 * 71). On success it opens RetrieveReSetActivity. Both requests go through the shared
 * ClientEngine, and their results come back through the IRequestDataPacketCallback methods, which
 * dispatch on the action number. isGetMMSCode blocks repeat code requests while one is pending or
 * the 60-second countdown runs. The token parsed into mMMSCodeResult from the first response is
 * required before the second request can be sent.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lorvotra.widget.PasswordInputView;
import com.lorvotra.widget.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RetrieveActivity extends BaseActivity implements
		View.OnClickListener, IRequestDataPacketCallback {

	private final static String TAG = "PhoneRetrievePwdActivity";
	private ClientEngine mClientEngine;

	/**
	 * Set to false when a code check starts and back to true on most failure paths.
	 */
	private boolean isSubmit = true;

	/**
	 * Read by onClick: false while a code request is pending or TimeCount is ticking, true again
	 * once either ends or fails.
	 */
	private boolean isGetMMSCode = true;
	/**
	 * Last trimmed text of the code input; it is also handed to the reset screen after a
	 * successful check.
	 */
	private String mCode;
	private ClearEditText mPhoneEditText;
	private PasswordInputView mInputCode;

	private TimeCount time;
	private Context mContext;

	private TitleBarView mTitleBarView;

	private Button getMmsCode;

	private TextView mCodeErr;
	private TextView mPhoneErrMsg;
	private View mNumberLine;

	/**
	 * Replaced with a fresh object on each get-code response and filled by parseJson; checkMmsCode
	 * needs its mToken, and the whole object is passed on as an intent extra.
	 */
	AppModel.RetrievePhonePwdGetCodeResult mMMSCodeResult = new AppModel.RetrievePhonePwdGetCodeResult();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_pwd);

		// Must be set before init(), which builds the dialog with it.
		mContext = this;
		// findView must run first, because initTitleView and init both use the views it looks up.
		findView();
		initTitleView();
		init();
	}

	/** 获取控件 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mPhoneEditText = (ClearEditText) findViewById(R.id.et_phoneNumber);
		mInputCode = (PasswordInputView) findViewById(R.id.input_code);
		mNumberLine=findViewById(R.id.number_line);
		mMmsCodeContent = findViewById(R.id.mms_code_content);
		mCodeErr = (TextView) findViewById(R.id.err_msg);
		mPhoneErrMsg = (TextView) findViewById(R.id.phone_err_msg);
		getMmsCode = (Button) findViewById(R.id.get_mms_code);
		// Caps input at 11 characters, the only length isMobileNumber accepts.
		mPhoneEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		mPhoneEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPhoneFocus();
			}
		});
	}
	// 清除手机号码的焦点
	private void setPhoneclearFocus(){
		// Called after a code is sent: hides the underline and centres the number; getPhoneFocus
		// undoes both when the field is tapped.
		mNumberLine.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) mPhoneEditText.getLayoutParams();  
		mPhoneEditText.setGravity(Gravity.CENTER_HORIZONTAL);
		mPhoneEditText.setLayoutParams(lp);
		mPhoneEditText.clearFocus();
	}
	//获取手机号码的焦点
	private void getPhoneFocus(){
		mNumberLine.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) mPhoneEditText.getLayoutParams();  
		mPhoneEditText.setGravity(Gravity.LEFT);
		mPhoneEditText.setLayoutParams(lp);
		mPhoneEditText.requestFocus();
	}
	private void init() {
		mPDialog = new CustomDialog(mContext);

		// 60 s cooldown with 1 s ticks; onTick shows whole seconds left by integer division, e.g.
		// 59500 ms / 1000 = 59.
		time = new TimeCount(60000, 1000);
		getMmsCode.setOnClickListener(this);

		mPhoneEditText.requestFocus();
		mClientEngine = ClientEngine.getInstance(this);

		mPhoneEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

		// Hides both error labels on any edit, and disables the get-code button while the field is
		// empty.
		mPhoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mPhoneErrMsg.setVisibility(View.INVISIBLE);
				mCodeErr.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				mPhoneErrMsg.setVisibility(View.INVISIBLE);
				mCodeErr.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 全部删除时禁用获取验证码按钮
				if (s.length() == 0) {
					getMmsCode.setEnabled(false);
				} else {
					getMmsCode.setEnabled(true);
				}
			}
		});
		// There is no submit button: the check fires as soon as the trimmed code is exactly 4
		// characters long.
		mInputCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mPhoneErrMsg.setVisibility(View.INVISIBLE);
				mCodeErr.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mPhoneErrMsg.setVisibility(View.INVISIBLE);
				mCodeErr.setVisibility(View.INVISIBLE);
				mCode = s.toString().trim();
				if (mCode.length() == 4) {
					checkMmsCode(mCode);
				}
			}
		});
	}

	/** 设置TitleBarView */
	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setTitleText(R.string.phone_retrieve_pwd_title);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	/**
	 * The action number picks the handler: 72 goes to getMmsCode(ResponseDataPacket) and 71 goes
	 * to checkMmsCode(ResponseDataPacket).
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		Log.e("mms", "onSuccess! requestAction = " + requestAction
				+ ", dataPacket ==> \n" + dataPacket.toString());

		// 72: 获取验证码, 71: 校验验证码
		if (72 == requestAction) {
			getMmsCode(dataPacket);
		} else if (71 == requestAction) {
			checkMmsCode(dataPacket);
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extra) {

		if (72 == requestAction) {

			// The network message appears only if the progress dialog was still up; one second
			// later the button is re-enabled and the message is cleared.
			if (mPDialog != null && mPDialog.isShowing()) {
				mPDialog.dismiss();
				mCodeErr.setText("网络不给力");
				mCodeErr.setVisibility(View.VISIBLE);
			}
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long time) {
				}

				@Override
				public void onFinish() {
				    isGetMMSCode = true;
					mCodeErr.setText("");
					mCodeErr.setVisibility(View.INVISIBLE);
				}
			}.start();
		} else if (71 == requestAction) {
			if (mPDialog != null && mPDialog.isShowing()) {
				mPDialog.dismiss();
				mCodeErr.setText("网络不给力");
				mCodeErr.setVisibility(View.VISIBLE);
			}
			isSubmit = true;

			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long time) {
				}

				@Override
				public void onFinish() {
					mCodeErr.setText("");
					mCodeErr.setVisibility(View.INVISIBLE);
				}
			}.start();
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extra) {
		// A response that cannot be parsed closes the dialog and reopens the matching flag without
		// showing a message.
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
		}
		if (72 == requestAction) {
			isGetMMSCode = true;
		} else if (71 == requestAction) {
			isSubmit = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_mms_code:
			// Taps are ignored while a request or countdown is active, so double taps send only
			// one request.
			if (isGetMMSCode) {
				getMmsCode();
			}
			break;
		default:
			break;
		}
	}

	private void getMmsCode() {
		// Cleared before validation so that repeated taps are blocked; the invalid-number branch
		// sets it back.
		isGetMMSCode = false;
		mMmsCodeContent.setVisibility(View.VISIBLE);
		mPhoneErrMsg.setVisibility(View.INVISIBLE);
		mPhoneErrMsg.setText("");
		if (isMobileNumber(mPhoneEditText.getText().toString())) {
			if (mPDialog != null) {
				mPDialog.changeAlertType(5);
				mPDialog.setTitleText("正在获取验证...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else {
				mPDialog = new CustomDialog(mContext,
						5).setTitleText("正在获取验证...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}
			Log.e("phone", "号码通过通过校验");
			// The number is trimmed before sending; action 72 routes the reply to
			// getMmsCode(ResponseDataPacket).
			AppModel.RetrievePhonePwdGetCode object = AppModelBuilder
					.buildRetrievePhonePwdGetCode(mPhoneEditText.getText()
							.toString().trim());

			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 72;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
		} else {
		    isGetMMSCode = true;
			mPhoneErrMsg.setText("请输入正确的手机号");
			mPhoneErrMsg.setVisibility(View.VISIBLE);

		}
	}

	/***
	 * 验证手机号是否正确
	 *
	 * */
	public boolean isMobileNumber(String number) {
		boolean isMatch = false;
		// For example, "13812345678" passes: it has 11 characters, prefix 13 and nine more digits.
		// "14812345678" fails the prefix, and a 10-digit number is rejected before the regex runs.
		if (null != number && 11 == number.length()) {
			String reg = "(13|15|18|17)[0-9]{9}";
			CharSequence inputStr = number;
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(inputStr);
			isMatch = m.matches();
		}
		return isMatch;
	}

	private void checkMmsCode(String code) {
		isSubmit = false;
		mCodeErr.setVisibility(View.INVISIBLE);
		mCodeErr.setText("");
		// Anchored by ^ and $, find() acts as a full match, so "12a4" or "12345" yields false.
		String regex = "^\\d{4}$";//4位数字验证
		Pattern p = Pattern.compile(regex);
		boolean result = p.matcher(code).find();
		// The dialog is shown even when the request will not be sent; the else branch below
		// dismisses it after one second.
		if (mPDialog != null) {
			mPDialog.changeAlertType(5);
			mPDialog.setTitleText("正在提交...");
			mPDialog.show();
			mPDialog.setCancelable(false);
		}

		// The request goes out only with a non-empty token from a successful get-code response and
		// a 4-digit code; otherwise the delayed error message is shown.
		if (null != mMMSCodeResult && null != mMMSCodeResult.mToken
				&& !"".equals(mMMSCodeResult.mToken) && result) {
			AppModel.RetrievePhoneUpdatePwd object = AppModelBuilder
					.buildRetrievePhoneUpdatePwd(code, mMMSCodeResult.mToken,
							"", mPhoneEditText.getText().toString().trim(),
							"checkcode");
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 71;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
		} else {
			new CountDownTimer(1000, 200) {

				@Override
				public void onTick(long time) {
				}

				@Override
				public void onFinish() {
					isSubmit = true;
					// The error is shown only if the dialog is still visible when the second ends.
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
						mCodeErr.setVisibility(View.VISIBLE);
						mCodeErr.setText("验证码错误或新密码格式错误");
					}
				}
			}.start();
		}
	}

	/**
	 * Cooldown after a code is sent: each tick disables the button, shows the seconds left and
	 * holds isGetMMSCode false, while onFinish restores the label, enables the button and sets the
	 * flag true.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			getMmsCode.setText("获取验证码");
			// 设置可点击
			getMmsCode.setEnabled(true);
			getMmsCode.setClickable(true);
			isGetMMSCode = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 设置不可点击
			getMmsCode.setClickable(false);
			getMmsCode.setEnabled(false);
			getMmsCode.setText("已发送(" + millisUntilFinished / 1000 + "秒)");
			isGetMMSCode = false;
		}
	}

	CustomDialog mPDialog;
	private View mMmsCodeContent;

	/** 获取验证码 */
	private void getMmsCode(ResponseDataPacket dataPacket) {
		// A new object is created before parsing, discarding any token from an earlier fetch.
		mMMSCodeResult = new AppModel.RetrievePhonePwdGetCodeResult();
		try {
			// errCode 0 means success here, as it does in checkMmsCode(ResponseDataPacket).
			if (dataPacket.errCode == 0) {
				mCodeErr.setText(dataPacket.msg);
				mCodeErr.setVisibility(View.INVISIBLE);
				mMMSCodeResult.parseJson(dataPacket.data);
				// Set true here, but the countdown started below sets it false on each tick until
				// the 60 seconds end.
				isGetMMSCode = true;
				mPDialog.dismiss();
				setPhoneclearFocus();
				mInputCode.requestFocus();

				time.start();
			} else {
				// On a server error, focus goes back to the phone field; one second later the
				// dialog closes and the server's msg is shown.
				mPhoneEditText.requestFocus();
				mInputCode.clearFocus();
				new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long l) {
					}

					@Override
					public void onFinish() {
						if (null != mPDialog && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
						isGetMMSCode =true;

						mCodeErr.setVisibility(View.VISIBLE);
						mCodeErr.setText(dataPacket.msg);
					}
				}.start();
			}

		} catch (JSONException e) {
			// A parse error closes the dialog and re-enables requests without showing a message.
			e.printStackTrace();
			if (null != mPDialog && mPDialog.isShowing()) {
				mPDialog.dismiss();
			}
			isGetMMSCode = true;
		}
	}

	private void checkMmsCode(ResponseDataPacket dataPacket) {
		Log.e("mms", "checkMMsCode success...  dataPacket" + dataPacket.data);
		Log.e("mms", "token = " + mMMSCodeResult.mToken + "\n");

		// On success the dialog closes and the reset screen opens with mCode, the code that
		// triggered this check.
		if (dataPacket.errCode == 0) {
			if (null != mPDialog) {
				if (dataPacket.errCode == 0) {
					mPDialog.dismiss();
					goRetrievePwdReSetActivity(mCode);
				} else {
					mCodeErr.setVisibility(View.VISIBLE);
					mCodeErr.setText(dataPacket.msg);
				}
			}
		} else {
			// A rejected code keeps focus on the code input; the server's msg appears one second
			// later, and isSubmit is restored only if the dialog is still showing.
			mInputCode.requestFocus();
			mPhoneEditText.clearFocus();
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long l) {
				}

				@Override
				public void onFinish() {
					if (null != mPDialog && mPDialog.isShowing()) {
						mPDialog.dismiss();
						isSubmit = true;
						mCodeErr.setText(dataPacket.msg);
						mCodeErr.setVisibility(View.VISIBLE);
					}
				}
			}.start();
		}
	}

	/** 跳转到设置新密码页面 */
	private void goRetrievePwdReSetActivity(String code) {
		// RetrieveReSetActivity reads these extras under the keys "phoneNumber", "code" and
		// "mMMSCodeResult".
		Intent intent = new Intent();
		intent.setClass(this, RetrieveReSetActivity.class);
		intent.putExtra("phoneNumber", mPhoneEditText.getText().toString()
				.trim());
		intent.putExtra("code", code);// 验证码
		intent.putExtra("mMMSCodeResult", mMMSCodeResult);
		startActivity(intent);
	}

	/** 销毁activity */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels engine tasks registered with this callback, stops the countdown and closes the
		// dialog, so nothing updates this screen after it is gone.
		mClientEngine.cancelTask(this);
		time.cancel();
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
