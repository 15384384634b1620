/*
 * Drives the first registration step: the user enters an 11-digit mobile number, requests an SMS
 * code, then types the 4-digit code and submits it. Button clicks call getMmsCode() or
 * checkMmsCode(), which send request packets with actions 16 and 17 through ClientEngine. The
 * engine answers through onSuccess or onRequestFailure, which route by the same action numbers to
 * the matching result handler. The token parsed from the action 16 reply is kept in
 * mMMSCodeResult, must be present before a code can be submitted, and is passed to
 * RegisterInfoActivity once action 17 succeeds. The isGetMMSCode flag and the 60-second TimeCount
 * together block repeated code requests.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RegisterPhoneActivity extends FragmentActivity implements
		View.OnClickListener, IRequestDataPacketCallback {
	private Context mContext;
	private EditText mPhoneEditText;
	private EditText mMmsCodeEditText;
	private Button next;
	private Button getMmsCode;
	private TextView errMsg;
	private TextView phoneErr;
	private TitleBarView mTitleBarView;
	private TimeCount time;
	/**
	 * Gate for the get-code button: cleared while a request is in flight or the countdown runs,
	 * and set again on a rejected number, a failed request or when the countdown ends.
	 */
	private boolean isGetMMSCode=true;
	private ClientEngine mClientEngine;
	/**
	 * Filled from the action 16 reply; checkMmsCode() sends nothing until its mToken is non-empty,
	 * and goRegisterInfo() forwards that token.
	 */
	AppModel.RegisterMMSCodeResult mMMSCodeResult;
	/**
	 * One progress dialog shared by both requests, created on first use and dismissed by the
	 * result handlers, the failure path or onDestroy.
	 */
	CustomDialog mPDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		mContext = this;
		findView();
		initTitleView();
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);

		mPhoneEditText = (EditText) findViewById(R.id.et_phoneNumber);
		mMmsCodeEditText=(EditText)findViewById(R.id.mms_code);
		next = (Button) findViewById(R.id.go_next);
		errMsg = (TextView) findViewById(R.id.err_msg);
		phoneErr = (TextView) findViewById(R.id.phone_err_msg);
		getMmsCode = (Button) findViewById(R.id.get_mms_code);

		// These caps line up with the checks below: isMobileNumber needs exactly 11 characters and
		// checkMmsCode() needs exactly 4 digits.
		mPhoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		mMmsCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
	}

	private void init() {
		// 60000 ms total with a tick each 1000 ms, so the button counts down the seconds left
		// before another code may be requested.
		time = new TimeCount(60000, 1000);
		getMmsCode.setOnClickListener(this);
		mPhoneEditText.requestFocus();
		next.setOnClickListener(this);
		mClientEngine = ClientEngine.getInstance(this);
		// Any edit to the number hides stale errors, and the get-code button stays enabled only
		// while the field is non-empty.
		mPhoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				errMsg.setVisibility(View.INVISIBLE);
				phoneErr.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				errMsg.setVisibility(View.INVISIBLE);
				phoneErr.setVisibility(View.INVISIBLE);
				if (s.length() == 0) {
					getMmsCode.setEnabled(false);
				} else {
					getMmsCode.setEnabled(true);
				}
			}
		});
		// Same rule for the code field, which gates the next button instead.
		mMmsCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				errMsg.setVisibility(View.INVISIBLE);
				phoneErr.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				errMsg.setVisibility(View.INVISIBLE);
				phoneErr.setVisibility(View.INVISIBLE);
				if (s.length() == 0) {
					next.setEnabled(false);
				} else {
					next.setEnabled(true);
				}
			}
		});
	}

	// 标题栏
	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.VISIBLE, 0, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setTitleText(R.string.title_phoneNumber);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		// Replies are routed by the action number set when the packet was built; any other action
		// is ignored.
		Log.e("mms", "onSuccess! requestAction = " + requestAction
				+ ", dataPacket ==> \n" + dataPacket.toString());
		if (16 == requestAction) {
			getMmsCode(dataPacket);
		} else if (17 == requestAction) {
			checkMmsCode(dataPacket);
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extra) {
		// The toast appears at once; the dialog closes and errMsg is filled only after the
		// one-second timer below, so the progress dialog stays visible briefly.
		Toast.makeText(mContext, getResources().getString(R.string.e_network),Toast.LENGTH_LONG).show();

		if (requestAction == 16) {
			// Reopened right away so a retry is possible, and again when the timer ends; focus
			// goes back to the number field that caused the request.
			isGetMMSCode=true;
			mPhoneEditText.requestFocus();
			mMmsCodeEditText.clearFocus();
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}
				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
					isGetMMSCode=true;
					errMsg.setVisibility(View.VISIBLE);
					errMsg.setText(getResources().getString(R.string.e_network));
				}
			}.start();
		} else if (requestAction == 17) {
			// A failed check leaves isGetMMSCode as it is, so the running countdown still governs
			// the get-code button.
			mPhoneEditText.clearFocus();
			mMmsCodeEditText.requestFocus();
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}
				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
					errMsg.setVisibility(View.VISIBLE);
					errMsg.setText(getResources().getString(R.string.e_network));
				}
			}.start();
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extra) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.get_mms_code:
        	// Taps are ignored while a code request is pending or the countdown runs.
        	if(isGetMMSCode){
        		getMmsCode();
        	}
			break;
		case R.id.go_next:
			checkMmsCode();
			break;
		}
	}

	// 调用手机信息注册页面
	private void goRegisterInfo() {
		// Reached only after action 17 succeeds, so mMMSCodeResult holds the token from the
		// earlier code request.
		Intent intent = new Intent(mContext, RegisterInfoActivity.class);
		intent.setAction("com.lorvotra.phone.reg.Action");
		intent.putExtra("token", mMMSCodeResult.mToken);
		startActivity(intent);
	}

	// 获取验证码
	private void getMmsCode() {
		// Closed before validation so a second tap cannot start another request; the else branch
		// reopens it when the number is rejected.
		isGetMMSCode=false;

		errMsg.setVisibility(View.INVISIBLE);
		errMsg.setText("");
		if (isMobileNumber(mPhoneEditText.getText().toString())) {
			Log.e("phone", "号码通过通过校验");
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
			// The reply arrives in onSuccess or onRequestFailure with action 16.
			AppModel.RegisterMMSCode object = AppModelBuilder
					.buildRegisterMMS(mPhoneEditText.getText().toString()
							.trim());
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 16;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
		}else{
			isGetMMSCode=true;
			phoneErr.setText("请输入正确的手机号");
			phoneErr.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 11位数字，以13、15、18、17开头的手机号码
	 */
	public boolean isMobileNumber(String number) {
		// The length test runs first, so the regex sees only 11-character input; a number starting
		// 13 followed by nine digits passes, while one starting 14 fails even at the right length.
		if (number != null && number.length() == 11) {
			String reg = "(13|15|18|17)[0-9]{9}";// 校验手机号码是否正确
			Pattern p = Pattern.compile(reg);
			Matcher m = p.matcher(number);

			return m.matches();
		}
		return false;
	}

	// 验证码合法性
	private void checkMmsCode() {
		errMsg.setVisibility(View.INVISIBLE);
		errMsg.setText("");
		// With ^ and $ anchoring the whole string, find() acts as a full match: exactly four
		// digits after trimming.
		String regex="^\\d{4}$";
		boolean result= Pattern.compile(regex).matcher(mMmsCodeEditText.getText().toString().trim()).find();
		// A token from an earlier code request and a well-formed code are both required; if either
		// is missing, the same error text appears and no request is sent.
		if (mMMSCodeResult != null&& mMMSCodeResult.mToken != null
				&& !"".equals(mMMSCodeResult.mToken)&&result) {
			if (mPDialog != null ) {
				mPDialog.changeAlertType(5);
				mPDialog.setTitleText("正在验证...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			} else {
				mPDialog = new CustomDialog(mContext,
						5).setTitleText("正在验证...");
				mPDialog.show();
				mPDialog.setCancelable(false);
			}
			AppModel.CheckMMSCode object = AppModelBuilder
					.buildCheckMMSCode(
							mMmsCodeEditText.getText().toString().trim(),mMMSCodeResult.mToken);
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 17;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);

		} else {
			errMsg.setVisibility(View.VISIBLE);
			errMsg.setText("请填写有效验证码");
		}
	}
/**
 * 处理获取短信验证码的结果
 */
	private void getMmsCode(final ResponseDataPacket dataPacket) {
		Log.e("mms", "Login success...  dataPacket" + dataPacket.data);
		// The previous result is replaced before errCode is checked, so every reply, successful or
		// not, resets the stored token.
		mMMSCodeResult = new AppModel.RegisterMMSCodeResult();
		try {
			if (0== dataPacket.errCode) {
				if (mPDialog != null && mPDialog.isShowing()) {
					mPDialog.dismiss();
				}
				
				mPhoneEditText.clearFocus();
				mMmsCodeEditText.requestFocus();
				
				mMMSCodeResult.parseJson(dataPacket.data);
				Log.e("mms", "token received\n");
				// The countdown keeps isGetMMSCode false; it is reopened only by
				// TimeCount.onFinish, since this path never sets it back.
				time.start();
				
			} else {
				mPhoneEditText.requestFocus();
				mMmsCodeEditText.clearFocus();
				isGetMMSCode=true;
				// On an error reply the gate reopens at once; after one second the dialog closes
				// and the server's msg is shown.
				new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {

					}
					@Override
					public void onFinish() {
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
						isGetMMSCode=true;
						errMsg.setVisibility(View.VISIBLE);
						errMsg.setText(dataPacket.msg);
					}
				}.start();
			}
		} catch (JSONException e) {
			// Only parseJson can throw here, after the dialog has already been dismissed, so only
			// the gate and the error text need restoring and the countdown never starts.
			e.printStackTrace();
			isGetMMSCode=true;
			errMsg.setVisibility(View.VISIBLE);
			errMsg.setText(getResources().getString(R.string.e_network));
		}
	}
/**
 * 处理验证短信验证码的结果
 */
	private void checkMmsCode(final ResponseDataPacket dataPacket) {
		Log.e("mms", "checkMMsCode success...  dataPacket" + dataPacket.data);
		Log.e("mms", "token checked\n");
		// A zero errCode means the code was accepted, and the user moves on to the info screen
		// with the token.
		if (0== dataPacket.errCode) {
			mMmsCodeEditText.clearFocus();
			if (mPDialog != null && mPDialog.isShowing()) {
				mPDialog.dismiss();
			}
			goRegisterInfo();
		} else {
			mMmsCodeEditText.requestFocus();
			mPhoneEditText.clearFocus();
			// A rejected code keeps focus on the code field; after one second the dialog closes
			// and the server's msg is shown.
			new CountDownTimer(1000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {

				}
				@Override
				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
					errMsg.setVisibility(View.VISIBLE);
					errMsg.setText(dataPacket.msg);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests for this callback are cancelled and the countdown is stopped, so
		// neither updates views after the activity is gone.
		mClientEngine.cancelTask(this);
		time.cancel();
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
		}
	}
	/**
	 * 60s 的获取短信验证码状态
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}

		@Override
		public void onFinish() {//计时完毕时触发  
			getMmsCode.setText("获取验证码");
			getMmsCode.setEnabled(true);
			getMmsCode.setClickable(true);
			isGetMMSCode=true;
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示  
			// Each tick disables the button and shows the whole seconds left from integer
			// division, for example 42500 ms left displays 42.
			getMmsCode.setClickable(false);
			getMmsCode.setEnabled(false);
			getMmsCode.setText("已发送(" + millisUntilFinished / 1000 + "秒)");
			isGetMMSCode=false;
		}
	}
}
