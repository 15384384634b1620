/*
 * Runs the first-login phone check, in two steps. The user enters a phone number and requests an
 * SMS code (action 83), then enters the code and verifies it (action 82). Each request carries the
 * token from the application's stored login result. A successful code request locks the send
 * button for a 60-second countdown. A successful check records the phone-check flag in the
 * application, writes "isFirst" to preferences and opens MainActivity. Error replies show the
 * server message in a short-lived dialog, and network or parse failures show a toast.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.avalidations.lib.EditTextValidator;
import com.lorvotra.avalidations.lib.ValidationModel;
import com.lorvotra.avalidations.validations.MmsCodeValidation;
import com.lorvotra.avalidations.validations.PhoneValidation;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

public class FirstLoginCheckCodeActivity extends BaseActivity implements
		View.OnClickListener, IRequestDataPacketCallback {

	private Context mContext;
	private EditText mPhoneEditText;
	private EditText mMmsCodeEditText;
	/**
	 * Holds the resend countdown so that a new code request can cancel the old one and onDestroy
	 * can stop it.
	 */
	private TimeCount time;

	/**
	 * There are two validators, one per step. Each is built with its own field and button and is
	 * called as a gate in the click handlers.
	 */
	private EditTextValidator editTextValidator, editCodeValidator;
	private TitleBarView mTitleBarView;
	private Button getMmsCode, next;
	private ClientEngine mClientEngine;
	CustomDialog mPDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login);
		mContext = this;
		findView();
		initTitleView();
		// init runs after findView because the validators and listeners need the views to be
		// assigned.
		init();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mPhoneEditText = (EditText) findViewById(R.id.et_phoneNumber);
		mMmsCodeEditText = (EditText) findViewById(R.id.mms_code);
		next = (Button) findViewById(R.id.go_next);
		getMmsCode = (Button) findViewById(R.id.get_mms_code);
	}

	private void init() {
		editTextValidator = new EditTextValidator(this).setButton(getMmsCode)
				.add(new ValidationModel(mPhoneEditText, new PhoneValidation()))
				.execute();

		editCodeValidator = new EditTextValidator(this)
				.setButton(next)
				.add(new ValidationModel(mMmsCodeEditText, new MmsCodeValidation()))
				.execute();

		getMmsCode.setOnClickListener(this);
		next.setOnClickListener(this);
		mClientEngine = ClientEngine.getInstance(this);
	}

	/**
	 * 初始化标题
	 */
	private void initTitleView() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,
				View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setTitleText(R.string.title_phoneNumber);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		Log.e("mms", "onSuccess! requestAction = " + requestAction
				+ ", dataPacket ==> \n" + dataPacket.toString());
		// The reply is routed by the action value that the request methods set.
		if (83 == requestAction) {
			getMmsCode(dataPacket);
		} else if (82 == requestAction) {
			checkMmsCode(dataPacket);
			// "isFirst" is written as 0 when the verify response has errCode 0.
			if (dataPacket.errCode == 0) {
				SharedPreferencesUtil.putValue(mContext, "isFirst", 0);
			}
		}

	}

	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extra) {
		// Both failure callbacks ignore requestAction, so they react the same way for either
		// request.
		Toast.makeText(mContext,
				getResources().getString(R.string.e_network),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extra) {
		Toast.makeText(mContext,
				"数据解析异常", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_mms_code:
			getMmsCode();
			break;
		case R.id.go_next:
			checkMmsCode();
			break;
		}
	}

	/**
	 * The no-argument overload sends the request. The overload that takes a ResponseDataPacket
	 * handles the reply.
	 */
	private void getMmsCode() {
		if (editTextValidator.validate()) {
			AppModel.FirstRegisterMMSCode object = AppModelBuilder
					.buildFristRegisterMMS(LorvotraApplication.getInstance()
							.getUserLoginResult().mToken, mPhoneEditText.getText()
							.toString().trim());
			BaseRequestPacket packet = new BaseRequestPacket();

			packet.action = 83;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
		}
	}

	private void checkMmsCode() {
		if (editCodeValidator.validate()) {
			AppModel.FirstCheckMMSCode object = AppModelBuilder
					.buildFirstCheckMMSCode(mMmsCodeEditText.getText().toString()
							.trim(), LorvotraApplication.getInstance()
							.getUserLoginResult().mToken);
			BaseRequestPacket packet = new BaseRequestPacket();

			packet.action = 82;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet, this);
		}
	}

	/**
	 * Set to a new, empty result each time a code-request reply arrives, and passed to
	 * MainActivity as the "mmsCoderResult" extra.
	 */
	AppModel.RegisterMMSCodeResult mMMSCodeResult;

	private void getMmsCode(ResponseDataPacket dataPacket) {
		Log.e("devuser0423", "Login success...  dataPacket" + dataPacket.data);
		mMMSCodeResult = new AppModel.RegisterMMSCodeResult();
		if (dataPacket.errCode == 0) {
			// The earlier countdown is cancelled first so two timers do not both rewrite the
			// button text.
			if (time != null) {
				time.cancel();
			}
			// Sixty seconds with one-second ticks. onTick disables the button and shows the
			// seconds left, and onFinish restores the label and makes it clickable again.
			time = new TimeCount(60 * 1000, 1000);
			time.start();
			// the token value itself is never written to the log
			Log.e("mms", "token = ***\n");
		} else {
			// A single dialog is created lazily and reused for both error cases. It closes after
			// 1.4 seconds here and after 1 second for a failed check.
			if (mPDialog == null) {
				mPDialog = new CustomDialog(mContext, 1);
			}
			mPDialog.setTitleText(dataPacket.msg);
			mPDialog.show();
			mPDialog.setCancelable(false);

			new CountDownTimer(1400, 200) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();

					}

				}

			}.start();
		}

	}

	private void checkMmsCode(ResponseDataPacket dataPacket) {
		Log.e("mms", "checkMMsCode success...  dataPacket" + dataPacket.data);
		// no code may have been requested in this screen, so the result can still be null
		Log.e("mms", "token = " + (mMMSCodeResult == null ? "null" : "***") + "\n");
		// On success, the application's check flag is copied from mNeedcheckphone in the login
		// result before MainActivity starts. onSuccess then writes "isFirst".
		if (dataPacket.errCode == 0) {

			LorvotraApplication
					.getInstance()
					.setIsCheckMmsCode(
							LorvotraApplication.getInstance().getUserLoginResult().mNeedcheckphone);
			goMainActivity();
		} else {
			if (mPDialog == null) {
				mPDialog = new CustomDialog(mContext, 1);
			}
			mPDialog.setTitleText(dataPacket.msg);
			mPDialog.show();
			mPDialog.setCancelable(false);

			new CountDownTimer(1000, 200) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();

					}

				}

			}.start();
		}
	}

	private void goMainActivity() {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("mmsCoderResult", mMMSCodeResult);

		startActivity(intent);
	}

	/**
	 * Inner class, so it can change the outer getMmsCode button directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getMmsCode.setText(getResources().getString(R.string.get_mms_code));
			getMmsCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getMmsCode.setClickable(false);
			getMmsCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed and pending requests and the countdown are cancelled, so nothing
		// calls back into this destroyed screen.
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
		}
		mClientEngine.cancelTask(this);
		if (time != null) {
			time.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
