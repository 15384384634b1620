/*
 * Hosts a screen where the user types a topic and picks a text or a picture survey form, shown as
 * one of two fragments swapped into the same container. onCreate binds the views and then runs
 * initData. initData stores the chosen form type in shared preferences, restores any draft looked
 * up for the board, and passes the typed text, board id and form type to
 * LorvotraApplication.savaTopicContent on each edit. onBackPressed checks the views of the active
 * fragment to decide whether to leave at once or ask through HGAlertDlg, whose answer arrives in
 * onAlertDlgClicked. Picture results from other activities go to the picture fragment.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.fragment.SurveyPicFragment;
import com.lorvotra.fragment.SurveyTextFragment;
import com.lorvotra.model.AppListItem;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.HGAlertDlg;

public class SendVoteActivity extends FragmentActivity implements View.OnClickListener, HGAlertDlg.HGAlertDlgClickListener {

	public final static String SURVEY_BOARD_LIST_ITEM = "surveyBoardListItem";
	public final static String SURVEY_TEXT_CONTENT = "textContent";
	public final static String SURVEY_TEXT_OR_PIC_TAG = "textOrPic";// 记录所选问卷类型（文字0，图片1）
	protected int index;
	private LinearLayout mBackBtn, mSendBtn;
	private TextView mTvTitle, mSendText;
	private boolean back;
	private Context mContext;
	private Intent mIntent;
	private SurveyTextFragment mTextFragment;// 文字问卷fragment
	private SurveyPicFragment mPicFragment;// 图片问卷fragment
	private EditText mTvTextContent;// 选择问卷输入
	private TextView mTvSelectText, mTvSelectPic;// 选择问卷类型按钮和文字选项
	private ImageView mImageSelectText, mImageSelectPic;// 选择问卷类型图片
	private View mRlSelectSurveyText, mRlSelectSurveyPic;
	/**
	 * Either "text" or "pic". It is the type passed with every keystroke to savaTopicContent, so
	 * it has to match the fragment on screen.
	 */
	private String mSer = "text";
	private AppListItem.BoardListItem mBoardListItem;
	/**
	 * Results of getSendTopicDratf for the two form types. In initData a non-null picture draft
	 * wins over a text draft.
	 */
	private AppListItem.TopicsListItem mDraftText, mDraftPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_vote);
		SendImageAppManager.getAppManager().addActivity(this);
		mContext = this;
		findView();
		initData();
	}

	private void findView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBackBtn = (LinearLayout) findViewById(R.id.ll_back);
		mSendBtn = (LinearLayout) findViewById(R.id.ll_send);
		mSendText = (TextView) findViewById(R.id.send_txt);
		mBackBtn.setOnClickListener(this);
		mTvTextContent = (EditText) findViewById(R.id.tv_text_content);// 输入框
		mImageSelectText = (ImageView) findViewById(R.id.image_select_text);// 选择问卷文字图片
		mImageSelectPic = (ImageView) findViewById(R.id.image_select_pic);// 选择问卷图片图片
		mTvSelectText = (TextView) findViewById(R.id.but_select_text);// 选择问卷类型文字
		mTvSelectPic = (TextView) findViewById(R.id.but_select_pic);// 选择问卷类型图片
		mRlSelectSurveyText = findViewById(R.id.rl_select_survey_text);// 选择问卷类型按钮
		mRlSelectSurveyPic = findViewById(R.id.rl_select_survey_pic);// 选择问卷类型按钮
	}

	public void initData() {
		mIntent = getIntent();
		mTextFragment = new SurveyTextFragment();
		mPicFragment = new SurveyPicFragment();
		// The type is reset to 0 before any draft check so that the preference matches the text
		// fragment committed next. A picture draft later overwrites it with 1.
		SharedPreferencesUtil.putValue(mContext, SURVEY_TEXT_OR_PIC_TAG, 0);
		FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
		mFt.replace(R.id.fragment_content, mTextFragment).commit();// 设置添加默认问卷显示界面
		mRlSelectSurveyText.setOnClickListener(this);// 添加问卷类型按钮点击事件
		mRlSelectSurveyPic.setOnClickListener(this);
		mTvTextContent.requestFocus();// 请求焦点
		// The listener reads mBoardListItem, which is only assigned further down. The draft
		// setText calls that fire it run after that assignment.
		mTvTextContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LorvotraApplication.savaTopicContent(mContext, mBoardListItem.mId, mSer, s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The Send button is enabled and red only while the box holds at least one
				// character. A single space counts here, whereas onBackPressed trims the text
				// before testing it.
				if(s.length() > 0) {
					mSendText.setTextColor(getResources().getColor(R.color.red_text_select));
					mSendBtn.setEnabled(true);// 发送按钮可以被点击
				} else {
					mSendText.setTextColor(getResources().getColor(R.color.common_grays));
					mSendBtn.setEnabled(false);// 发送按钮不可以被点击
				}
				
			}
		});
		mBoardListItem = (AppListItem.BoardListItem) mIntent
						.getSerializableExtra("boardlistitem");// 获取版块
				// Drafts are looked up only for these two actions. The key joins the board id, an
				// optional "isFromFeedback" marker and the type. For example, id 12 gives
				// "12isFromFeedbackpic" from feedback and "12pic" otherwise.
				if (mIntent.getAction().equals("com.lorvotra.topics.to.sendTopic.Action")
						|| mIntent.getAction().equals("com.lorvotra.send.topic.FEEDBACK")) {// 如果是跳转到发表问卷页面
					boolean isFromFeedback = mIntent.getBooleanExtra(
							"isFromFeedback", false);
					if (isFromFeedback) {
						mDraftPic = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "isFromFeedback" + "pic");
						mDraftText = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "isFromFeedback" + "text");
					} else {
						mDraftPic = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "pic");
						mDraftText = LorvotraApplication.getSendTopicDratf(mContext, mBoardListItem.mId + "text");
					}
				FragmentTransaction mFt1 = getSupportFragmentManager().beginTransaction();
				// mSer is set to "pic" before setText, so the restored summary is passed on under
				// the picture type. If neither draft exists, the default text fragment committed
				// above stays.
				if (mDraftPic != null) {
					mSer = "pic";
					mTvTextContent.setText(mDraftPic.mSummary);
					mRlSelectSurveyText.setBackgroundResource(R.color.whites);
					mRlSelectSurveyPic.setBackgroundResource(R.color.yellow_bg);
					mImageSelectText.setImageResource(R.drawable.vote_but_text_select);
					mImageSelectPic.setImageResource(R.drawable.survey_but_nomorl);
					mTvSelectText.setTextColor(getResources().getColor(R.color.red_tv));
					mTvSelectPic.setTextColor(getResources().getColor(R.color.whites));
					mSer = "pic";
					SharedPreferencesUtil.putValue(mContext, SURVEY_TEXT_OR_PIC_TAG, 1);
					mFt1.replace(R.id.fragment_content, mPicFragment).commit();// 设置添加问卷显示界面
				} else if (mDraftText != null) {
					mTvTextContent.setText(mDraftText.mSummary);
					mRlSelectSurveyText.setBackgroundResource(R.color.red_bg);
					mRlSelectSurveyPic.setBackgroundResource(R.color.whites);
					mImageSelectText.setImageResource(R.drawable.survey_but_nomorl);
					mImageSelectPic.setImageResource(R.drawable.vote_but_pic_select);
					mTvSelectText.setTextColor(getResources().getColor(R.color.whites));
					mTvSelectPic.setTextColor(getResources().getColor(R.color.yellow_tv));
					mSer = "text";
					SharedPreferencesUtil.putValue(mContext, SURVEY_TEXT_OR_PIC_TAG, 0);
					mFt1.replace(R.id.fragment_content, mTextFragment).commit();
				}
			}
	}

	// 物理返回
	@Override
	public void onBackPressed() {
		// Becomes true when the active fragment holds unsent input: a visible picture frame in the
		// picture form, or non-blank option text in the text form.
		boolean isNotice = false;
		String topic = mTvTextContent.getText().toString().trim();// 获取话题内容
		InputUtil.HideKeyboard(mTvTextContent);// 隐藏键盘
		// The fragment is found by container id, so it is whichever form was committed last.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		View view = fragment.getView();
		if (fragment instanceof SurveyPicFragment) {
			FrameLayout mFlPicShow1 = (FrameLayout) view.findViewById(R.id.pic_survey_show_1);
			FrameLayout mFlPicShow2 = (FrameLayout) view.findViewById(R.id.pic_survey_show_2);
			if (mFlPicShow1.getVisibility() == View.VISIBLE || mFlPicShow2.getVisibility() == View.VISIBLE) {//是否在问卷添加图片
				isNotice = true;
			}
		} else if (fragment instanceof SurveyTextFragment) {
			EditText mEtTextSurveyWay1 = (EditText) view.findViewById(R.id.text_survey_way_1);
			EditText mEtTextSurveyWay2 = (EditText) view.findViewById(R.id.text_survey_way_2);
			if (mEtTextSurveyWay1.getText().toString().trim().length() > 0 
					|| mEtTextSurveyWay2.getText().toString().trim().length() > 0) {//是否在问卷填写文字选项
				isNotice = true;
			}
		}
		// The screen closes without a prompt only when the trimmed topic is empty and the fragment
		// holds no input. Otherwise the dialog asks first and the answer comes back through
		// onAlertDlgClicked.
		if (TextUtils.isEmpty(topic) && !isNotice) {
			HGAlertDlg.onBackPressed(this);
			UiUtils.rightIn(mContext);
			finish();
		} else {
			HGAlertDlg.showDlg("内容尚未发表，是否取消发表?", null, this, this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		// Confirming closes the screen with the slide transition. Declining clears the static back
		// flag on SendTopicActivity.
		if (isConfirm) {
			finish();
			UiUtils.rightIn(mContext);
			InputUtil.HideKeyboard(mTvTextContent);// 隐藏键盘
		} else {
			SendTopicActivity.back = false;
		}

	}

	@Override
	public void onClick(View v) {
		// A transaction is begun for every click but committed only in the two form-type cases.
		FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.rl_select_survey_text:
			InputUtil.HideKeyboard(mTvTextContent);// 隐藏键盘
			mRlSelectSurveyText.setBackgroundResource(R.color.red_bg);
			mRlSelectSurveyPic.setBackgroundResource(R.color.whites);
			mImageSelectText.setImageResource(R.drawable.survey_but_nomorl);
			mImageSelectPic.setImageResource(R.drawable.vote_but_pic_select);
			mTvSelectText.setTextColor(getResources().getColor(R.color.whites));
			mTvSelectPic.setTextColor(getResources().getColor(R.color.yellow_tv));
			mSer = "text";
			// The current trimmed text is passed on under the new type before the swap, so a typed
			// topic follows the user to the other form. The preference is updated to match the
			// fragment being shown.
			LorvotraApplication.savaTopicContent(mContext, mBoardListItem.mId, "text" , mTvTextContent.getText().toString().trim());
			SharedPreferencesUtil.putValue(mContext, SURVEY_TEXT_OR_PIC_TAG, 0);
			mFt.replace(R.id.fragment_content, mTextFragment).commit();
			break;
		case R.id.rl_select_survey_pic:
			InputUtil.HideKeyboard(mTvTextContent);// 隐藏键盘
			mRlSelectSurveyText.setBackgroundResource(R.color.whites);
			mRlSelectSurveyPic.setBackgroundResource(R.color.yellow_bg);
			mImageSelectText.setImageResource(R.drawable.vote_but_text_select);
			mImageSelectPic.setImageResource(R.drawable.survey_but_nomorl);
			mTvSelectText.setTextColor(getResources().getColor(R.color.red_tv));
			mTvSelectPic.setTextColor(getResources().getColor(R.color.whites));
			mSer = "pic";
			LorvotraApplication.savaTopicContent(mContext, mBoardListItem.mId, "pic" , mTvTextContent.getText().toString().trim());
			SharedPreferencesUtil.putValue(mContext, SURVEY_TEXT_OR_PIC_TAG, 1);
			mFt.replace(R.id.fragment_content, mPicFragment).commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded, and a picture fragment is created if none exists.
		// requestCode is not checked here, so the fragment receives every successful result.
		if(resultCode == RESULT_OK) {
			if(mPicFragment == null) {
				mPicFragment = new SurveyPicFragment();
			}
			mPicFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
