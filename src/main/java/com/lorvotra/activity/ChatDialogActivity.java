/*
 * Shows a bottom action sheet as a full-screen, dialog-style activity and reports the chosen
 * action to the caller through setResult. onCreate picks a layout and reads the intent extras,
 * then findId wires the views and calls pop to animate the sheet in. Most clicks return a "tag"
 * extra with RESULT_OK and call hide. For an admin, report instead opens TopicDelectActivity
 * directly. hide animates out and finishes after 200 ms.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.AnimationUtil;

public class ChatDialogActivity extends BaseActivity implements View.OnClickListener {
	private boolean mIsSelf;
	private int mIsAdmin;
	private AppModel.TopicResult mTopicResult;
	private int mPostId;
	private View mPopContent;
	private LinearLayout mLinearLayout;
	private TextView mTvDel;
	private View llDel;
	private View llOther;
	private TextView mTvChat;
	private TextView mTvReport;
	private TextView mTvCancle;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window flags let touches outside this window reach the windows behind it, and
		// deliver outside-touch events to this one.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		Intent intent = getIntent();
		String action = intent.getAction();
		// With this action the day layout is used even when night mode is on.
		if (action != null && action.equals("com.lorvotra.me.topic.to.delect.action")) {
			setContentView(R.layout.chat_pm_dialog);
		} else {
			if (LorvotraApplication.getInstance().isNightMode) {
				setContentView(R.layout.night_chat_pm_dialog);
			} else {
				setContentView(R.layout.chat_pm_dialog);
			}
		}
		// Stretching the window makes the root view cover the whole screen, so a tap anywhere
		// outside the sheet reaches the root click handler and dismisses it.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mIsSelf = intent.getBooleanExtra("self", false);
		mIsAdmin = intent.getIntExtra("isAdmin", 0);
		mTopicResult = (AppModel.TopicResult) intent.getSerializableExtra("topic");
		mPostId = intent.getIntExtra("postid", 0);
		findId();
	}

	private void findId() {
		mPopContent = findViewById(R.id.pop_content);
		mLinearLayout = (LinearLayout) findViewById(R.id.root);

		llDel = findViewById(R.id.ll_del);
		llOther = findViewById(R.id.ll_other);
		mTvDel = (TextView) findViewById(R.id.tv_del);
		mTvChat = (TextView) findViewById(R.id.tv_chat);
		mTvReport = (TextView) findViewById(R.id.tv_report);
		mTvCancle = (TextView) findViewById(R.id.tv_cancel);
		// The user's own post shows only the delete row; anyone else's post shows the chat and
		// report rows.
		if (mIsSelf) {
			llOther.setVisibility(View.GONE);
			llDel.setVisibility(View.VISIBLE);
		} else {
			llDel.setVisibility(View.GONE);
			llOther.setVisibility(View.VISIBLE);
			// A positive isAdmin relabels the report entry as delete, and onClick then opens the
			// delete screen instead of returning "report".
			if (mIsAdmin > 0) {
				mTvReport.setText("删除");
			}
		}
		mLinearLayout.setOnClickListener(this);
		mTvDel.setOnClickListener(this);
		mTvChat.setOnClickListener(this);
		mTvReport.setOnClickListener(this);
		mTvCancle.setOnClickListener(this);
		pop();
	}

	private void pop() {
		AnimationUtil anim = new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_show).setLinearInterpolator();
		anim.startAnimation(mPopContent);
		// The view is made visible right after its animation starts, so it appears at the
		// animation's first frame.
		mPopContent.setVisibility(View.VISIBLE);
		AnimationUtil animation = new AnimationUtil(getApplicationContext(), R.anim.alpha_show).setLinearInterpolator();
		animation.startAnimation(mLinearLayout);
		mLinearLayout.setVisibility(View.VISIBLE);
	}

	private void hide() {
		AnimationUtil anim = new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_hide).setLinearInterpolator();
		anim.startAnimation(mPopContent);
		// The sheet is marked gone at once while its slide-out animation plays.
		mPopContent.setVisibility(View.GONE);
		AnimationUtil animation = new AnimationUtil(getApplicationContext(), R.anim.alpha_gone).setLinearInterpolator();
		animation.startAnimation(mLinearLayout);
		// Hiding the root and finishing are delayed by 200 ms so the fade-out has time to run
		// before the activity closes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLinearLayout.setVisibility(View.GONE);
				finish();
			}
		}, 200);
	}
	@Override
	public void onBackPressed() {
		// Back closes the sheet without the hide animation and without setting a result, so the
		// caller gets RESULT_CANCELED.
		finish();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		// One fresh intent serves as the result data or, in the admin branch, as the launch
		// intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		// A tap on the backdrop or on cancel dismisses the sheet without setting a result.
		case R.id.root:
		case R.id.tv_cancel:
			hide();
			break;
		case R.id.tv_del:
			intent.putExtra("tag","del");
			setResult(RESULT_OK,intent);
			hide();
			break;
		case R.id.tv_chat:
			intent.putExtra("tag","chat");
			setResult(RESULT_OK,intent);
			hide();
			break;
		case R.id.tv_report:
			// Only when isAdmin is 0 is "report" returned. Otherwise the delete screen is started
			// with the topic and a postid of 0, and no result is set.
			if(mIsAdmin==0) {
				intent.putExtra("tag", "report");
				setResult(RESULT_OK, intent);
			}else {
				intent.setClass(ChatDialogActivity.this, TopicDelectActivity.class);
				intent.setAction("com.lorvotra.topic.detail.to.delect.topic.action");
				intent.putExtra("topic", mTopicResult);
				intent.putExtra("postid", 0);
				startActivity(intent);
			}
			hide();
			break;

		}

	}
}
