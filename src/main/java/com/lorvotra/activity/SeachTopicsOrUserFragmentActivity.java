/*
 * Runs a search screen that switches between searching topics and searching users by swapping a
 * new fragment into the rl_topic container. The two tab buttons work as a pair, and the disabled
 * one marks the active mode. The tab handlers and the search button read that state and build a
 * fresh fragment, passing the query text as the "order" argument. findView must run before
 * initTitleView, whose simulated click loads the topic fragment first. init then reads the board
 * item from the CircleListSeek singleton and registers a broadcast receiver, which onDestroy
 * unregisters.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.fragment.SeachTopicFragment;
import com.lorvotra.fragment.SeachUserFragment;
import com.lorvotra.model.AppListItem;
import com.lorvotra.seek.CircleListSeek;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.InputUtil;
import com.lorvotra.widget.ClearEditText;
import com.umeng.socialize.utils.Log;

public class SeachTopicsOrUserFragmentActivity extends FragmentActivity {
	private Context mContext;
	/**
	 * Filled in init from CircleListSeek and sent as the "boardlistitem" extra when another
	 * activity is started.
	 */
	private AppListItem.BoardListItem mBoardListItem;
	private InputMethodManager imm;


	private LinearLayout mBack;
	private Button mSeachTopicBtn;
	private Button mSeachUserBtn;
	private ClearEditText mEditText;
	private TextView mSeachBtn;

	/**
	 * Each field holds the most recent fragment of its kind and is replaced on every tab switch or
	 * search. Neither is reset to null, so after both tabs have been used, both fields are set.
	 */
	private SeachTopicFragment leftFragment;
	private SeachUserFragment rightFragment;


	IntentFilter mFilter;
	/**
	 * Registered through mContext in init and unregistered in onDestroy, so the two calls must
	 * stay paired.
	 */
	private BroadcastReceiver mReceiver;

	FragmentManager manager;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = SeachTopicsOrUserFragmentActivity.this;

		setContentView(R.layout.activity_seach_topics_or_user_fragment);

		this.imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// initTitleView reads the views that findView binds and ends by clicking the topic tab, so
		// this order is required.
		findView();
		initTitleView();
		init();

	}


	public void changeFragment(Fragment f){
		Bundle bundle=new Bundle();
		if(mEditText.getText().toString() != null && "".equals(mEditText.getText().toString()) ){
			bundle.putString("order",mEditText.getText().toString());
		}
		changeFragment(f,false);
	}

	public void initFragment(Fragment f){
		changeFragment(f, true);
	}

	private static void changeFragment(Fragment f,boolean init) {
	}

	private void findView() {
		Log.e("weicl0423", "id" + DevicesUtils.getIMEI(getApplicationContext()));
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		mSeachTopicBtn=(Button)findViewById(R.id.seach_topics_btn);
		mSeachUserBtn=(Button)findViewById(R.id.seach_user_btn);
		mEditText=(ClearEditText)findViewById(R.id.filter_edit);
		mSeachBtn = (TextView) findViewById(R.id.tv_seach);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputUtil.KeyBoard(mEditText,"close");
				// finish and the slide-right transition run 300 ms after the request to close the
				// keyboard.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						finish();
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					}
				}, 300);
			}
		});

		mSeachBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// The mode comes from button state: the disabled tab is the active one. If neither
				// tab is disabled, a click on the search button does nothing.
				if(!mSeachTopicBtn.isEnabled()){
					Log.e("weicl0423","seach_ topic");
					//----start 隐藏键盘
					imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					leftFragment = new SeachTopicFragment();
					Bundle bundle=new Bundle();
					// toString never returns null, so the test reduces to "not empty". An empty
					// query gives an empty bundle, and the fragment receives no "order" key.
					if(mEditText.getText().toString() != null && !"".equals(mEditText.getText().toString()) ){
						bundle.putString("order",mEditText.getText().toString());
					}
					leftFragment.setArguments(bundle);
					// replace removes whatever fragment is in rl_topic, so only one search result
					// view is shown at a time.
					ft.replace(R.id.rl_topic, leftFragment);
					ft.commit();
				}else if(!mSeachUserBtn.isEnabled()){
					Log.e("weicl0423","seach_ user");
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					rightFragment = new SeachUserFragment();
					Bundle bundle=new Bundle();
					if(mEditText.getText().toString() != null &&  !"".equals(mEditText.getText().toString()) ){
						bundle.putString("order",mEditText.getText().toString());
					}
					rightFragment.setArguments(bundle);
					ft.replace(R.id.rl_topic, rightFragment);
					ft.commit();
				}
			}
		});


		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the text becomes empty, this watcher also hides the content of each
				// fragment created so far. The watcher added in initTitleView runs after this one
				// and sets the search button's final enabled state and colour.
				if(s.length() == 0){
					mSeachBtn.setEnabled(false);
					mSeachBtn.setTextColor(mContext.getResources().getColor(R.color.gray));

					if(leftFragment != null){
						leftFragment.conttentViewGone();
					}
					if(rightFragment != null){
						rightFragment.conttentViewGone();
					}

					mSeachBtn.setEnabled(true);
					mSeachBtn.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				}
			}
		});

	}

	/**
	 * 捕获返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first key-down event finishes the screen, so holding Back does not call
				// finish again on auto-repeat.
				if (event.getRepeatCount() == 0) {
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}
				break;
		}
		return false;
	}

	private void initTitleView(){
		mSeachTopicBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The tab acts only while it is enabled, that is, not already active, so clicking
				// the active tab does not rebuild its fragment.
				if(mSeachTopicBtn.isEnabled()){
					mSeachTopicBtn.setEnabled(false);
					mSeachUserBtn.setEnabled(true);
					mEditText.setHint("输入内容");
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					leftFragment = new SeachTopicFragment();
					Bundle bundle=new Bundle();
					// Any text already typed carries over as "order" when switching tabs, so the
					// new tab searches at once for the same query.
					if(mEditText.getText().toString()!=null && !"".equals(mEditText.getText().toString()) ){
						bundle.putString("order",mEditText.getText().toString());
					}
					leftFragment.setArguments(bundle);
					ft.replace(R.id.rl_topic, leftFragment);
					ft.commit();
				}
			}
		});

		mSeachUserBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Mirrors the topic tab: this disables the user tab, enables the topic tab and
				// loads a new SeachUserFragment with the current text.
				if (mSeachUserBtn.isEnabled()) {
					mEditText.setHint("输入用户名");
					mSeachUserBtn.setEnabled(false);
					mSeachTopicBtn.setEnabled(true);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					rightFragment = new SeachUserFragment();
					Bundle bundle = new Bundle();
					if (mEditText.getText().toString() != null && !"".equals(mEditText.getText().toString())) {
						bundle.putString("order", mEditText.getText().toString());
					}
					rightFragment.setArguments(bundle);
					ft.replace(R.id.rl_topic, rightFragment);
					ft.commit();
				}
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// For example, clearing "abc" to "" greys out and disables the search button, and
				// typing "a" enables it again in the theme colour.
				if(s.length() == 0){
					mSeachBtn.setEnabled(false);
					mSeachBtn.setTextColor(mContext.getResources().getColor(R.color.gray));
				}else{
					mSeachBtn.setEnabled(true);
					mSeachBtn.setTextColor(mContext.getResources().getColor(R.color.theme_color));
				}
			}
		});
		//first load
		mSeachTopicBtn.performClick(); //初始化左边fragment
	}

	/**
	 * 初始化
	 */
	private void init(){

		// Board context comes from the CircleListSeek singleton, not from the launching intent.
		CircleListSeek mContentCache=CircleListSeek.getInstance();

		mBoardListItem = mContentCache.getmTypeItem();


		// A board with mId 3, or with mtag 3 or 5, gets noSend at startup, the same call the
		// HIDDEN_SEND_BTN broadcast triggers.
		if(mBoardListItem.mId == 3 || mBoardListItem.mtag == 3 || mBoardListItem.mtag == 5){
			noSend();
		}

		mFilter=new IntentFilter();
		// These two action strings must match the ones other components broadcast, or onReceive
		// never fires.
		mFilter.addAction("com.lorvotra.action.Topics.HIDDEN_SEND_BTN");
		mFilter.addAction("com.lorvotra.action.Topics.SHOW_SEND_BTN");

		mReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if("com.lorvotra.action.Topics.HIDDEN_SEND_BTN".equals(action)){
					noSend();
				}else if("com.lorvotra.action.Topics.SHOW_SEND_BTN".equals(action)){
				}
			}
		};

		mContext.registerReceiver(mReceiver, mFilter);
	}

	public void noSend(){
	}

	/**
	 * Opens SeachTopicActivity with the board item and request code 0, using the slide-up
	 * transition.
	 */
	private void goSeachTopicActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, SeachTopicActivity.class);
		intent.putExtra("boardlistitem", mBoardListItem);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_up_in,
				R.anim.slide_down_out);
	}

	/**
	 * Opens SendTopicActivity the same way, with the board item and request code 0.
	 */
	private void goSendTopicActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, SendTopicActivity.class);
		intent.putExtra("boardlistitem", mBoardListItem);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_up_in,
				R.anim.slide_down_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in init. onDestroy assumes init has run, so mReceiver
		// is set.
		mContext.unregisterReceiver(mReceiver);
	};
}
