/*
 * Lets the user report a topic or one of its replies by choosing one of six reason buttons and
 * adding up to 200 characters of text, then tapping the title bar's right text. topicReport sends
 * action 81 with the reply id when a positive "postid" extra was given, otherwise action 80 for
 * the whole topic, both carrying the logged-in user's token. One CustomDialog shows progress, then
 * after timed delays either a success state that clears the saved "sendtext" value and closes the
 * screen, or an error state that leaves it open.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

public class TopicReportActivity extends BaseActivity {

	private TitleBarView mTitleBarView;
	private EditText mEditext;
	private CustomDialog mCustomDialog;
	private ClientEngine mClientEngine;
	/**
	 * The topic's id and type are sent in both kinds of report.
	 */
	private com.lorvotra.model.AppModel.TopicResult mTopicResult;
	private String mSucessNotice;
	private String mProgressNotice;
	/**
	 * Reply id from the "postid" extra; the default 0, or any value not above 0, means the whole
	 * topic is reported.
	 */
	private int mPostId;
	private String mContents;
	private LinearLayout mRoot;
	
	private RadioGroup mRadioGroup;
	private RadioButton mType1;
	private RadioButton mType2;
	private RadioButton mType3;
	private RadioButton mType4;
	private RadioButton mType5;
	private RadioButton mType6;
	/**
	 * Chosen reason code 1 to 6; it stays -1 until a button is checked, which blocks submission.
	 */
	private int type = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_report);
		mClientEngine = ClientEngine.getInstance(this);
        mRoot = (LinearLayout) findViewById(R.id.root);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mEditext = (EditText) findViewById(R.id.report_contents);
		mEditext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		Intent intent = getIntent();
		mTopicResult = (AppModel.TopicResult) intent.getSerializableExtra("topic");
		mPostId = intent.getIntExtra("postid", 0);
		mSucessNotice = "举报成功!";
		mProgressNotice = "举报中。。。";
		// One dialog instance is reused for the progress, success and error states.
		mCustomDialog = new CustomDialog(TopicReportActivity.this);

		mRadioGroup = (RadioGroup) super.findViewById(R.id.radio_group);
		mType1 = (RadioButton) super.findViewById(R.id.type_1);
		mType2 = (RadioButton) super.findViewById(R.id.type_2);
		mType3 = (RadioButton) super.findViewById(R.id.type_3);
		mType4 = (RadioButton) super.findViewById(R.id.type_4);
		mType5 = (RadioButton) super.findViewById(R.id.type_5);
		mType6 = (RadioButton) super.findViewById(R.id.type_6);
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());

		mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setTitleText(R.string.report_title);
		TextView textView = mTitleBarView.getTitleRight();
		textView.setTextColor(getResources().getColor(R.color.theme_color));
		// The keyboard is hidden before finishing.
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputUtil.HideKeyboard(mEditext);
				TopicReportActivity.this.finish();
			}
		});
		mTitleBarView.setTitleRight(R.string.submit);
		mTitleBarView.setRightTextOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topicReport();
			}
		});
	}
	/**
	 * On every layout pass compares the root view's full height with the bottom of the visible
	 * window frame to detect the soft keyboard.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
	    root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            Rect rect = new Rect();
	            //获取root在窗体的可视区域  
	            root.getWindowVisibleDisplayFrame(rect);
	            //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)  
	            int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
	            //若不可视区域高度大于100，则键盘显示  
	            if (rootInvisibleHeight > 100) {
	                int[] location = new int[2];
	                //获取scrollToView在窗体的坐标  
	                scrollToView.getLocationInWindow(location);
	                //计算root滚动高度，使scrollToView在可见区域的底部
	                int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
	                // Example: root height 1920 and rect.bottom 1100 leave 820 hidden; a target at
	                // y 1000 with height 300 gives a scroll of 200, bringing its bottom edge to
	                // the visible bottom.
	                root.scrollTo(0, srollHeight);
	            } else {
	                //键盘隐藏  
	                root.scrollTo(0, 0);
	            }
	        }
	    });
	}

	private void topicReport() {
		// A positive type means a reason was picked; otherwise only a toast is shown and nothing
		// is sent.
		if(type>0){
			if (mCustomDialog != null) {
				mCustomDialog.setTitleText(mProgressNotice).changeAlertType(5);
				mCustomDialog.show();
				// Marked non-cancelable so back cannot dismiss the progress dialog while the
				// request is pending.
				mCustomDialog.setCancelable(false);
				BaseRequestPacket object = null;
				// A positive reply id selects the reply report (action 81); otherwise the topic
				// report (action 80) is built.
				if (mPostId > 0) {
					object = new BaseRequestPacket();
					AppModel.TopicReplyReport reportReply = AppModelBuilder.buildReplyReport(String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType),
							LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(type), mEditext.getText().toString(), String.valueOf(mPostId));

					object.action = 81;
					object.object = reportReply;
				} else {
					object = new BaseRequestPacket();
					AppModel.TopicReport report = AppModelBuilder.buildTopicReport(String.valueOf(mTopicResult.mId), String.valueOf(mTopicResult.mType), LorvotraApplication
							.getInstance().getUserLoginResult().mToken, String.valueOf(type), mEditext.getText().toString());
					object.action = 80;
					object.object = report;
				}
				
				mClientEngine.httpGetRequestEx(object, new IRequestDataPacketCallback() {
					
					@Override
					public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra) {
						// Only responses to the two report actions are handled.
						if(requestAction == 80 ||requestAction == 81 ){
							// errCode 0 with non-null data counts as success; errCode 0 with null
							// data is shown as an error using the server message.
							if (dataPacket.errCode == 0) {
								// Created before the data check but started only on success: 1 s
								// later the success state shows, and 1 s after that the dialog
								// closes and the activity finishes, about 2 s in all.
								CountDownTimer successTimer = new CountDownTimer(1000, 200) {
									@Override
									public void onTick(long millisUntilFinished) {
									}

									@Override
									public void onFinish() {
										// The stored "sendtext" value is overwritten with an empty
										// string.
										SharedPreferencesUtil.putValue(TopicReportActivity.this, "sendtext", "");
										mCustomDialog.setTitleText(mSucessNotice).changeAlertType(2);
										mCustomDialog.showCancelButton(false);
										new CountDownTimer(1000, 200) {

											@Override
											public void onTick(long millisUntilFinished) {
											}

											@Override
											public void onFinish() {
												if (mCustomDialog != null && mCustomDialog.isShowing()) {
													mCustomDialog.dismiss();
												}
												TopicReportActivity.this.finish();
											}

										}.start();
									}

								};
								if (dataPacket.data != null) {
									successTimer.start();
									// The input is cleared at once while the success timer runs.
									mEditext.setText("");
								}else{
									new CountDownTimer(1000, 200) {

										@Override
										public void onTick(long arg0) {
										}

										@Override
										public void onFinish() {
											mCustomDialog.setTitleText(dataPacket.msg).changeAlertType(1);
											mCustomDialog.showCancelButton(false);
											new CountDownTimer(1000, 200) {

												@Override
												public void onTick(long millisUntilFinished) {

												}

												@Override
												public void onFinish() {
													if (mCustomDialog != null && mCustomDialog.isShowing()) {
														mCustomDialog.dismiss();
													}
												}

											}.start();
										}

									}.start();
								}
							} else {
								// Non-zero errCode: after 1 s the server message is shown as an
								// error and the dialog closes 1 s later, leaving the screen open
								// to retry.
								new CountDownTimer(1000, 200) {

									@Override
									public void onTick(long arg0) {

									}

									@Override
									public void onFinish() {
										mCustomDialog.setTitleText(dataPacket.msg).changeAlertType(1);
										mCustomDialog.showCancelButton(false);
										new CountDownTimer(1000, 200) {

											@Override
											public void onTick(long millisUntilFinished) {

											}

											@Override
											public void onFinish() {
												if (mCustomDialog != null && mCustomDialog.isShowing()) {
													mCustomDialog.dismiss();
												}
											}

										}.start();
									}

								}.start();
							}
							
						
						}
					}
					
					@Override
					public void onRequestFailure(int requestAction, String content, Object extra) {
						// A network failure waits only 400 ms before showing the network error
						// text.
						new CountDownTimer(400, 200) {
							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								mCustomDialog.setTitleText(getResources().getString(R.string.e_network)).changeAlertType(1);
								mCustomDialog.showCancelButton(false);
								new CountDownTimer(1000, 200) {

									@Override
									public void onTick(long millisUntilFinished) {

									}

									@Override
									public void onFinish() {
										if (mCustomDialog != null && mCustomDialog.isShowing()) {
											mCustomDialog.dismiss();
										}
									}

								}.start();
							}

						}.start();
					}
					
					@Override
					public void onAnylizeFailure(int requestAction, String content, Object extra) {
						// A response that cannot be parsed closes the dialog at once and reports
						// through a toast instead of a dialog state.
						if (mCustomDialog != null && mCustomDialog.isShowing()) {
							mCustomDialog.dismiss();
						}
						showToast(getResources().getString(R.string.e_network));
					}
				});
			}
		}else{
			showToast(getResources().getString(R.string.no_type));
		}
		
	}

	/**
	 * Maps the checked button id to reason codes 1 to 6 by comparing ids in order; an id matching
	 * no button leaves type unchanged.
	 */
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (TopicReportActivity.this.mType1.getId() == checkedId) {
				TopicReportActivity.this.type = 1;
			} else if (TopicReportActivity.this.mType2.getId() == checkedId) {
				TopicReportActivity.this.type = 2;
			} else if (TopicReportActivity.this.mType3.getId() == checkedId) {
				TopicReportActivity.this.type = 3;
			} else if (TopicReportActivity.this.mType4.getId() == checkedId) {
				TopicReportActivity.this.type = 4;
			} else if (TopicReportActivity.this.mType5.getId() == checkedId) {
				TopicReportActivity.this.type = 5;
			} else if (TopicReportActivity.this.mType6.getId() == checkedId) {
				TopicReportActivity.this.type = 6;
			}
		}
	}

}
