/*
 * Edits a board's summary text and submits it to the server. initData takes the board from the
 * "boardlistitem" extra, fills the input with its current summary, keeps a remaining-character
 * counter updated and wires the save area to save. save trims and checks the text, shows a
 * progress dialog and sends request action 307 through ClientEngine with this activity as
 * callback. onSuccess and onRequestFailure update that dialog after timed delays. On success the
 * new text goes back to the caller with RESULT_OK before the screen finishes.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

public class UpdateCircleSummaryActivity extends BaseActivity implements
        IRequestDataPacketCallback {

    /** 默认头部控件 */
    private TitleBarView mTitleBarView;
    
    /**修改的内容*/
    private EditText mEtInput;
    /**
     * Created in save; the 307 callbacks use it because only save issues that request.
     */
    private CustomDialog mPDialog;

    /**圈子对象*/
    private AppListItem.BoardListItem mBoardListItem;

    private ClientEngine mClientEngine;

    private RelativeLayout mRelativeLayout;
    private Context mContext;
    private TextView mCont;
    private TextView mTextView;
    
    /** 文本最大长度*/
    private static final int MAX_TEXT_LENGTH = 60;
    /**
     * Trimmed text from the last save call; onSuccess returns this value as the "summary" result.
     */
    String content = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_circle_details);
        findViewById();
        // initData needs the views looked up by findViewById just before it.
        initData();
    }
    
    private void initData() {
        mContext = this;
        mBoardListItem = (AppListItem.BoardListItem) getIntent().getSerializableExtra("boardlistitem");
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setTitleText(R.string.circle_summary);
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UiUtils.rightIn(mContext);
            }
        });
       
        // Registered before setText, so filling in the current summary already updates the
        // counter; for example, a 25-character summary shows 35.
        mEtInput.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);                    
				mTextView.setText(String.valueOf(
						MAX_TEXT_LENGTH - s.length()));
			}
        });
        mEtInput.setText(mBoardListItem.mReadMe);
        // Places the cursor after the prefilled text.
        mEtInput.setSelection(mEtInput.getText().toString().length());
        
        // A second watcher with the same counter update; each watcher also runs its own length
        // check in afterTextChanged.
        mEtInput.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
               mTextView.setText(String.valueOf(
               		MAX_TEXT_LENGTH - s.length()));
			}
            
        });
        
        mClientEngine = ClientEngine.getInstance(mContext);
        
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }
    
    private void findViewById() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mEtInput = (EditText) findViewById(R.id.et_content);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_save_circle_summary_item);
        mTextView = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra) {
        // Only responses to action 307 are handled here, and errCode 0 means the server accepted
        // the change.
        if (requestAction == 307) {
            if (dataPacket.errCode == 0) {
                // Keeps the progress state for 600ms, then shows the result for 1000ms before
                // dismissing; the 200ms ticks do nothing.
                new CountDownTimer(600,200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish() {
                        mPDialog.setTitleText("修改成功!").changeAlertType(2);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(1000,200){
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (mPDialog != null && mPDialog.isShowing()){
                                    mPDialog.dismiss();
                                }
                                // Hands the trimmed text sent in save back to the caller under
                                // "summary".
                                Intent intent = new Intent();
                                intent.putExtra("summary", content);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }.start();
                    }
                }.start();
            } else {
                new CountDownTimer(600,200) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }
                    @Override
                    public void onFinish() {
                        // Shows the server's message in alert type 1 and keeps the screen open, so
                        // the user can edit and retry.
                        mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
                        mPDialog.showCancelButton(false);
                        new CountDownTimer(1000,200){
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (mPDialog != null && mPDialog.isShowing()){
                                    mPDialog.dismiss();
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
        if (requestAction == 307) {
            // A network failure follows the same 600ms and 1000ms timing with a fixed message, and
            // the screen stays open.
            new CountDownTimer(600,200) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    mPDialog.setTitleText("网络异常").changeAlertType(1);
                    mPDialog.showCancelButton(false);
                    new CountDownTimer(1000,200){
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            if (mPDialog != null && mPDialog.isShowing()){
                                mPDialog.dismiss();
                            }
                        }
                    }.start();
                }
            }.start();
        }
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {

    }

    private void save() {
        // Text that is empty after trimming only triggers a toast and refocuses the field; no
        // request is sent.
        content = mEtInput.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            mEtInput.requestFocus();
            Toast.makeText(mContext, "修改不能为空", Toast.LENGTH_SHORT).show();
        } else {
            InputUtil.HideKeyboard(mEtInput);
            mPDialog = new CustomDialog(mContext, 5)
                    .setTitleText("修改中...");
            mPDialog.show();
            // Not cancelable, so the user cannot close the dialog while the request runs; the
            // timers in the callbacks dismiss it.
            mPDialog.setCancelable(false);
            // The request carries the logged-in user's token, the board id as a string and the
            // trimmed text.
            AppModel.UpdateCircleDetail modifyLabel = AppModelBuilder.buildUpdateCircleDetail(
                    LorvotraApplication.getInstance().getUserLoginResult().mToken,
                    String.valueOf(mBoardListItem.mId), content);
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 307;
            packet.object = modifyLabel;
            mClientEngine.httpGetRequestEx(packet, this);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks ClientEngine to cancel tasks registered for this context when the screen is
        // destroyed.
        mClientEngine.cancelTask(mContext);
    }
	
	/**
	 * Enforces MAX_TEXT_LENGTH on the input; temp holds the sequence passed to beforeTextChanged
	 * and is checked after the edit.
	 */
	private class MyTextWatcher implements TextWatcher {

        private int editStart;
        private int editEnd;
        private CharSequence temp ;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
			editStart = mEtInput.getSelectionStart();
            editEnd = mEtInput.getSelectionEnd();
            // Past 60 characters, it shows a toast and deletes from one character before the
            // selection start to the selection end. It then sets the text again and restores the
            // cursor to the old start.
            if (temp.length() > MAX_TEXT_LENGTH) {
                Toast.makeText(UpdateCircleSummaryActivity.this,
                		"你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mEtInput.setText(s);
                mEtInput.setSelection(tempSelection);
            }
			
		}
		
	};
}
