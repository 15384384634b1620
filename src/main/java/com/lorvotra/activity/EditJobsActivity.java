/*
 * Lists the jobs under one trade, given by the tradeId and tradeName extras, and returns the
 * chosen job name to the caller as the "job" extra with RESULT_OK. onCreate binds the views and
 * builds the adapter and title, then switchToLoadView shows a spinner and sends request action 85.
 * The ClientEngine answers through onSuccess, onAnylizeFailure or onRequestFailure, which show
 * either the grid or an error page that retries when tapped. Picking an item whose name starts
 * with "其他" opens an in-page panel instead, where a free-text job is typed, filtered by
 * MaxLengthWatcher, and confirmed.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.adapter.JobsSelectorAdapter;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomTradesGridView;
import com.lorvotra.widget.TitleBarView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

public class EditJobsActivity extends BaseActivity implements IRequestDataPacketCallback, View.OnClickListener {
	private static final String TAG = "EditJobsActivity";
	private TitleBarView mTitleBarView;
	private CustomTradesGridView mGridView;

	/**
	 * Starts as an empty list for the adapter; onGetFavResult later points it at the parsed result
	 * list, so it and result.mDataList become the same object.
	 */
	private ArrayList<AppListItem.JobsListItem> mSelectedList = new ArrayList<AppListItem.JobsListItem>();
	private JobsSelectorAdapter mJobsSelectorAdapter;
	private LinearLayout errPage;
	private View mLoadView, mContentView;
	private ImageView mAnimationView;

	private String mTradeName;

	private int tradeId;

	private Context mContext;

	private AppListItem.JobsListItem mItem;

	private ClientEngine mClientEngine;

	/**
	 * Set while scanning the parsed list; true once an item named exactly "其他" has been found or
	 * appended.
	 */
	private boolean isHaveOther;

	/** 其他Popwindow */
	private TextView mTvCancel;
	private TextView mTvConfirm;
	private ClearEditText mEtOherJob;
	private View mOtherJob, mOtherJobContent;

	/**
	 * Main-thread handler created with the activity; hide() uses it to delay hiding the panel
	 * content.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ed_jobs);

		findViewById();

		initData();

		// Called after initData because the request needs tradeId and the view fields found by
		// findViewById.
		switchToLoadView();
	}

	private void initData() {
		this.mContext = this;

		Intent intent = getIntent();
		// Defaults to 0 when the caller omits the extra, and that value still goes into the
		// request built in switchToLoadView.
		this.tradeId = intent.getIntExtra("tradeId", 0);
		this.mTradeName = intent.getStringExtra("tradeName");

		Log.e(TAG, "tradeId:" + tradeId);

		mClientEngine = ClientEngine.getInstance(mContext);

		// Bound to the initially empty mSelectedList; the real data arrives later through update()
		// in onGetFavResult.
		mJobsSelectorAdapter = new JobsSelectorAdapter(this, getApplicationContext(),
				mSelectedList, UiUtils.getWidthPixels(this));

		mGridView.setAdapter(mJobsSelectorAdapter);

		initTitle();

	}

	private void findViewById() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);

		errPage = (LinearLayout) findViewById(R.id.err_page);

		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);

		mContentView = findViewById(R.id.content_view);

		mGridView = (CustomTradesGridView) findViewById(R.id.gv_jobs_ar);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 返回所选职业
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mItem = (AppListItem.JobsListItem) parent
						.getItemAtPosition(position);
				// Any name beginning with "其他" opens the free-text panel instead of returning, so
				// a name such as "其他职业" matches as well as the appended entry.
				if (mItem.mName.startsWith("其他")) {
					pop();
				} else {
					// The adapter is told of the choice before the result intent is set and the
					// activity finishes.
					mJobsSelectorAdapter.changeState(position);
					Intent intent = new Intent();
					intent.putExtra("job", mItem.mName);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		findViewPopId();
	}

	/**
	 * 弹出Popwindow
	 */
	private void pop() {
		new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_show)
				.setLinearInterpolator().startAnimation(mOtherJob);
		// The slide-in starts on the panel and then the view is made visible; the fade below does
		// the same for the content behind it.
		mOtherJob.setVisibility(View.VISIBLE);

		new AnimationUtil(getApplicationContext(), R.anim.alpha_show)
				.setLinearInterpolator().startAnimation(mOtherJobContent);
		mOtherJobContent.setVisibility(View.VISIBLE);

		// Focus is requested so the text field is ready for typing as soon as the panel shows.
		mEtOherJob.requestFocus(); //请求焦点
		mEtOherJob.setFocusable(true); //设置输入框可聚焦
		mEtOherJob.setFocusableInTouchMode(true); //设置触摸聚焦
	}
	/**
	 * Popwindow 消失
	 */
	private void hide() {
		new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_hide)
				.setLinearInterpolator().startAnimation(mOtherJob);
		// The panel is hidden at once, while the content view stays visible for 200 ms so its
		// fade-out can play before it is set to GONE.
		mOtherJob.setVisibility(View.GONE);

		new AnimationUtil(getApplicationContext(), R.anim.alpha_gone)
				.setLinearInterpolator().startAnimation(mOtherJobContent);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mOtherJobContent.setVisibility(View.GONE);
			}
		}, 200);
	}

	/**
	 * 找到Popwindow的id
	 */
	private void findViewPopId() {
		mOtherJobContent = (View) findViewById(R.id.other_job_content);
		mOtherJob = (View) findViewById(R.id.other_job);
		TextView tvTitle = (TextView) findViewById(R.id.other_job_title);
		mEtOherJob = (ClearEditText) findViewById(R.id.et_other_job);
		mTvCancel = (TextView) findViewById(R.id.bnCancel);
		mTvConfirm = (TextView) findViewById(R.id.bnConfirm);

		mOtherJobContent.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);

		// Caps the typed job at 10 characters after MaxLengthWatcher strips the characters that
		// stringFilter rejects.
		mEtOherJob.addTextChangedListener(new MaxLengthWatcher(10, mEtOherJob));
	}

	/**
	 * 设置title
	 */
	private void initTitle() {

		// Both right-side elements are hidden, so only the back button and the trade name appear.
		mTitleBarView
						.setCommonisRightTextTitle(0, 0,
								View.GONE, View.GONE);
		mTitleBarView.setTitleText(mTradeName);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);

		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditJobsActivity.this.onBackPressed();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands this callback to cancelTask so the engine can drop the request started for this
		// activity once it is destroyed.
		mClientEngine.cancelTask(this);
	}

	/**
	 * 网络连接失败页面
	 */
	private void switchToFailView() {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		// The content container is shown but the grid inside it is hidden, leaving only the error
		// page.
		mGridView.setVisibility(View.GONE);
		errPage.setVisibility(View.VISIBLE);
		// The listener is set again on each failure; tapping the error page reruns
		// switchToLoadView, which restarts the spinner and resends the request.
		errPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchToLoadView();
			}
		});
	}

	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);
		errPage.setVisibility(View.GONE);
		Animation mAnimation = AnimationUtils.loadAnimation(this,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);

		// 获取职业列表
		AppModel.GetJobs data = AppModelBuilder.buildJobs(tradeId);

		BaseRequestPacket request = new BaseRequestPacket();
		request.action = 85;
		request.object = data;

		mClientEngine.httpGetRequestEx(request, this);

	}

	private void switchToContentView() {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		errPage.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket data, Object obj) {
		// The content view is shown first. If parsing throws JSONException the error page
		// replaces it.
		if (requestAction == 85) {
			switchToContentView();
			onGetFavResult(data, obj);
		}
	}

	private void onGetFavResult(ResponseDataPacket data, Object obj) {
		AppModel.GetJobsListResult result = new AppModel.GetJobsListResult();
		try {
			result.parseJson(data.data);

			// From here on, mSelectedList and result.mDataList refer to one list, so the "其他" item
			// appended below is also in the list passed to update().
			mSelectedList = result.mDataList;
			// The loop stops at the first item named exactly "其他". On an empty list it never runs,
			// and isHaveOther keeps its previous value, which is false on the first load. Example:
			// names ["A","B"] leave it false, so "其他" is appended, giving ["A","B","其他"].
			for (int i = 0; i < mSelectedList.size(); i++) {
				AppListItem.JobsListItem item = mSelectedList.get(i);
				if (item.mName.equals("其他")) {
					isHaveOther = true;
					break;
				} else {
					isHaveOther = false;
				}
			}
			if (!isHaveOther) {
				AppListItem.JobsListItem item = new AppListItem.JobsListItem();
				item.mName = "其他";
				mSelectedList.add(item);
				isHaveOther = true;
			}
			mJobsSelectorAdapter.update(result.mDataList);
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed body replaces the content view that onSuccess already showed with the
			// error page.
			switchToFailView();
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String respondText,
			Object obj) {
		switchToFailView();
	}

	@Override
	public void onRequestFailure(int requestAction, String respondText,
			Object obj) {
		switchToFailView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only on RESULT_OK; other result codes are ignored.
		if (resultCode == RESULT_OK) {
			String stringOtherJob = data.getStringExtra("job");
			switch (requestCode) {
			// A result for request code 4 is passed on unchanged to this activity's caller as the
			// "job" extra.
			case 4:
				Intent intent = new Intent();
				intent.putExtra("job", stringOtherJob);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.other_job_content:
			hide();
			break;
		case R.id.bnCancel:
			hide();
			break;
		case R.id.bnConfirm:
			// Surrounding spaces are trimmed, so a text of only spaces counts as empty and shows
			// the toast instead of returning a result.
			String stringOtherJob = mEtOherJob.getText().toString().trim();
			if (stringOtherJob.length() > 0) {
				Intent intent = new Intent();
				intent.putExtra("job", stringOtherJob);
				setResult(RESULT_OK, intent);
				// The panel's hide animation is started before finish() closes the activity.
				hide();
				finish();
				break;
			} else {
				Toast.makeText(mContext, "请填写一个职业", Toast.LENGTH_LONG).show();
			}
		}

	}
	// 过滤字符串,只保留汉字、英文字母、数字
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Every character outside ASCII letters, ASCII digits and the CJK range U+4E00 to U+9FA5
		// is removed, then the result is trimmed. Example: "a b-1" becomes "ab1".
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 只容许汉字、英文字母、数字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	/**
	 * 此类实现对EditText过滤非法字符并限制输入字符个数，不能超出指定个数。
	 */
	public class MaxLengthWatcher implements TextWatcher {
		// 指定最大允许输入字数
		private int maxLen = 0;
		// 输入框操作对象
		private EditText editText = null;

		/**
		 * 构造函数。
		 * @param maxLen 输入的最大长度。
		 * @param editText 监控的输入框对象。
		 */
		public MaxLengthWatcher(int maxLen, EditText editText) {
			// maxLen is the largest text length kept; anything past it is cut from the end.
			this.maxLen = maxLen;
			this.editText = editText;

		}

		/**
		 * 输入改变时过滤非法字符并截断超长内容。
		 * @param s 字符串。
		 * @param start 起始位置。
		 * @param before 原先的长度。
		 * @param count 改变后的长度。
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The watcher reads the field's current text rather than the callback argument s. Its
			// own setText calls fire this watcher again, and that second pass finds the text
			// already filtered and short enough, so it changes nothing.
			Editable editable = editText.getText();
			String stringEditable = editable.toString();
			String str = stringFilter(stringEditable.toString());
			if(!stringEditable.equals(str)){
				// The cursor moves back by the number of removed characters and is clamped to the
				// new text. Example: "ab!c" with the cursor at 4 filters to "abc", so selEnd is 4
				// - 1 = 3.
				int selEnd = Selection.getSelectionEnd(editable) - (stringEditable.length() - str.length());
				editText.setText(str);
				editable = editText.getText();
				editText.setSelection(Math.max(0, Math.min(selEnd, editable.length())));
			}
			// 获取长度。
			int len = editable.length();

			// 超过最大允许长度。
			if (len > maxLen) {
				// 获取当前选中的结束位置。
				int selEndIndex = Selection.getSelectionEnd(editable);
				// 截断新字符串。
				String newStr = editable.toString().substring(0, maxLen);
				// Only the first maxLen characters are kept. Example: with maxLen 10, 12
				// characters and the cursor at 12, the text becomes the first 10 characters and
				// the cursor is pulled back to 10.
				editText.setText(newStr);
				editable = editText.getText();

				// 新字符串的长度。
				int newLen = editable.length();
				// 旧光标位置超过字符串长度。
				if (selEndIndex > newLen) {
					// Keeps the cursor inside the shortened text; a cursor already at or before
					// the cut stays where it was.
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置。
				Selection.setSelection(editable, selEndIndex);
			}

		}

		/**
		 * 改变前。
		 * @param s 字符串。
		 * @param start 起始位置。
		 * @param count 长度。
		 * @param after 改变后的总长度。
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		/**
		 * 改变后。
		 * @param s 字符串。
		 */
		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
