/*
 * Binds a phone number to the logged-in account: the user enters an 11-digit number and requests
 * an SMS code (request action 83), and typing a 4-digit code sends it for checking (action 82).
 * Both requests go through the shared ClientEngine with this activity as the callback, and
 * onSuccess routes each response by its action number to one of the two overloaded response
 * handlers. After a code is sent, a 60-second TimeCount shows a countdown on the request button,
 * and one CustomDialog field shows either progress or server errors. A successful check, or
 * tapping the title bar's right text, opens RegisterAddCircle with the trade id and then calls
 * finishAllActivity on the app manager.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.PasswordInputView;
import com.lorvotra.widget.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegiserBandPhoneActivity extends BaseActivity implements OnClickListener, IRequestDataPacketCallback {
    private Context mContext;
    private ClearEditText mPhoneEditText;
    private PasswordInputView mInputCode;
    private TitleBarView mTitleBarView;
    // 等待框
    CustomDialog mPDialog;
    private ClientEngine mClientEngine;
    private View mNumberLine;
    private View mMmsCodeContent;
    private TextView mCodeErr, mPhoneErr;
    private Button getMmsCode;
    /**
     * A new empty result replaces this on every code-request response, and the check handler only
     * logs whether it holds a token.
     */
    AppModel.RegisterMMSCodeResult mMMSCodeResult;
    /**
     * Read from the "tradeid" intent extra, which defaults to 0 when absent, and passed on
     * unchanged to RegisterAddCircle.
     */
    private int mTradeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        // Registers this activity with the app manager, which goAddCircleActivity later asks to
        // finish all activities.
        SendImageAppManager.getAppManager().addActivity(this);
        mTradeId = getIntent().getIntExtra("tradeid", 0);
        mContext = this;
        // findView must run first because initTitleView and init dereference the views it looks
        // up.
        findView();
        initTitleView();
        init();
    }

    /**
     * Created in init and started only after a successful code request. onDestroy cancels it.
     */
    private TimeCount time;

    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mPhoneEditText = (ClearEditText) findViewById(R.id.et_phoneNumber);
        mInputCode = (PasswordInputView) findViewById(R.id.input_code);
        mNumberLine = findViewById(R.id.number_line);
        mMmsCodeContent = findViewById(R.id.mms_code_content);
        mCodeErr = (TextView) findViewById(R.id.err_msg);
        mPhoneErr = (TextView) findViewById(R.id.phone_err_msg);
        getMmsCode = (Button) findViewById(R.id.get_mms_code);
        // Caps input at 11 characters, the exact length isMobileNumber requires, so longer pasted
        // text is cut short.
        mPhoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        // Tapping the field restores the left-aligned, underlined editing look that
        // setPhoneclearFocus removes.
        mPhoneEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getPhoneFocus();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tv_notice_massage);
    }

    private void init() {
        Intent intent = getIntent();
        mPDialog = new CustomDialog(mContext);
        // A 60000 ms run with 1000 ms ticks drives the per-second label on the request button.
        time = new TimeCount(60000, 1000);
        getMmsCode.setOnClickListener(this);
        mClientEngine = ClientEngine.getInstance(this);
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCodeErr.setVisibility(View.INVISIBLE);
                mPhoneErr.setVisibility(View.INVISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only an empty field disables the request button. Whether the number is valid is
            // checked later, in getMmsCode.
            public void afterTextChanged(Editable s) {
                mCodeErr.setVisibility(View.INVISIBLE);
                mPhoneErr.setVisibility(View.INVISIBLE);
                if (s.length() == 0) {
                    getMmsCode.setEnabled(false);
                } else {
                    getMmsCode.setEnabled(true);
                }
            }
        });
        mInputCode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCodeErr.setVisibility(View.INVISIBLE);
                mPhoneErr.setVisibility(View.INVISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                mCodeErr.setVisibility(View.INVISIBLE);
                mPhoneErr.setVisibility(View.INVISIBLE);
                String msg = s.toString().trim();
                // Checking starts as soon as the trimmed code is exactly 4 characters long, with
                // no confirm button. Each edit that brings the length back to 4 sends another
                // check request.
                if (msg.length() == 4) {
                    checkMmsCode(msg);
                }
            }
        });
    }

    private void initTitleView() {
        mTitleBarView.setCommonisRightTextTitle(View.VISIBLE, 0, View.GONE, View.VISIBLE);
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setTitleText(R.string.login_bind_phone_title);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBarView.setTitleRight(R.string.login_bind_phone_intent_main);
        mTitleBarView.getTitleRight().setTextColor(getResources().getColor(R.color.red_text_select));
        // The right title text skips binding and goes straight to RegisterAddCircle.
        mTitleBarView.setRightTextOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goAddCircleActivity();
            }
        });
    }

    /**
     * Hides the underline, centers the number and drops focus. The unchanged layout params are set
     * again, which asks the view to lay out anew.
     */
    private void setPhoneclearFocus() {
        mNumberLine.setVisibility(View.GONE);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mPhoneEditText.getLayoutParams();
        mPhoneEditText.setGravity(Gravity.CENTER_HORIZONTAL);
        mPhoneEditText.setLayoutParams(param);
        mPhoneEditText.clearFocus();
    }

    private void getPhoneFocus() {
        mNumberLine.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mPhoneEditText.getLayoutParams();
        mPhoneEditText.setGravity(Gravity.LEFT);
        mPhoneEditText.setLayoutParams(param);
        mPhoneEditText.requestFocus();
    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
        // These action numbers match packet.action as set in getMmsCode() (83) and
        // checkMmsCode(String) (82).
        if (83 == requestAction) {
            getMmsCode(dataPacket);
        } else if (82 == requestAction) {
            checkMmsCode(dataPacket);
            if (dataPacket.errCode == 0) {
                // This runs after checkMmsCode has already started the next activity for the same
                // successful response.
                SharedPreferencesUtil.putValue(mContext, "isFirst", 0);
            }
        }
    }

    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        // The progress dialog is made non-cancelable, so it has to be dismissed here or it would
        // stay on screen.
        if (mPDialog != null && mPDialog.isShowing()) {
            mPDialog.dismiss();
        }
        Toast.makeText(mContext, getResources().getString(R.string.e_network), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {
        if (mPDialog != null && mPDialog.isShowing()) {
            mPDialog.dismiss();
        }
        Toast.makeText(mContext, "数据解析异常", Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_mms_code:
                getMmsCode();
                break;

            default:
                break;
        }
    }

    /**
     * Null or any length other than 11 is rejected before the regex runs. matches() needs the
     * whole string to fit: a prefix of 13, 15, 17 or 18 and then nine digits. So "13812345678"
     * passes and "14812345678" fails.
     */
    public boolean isMobileNumber(String number) {
        if (number == null || number.length() != 11) {
            return false;
        }
        String reg = "(13|15|18|17)[0-9]{9}";
        CharSequence inputStr = number;
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(inputStr);
        return m.matches();
    }

    private void getMmsCode() {
        // The code entry area is shown on every tap, even when the number then fails validation.
        mMmsCodeContent.setVisibility(View.VISIBLE);
        mPhoneErr.setText("");
        mPhoneErr.setVisibility(View.INVISIBLE);
        if (isMobileNumber(mPhoneEditText.getText().toString())) {
            // Reuses the existing dialog, switching it to alert type 5 with a progress title.
            // setCancelable(false) keeps back presses from closing it while the request is
            // pending.
            if (mPDialog != null) {
                mPDialog.changeAlertType(5);
                mPDialog.setTitleText("正在获取验证...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            } else {
                mPDialog = new CustomDialog(mContext, 5).setTitleText("正在获取验证...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            }
            Log.e("phone", "号码通过通过校验");
            // The request carries the logged-in user's token and the trimmed number, while
            // validation above used the untrimmed text.
            AppModel.FirstRegisterMMSCode object = AppModelBuilder.buildFristRegisterMMS(LorvotraApplication
                    .getInstance().getUserLoginResult().mToken, mPhoneEditText.getText().toString().trim());
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 83;
            packet.object = object;
            // The result comes back through onSuccess, onRequestFailure or onAnylizeFailure on
            // this activity.
            mClientEngine.httpGetRequestEx(packet, this);
        } else {
            mPhoneErr.setText("请输入正确的手机号");
            mPhoneErr.setVisibility(View.VISIBLE);
        }
    }

    // 校验短信验证码
    private void checkMmsCode(String msg) {
        // Only the code and the user token are sent here. The phone number is not part of the
        // check request.
        AppModel.FirstCheckMMSCode object = AppModelBuilder.buildFirstCheckMMSCode(msg, LorvotraApplication.getInstance()
                .getUserLoginResult().mToken);
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 82;
        packet.object = object;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    private void getMmsCode(final ResponseDataPacket dataPacket) {
        mMMSCodeResult = new AppModel.RegisterMMSCodeResult();
        // On success the phone field collapses, the progress dialog closes and the 60-second
        // countdown starts, which blocks new requests through TimeCount.onTick.
        if (dataPacket.errCode == 0) {
            setPhoneclearFocus();
            mPDialog.dismiss();
            time.start();
        } else {
            // Focus is requested and then dropped straight away by setPhoneclearFocus, which
            // leaves the field in its collapsed, centered look.
            mPhoneEditText.requestFocus();
            setPhoneclearFocus();
            // Ticks do nothing. The timer only delays closing the dialog and showing the server
            // message by one second. The message goes to mCodeErr, not to the phone error view.
            new CountDownTimer(1000, 200) {

                @Override
                public void onTick(long arg0) {

                }

                @Override
                public void onFinish() {
                    if (mPDialog != null && mPDialog.isShowing()) {
                        mPDialog.dismiss();
                    }
                    mCodeErr.setVisibility(View.VISIBLE);
                    mCodeErr.setText(dataPacket.msg);
                }
            }.start();
        }
    }

    private void checkMmsCode(final ResponseDataPacket dataPacket) {
        Log.e("mms", "checkMMsCode success...  dataPacket" + dataPacket.data);
        // the code may be checked before any code was requested, so the result can still be null
        Log.e("mms", "token present = " + (mMMSCodeResult != null && mMMSCodeResult.mToken != null) + "\n");
        if (dataPacket.errCode == 0) {
            goAddCircleActivity();

        } else {
            // A new dialog shows the server message as its title.
            mPDialog = new CustomDialog(mContext, 1).setTitleText(dataPacket.msg);
            mPDialog.show();
            mPDialog.setCancelable(false);
            // Keeps the error dialog up for one second and then closes it. The code field keeps
            // its contents, so a retry needs an edit that brings the length back to 4.
            new CountDownTimer(1000, 200) {

                @Override
                public void onTick(long arg0) {

                }

                @Override
                public void onFinish() {
                    if (mPDialog != null && mPDialog.isShowing()) {
                        mPDialog.dismiss();
                    }
                }
            }.start();
        }


    }

    /**
     * The trade id received at creation is passed along before the app manager is asked to finish
     * all activities.
     */
    private void goAddCircleActivity() {
        Intent mIntent = new Intent(this, RegisterAddCircle.class);
        mIntent.putExtra("tradeid", mTradeId);
        startActivity(mIntent);
        SendImageAppManager.getAppManager().finishAllActivity();
    }

    /**
     * Counts down on the request button. It toggles clickability rather than the enabled state, so
     * it works alongside the phone watcher's setEnabled calls.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getMmsCode.setText(getResources().getString(R.string.get_mms_code));
            // After 60 seconds the original label and clickability come back, allowing another
            // request.
            getMmsCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getMmsCode.setClickable(false);
            // Integer division floors the remaining time, so 59400 ms left shows "59秒".
            getMmsCode.setText(millisUntilFinished / 1000 + "秒");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPDialog != null && mPDialog.isShowing()) {
            mPDialog.dismiss();
        }
        // Cancels this callback's tasks on the client engine and stops the countdown, which would
        // otherwise keep writing to the button's label.
        mClientEngine.cancelTask(this);
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
