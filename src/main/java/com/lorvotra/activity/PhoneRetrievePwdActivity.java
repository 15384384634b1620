/*
 * Runs a password reset by phone. The user enters a phone number and asks for an SMS code (request
 * action 72), and the reply's token is kept in mMMSCodeResult. The user then submits the code,
 * that token and a new password (action 71); on success the returned login result is saved and
 * MainActivity replaces this screen. Both requests report through this class's
 * IRequestDataPacketCallback methods, which route by action number. The isGetMMSCode and isSubmit
 * flags block repeat taps while a request or delay is pending. Short one-second timers hold the
 * progress dialog before showing the result, and TimeCount runs a 60-second cooldown on the
 * get-code button.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class PhoneRetrievePwdActivity extends BaseActivity implements View.OnClickListener, IRequestDataPacketCallback
{
    /**
     * Set to this activity in onCreate and used as the context for the dialog and intents.
     */
    private Context mContext = null;

    private static final String TAG = "PhoneRetrievePwdActivity";

    private TitleBarView mTitleBarView = null;

    private EditText mPhoneEditText = null;
    private EditText mMmsCodeEditText = null;
    private EditText mNewPwdEditText = null;
    /**
     * Enabled by the text watchers only when the phone, code and password fields all hold text.
     */
    private Button next = null;

    /** project client engine */
    private ClientEngine mClientEngine = null;

    CustomDialog mPDialog = null;
    private TextView mPhoneErrMsg = null;
    private TextView errMsg = null;
    private Button getMmsCode = null;

    /**
     * Click guard for submit: cleared when a check starts and set again on failure paths, so a
     * second tap while a check is pending does nothing.
     */
    private boolean isSubmit = true;

    /**
     * Login result parsed from a successful action 71 reply, then saved and handed to the
     * application.
     */
    private AppModel.UserLoginResult object = null;

    /**
     * Click guard for requesting a code: false from the tap until the reply's one-second delay
     * ends, and kept false on every TimeCount tick until the cooldown finishes.
     */
    private boolean isGetMMSCode = true;

    /**
     * Replaced by a fresh instance on every action 72 reply; its mToken must be non-empty before
     * checkMmsCode will send action 71.
     */
    AppModel.RetrievePhonePwdGetCodeResult mMMSCodeResult = new AppModel.RetrievePhonePwdGetCodeResult();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_retrieve_pwd);
        mContext = this;

        // findView must run first, because initTitleView and init both use the view fields it
        // fills.
        findView();
        initTitleView();

        init();
    }

    private void findView()
    {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mPhoneEditText = (EditText) findViewById(R.id.et_phoneNumber);
        mMmsCodeEditText = (EditText) findViewById(R.id.mms_code);
        mNewPwdEditText = (EditText) findViewById(R.id.new_pwd);
        next = (Button) findViewById(R.id.go_next);
        mPhoneErrMsg = (TextView) findViewById(R.id.phone_err_msg);
        errMsg = (TextView) findViewById(R.id.err_msg);
        getMmsCode = (Button) findViewById(R.id.get_mms_code);
    }

    private void init()
    {
        mPDialog = new CustomDialog(mContext);
        // A 60 000 ms countdown with 1 000 ms ticks; onDestroy cancels it, so it must be created
        // here before the activity can be destroyed.
        time = new TimeCount(60000, 1000);

        getMmsCode.setOnClickListener(this);

        mPhoneEditText.requestFocus();
        next.setOnClickListener(this);

        mClientEngine = ClientEngine.getInstance(this);
        // The 11-character limit matches the exact length that isMobileNumber requires.
        mPhoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        mNewPwdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        // Four characters, the same length the submit regex "^\\d{4}$" requires.
        mMmsCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });

        // Watches the phone field: each edit hides the phone error and re-evaluates the submit
        // button, and afterTextChanged enables the get-code button only while the field is
        // non-empty.
        mPhoneEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                mPhoneErrMsg.setVisibility(View.INVISIBLE);

                Editable phoneNO = mPhoneEditText.getText();
                Editable pwd = mNewPwdEditText.getText();
                Editable mmsNode = mMmsCodeEditText.getText();

                int userLen = phoneNO.length();
                int pwdLen = pwd.length();
                int mmsNodeLen = mmsNode.length();

                // Submit stays disabled while any of the three fields is empty; for example, phone
                // and code filled but password empty disables it.
                if (userLen == 0 || pwdLen == 0 || mmsNodeLen == 0)
                {
                    next.setEnabled(false);
                }
                else
                {
                    next.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                mPhoneErrMsg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int userLen = s.length();
                if (userLen == 0)
                {
                    // Even when typing enables the button during the cooldown, onClick still
                    // ignores taps because isGetMMSCode stays false until TimeCount finishes.
                    getMmsCode.setEnabled(false);
                }
                else
                {
                    getMmsCode.setEnabled(true);
                }
            }
        });

        // Watches the new-password field: each edit hides the general error line and re-evaluates
        // the submit button.
        mNewPwdEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                errMsg.setVisibility(View.INVISIBLE);

                Editable phoneNO = mPhoneEditText.getText();
                Editable pwd = mNewPwdEditText.getText();
                Editable mmsNode = mMmsCodeEditText.getText();

                int userLen = phoneNO.length();
                int pwdLen = pwd.length();
                int mmsNodeLen = mmsNode.length();

                if (userLen == 0 || pwdLen == 0 || mmsNodeLen == 0 || !(mMMSCodeResult != null
                        || mMMSCodeResult.mToken != null || !"".equals(mMMSCodeResult.mToken)))
                {
                    next.setEnabled(false);
                }
                else
                {
                    next.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                errMsg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        // Watches the code field with the same rule as the phone watcher, hiding the general error
        // line on each edit.
        mMmsCodeEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                errMsg.setVisibility(View.INVISIBLE);

                Editable phoneNO = mPhoneEditText.getText();
                Editable pwd = mNewPwdEditText.getText();
                Editable mmsNode = mMmsCodeEditText.getText();

                int userLen = phoneNO.length();
                int pwdLen = pwd.length();
                int mmsNodeLen = mmsNode.length();

                if (userLen == 0 || pwdLen == 0 || mmsNodeLen == 0)
                {
                    next.setEnabled(false);
                }
                else
                {
                    next.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                errMsg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    private void initTitleView()
    {
        // Shows the left button and the title and hides the other two title-bar parts.
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setTitleText(R.string.phone_retrieve_pwd_title);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The back button just closes this screen.
                finish();
            }
        });
    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra)
    {
        Log.e("mms", "onSuccess! requestAction = " + requestAction + ", dataPacket ==> \n" + dataPacket.toString());

        // 72: get SMS code, 71: check code and update password
        if (72 == requestAction)
        {
            // Action 72 carries the code request's reply and action 71 the code check's reply; any
            // other action is ignored.
            getMmsCode(dataPacket);
        }
        else if (71 == requestAction)
        {
            checkMmsCode(dataPacket);
        }

    }

    @Override
    public void onRequestFailure(int requestAction, String content, Object extra)
    {
        // A code request failed: the error text is shown only if the progress dialog was still up,
        // and one second later the button guard is reset and the message is cleared.
        if (72 == requestAction)
        {
            if (mPDialog != null && mPDialog.isShowing())
            {
                mPDialog.dismiss();
                errMsg.setText("网络不给力");
                errMsg.setVisibility(View.VISIBLE);
            }

            new CountDownTimer(1000, 200)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                }

                @Override
                public void onFinish()
                {
                    isGetMMSCode = true;
                    errMsg.setText("");
                    errMsg.setVisibility(View.INVISIBLE);
                }
            }.start();
        }
        else if (71 == requestAction)
        {
            if (mPDialog != null && mPDialog.isShowing())
            {
                mPDialog.dismiss();
                errMsg.setText("网络不给力");
                errMsg.setVisibility(View.VISIBLE);
            }

            // Unlike the code-request branch, submit is allowed again at once rather than after
            // the one-second delay.
            isSubmit = true;

            new CountDownTimer(1000, 200)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                }

                @Override
                public void onFinish()
                {
                    errMsg.setText("");
                    errMsg.setVisibility(View.INVISIBLE);
                }
            }.start();
        }
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra)
    {
    }

    @Override
    public void onClick(View v)
    {
        // Taps are dropped while the matching guard flag is false, so a request never starts twice
        // in parallel.
        switch (v.getId())
        {
        case R.id.get_mms_code:
            if (isGetMMSCode)
            {
                getMmsCode();
            }
            break;
        case R.id.go_next:
            if (isSubmit)
            {
                checkMmsCode();
            }
            break;
        }
    }

    private void goLogIn()
    {
        // Opens the login screen without finishing this one.
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
    }

    private void getMmsCode()
    {
        // Cleared before validation so that repeated taps are ignored while the request is in
        // flight; reset on invalid input or by the reply handlers.
        isGetMMSCode = false;

        mPhoneErrMsg.setVisibility(View.INVISIBLE);
        mPhoneErrMsg.setText("");

        // Validates the raw field text, while the request below sends the trimmed text.
        if (isMobileNumber(mPhoneEditText.getText().toString()))
        {
            if (mPDialog != null)
            {
                // The existing dialog is reused and shown as non-cancelable, so only the reply
                // handlers or onDestroy can dismiss it.
                mPDialog.changeAlertType(5);
                mPDialog.setTitleText("正在获取验证...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            }
            else
            {
                mPDialog = new CustomDialog(mContext, 5).setTitleText("正在获取验证...");
                mPDialog.show();
                mPDialog.setCancelable(false);
            }

            Log.e("phone", "号码通过通过校验");

            AppModel.RetrievePhonePwdGetCode object = AppModelBuilder.buildRetrievePhonePwdGetCode(mPhoneEditText.getText().toString()
                    .trim());
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 72;
            packet.object = object;
            // The reply arrives through onSuccess or onRequestFailure with action 72.
            mClientEngine.httpGetRequestEx(packet, this);
        }
        else
        {
            // The guard is restored at once so the user can correct the number and tap again.
            isGetMMSCode = true;
            mPhoneErrMsg.setText("请输入正确的手机号");
            mPhoneErrMsg.setVisibility(View.VISIBLE);
        }
    }

    public boolean isMobileNumber(String number)
    {
        String reg = null;
        boolean result = false;
        Pattern p;
        Matcher m;
        // Needs exactly 11 characters starting with 13, 15, 17 or 18: "13812345678" matches,
        // "12812345678" fails the prefix, and a 10-character input fails before the regex runs.
        if (null != number && number.length() == 11)
        {
            reg = "(13|15|18|17)[0-9]{9}";

            CharSequence inputStr = number;
            p = Pattern.compile(reg);
            m = p.matcher(inputStr);
            result = m.matches();
        }

        return result;
    }

    private void checkMmsCode()
    {
        // Cleared first so repeated taps are ignored; every path below either sends the request or
        // schedules its reset.
        isSubmit = false;

        errMsg.setVisibility(View.INVISIBLE);
        errMsg.setText("");

        // Anchored to exactly four digits: "1234" passes, and "123a" or "12345" fail, so find()
        // acts as a whole-string match here.
        String regex = "^\\d{4}$";
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(mMmsCodeEditText.getText().toString().trim());
        boolean result = matcher.find();

        // The dialog is shown before the checks, so even a locally rejected submit shows progress
        // for one second.
        if (mPDialog != null)
        {
            mPDialog.changeAlertType(5);
            mPDialog.setTitleText("正在提交...");
            mPDialog.show();
            mPDialog.setCancelable(false);
        }
        else
        {
            mPDialog = new CustomDialog(this, 5);
            mPDialog.setTitleText("正在提交...");
            mPDialog.show();
            mPDialog.setCancelable(false);
        }

        // The request is sent only with a non-empty token from an earlier code reply, a four-digit
        // code and a non-empty password.
        if (mMMSCodeResult != null && mMMSCodeResult.mToken != null
                && !"".equals(mMMSCodeResult.mToken) && result && mNewPwdEditText.getText().toString().length() > 0)
        {
            // Arguments are the trimmed code, the stored token, the trimmed new password, the
            // trimmed phone number and the literal "check".
            AppModel.RetrievePhoneUpdatePwd object = AppModelBuilder.buildRetrievePhoneUpdatePwd(mMmsCodeEditText.getText().toString()
                    .trim(), mMMSCodeResult.mToken, mNewPwdEditText.getText().toString().trim(), mPhoneEditText.getText().toString().trim(), "check");
            BaseRequestPacket packet = new BaseRequestPacket();
            packet.action = 71;
            packet.object = object;
            mClientEngine.httpGetRequestEx(packet, this);
        }
        else
        {
            // Rejected locally: after one second submit is allowed again, and the error appears
            // only if the dialog is still showing at that moment.
            new CountDownTimer(1000, 200)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                }

                @Override
                public void onFinish()
                {
                    isSubmit = true;
                    if (mPDialog != null && mPDialog.isShowing())
                    {
                        mPDialog.dismiss();
                        errMsg.setVisibility(View.VISIBLE);
                        errMsg.setText("验证码错误或新密码格式错误");
                    }
                }
            }.start();

        }
    }

    private void getMmsCode(ResponseDataPacket dataPacket)
    {
        Log.e("mms", "Login success...  dataPacket" + dataPacket.data);
        // The previous result is dropped before parsing, so a failed or unparsable reply leaves no
        // token from an earlier request.
        mMMSCodeResult = new AppModel.RetrievePhonePwdGetCodeResult();

        try
        {
            if (dataPacket.errCode == 0)
            {
                // The server message is stored but kept hidden on success.
                errMsg.setText(dataPacket.msg);
                errMsg.setVisibility(View.INVISIBLE);

                mPhoneEditText.clearFocus();
                mMmsCodeEditText.requestFocus();

                // May throw JSONException, which is handled in the catch below.
                mMMSCodeResult.parseJson(dataPacket.data);
                Log.e("mms", "token received = " + (mMMSCodeResult.mToken != null) + "\n");

                // The dialog stays up one more second, then closes; the 60-second cooldown starts
                // only if the dialog was still showing.
                new CountDownTimer(1000, 200)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                        isGetMMSCode = true;

                        if (mPDialog != null && mPDialog.isShowing())
                        {
                            mPDialog.dismiss();
                            time.start();

                        }
                    }
                }.start();
            }
            else
            {
                // Server rejected the request: focus returns to the phone field, and the server's
                // message is shown after one second.
                mPhoneEditText.requestFocus();
                mMmsCodeEditText.clearFocus();
                new CountDownTimer(1000, 200)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                        isGetMMSCode = true;
                        if (mPDialog != null && mPDialog.isShowing())
                        {
                            mPDialog.dismiss();
                            errMsg.setText(dataPacket.msg);
                            errMsg.setVisibility(View.VISIBLE);
                        }
                    }
                }.start();
            }
        }
        catch (JSONException e)
        {
            // On a parse error the guard is reset and the dialog closed at once, without any error
            // text.
            e.printStackTrace();
            isGetMMSCode = true;
            if (mPDialog != null && mPDialog.isShowing())
            {
                mPDialog.dismiss();
            }
        }
    }

    private void checkMmsCode(ResponseDataPacket dataPacket)
    {
        Log.e("mms", "checkMMsCode success...  dataPacket" + dataPacket.data);
        Log.e("mms", "token received = " + (mMMSCodeResult.mToken != null) + "\n");

        // errCode 0 means the password was changed and the reply carries the login data.
        if (dataPacket.errCode == 0)
        {
            if (mPDialog != null)
            {
                if (dataPacket.errCode == 0)
                {
                    // The parsed result is stored three ways: through the static save, on the
                    // application instance and through saveUserInfo.
                    object = new AppModel.UserLoginResult();
                    try
                    {
                        object.parseJson(dataPacket.data);
                        Log.e(TAG, "userId = " + object.userid + "\n" + "userName = " + object.mName + "\n");
                        AppModel.UserLoginResult.save(LorvotraApplication.getInstance(), object);
                        LorvotraApplication.getInstance().setUserLoginResult(object);

                        LorvotraApplication.saveUserInfo(mContext, object);

                        // goMainActivity also finishes this screen, so the dialog is not dismissed
                        // here explicitly.
                        goMainActivity();

                    }
                    catch (JSONException e)
                    {
                        // On a parse error submit is allowed again and the dialog is closed, with
                        // no error text shown.
                        e.printStackTrace();
                        isSubmit = true;
                        if (mPDialog.isShowing())
                        {
                            mPDialog.dismiss();
                        }
                    }
                }
                else
                {
                    errMsg.setVisibility(View.VISIBLE);
                    errMsg.setText(dataPacket.msg);
                }

            }
        }
        else
        {
            // The check was rejected: focus moves to the code field, and after one second the
            // dialog closes and the server message appears.
            mMmsCodeEditText.requestFocus();
            mPhoneEditText.clearFocus();
            new CountDownTimer(1000, 200)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                }

                @Override
                public void onFinish()
                {
                    if (mPDialog != null && mPDialog.isShowing())
                    {
                        mPDialog.dismiss();

                        isSubmit = true;

                        errMsg.setText(dataPacket.msg);
                        errMsg.setVisibility(View.VISIBLE);
                    }
                }
            }.start();
        }

    }

    private void goMainActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);

        // Finishing removes this screen, so Back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels pending requests for this callback and stops the cooldown, so neither touches
        // views after destruction.
        mClientEngine.cancelTask(this);
        time.cancel();
        if (mPDialog != null && mPDialog.isShowing())
        {
            mPDialog.dismiss();
        }
    }

    private TimeCount time;

    /**
     * Drives the get-code button during the cooldown, showing the remaining seconds and keeping
     * isGetMMSCode false until it ends.
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()
        {// 计时完毕时触发
            // At the end the label is restored, the button is enabled again and code requests are
            // allowed again.
            getMmsCode.setText("获取验证码");
            getMmsCode.setEnabled(true);
            getMmsCode.setClickable(true);

            isGetMMSCode = true;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {// 计时过程显示
            // Each tick disables the button and shows the whole seconds left; for example, 59 400
            // ms remaining is 59400 / 1000 = 59 by integer division.
            getMmsCode.setClickable(false);
            getMmsCode.setEnabled(false);
            getMmsCode.setText("已发送(" + millisUntilFinished / 1000 + "秒)");

            isGetMMSCode = false;
        }
    }

    /**
     * These three overrides only delegate to the base Activity and add no behaviour.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options)
    {
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }

}
