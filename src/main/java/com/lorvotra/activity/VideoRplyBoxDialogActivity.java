/*
 * A comment box shown as a window over the screen: the user types a reply, and Send returns the
 * trimmed text as "video_reply_str" with RESULT_OK. Tapping the root view or pressing back hides
 * the keyboard, resets the field to the default hint and finishes without a result. A TextWatcher
 * enables Send and colours its label only while the field has text.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.util.InputUtil;

/**
 * 视频评论框
 */
public class VideoRplyBoxDialogActivity extends Activity {
	private LinearLayout mVideoReplyOk;
	private EditText mVideoReplyET;
	private TextView mVideoSendText;
	private String replyContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NOT_TOUCH_MODAL passes touches outside the window to windows behind it, and
		// WATCH_OUTSIDE_TOUCH still reports those touches to this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_video_reply);
		// The window fills the screen, so taps around the input land on the root view and close
		// the box.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		initInputBox();

		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputUtil.HideKeyboard(mVideoReplyET);
				mVideoReplyET.setText("");
				mVideoReplyET.setHint(getResources().getString(
						R.string.reply_hint));
				finish();
				
			}
		});

	}

	/**
	 * 初始化输入框
	 */
	private void initInputBox() {
		String authorName = getIntent().getStringExtra("author_name");

		mVideoReplyET = (EditText) findViewById(R.id.video_reply_edit_text);
		// Only an empty string keeps the default hint; a missing extra is null and passes this
		// check.
		if (!"".equals(authorName)) {
			mVideoReplyET.setHint(authorName);
		}
		mVideoReplyOk = (LinearLayout) findViewById(R.id.video_ll_send);
		// Stays disabled until the watcher sees at least one character.
		mVideoReplyOk.setEnabled(false);
		mVideoReplyOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				replyContent = mVideoReplyET.getText().toString().trim();
				// The watcher checks raw length, so input "  " (length 2) enables Send, but it
				// trims to "" here and shows the emptyContent toast instead.
				if (!("".equals(replyContent)) && replyContent.length() > 0) {
					InputUtil.HideKeyboard(mVideoReplyET);
					Intent intent = new Intent();
					intent.putExtra("video_reply_str", replyContent);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(
							VideoRplyBoxDialogActivity.this,
							getResources().getString(R.string.emptyContent),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mVideoSendText = (TextView) findViewById(R.id.video_reply_send_txt);
		mVideoReplyET.requestFocus();
		// 事件监听
		mVideoReplyET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Gray marks Send as unavailable and theme_color as available, following the
				// enabled state.
				if (s.length() == 0) {
					mVideoReplyOk.setEnabled(false);
					mVideoSendText.setTextColor(getResources().getColor(
							R.color.gray));
				} else {
					mVideoReplyOk.setEnabled(true);
					mVideoSendText.setTextColor(getResources().getColor(
							R.color.theme_color));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Does the same reset as a tap on the root view before closing.
		InputUtil.HideKeyboard(mVideoReplyET);
		mVideoReplyET.setText("");
		mVideoReplyET.setHint(getResources().getString(R.string.reply_hint));
		finish();
		super.onBackPressed();
	}
}
