/*
 * Builds the text-option survey editor: two option fields, each held in a ViewSwitcher that flips
 * between a tap-to-edit label and its EditText, inside a square area sized to the screen width.
 * onCreateView looks up the views first, then initData wires the listeners. For topic or feedback
 * launches, initData also restores a saved draft keyed by board id plus "text". The activity's
 * send button checks the survey body, which is stored separately under that same key, and both
 * options. It then builds a TopicsListItem, hands it to TopicSendService, broadcasts that sending
 * began, and closes the send activities.
 */
package com.lorvotra.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.model.AppListItem;
import com.lorvotra.service.TopicSendService;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.UmengAgent;

/**
 * @FCT描述: 文字微调查
 */
public class SurveyTextFragment extends BaseFragment {
	private View mBaseView;
	private EditText mEtTextSurveyWay1;
	private EditText mEtTextSurveyWay2;
	private ViewSwitcher mViewSwitcher;
	private ViewSwitcher mViewSwitcher2;
	private TextView mTvText1;
	private TextView mTvText2;
	private View mContentView;
	private AppListItem.BoardListItem mBoardListItem;
	private String mAction;
	private AppListItem.TopicsListItem mTopicsListItem;
	private View mRlContent1;
	private View mRlContent2;
	private Context mContext;
	private Intent mIntent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.survey_text_fragment, null);

		// findView must run before initData, because initData dereferences every view field that
		// findView assigns.
		findView();
		initData();

		return mBaseView;
	}

	private void findView() {
		// 文本编辑框
		mRlContent1 = mBaseView.findViewById(R.id.rl_content_1);
		mRlContent2 = mBaseView.findViewById(R.id.rl_content_2);
		// 最外层的
		mContentView = mBaseView.findViewById(R.id.rl_text_survey_way);

		mViewSwitcher = (ViewSwitcher) mBaseView
				.findViewById(R.id.viewswitcher);
		mViewSwitcher2 = (ViewSwitcher) mBaseView
				.findViewById(R.id.viewswitcher2);
		mEtTextSurveyWay1 = (EditText) mBaseView
				.findViewById(R.id.text_survey_way_1);
		mEtTextSurveyWay2 = (EditText) mBaseView
				.findViewById(R.id.text_survey_way_2);
		mTvText1 = (TextView) mBaseView.findViewById(R.id.tv_survey_way_1);
		mTvText2 = (TextView) mBaseView.findViewById(R.id.tv_survey_way_2);
	}

	private void initData() {
		mContext = getActivity();
		// Width and height are both set to the screen width, so the content area is square; a 1080
		// px wide screen gives a 1080 x 1080 area.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// 动态设置布局高宽为屏幕的宽
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		layoutParams.width = mScreenWidth;
		layoutParams.height = mScreenWidth;
		mContentView.setLayoutParams(layoutParams);

		// setFilters replaces any filters from the layout; each option is capped at 15 characters,
		// and longer pasted text is cut to 15.
		mEtTextSurveyWay1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				15) });
		mEtTextSurveyWay2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				15) });

		mEtTextSurveyWay1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the switcher in step with the content. Trimmed empty text while the editor
				// shows flips back to the label with the plain background. Text arriving while the
				// editor is hidden, as from a restored draft, flips to the editor. The visibility
				// checks matter because showNext and showPrevious cycle between the two children,
				// so an unguarded call on every keystroke would toggle back and forth.
				// Whitespace-only input counts as empty.
				String inputContent = mEtTextSurveyWay1.getText().toString()
						.trim();
				if (inputContent.length() == 0) {
					if (mEtTextSurveyWay1.getVisibility() == View.VISIBLE) {
						mRlContent1.setBackgroundResource(R.drawable.vote_text_bg);
						mViewSwitcher.showPrevious();
					}
				} else {
					if (mEtTextSurveyWay1.getVisibility() == View.GONE) {
						mRlContent1
								.setBackgroundResource(R.drawable.vote_text_show_bg);
						mViewSwitcher.showNext();
					}

				}
			}
		});
		mEtTextSurveyWay2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same flip logic as the first option, applied to the second EditText, its
				// switcher and its background view.
				String inputContent = mEtTextSurveyWay2.getText().toString()
						.trim();
				if (inputContent.length() == 0) {
					if (mEtTextSurveyWay2.getVisibility() == View.VISIBLE) {
						mRlContent2.setBackgroundResource(R.drawable.vote_text_bg);
						mViewSwitcher2.showPrevious();
					}
				} else {
					if (mEtTextSurveyWay2.getVisibility() == View.GONE) {
						mRlContent2
								.setBackgroundResource(R.drawable.vote_text_show_bg);
						mViewSwitcher2.showNext();
					}

				}

			}
		});

		mIntent = getActivity().getIntent();
		mAction = mIntent.getAction();
		// The board's mId keys the restored draft, the survey body lookup and the draft deletion
		// at send time.
		mBoardListItem = (AppListItem.BoardListItem) getActivity().getIntent()
				.getSerializableExtra("boardlistitem");

		// 点击“话题”进来或者通过反馈进来，才有存草稿功能
		if (mAction.equals("com.lorvotra.topics.to.sendTopic.Action")
				|| mAction.equals("com.lorvotra.send.topic.FEEDBACK")) {
			mTopicsListItem = LorvotraApplication.getSendTopicDratf(mContext,
					mBoardListItem.mId + "text");
			if (mTopicsListItem != null) {
				mEtTextSurveyWay1.setText(mTopicsListItem.mVote.mVote1);
				mEtTextSurveyWay2.setText(mTopicsListItem.mVote.mVote2);
			}
		}

		// 发送按钮
		getActivity().findViewById(R.id.ll_send).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The event is recorded on every tap, before any validation, so rejected
						// sends are counted too.
						UmengAgent.onEvent(mContext, "post_topic");
						
						InputUtil.HideKeyboard(mEtTextSurveyWay1);
						InputUtil.HideKeyboard(mEtTextSurveyWay2);
						AppListItem.TopicsListItem topicListItem = new AppListItem.TopicsListItem();
						String VoteText1 = mEtTextSurveyWay1.getText()
								.toString().trim();
						String VoteText2 = mEtTextSurveyWay2.getText()
								.toString().trim();

						// The survey body is not edited in this fragment; it is read from
						// LorvotraApplication under board id plus "text". An empty body stops the
						// send with a toast before the options are checked.
						if ("".equals(LorvotraApplication.getTopicContent(
								mContext, mBoardListItem.mId + "text"))) {
							Toast.makeText(mContext, "微调查内容不能为空！", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Both options are compared after trimming, so an option of only
							// spaces is rejected as empty.
							if ("".equals(VoteText1) || "".equals(VoteText2)) {
								Toast.makeText(mContext, "微调查选项不能为空！",
										Toast.LENGTH_SHORT).show();
							} else {
								topicListItem.mBoardItem = mBoardListItem;
								topicListItem.mBoardId = mBoardListItem.mId;
								topicListItem.mSummary = LorvotraApplication
										.getTopicContent(mContext,
												mBoardListItem.mId + "text");
								topicListItem.mVote.mVoteType = "text";
								topicListItem.mVote.mVote1 = VoteText1;
								topicListItem.mVote.mVote2 = VoteText2;
								topicListItem.mType = 9;
								topicListItem.mAction = "com.lorvotra.send.topic.ACTION_SURVEY_TEXT";
								// The cast keeps only the low 32 bits of the millisecond clock, so
								// the id can be negative.
								topicListItem.mTopicsId = (int) System
										.currentTimeMillis();
								// Only feedback sends carry the client version, the "android" +
								// release string and the device model. The isFromFeedbak flag set
								// here also changes the picture-draft key deleted next.
								if (mAction
										.equals("com.lorvotra.send.topic.FEEDBACK")) {
									topicListItem.isFromFeedbak = true;
									topicListItem.clientVersion = DevicesUtils.getVersionName(mContext)+"";
									topicListItem.systemVersion = "android"+Build.VERSION.RELEASE;
									topicListItem.phoneModel = Build.MODEL+"";
								} 
								// This text vote replaces a picture vote draft of the board, which
								// would otherwise stay and win over it when the writer opens again.
								LorvotraApplication.delSendTopicDratf(mContext, mBoardListItem.mId + (topicListItem.isFromFeedbak ? "isFromFeedback" : "") + "pic");
								// The service receives the topic under "topic" with the same
								// action string stored in the topic's mAction.
								Intent intent = new Intent(getActivity(),
										TopicSendService.class);
								intent.setAction("com.lorvotra.send.topic.ACTION_SURVEY_TEXT");
								intent.putExtra("topic", topicListItem);
								getActivity().startService(intent);
								Intent broadCastintent = new Intent();
								broadCastintent.putExtra("topic", topicListItem);
								broadCastintent
										.setAction("com.lorvotra.topic.send.begin.Action");
								getActivity().sendBroadcast(broadCastintent);
								// This comes last, so the service start and the broadcast are
								// issued while getActivity() still belongs to the live send
								// screen.
								SendImageAppManager.getAppManager()
										.finishAllActivity();
							}
						}
					}
				});

		// 两个文本编辑框的点击事件
		mViewSwitcher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the label shows the editor, highlights it, focuses it and opens the
				// keyboard. From then on, the watcher flips back only if the text is cleared.
				mViewSwitcher.showNext();
				mRlContent1
						.setBackgroundResource(R.drawable.vote_text_show_bg);
				mEtTextSurveyWay1.requestFocus();
				InputUtil.ShowKeyboard(mEtTextSurveyWay1);
			}
		});
		// Same tap handling as the first switcher, for the second option.
		mViewSwitcher2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewSwitcher2.showNext();
				mRlContent2
						.setBackgroundResource(R.drawable.vote_text_show_bg);
				mEtTextSurveyWay2.requestFocus();
				InputUtil.ShowKeyboard(mEtTextSurveyWay2);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
