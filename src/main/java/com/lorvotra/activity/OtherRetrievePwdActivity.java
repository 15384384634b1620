/*
 * Lets a user send a free-text problem plus contact details from the password-retrieval flow. The
 * title bar's submit control starts disabled, both fields get MaxLengthWatcher instances, and a
 * click checks the two fields before submit sends a request with action 73 through ClientEngine.
 * The callback either shows a thanks dialog and opens LoginActivity after one second, or puts the
 * server message or a failure text in errMsg. onDestroy cancels the pending request, the timer and
 * any open dialog.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.MaxLengthWatcher;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

/**
 * 其他问题
 * @ClassName: OtherRetrievePwdActivity 
 *
 */
public class OtherRetrievePwdActivity extends BaseActivity implements IRequestDataPacketCallback{
	private EditText mFeedBack;
	private EditText mInfo;
	private TextView errMsg;
	private TitleBarView mTitleBarView;
	private CustomDialog mCustomDialog;
	private ClientEngine mClientEngine;
	private Context mContext;
	private LinearLayout mLlRight;
	private TextView mRTextView;
	private CountDownTimer mLoginTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_pwd_feedback);
		findView();
		initTitleView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView)findViewById(R.id.title_bar);
		mFeedBack = (EditText) findViewById(R.id.feedback);
		errMsg = (TextView) findViewById(R.id.err_msg);
		// Focus starts in the problem field.
		mFeedBack.requestFocus();
		mInfo = (EditText) findViewById(R.id.info);
	}
	
	private void initTitleView() {
		//获取上下文对象
		mContext = OtherRetrievePwdActivity.this;
		//初始化Dialog
		mCustomDialog = new CustomDialog(mContext);
		//获取引擎
		mClientEngine = ClientEngine.getInstance(mContext);
		//titleView初始化
		mTitleBarView.setCommonisRightTextTitle(0, 0, 8, 0);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setTitleText(R.string.other_retrieve_pwd_title);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OtherRetrievePwdActivity.this.finish();
			}
		});
		
		mLlRight = mTitleBarView.getllRight();
		// The right-side container and its text start disabled; both are also passed to the
		// MaxLengthWatcher instances.
		mLlRight.setEnabled(false);
		mRTextView = mTitleBarView.getTv_titleRight();
		mRTextView.setEnabled(false);
		mTitleBarView.setTitleRight(R.string.submit);
		mTitleBarView.setRightTextOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The problem field is checked first, so with both fields empty only the problem
				// error shows.
				if (mFeedBack.getText().toString().length() == 0) {
					errMsg.setText("请填写问题");
					errMsg.setVisibility(View.VISIBLE);
				} else if (mInfo.getText().toString().length() == 0 ) {
					errMsg.setText("请填写联系方式");
					errMsg.setVisibility(View.VISIBLE);
				} else {
					errMsg.setText("");
					errMsg.setVisibility(View.INVISIBLE);
					
					submit();
				}
			}
		});
		// Both fields get a watcher with identical arguments, each receiving both fields, the
		// right-side views and errMsg.
		mFeedBack.addTextChangedListener(new MaxLengthWatcher(mContext, 1000, 30, mFeedBack, mInfo, mLlRight,mRTextView,errMsg));
		mInfo.addTextChangedListener(new MaxLengthWatcher(mContext, 1000, 30, mFeedBack, mInfo, mLlRight,mRTextView,errMsg));
	}
	/**
	 * @Title: submit 发送服务器，提交问题
	 */
	private void submit() {
		if (mCustomDialog != null) {
			errMsg.setVisibility(View.GONE);
			errMsg.setText("");
			mCustomDialog.changeAlertType(5);
			mCustomDialog.setTitleText("提交中...");
			mCustomDialog.show();
			// The dialog is not cancelable, so it stays up until a callback dismisses it.
			mCustomDialog.setCancelable(false);
		}
		
		// The fields are trimmed here, after the emptiness check.
		AppModel.RetrievePwdQuestion rpQuestion = AppModelBuilder.buildRetrievePwdQuestion(mContext,mFeedBack.getText().toString().trim(),mInfo.getText().toString().trim());
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 73;
		packet.object = rpQuestion;
		mClientEngine.httpGetRequestEx(packet, this);
	}
	
	/**
	 * 屏蔽回车键和方向中心键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter and the D-pad center key are consumed for both press and release, so neither
		// reaches the focused view.
		switch (event.getKeyCode()) {    
            case KeyEvent.KEYCODE_ENTER:    
            case KeyEvent.KEYCODE_DPAD_CENTER:  
                return true;  
        }    
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 成功后的处理
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		if (requestAction == 73) {
			// Only a zero error code counts as accepted; any other code shows the server's message
			// instead.
			if (dataPacket.errCode == 0) {
				// On success the submitting dialog is closed and the field is replaced by a new
				// dialog, which onFinish and onDestroy dismiss.
				mCustomDialog.dismiss();
				mCustomDialog = new CustomDialog(
						mContext, 2).setTitleText("感谢您的意见，我们会及时处理!");

				mCustomDialog.show();
				mCustomDialog.setCancelable(false);
				mLoginTimer = new CountDownTimer(1000, 200) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						goLogIn();
						// 关闭弹出框
						if (mCustomDialog != null && mCustomDialog.isShowing()) {
							mCustomDialog.dismiss();
						}
					}
				};
				mLoginTimer.start();
			} else {
				// The server message is shown only if the submitting dialog is still open.
				if (mCustomDialog != null && mCustomDialog.isShowing()) {
					mCustomDialog.dismiss();
					errMsg.setVisibility(View.VISIBLE);
					errMsg.setText(dataPacket.msg);
				}
			}
		}

	}
	private void goLogIn() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
		
		
	}

	/**
	 * 失败后的处理
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		// The failure text shows only when the submitting dialog was still open, and a 2000 ms
		// timer hides it again.
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
			errMsg.setText("提交失败");
			errMsg.setVisibility(View.VISIBLE);
			CountDownTimer timer = new CountDownTimer(2000, 200) {
				public void onTick(long millisUntilFinished) {}
				
				public void onFinish() {
					errMsg.setVisibility(View.GONE);
					errMsg.setText("提交失败");
				}
			};
			timer.start();
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		// A reply that can't be analyzed is handled the same way as a failed request.
		onRequestFailure(requestAction, content, extra);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels this activity's pending request so no callback arrives after the screen is gone.
		mClientEngine.cancelTask(this);
		if (mLoginTimer != null) {
			mLoginTimer.cancel();
		}
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
	}
}
