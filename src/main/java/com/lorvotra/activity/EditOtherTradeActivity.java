/*
 * Lets the user rename a trade item passed in under the "trade" extra, suggesting names as they
 * type, and returns the renamed item. initData reads the extra and keeps it in mSubTradesListItem
 * or mTradesListItem depending on its class. Each non-empty edit shows the list and a spinner and
 * sends a request through ClientEngine; onSuccess parses the reply into the adapter. Picking a
 * suggestion fills the field and may replace the held item. Confirming writes the field's text
 * into whichever item is held and returns it under the same key with RESULT_OK.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.adapter.MBaseAdapter;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.InputUtil;
import com.lorvotra.util.UiUtils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

public class EditOtherTradeActivity extends BaseActivity implements
		IRequestDataPacketCallback {
	private View mBack;
	private Context mContext;
	private ClientEngine mClientEngine;
	private View mNext;

	private ListView mRefreshListView;
	private EditText mJobs;
	private View mLoadView;
	private ImageView mAnimationView;
	private View mContentView;
	/**
	 * Raw extra as read from the intent; only one of the two typed fields below is set from it.
	 */
	private Object obj;
	private ArrayList<AppListItem.TradesListItem> mSelectedList = new ArrayList<AppListItem.TradesListItem>();
	private MyAdapter mJobsSelectorAdapter;
	/**
	 * At most one of these two is non-null after initData, and the confirm handler checks the
	 * sub-trade first.
	 */
	AppListItem.SubTradesListItem mSubTradesListItem;
	AppListItem.TradesListItem mTradesListItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ed_other_trade);
		findViewById();
		initData();
	}

	private void initData() {
		this.mContext = this;
		obj = getIntent().getSerializableExtra("trade");
		// Sub-trade is tested first, so an object matching both types lands only in
		// mSubTradesListItem; any other value, including a missing extra, leaves both null.
		if (obj instanceof AppListItem.SubTradesListItem) {
			mSubTradesListItem = (AppListItem.SubTradesListItem) obj;
		} else if (obj instanceof AppListItem.TradesListItem) {
			mTradesListItem = (AppListItem.TradesListItem) obj;
		}
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mClientEngine = ClientEngine.getInstance(mContext);
		mJobsSelectorAdapter = new MyAdapter(mContext, mSelectedList);
		mRefreshListView.setAdapter(mJobsSelectorAdapter);
	}

	private void findViewById() {
		mBack = findViewById(R.id.ll_back);
		mNext = findViewById(R.id.ll_right);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView) findViewById(R.id.animation);
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field shows a toast and keeps the activity open instead of returning.
				if (mJobs.getText().toString().length() > 0) {
					Intent intent = new Intent();
					// If neither item is held, the intent goes back with RESULT_OK but carries no
					// "trade" extra.
					if (mSubTradesListItem != null) {
						Log.e("tester0423", "mSubTradesListItem");
						// The held item is renamed in place before it is put into the intent.
						mSubTradesListItem.mName = mJobs.getText().toString();
						intent.putExtra("trade", mSubTradesListItem);
					} else if (mTradesListItem != null) {
						Log.e("tester0423", "mTradesListItem");
						mTradesListItem.mName = mJobs.getText().toString();
						intent.putExtra("trade", mTradesListItem);
					}
					setResult(RESULT_OK, intent);
					finish();
					UiUtils.LeftIn(mContext);
				} else {
					Toast.makeText(mContext, "请编辑行业", Toast.LENGTH_LONG).show();
				}
			}
		});
		// These are looked up after the confirm listener is attached, which works because that
		// listener reads mJobs only when clicked.
		mRefreshListView = (ListView) findViewById(R.id.auto_listview);
		mJobs = (EditText) findViewById(R.id.ed_job);
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A picked suggestion replaces the held item but inherits its id, so the caller
				// gets the original id with the suggested name. The sub-trade branch assumes its
				// field was set from the extra; without a held trade, only the name is taken.
				Object data = mJobsSelectorAdapter.getItem(position);
				if (data instanceof AppListItem.SubTradesListItem) {
					AppListItem.SubTradesListItem trade = (AppListItem.SubTradesListItem) data;
					trade.mId = mSubTradesListItem.mId;
					mSubTradesListItem = trade;
					mJobs.setText(mSubTradesListItem.mName);
				} else if (data instanceof AppListItem.TradesListItem) {
					AppListItem.TradesListItem trade = (AppListItem.TradesListItem) data;
					if (mTradesListItem != null) {
						Log.e("tester0423", "mTradesListItem" + mTradesListItem.mId);
						trade.mId = mTradesListItem.mId;
						mTradesListItem = trade;
					}
					mJobs.setText(trade.mName);
				}
				// The setText calls above fire the TextWatcher, which shows the list and sends a
				// new request before this step hides the list again.
				InputUtil.HideKeyboard(mJobs);
				if (mRefreshListView.getVisibility() == View.VISIBLE) {
					mRefreshListView.setVisibility(View.GONE);
				}
			}
		});
		// Caps the field at 10 characters; longer input is cut by the filter before the watcher
		// sees it.
		mJobs.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		mJobs.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change sends a request for the whole current text, e.g. typing
				// "abc" sends requests for "a", "ab" and "abc".
				if (s.length() > 0 && !s.toString().equals("")) {
					if (mRefreshListView.getVisibility() == View.GONE) {
						mRefreshListView.setVisibility(View.VISIBLE);
					}
					switchToLoadView();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field only hides the list; the old suggestions stay in the adapter
				// and no request is sent.
				if (s.length() <= 0) {
					if (mRefreshListView.getVisibility() == View.VISIBLE) {
						mRefreshListView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Shows the spinner, then builds the request from the field's text; the action code 99 set
	 * here is what onSuccess checks before parsing.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		// 加载动画
		Animation mAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		mAnimationView.startAnimation(mAnimation);
		mAnimationView.setVisibility(View.VISIBLE);

		AppModel.GetOtherTrade params = AppModelBuilder
				.buildGetOtherTrade(mJobs.getText().toString());
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 99;
		packet.object = params;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests issued with this activity as callback.
		mClientEngine.cancelTask(this);
	}

	private void switchToFailView() {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
		// mContentView is shown only once it has been assigned a view.
		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		// Replies with any other action code are ignored; the spinner is hidden before parsing, so
		// a parse error still leaves it hidden.
		if (requestAction == 99) {
			switchToContentView();
			onGetFavResult(dataPacket, extra);
		}
	}

	private void onGetFavResult(ResponseDataPacket dataPacket, Object extra) {
		AppModel.GetOtherTradeListResult result = new AppModel.GetOtherTradeListResult();
		try {
			// On a JSONException the stack trace is printed and the earlier suggestions remain.
			result.parseJson(dataPacket.data);
			mSelectedList = result.otherList;
			mJobsSelectorAdapter.update(mSelectedList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void switchToContentView() {
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		switchToFailView();
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
	}

	/**
	 * Drops each character outside the allowed ranges, e.g. "a1 b!" becomes "ab"; the pattern is
	 * compiled on every call.
	 */
	public static String stringFilter(String text)
			throws PatternSyntaxException {
		// 只允许字母和汉字
		String regEx = "[^a-zA-Z\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		return m.replaceAll("").trim();
	}

	/**
	 * Watcher that strips disallowed characters with stringFilter, then cuts the text to maxLen
	 * while keeping the cursor within the new length; position only appears in the log line.
	 */
	public class MaxLengthWatcher implements TextWatcher {
		private int maxLen = 0;
		private EditText editText = null;
		private int position;

		public MaxLengthWatcher(int maxLen, EditText editText, int position) {
			this.maxLen = maxLen;
			this.editText = editText;
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = editText.getText();
			String stringEditable = editable.toString();
			String string = stringFilter(stringEditable.toString());
			if (!stringEditable.equals(string)) {
				editText.setText(string);
				editText.setSelection(string.length());
			}
			int len = editable.length();
			// Example: with maxLen 4, text "abcdef" and the cursor at 6, the text becomes "abcd"
			// and the cursor moves from 6 to 4.
			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String fullText = editable.toString();
				String newStr = fullText.substring(0, maxLen);
				editText.setText(newStr);
				// The Editable is fetched again because setText replaced the content, and the
				// selection must be set on the current one.
				editable = editText.getText();
				int newLen = editable.length();
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.e("tester0423", "s.toString()" + editText.getText().toString()
					+ "position" + position);
		}
	}

	/**
	 * Every row uses the same name layout; items come from the parsed reply, and getItem returns
	 * them as Object, so the click handler tells sub-trades from trades with instanceof.
	 */
	public class MyAdapter extends MBaseAdapter<AppListItem.TradesListItem> {
		private static final int TYPE = 0;
		private static final int TYPE_2 = 1;
		private int lastPosition = -1;
		private ArrayList<AppListItem.TradesListItem> mData;
		private LayoutInflater mInflater;

		public MyAdapter(Context context,
				ArrayList<AppListItem.TradesListItem> models) {
			super(context, models);
			mInflater = LayoutInflater.from(context);
			mData = models;
		}

		public ArrayList<AppListItem.TradesListItem> getList() {
			return mData;
		}

		public void changeState(int position) {
		}

		public final class ViewHolder {
			public TextView textView;
			public EditText value;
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
			// Every row reports id 0, so the click listener looks the item up by position rather
			// than by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppListItem.TradesListItem job = (AppListItem.TradesListItem) getItem(position);
			// getItemViewType is not overridden in this class, so this value comes from the
			// superclass, and the name is filled in only when it is 0.
			int type = getItemViewType(position);
			ViewHolder holder = null;
			// New rows inflate the name layout and store the holder in the tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.other_trade_jobs_item,
						null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case TYPE:
				holder.textView.setText(job.mName);
				break;
			default:
				break;
			}
			return convertView;
		}
	}
}
