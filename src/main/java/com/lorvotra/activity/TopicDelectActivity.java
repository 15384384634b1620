/*
 * Screen for deleting a topic or one of its replies with a reason. The user picks one of six radio
 * buttons and may add up to 200 characters of extra text. Submitting from the title bar sends a
 * delete request, with action 69 for a reply or 68 for a whole topic, depending on the intent
 * action this screen was started with. A non-cancelable progress dialog stays up until the
 * response arrives. On success the screen broadcasts the deletion, briefly shows a success state
 * and finishes; on a server error or network failure it shows the message, dismisses the dialog
 * and stays open so the user can retry.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

public class TopicDelectActivity extends BaseActivity implements
		IRequestDataPacketCallback {
	private ClientEngine mClientEngine; // 网络引擎
	private TitleBarView mTitleBarView; // 标题栏
	private EditText mEditext;
	/**
	 * Passed in under the "topic" extra; its id and type identify what to delete and are also sent
	 * back in the broadcasts.
	 */
	private AppModel.TopicResult mTopicResult;
	/**
	 * Id of the reply being deleted; it defaults to 0 when the intent has no "postid" extra and is
	 * only sent for reply deletion.
	 */
	private int mPostId;
	/**
	 * The intent action; topicReport compares it against two action strings to choose between
	 * reply and topic deletion.
	 */
	private String mAction;
	private String mSucessNotice;
	private String mProgressNotice;
	private CustomDialog mCustomDialog;
	private LinearLayout mRoot;// 根元素
	private RadioGroup mRadioGroup;
	private RadioButton mType1, mType2, mType3, mType4, mType5,mType6;
	 /**
	  * Stays null until a radio button is checked; topicReport refuses to submit while it is null
	  * or empty.
	  */
	 private String mReason;
	 /**
	  * Position of the checked reason button, 1 to 6, or -1 before any selection.
	  */
	 private int type=-1;
	private String mContents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_report);
		mClientEngine = ClientEngine.getInstance(this);
		mRoot = (LinearLayout) findViewById(R.id.root);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mEditext = (EditText) findViewById(R.id.report_contents);// 补充说明内容
		// Caps the extra explanation at 200 characters, so the reason string sent is bounded by
		// the button label plus 200.
		mEditext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) });
		Intent intent = getIntent();
		mTopicResult = (AppModel.TopicResult) intent.getSerializableExtra("topic");
		mPostId = intent.getIntExtra("postid", 0);
		mAction = intent.getAction();
		mSucessNotice = "删除成功!";
		mProgressNotice = "删除中。。。";
		mCustomDialog = new CustomDialog(this);// 弹出框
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
		TextView rightTitle = mTitleBarView.getTitleRight();
		rightTitle.setTextColor(getResources().getColor(R.color.theme_color));
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputUtil.HideKeyboard(mEditext);
				finish();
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
	 * Maps the checked button id to its position and label text; an id that matches none of the
	 * six leaves the previous reason in place.
	 */
	private class OnCheckedChangeListenerImp implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			if (mType1.getId() == checkedId) {
				type= 1;
				mReason=mType1.getText().toString();
			} else if (mType2.getId() == checkedId) {
				type= 2;
				mReason=mType2.getText().toString();
			} else if (mType3.getId() == checkedId) {
				type= 3;
				mReason=mType3.getText().toString();
			} else if (mType4.getId() == checkedId) {
				type= 4;
				mReason=mType4.getText().toString();
			} else if (mType5.getId() == checkedId) {
				type= 5;
				mReason=mType5.getText().toString();
			} else if (mType6.getId() == checkedId) {
				type= 6;
				mReason=mType6.getText().toString();
			} 

		}

	}

	/** 提交删除请求（附带删除原因） */
	private void topicReport() {
		
		// Trimmed, so input made only of spaces counts as empty and adds nothing to the reason.
		String keyword=mEditext.getText().toString().trim();
		String reason=mReason;
	// Without a selected reason no request is sent; only the toast at the end of this method is
	// shown.
	if(reason!=null&&!"".equals(reason)){ 
		if(!"".equals(keyword)&&keyword.length()!=0){
			// Joins label and extra text with a comma, e.g. label "Spam" and text "repost" give
			// "Spam,repost"; with empty text the label alone is sent.
			reason=mReason+","+keyword;
		}
		if (mCustomDialog != null) {
			mCustomDialog.setTitleText(mProgressNotice).changeAlertType(5);
			mCustomDialog.show();
			// Made non-cancelable so the user cannot dismiss it while the request is in flight;
			// only the response handlers close it.
			mCustomDialog.setCancelable(false);
			if (mAction
					.equals("com.lorvotra.topic.detail.to.delect.action")) {
				// Reply deletion sends topic id, topic type, post id, login token and reason as
				// strings.
				AppModel.DeleteReplyWithReason dleReplyobject = AppModelBuilder
						.buildDeleteRelpyWithReason(
								String.valueOf(mTopicResult.mId),
								String.valueOf(mTopicResult.mType),
								String.valueOf(mPostId),
								LorvotraApplication.getInstance()
										.getUserLoginResult().mToken,reason);
				BaseRequestPacket dleReplypacket = new BaseRequestPacket();
				// This number comes back as requestAction in onSuccess and selects the reply
				// branch there.
				dleReplypacket.action = 69;
				dleReplypacket.object = dleReplyobject;
				mClientEngine.httpGetRequestEx(dleReplypacket, this);
			} else if (mAction
					.equals("com.lorvotra.topic.detail.to.delect.topic.action")) {
				// Topic deletion sends the same fields as reply deletion except the post id;
				// action 68 routes its response to the topic branch.
				AppModel.DeleteTopicsWithResaon object = AppModelBuilder
						.buildDeleteTopicsWithReason(String.valueOf(mTopicResult.mId),
								String.valueOf(mTopicResult.mType),
								LorvotraApplication.getInstance()
										.getUserLoginResult().mToken,reason);
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 68;
				packet.object = object;
				mClientEngine.httpGetRequestEx(packet, this);
			}
		}
	   }else{
		   showToast(getResources().getString(R.string.no_delect_type));
	   }
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		// Dispatches on the action number set on the packet in topicReport; responses with any
		// other number are ignored.
		if (requestAction == 69) {
			Log.e("dele", "删除成功");
			if (dataPacket.errCode == 0) {
				// Waits 600 ms, switches the dialog to the success state, then after another 100
				// ms dismisses it and finishes the screen. start() returns at once, so the
				// broadcast below is sent before either timer fires.
				new CountDownTimer(600, 200) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						mCustomDialog.setTitleText(mSucessNotice)
								.changeAlertType(2);
						mCustomDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {

							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mCustomDialog != null) {
											if (mCustomDialog.isShowing()) {
												mCustomDialog.dismiss();
											}

										}
										finish();
										UiUtils.rightIn(TopicDelectActivity.this);

									};
								});
							}
						}.start();
					}
				}.start();
				// Carries the topic and post id so receivers of this action can remove the deleted
				// reply.
				Intent intent = new Intent();
				intent.putExtra("topic", mTopicResult);
				intent.putExtra("postid", mPostId);
				intent.setAction("com.lorvotra.report.sucess.to.delect.reply.action");
				sendBroadcast(intent);
			} else {

				// On a nonzero error code the server's message is shown for about 100 ms, then the
				// dialog closes. The activity stays open, so the user can change the reason and
				// submit again.
				new CountDownTimer(600, 200) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						mCustomDialog.setTitleText(dataPacket.msg)
								.changeAlertType(1);
						mCustomDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								if (mCustomDialog != null) {
									if (mCustomDialog.isShowing()) {
										mCustomDialog.dismiss();
									}

								}
							}
						}.start();
					}
				}.start();

			}
		} else if (requestAction == 68) {
			Log.e("dele", "删除成功");
			if (dataPacket.errCode == 0) {
				// Receivers of DELETE_TOPIC get a list item holding only the topic's type and id,
				// which is enough to find the entry to remove.
				Intent intentDelect = new Intent(
						"com.lorvotra.topic.action.DELETE_TOPIC");
				AppListItem.TopicsListItem topic = new AppListItem.TopicsListItem();
				topic.mType = mTopicResult.mType;
				topic.mTopicsId = mTopicResult.mId;
				intentDelect.putExtra("topic", topic);
				sendBroadcast(intentDelect);

				new CountDownTimer(600, 200) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						mCustomDialog.setTitleText(mSucessNotice)
								.changeAlertType(2);
						mCustomDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {

							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mCustomDialog != null) {
											if (mCustomDialog.isShowing()) {
												mCustomDialog.dismiss();
											}

										}
										finish();
										UiUtils.rightIn(TopicDelectActivity.this);
									};
								});
							}
						}.start();
					}
				}.start();
				// A second broadcast follows; it carries the full topic object instead of a list
				// item.
				Intent intent = new Intent();
				intent.putExtra("topic", mTopicResult);
				intent.setAction("com.lorvotra.report.sucess.to.delect.topic.action");
				sendBroadcast(intent);
			} else {

				new CountDownTimer(600, 200) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						mCustomDialog.setTitleText(dataPacket.msg)
								.changeAlertType(1);
						mCustomDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								if (mCustomDialog != null) {
									if (mCustomDialog.isShowing()) {
										mCustomDialog.dismiss();
									}

								}
							}
						}.start();
					}
				}.start();

			}

		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content,
			Object extra) {
		// Used for both request types: after 400 ms the dialog shows the network error text, and
		// it is dismissed 1000 ms after that.
		new CountDownTimer(400, 200) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				mCustomDialog.setTitleText(
						getResources().getString(R.string.e_network))
						.changeAlertType(1);
				mCustomDialog.showCancelButton(false);
				new CountDownTimer(1000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						if (mCustomDialog != null) {
							if (mCustomDialog.isShowing()) {
								mCustomDialog.dismiss();
							}

						}
					}
				}.start();
			}
		}.start();
	}

	/**
	 * Parse failures get no handling here; the dialog is left as it is.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content,
			Object extra) {
	}
}
