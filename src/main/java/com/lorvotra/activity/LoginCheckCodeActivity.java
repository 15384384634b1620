/*
 * Runs the phone verification screen: the user enters a phone number and requests an SMS code,
 * then enters that code and submits it. Both requests go through the shared ClientEngine with this
 * activity as the callback, and onSuccess routes each reply by its action id (83 for sending, 82
 * for checking). Each request carries the token from the application's stored login result and
 * runs only after its field validator passes. A successful send starts a 60-second countdown on
 * the send button. A successful check clears the stored "isFirst" flag and opens MainActivity.
 * Error replies from either request reuse one dialog.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class LoginCheckCodeActivity extends BaseActivity implements View.OnClickListener, IRequestDataPacketCallback{
	
	private ClientEngine mClientEngine;
	private EditTextValidator editTextValidator;
	private EditTextValidator editCodeValidator;
	/**
	 * Created on the first error reply and reused by both reply handlers. Short timers close it,
	 * and onDestroy closes it if it is still showing.
	 */
	CustomDialog mPDialog;
	/**
	 * The running resend countdown. It is replaced after each successful send and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	private EditText  mPhoneEditText,mMmsCodeEditText;
	private TitleBarView mTitleBarView;
	

	private Button next;
    private Button getMmsCode;
	private Context mContext;
	AppModel.RegisterMMSCodeResult mMMSCodeResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login);
		mContext=this;
		findView();
		initTitleView();
		init();
	}
	
	private void findView() {
		mTitleBarView=(TitleBarView) findViewById(R.id.title_bar);
		mPhoneEditText=(EditText) findViewById(R.id.et_phoneNumber);
		mMmsCodeEditText=(EditText) findViewById(R.id.mms_code);
		next=(Button) findViewById(R.id.go_next);
		getMmsCode=(Button) findViewById(R.id.get_mms_code);
	}
	
	private void init() {
		// Each validator pairs one field with one button. validate() is called again at click
		// time, so a click with invalid input builds no request.
		editTextValidator = new EditTextValidator(this).setButton(getMmsCode).add(new ValidationModel(mPhoneEditText, new PhoneValidation())).execute();
		editCodeValidator = new EditTextValidator(this).setButton(next).add(new ValidationModel(mMmsCodeEditText, new MmsCodeValidation())).execute();
		getMmsCode.setOnClickListener(this);
		next.setOnClickListener(this);
		
		mClientEngine = ClientEngine.getInstance(this);
	}
	
	private void initTitleView() {
		mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setTitleText(R.string.title_phoneNumber);
		
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The right title text opens MainActivity directly, without checking a code and without
		// changing the "isFirst" flag.
		mTitleBarView.setTitleRight(R.string.login_p);
		mTitleBarView.getTitleRight().setTextColor(Color.parseColor("#333333"));
		mTitleBarView.setRightTextOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginCheckCodeActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	//统一的请求成功返回
	@Override
	public void onSuccess(int reqId, ResponseDataPacket content, Object extra) {
		
		Log.e("mms", "onSuccess! requestAction = " + reqId + ", dataPacket ==> \n" + content.toString());
		// These ids match the request.action values set in getMmsCode() and checkMmsCode();
		// replies with any other id are only logged.
		if (83 == reqId) {
			getMmsCode(content);
		}else if (82 == reqId) {
			checkMmsCode(content);
			//更新标志位
			if (content.errCode == 0) {
				// Cleared only after the server accepts the code, so a failed check leaves the
				// flag as it was.
				SharedPreferencesUtil.putValue(mContext, "isFirst", 0);
			}
		}
	}
	
	//统一的请求失败返回
	@Override
	public void onRequestFailure(int reqId, String reason, Object extra) {
		
		// The failure toast ignores reqId, so both requests show the same network message.
		Toast.makeText(mContext, getResources().getString(R.string.e_network), Toast.LENGTH_LONG).show();;
	}
	
	//统一的请求解析失败返回
	@Override
	public void onAnylizeFailure(int reqId, String reason, Object extra) {
		
		Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_LONG).show();
	}
	
	//按钮UI点击事件分发处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_mms_code:
			getMmsCode();
			break;
		case R.id.go_next:
			checkMmsCode();
			break;
		default:
			break;
		}
	}
	
	private void getMmsCode(){
		
		if (!editTextValidator.validate()) {
			return;
		}
		// The argument order here is token then phone, while the check request below takes the
		// code first and then the token.
		AppModel.FirstRegisterMMSCode object = AppModelBuilder.buildFristRegisterMMS(LorvotraApplication.getInstance().getUserLoginResult().mToken,mPhoneEditText.getText().toString().trim());
		
		BaseRequestPacket request = new BaseRequestPacket();
		request.action = 83;
		request.object = object;
		//调用请求引擎
		mClientEngine.httpGetRequestEx(request, this);
	}
	
	private void checkMmsCode(){
		
		if (!editCodeValidator.validate()) {
			return;
		}
		AppModel.FirstCheckMMSCode object = AppModelBuilder.buildFirstCheckMMSCode(mMmsCodeEditText.getText().toString().trim(),LorvotraApplication.getInstance().getUserLoginResult().mToken);
		
		BaseRequestPacket request = new BaseRequestPacket();
		request.action = 82;
		request.object = object;
		//调用请求引擎
		mClientEngine.httpGetRequestEx(request, this);
		
	}
	
	//接收短信验证码请求返回
	private void getMmsCode(ResponseDataPacket dataPacket) {
		
		Log.e("weicl0423","Login success...  dataPacket" + dataPacket.data);
		mMMSCodeResult=new AppModel.RegisterMMSCodeResult();
		// errCode 0 means the code was sent. Any earlier countdown is cancelled first so two
		// timers do not both write to the button.
		if (dataPacket.errCode == 0) {
			if (time != null) {
				time.cancel();
			}
			// The countdown lasts 60 s and ticks every 1 s. Each tick shows whole seconds by
			// integer division, so 59999 ms left shows as "59秒".
			time = new TimeCount(60000, 1000);
          time.start();
            Log.e("mms", "token = " + mMMSCodeResult.mToken+"\n");
           //不带返回对象的错误返回
		   }else{
				// A failed send shows the server's msg in the shared dialog; the dialog can't be
				// cancelled by the user and is closed by the timer below.
				if(mPDialog==null){
					mPDialog = new CustomDialog(mContext, 1).setTitleText(dataPacket.msg);
				}else{
					mPDialog.setTitleText(dataPacket.msg);
				}
				mPDialog.show();
				mPDialog.setCancelable(false);
				// Closes the dialog after 1.4 s; the ticks do nothing. The check-failure path uses
				// 1.0 s instead.
				new CountDownTimer(1400, 200) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						
					}
					@Override
					public void onFinish() {
						if(mPDialog!=null&&mPDialog.isShowing()){
							mPDialog.dismiss();
						}
						
					}
				}.start();
				
			}
	}
	
	//接收验证后的验证码请求返回
	private void checkMmsCode(ResponseDataPacket dataPacket) {
		Log.e("mms", "checkMMsCode success...  dataPacket" + dataPacket.data);
		Log.e("mms", "token = " + (mMMSCodeResult == null ? null : mMMSCodeResult.mToken)+"\n");
		if (dataPacket.errCode == 0) {
			// Copies mNeedcheckphone from the login result into the application's check flag
			// before leaving for the main screen.
			LorvotraApplication.getInstance().setIsCheckMmsCode(LorvotraApplication.getInstance().getUserLoginResult().mNeedcheckphone);
			goMainActivity();
		}else{
			
			if(mPDialog==null){
				mPDialog = new CustomDialog(mContext, 1).setTitleText(dataPacket.msg);
			}else{
				mPDialog.setTitleText(dataPacket.msg);
			}
			mPDialog.show();
			mPDialog.setCancelable(false);
			new CountDownTimer(1000, 200) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				@Override
				public void onFinish() {
					if(mPDialog!=null&&mPDialog.isShowing()){
						mPDialog.dismiss();
					}
				}
			}.start();
		
		}
	  }
	
	//跳转到主界面
	private void goMainActivity(){
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
	}
	/*
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
	public TimeCount(long millisInFuture, long countDownInterval) {
	super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
	// When time runs out, the button's label comes back and it can be clicked again.
	getMmsCode.setText(getResources().getString(R.string.get_mms_code));
	getMmsCode.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
	// The button stays unclickable while the countdown runs, so the user can't request another
	// code before it ends.
	getMmsCode.setClickable(false);
	getMmsCode.setText(millisUntilFinished / 1000 +"秒");      
	}
	}

	//activity  销毁时调用
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if(mPDialog!=null&&mPDialog.isShowing()){
			mPDialog.dismiss();
		}
		// Cancels this activity's pending requests so their replies don't reach a destroyed
		// screen. The countdown is cancelled so its ticks stop writing to the button's views.
		mClientEngine.cancelTask(this);
		if (time != null) {
			time.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Adds nothing to the default back behaviour; the title bar's back button also calls this.
		super.onBackPressed();
	}
}
