/*
 * Shows the sub-trades of one trade, passed in as the serializable "trade" extra, and returns that
 * same trade object as the "trade" extra with RESULT_OK after replacing its name and id with the
 * chosen level. A sub-trade that has its own sub-sub-trades opens EditSubsubTradeActivity with
 * request code 3. onActivityResult then copies the deeper choice back and finishes. An entry named
 * "其他" is added if it is missing, and choosing any name that begins with "其他" opens an in-page
 * panel whose confirm button returns the typed text, filtered by MaxLengthWatcher.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.adapter.MBaseAdapter;
import com.lorvotra.model.AppListItem;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomTradesGridView;
import com.lorvotra.widget.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditSubTradeActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView mTitleBarView;
	private CustomTradesGridView mGridView;

	private MyAdapter mJobsSelectorAdapter;

	private Context mContext;

	/** 其他Popwindow */
	private TextView mTvCancel;
	private TextView mTvConfirm;
	private ClearEditText mEtOherTrade;
	private View mOtherTrade, mOtherTradeContent, mLoadView, mContentView;

	private LinearLayout mLlErrPage;
	private ImageView mAnimationView;

	/**
	 * True once an entry named exactly "其他" has been found in, or appended to, the sub-trade list.
	 */
	private boolean isHaveOther;

	/**
	 * The trade received from the caller; its name and id are overwritten with the chosen level,
	 * and the same object is sent back.
	 */
	private AppListItem.TradesListItem mTradesListItem;
	

	private static final int MAX_LENGTH = 8;
	/**
	 * Main-thread handler used by hide() to delay hiding the panel content.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ed_sub_jobs);

		// Views are found before initData, which binds the adapter and the title to them.
		findViewById();

		initData();
	}

	private void initData() {
		this.mContext = this;
		
		Intent intent = getIntent();
		mTradesListItem = (AppListItem.TradesListItem) intent.getSerializableExtra("trade");
		
		// Requires the caller to send a "trade" extra with a non-null mSubarr. The scan stops at
		// the first exact "其他". An empty list skips the loop and leaves isHaveOther false, so "其他"
		// is appended.
		for (int i = 0; i < mTradesListItem.mSubarr.size(); i++) {
			AppListItem.SubTradesListItem item = mTradesListItem.mSubarr.get(i);
			if (item.mName.equals("其他")) {
				isHaveOther = true;
				break;
			} else {
				isHaveOther = false;
			}
		}
		if (!isHaveOther) {
			AppListItem.SubTradesListItem item = new AppListItem.SubTradesListItem();
			item.mName = "其他";
			// The entry is added to the received object's own list, so the grid shows it as the
			// last cell.
			mTradesListItem.mSubarr.add(item);
			isHaveOther = true;
		}
		
		mJobsSelectorAdapter = new MyAdapter(mContext, mTradesListItem.mSubarr);

		mGridView.setAdapter(mJobsSelectorAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 返回所选行业,有下级行业时进入下级选择
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppListItem.SubTradesListItem item = (AppListItem.SubTradesListItem) parent
						.getItemAtPosition(position);
				// Only entries that have deeper levels and do not start with "其他" go one level
				// down; their result comes back in onActivityResult under code 3.
				if (item.mSubsubarr.size() > 0 && !item.mName.startsWith("其他")) {
					Intent intent = new Intent(mContext,
							EditSubsubTradeActivity.class);
					intent.putExtra("trade", item);
					UiUtils.launchActivityForResult(EditSubTradeActivity.this,
							intent, 3);
				} else {
					if (item.mName.startsWith("其他")) {
						pop();
					} else {
						Intent intent = new Intent();
						// The parent trade object is reused: it takes the child's name and id
						// before being returned.
						mTradesListItem.mName = item.mName;
						mTradesListItem.mId = item.mId;
						intent.putExtra("trade", mTradesListItem);
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			}
		});

		initTitle();

	}

	private void initTitle() {

		mTitleBarView
				.setCommonisRightTextTitle(0, 0, View.GONE, View.GONE);
		mTitleBarView.setTitleText(mTradesListItem.mName);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditSubTradeActivity.this.onBackPressed();

			}
		});

	}

	private void findViewById() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mGridView = (CustomTradesGridView) findViewById(R.id.gv_jobs_ar);
		mLoadView = (View) findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mContentView = (View) findViewById(R.id.content_view);
		findViewPopId();
	}

	/**
	 * 找到Popwindow的id
	 */
	private void findViewPopId() {
		mOtherTradeContent = (View) findViewById(R.id.other_job_content);
		mOtherTrade = (View) findViewById(R.id.other_job);
		TextView tvTitle = (TextView) findViewById(R.id.other_job_title);
		mEtOherTrade = (ClearEditText) findViewById(R.id.et_other_job);
		mTvCancel = (TextView) findViewById(R.id.bnCancel);
		mTvConfirm = (TextView) findViewById(R.id.bnConfirm);

		mOtherTradeContent.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);

		// Limits the typed trade to 10 characters once the characters rejected by stringFilter are
		// removed.
		mEtOherTrade.addTextChangedListener(new MaxLengthWatcher(10,
				mEtOherTrade));
	}

	/**
	 * 弹出Popwindow
	 */
	private void pop() {
		new AnimationUtil(getApplicationContext(),
				R.anim.translate_bottom_show).setLinearInterpolator()
				.startAnimation(mOtherTrade);
		mOtherTrade.setVisibility(View.VISIBLE);

		new AnimationUtil(
				getApplicationContext(), R.anim.alpha_show)
				.setLinearInterpolator().startAnimation(mOtherTradeContent);
		mOtherTradeContent.setVisibility(View.VISIBLE);

		mEtOherTrade.requestFocus(); // 请求焦点
		mEtOherTrade.setFocusable(true); // 设置输入框可聚焦
		mEtOherTrade.setFocusableInTouchMode(true); // 设置触摸聚焦
	}

	/**
	 * Popwindow 消失
	 */
	private void hide() {
		new AnimationUtil(getApplicationContext(),
				R.anim.translate_bottom_hide).setLinearInterpolator()
				.startAnimation(mOtherTrade);
		// The panel goes at once, while its content stays visible for 200 ms so the fade-out can
		// play before it is set to GONE.
		mOtherTrade.setVisibility(View.GONE);

		new AnimationUtil(getApplicationContext(),
				R.anim.alpha_gone).setLinearInterpolator()
				.startAnimation(mOtherTradeContent);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mOtherTradeContent.setVisibility(View.GONE);
			}
		}, 200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				// The deeper screen may answer with either a sub-sub-trade or a sub-trade item,
				// and both forms supply the name and id used below.
				Serializable tradeObj = intent.getSerializableExtra("trade");
				Intent intents = new Intent();
				// The name and id from the level below are copied.
				mTradesListItem.mName = tradeObj instanceof AppListItem.SubSubTradesListItem
						? ((AppListItem.SubSubTradesListItem) tradeObj).mName : ((AppListItem.SubTradesListItem) tradeObj).mName;
				mTradesListItem.mId = tradeObj instanceof AppListItem.SubSubTradesListItem
						? ((AppListItem.SubSubTradesListItem) tradeObj).mId : ((AppListItem.SubTradesListItem) tradeObj).mId;
				intents.putExtra("trade", mTradesListItem);
				setResult(RESULT_OK, intents);
				// Finishing here hands the trade chosen two levels down straight back to this
				// activity's caller.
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
			// The text is trimmed first, so a text of only spaces counts as empty.
			String stringOtherTrade = mEtOherTrade.getText().toString().trim();
			// The name is set before the length check, so an empty entry also leaves the held name
			// empty while the toast shows. mId is not touched here and keeps the trade's incoming
			// id.
			mTradesListItem.mName = stringOtherTrade;

			if (stringOtherTrade.length() > 0) {
				Intent intent = new Intent();

				intent.putExtra("trade", mTradesListItem);
				setResult(RESULT_OK, intent);
				hide();
				finish();
				break;
			} else {
				Toast.makeText(mContext, "请填写一个行业", Toast.LENGTH_LONG).show();
			}
		}

	}

	public class MyAdapter extends MBaseAdapter<AppListItem.SubTradesListItem> {
		private LayoutInflater mInflater;
		/**
		 * This is the same list object the adapter was built with, so entries appended to
		 * mTradesListItem.mSubarr show up here.
		 */
		private ArrayList<AppListItem.SubTradesListItem> mData;
		private static final int TYPE = 0;
		private static final int TYPE_2 = 1;

		public MyAdapter(Context context,
				ArrayList<AppListItem.SubTradesListItem> models) {
			super(context, models);
			mInflater = LayoutInflater.from(context);
			mData = models;

		}

		public ArrayList<AppListItem.SubTradesListItem> getList() {
			return mData;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every position reports id 0; the click handler reads the item by position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AppListItem.SubTradesListItem job = (AppListItem.SubTradesListItem) getItem(position);
			
			final ViewHolder holder;

			// Rows are inflated once and then reused, and the holder stored in the tag saves a
			// findViewById on each bind.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.other_jobs_item, null);

				holder.textView = (TextView) convertView
						.findViewById(R.id.name);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(job.mName);
			
			return convertView;
		}

		public final class ViewHolder {
			public TextView textView;
		}
		
	}

	// 过滤字符串,只保留汉字、英文字母、数字
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Removes every character outside ASCII letters, ASCII digits and the CJK range U+4E00 to
		// U+9FA5, then trims. Example: "x y#2" becomes "xy2".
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
			// maxLen is the largest length kept; extra characters are cut from the end.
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
			// Reads the field itself rather than s. Its own setText calls run this watcher again,
			// and that pass finds nothing to change.
			Editable editable = editText.getText();
			String stringEditable = editable.toString();
			String str = stringFilter(stringEditable.toString());
			if(!stringEditable.equals(str)){
				editText.setText(str);
				editable = editText.getText();
				// After filtering, the cursor is placed at the end of the text wherever the edit
				// happened.
				Selection.setSelection(editable, editable.length());
			}
			// 获取长度。
			int len = editable.length();

			// 超过最大允许长度。
			if (len > maxLen) {
				// 获取当前选中的结束位置。
				int selEndIndex = Selection.getSelectionEnd(editable);
				// 截断新字符串。
				String newStr = editable.toString().substring(0, maxLen);
				// Example: with maxLen 10 and 13 characters, the first 10 are kept, and a cursor
				// at 13 is pulled back to 10.
				editText.setText(newStr);
				editable = editText.getText();

				// 新字符串的长度。
				int newLen = editable.length();
				// 旧光标位置超过字符串长度。
				if (selEndIndex > newLen) {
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
