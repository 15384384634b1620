/*
 * Runs the screen where a user asks for a password reset by email. The typed address is checked
 * against a pattern, then sent through the shared ClientEngine as request action 70, and the
 * replies come back through the three IRequestDataPacketCallback methods. A success reply closes
 * the progress dialog after one second. If errCode is 0, a result dialog shows for two more
 * seconds and then the login screen opens; any other errCode, or a failed request, shows a message
 * in the inline error text. onDestroy cancels pending requests, both timers and whichever dialog
 * is current.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailRetrievePwdActivity extends BaseActivity implements android.view.View.OnClickListener, IRequestDataPacketCallback {
	private EditText mEditText;
	private Button mSubmit;
	private TextView mTextView,mErrMsg;
	private ClientEngine mClientEngine;
	private CustomDialog mCustomDialog;
	private TitleBarView mTitleBarView;
	/**
	 * Both timers are kept in fields so onDestroy can cancel them, which stops their onFinish from
	 * touching dialogs after the screen is gone.
	 */
	private CountDownTimer mDelayTimer, mLoginTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_retrieve_pwd);
		 // findView must run first because initTitleView uses mTitleBarView, which findView
		 // assigns.
		 findView();
		 initTitleView();
	}
	private void findView() {
		mCustomDialog = new CustomDialog(this);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mEditText = (EditText) findViewById(R.id.ed_email);
		mSubmit = (Button) findViewById(R.id.submit);
		mTextView = (TextView) findViewById(R.id.other);
		mErrMsg = (TextView) findViewById(R.id.err_msg);
		mTextView.setOnClickListener(this);
		mEditText.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		// Any edit hides the inline error. Submit is enabled whenever the raw text is non-empty,
		// so text of only spaces enables it; isEmail then rejects the trimmed empty string.
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mErrMsg.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mErrMsg.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				if(editable.length() == 0) {
					mSubmit.setEnabled(false);
				}else {
					mSubmit.setEnabled(true);
				}
				
			}
		});
		mClientEngine = ClientEngine.getInstance(getApplicationContext());
	}
	 /**
	 * 初始化标题
	 */
		private void initTitleView() {
			mTitleBarView.setCommonTitle(View.VISIBLE,
					View.VISIBLE, View.GONE,
					View.GONE);
			mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
			mTitleBarView.setTitleText(R.string.email_retrieve_pwd_title);
			mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	public boolean isEmail(String strEmail) {  
	    String strPattern = "^([a-z0-9A-Z_+]+[-|\\.]?)+[a-z0-9A-Z_+]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";  
	    //正则表达式规则  
	    Pattern p = null;  
	    Matcher m = null;  
	    boolean b = false;  
	    if(strEmail == null){
	    	return false;
	    }
	    p = Pattern.compile(strPattern);  
	    m = p.matcher(strEmail);  
	    b = m.matches();  
	    return b;  
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.submit:
			// The text is trimmed both for the check and for the request, so spaces around the
			// address never reach the server.
			if(isEmail(mEditText.getText().toString().trim())){
				if (mCustomDialog !=null) {
					mCustomDialog.changeAlertType(5);
					mCustomDialog.setTitleText("提交中...");
					mCustomDialog.show();
					// Making the dialog non-cancelable keeps it on screen until one of the
					// callbacks dismisses it.
					mCustomDialog.setCancelable(false);
				}
				AppModel.RetrieveEmailPwd object = AppModelBuilder.buildRetrieveEmailPwd(mEditText.getText().toString().trim());
				BaseRequestPacket packet = new BaseRequestPacket();
				// The callbacks compare against this action value to recognise replies to this
				// request.
				packet.action = 70;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, this);
			}else {
				mErrMsg.setVisibility(View.VISIBLE);
				mErrMsg.setText("邮箱格式错误");
			}
			break;
		case R.id.other:
			Intent intent = new Intent(); 
			intent.setClass(this,OtherRetrievePwdActivity.class);
			startActivityForResult(intent,0);
			break;
		}
	}
	@Override
	public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra) {
		if(requestAction == 70) {
			// Ticks are ignored and only onFinish acts, so this is a plain one-second delay.
			// dataPacket is final so the inner class can read it.
			mDelayTimer = new CountDownTimer(1000, 200) {
			       public void onTick(long millisUntilFinished) {
			       }
			       public void onFinish() { 
			    	   if (mCustomDialog!=null && mCustomDialog.isShowing()) {
			    		   mCustomDialog.dismiss();
			    	   }
			    	   if (dataPacket.errCode ==0) {
			    		   	// mCustomDialog is replaced by a new instance after the old one was
			    		   	// dismissed above, so onDestroy and the next timer act on this one.
			    		   	mCustomDialog = new CustomDialog(EmailRetrievePwdActivity.this,2);
			    		    mCustomDialog.changeAlertType(2);
			   		   		mCustomDialog.setTitleText(dataPacket.msg);
			    		    mCustomDialog.show();
			    		    mCustomDialog.setCancelable(false);
			    		    // After two seconds the login screen is started. This activity is not
			    		    // finished, so going back returns here.
			    		    mLoginTimer = new CountDownTimer(2000, 200) {
			    			       public void onTick(long millisUntilFinished) {
			    			       }
			    			       public void onFinish(){
			    			    	   if(mCustomDialog!=null && mCustomDialog.isShowing()){
			    			    		   mCustomDialog.dismiss();
			    			    	   }
			    			    	   goLogIn();
			    			       }
			    			      }.start();
			    	   }else {
			    		   mErrMsg.setVisibility(View.VISIBLE);
			    		   mErrMsg.setText(dataPacket.msg);
			    	   }
			       }
			      }.start();
		}
		
	}

	private void goLogIn() {
		Intent intent = new Intent(EmailRetrievePwdActivity.this,LoginActivity.class);
		startActivity(intent);
	}
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		// Unlike a success reply, a failed request closes the dialog at once, with no delay.
		if(requestAction == 70) {
			if (mCustomDialog != null && mCustomDialog.isShowing()) {
				mCustomDialog.dismiss();
			}
			mErrMsg.setText("提交失败");
			mErrMsg.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		// This callback and onRequestFailure differ only in the text shown, which separates a
		// failed request from a reply that could not be parsed.
		if(requestAction == 70) {
			if (mCustomDialog !=null && mCustomDialog.isShowing()) {
				mCustomDialog.dismiss();
			}
			mErrMsg.setText("服务器出错");
			mErrMsg.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling this activity's tasks keeps late replies from reaching callbacks on a
		// destroyed screen.
		mClientEngine.cancelTask(this);
		if (mDelayTimer != null) {
			mDelayTimer.cancel();
		}
		if (mLoginTimer != null) {
			mLoginTimer.cancel();
		}
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
	}

}
