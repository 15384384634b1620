/*
 * Runs the registration step where the user picks a trade and a job, can set an avatar from the
 * camera or the gallery, and submits the account. onCreate reads the earlier screen's extras and
 * the intent action, which decides which credentials are sent and where the user goes next.
 * onClick starts the pickers, and onActivityResult fills the fields and chains a camera or gallery
 * result into ClipActivity before showing the crop. requstRegister checks the fields, then sends
 * through ClientEngine or as a multipart post via reg and mHandler. A successful result goes
 * through getUserInfo, which stores the user and moves on; the isRequst flag blocks repeated
 * submissions until a failure resets it.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.model.AppModelServerUrlBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.ImageCommon;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.HGPaitouDlg;
import com.lorvotra.widget.TitleBarView;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面 选择行业、职业界面
 */
public class RegisterJobAndTrade extends BaseActivity implements OnClickListener, IRequestDataPacketCallback {
    // 请求码
    public static final int PHOTOZOOM = 199;
    /**
     * These request codes share the onActivityResult switch with the literal codes 2 (job picker)
     * and 3 (trade picker), so their values must stay different from 2 and 3.
     */
    public static final int PHOTOTAKE = 299;
    public static final int IMAGE_COMPLETE = 399;
    public static final int CROPREQCODE = 499;
    private static final String TAG = "RegisterJobAndTrade";
    private LinearLayout cancel;

    // 头像地址
    private String photoSavePath;
    /**
     * File name the camera writes to. A new name is made for each capture, and it is kept in the
     * saved instance state so the PHOTOTAKE result can rebuild the same path if the activity is
     * recreated while the camera runs.
     */
    private String photoSaveName;
    private LayoutInflater layoutInflater;
    private PopupWindow popWindow;
    private TextView albums, photograph;
    private ClientEngine mClientEngine;
    private Context mContext;
    private View mRltrade;
    private TextView mTvTrade;
    private ImageView mImageViewUser;
    private View mRljob;
    private TextView mTvJob;
    private String mJobString;
    private String mTradeString;
    private AppListItem.TradesListItem mTrade;
    /**
     * Path of the uncropped avatar, taken from the gallery or the camera; it is sent only when
     * there is no cropped path.
     */
    private String mOriginalAvater;
    /**
     * Path of the cropped avatar returned by ClipActivity, or passed in by the earlier screen; it
     * is preferred over mOriginalAvater on submit.
     */
    private String mCropAvater;
    private HGPaitouDlg tipsDlg;
    private TextView mTvUserName;
    private TitleBarView title_bar;
    private ImageView mRoundedImageView;
    private Button next;
    private TextView trade;
    private TextView job;
    private String mUserName;
    private String mUserPassword;
    private String mAction;
    /**
     * Set only in the other-login flow, with -1 if the extra is missing; requstRegister maps only
     * 9, 3 and 2 to a packet action.
     */
    private int mRequestAction;
    private String access_token;
    private String openId;
    private TitleBarView mTitleBarView;
    private String mToken;
    AppModel.UserLoginResult object;
    private boolean isFromOtherLogin;
    /**
     * True while a submission may start. requstRegister clears it, and each validation, network or
     * parse failure sets it back; after a success it stays false, so further taps do nothing.
     */
    private boolean isRequst = true;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there. It receives the
     * url and params that reg posts from a worker thread and sends the multipart POST with
     * AsyncHttpClient.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String url = b.getString("url");
            RequestParams params = (RequestParams) b.getSerializable("params");

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPDialog != null && mPDialog.isShowing()) {
                                mPDialog.dismiss();
                            }
                            if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                                tipsDlg = HGPaitouDlg.showDlg("网络异常", RegisterJobAndTrade.this);
                            }
                        }
                    });
                    isRequst = true;
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // The body is parsed as JSON; an "err" of 0 means success, and any other value
                    // shows the server's "msg" text.
                    String content = new String(arg2);
                    if (content != null || !"".equals(content)) {
                        try {
                            final JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getInt("err") == 0) {
                                // On success, getUserInfo is called only while the progress dialog
                                // is still showing, so a dialog already gone stops the flow here.
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                    getUserInfo(jsonObject);
                                }
                            } else {
                                if (mPDialog != null && mPDialog.isShowing()) {
                                    mPDialog.dismiss();
                                    if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                                        tipsDlg = HGPaitouDlg.showDlg(jsonObject.getString("msg"),
                                                RegisterJobAndTrade.this);
                                    }
                                }
                                isRequst = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            isRequst = true;
                            if (mPDialog != null && mPDialog.isShowing()) {
                                mPDialog.dismiss();
                                if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                                    tipsDlg = HGPaitouDlg.showDlg("服务器出错", RegisterJobAndTrade.this);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Percent uploaded, used only for logging. For example, 512 of 2048 bytes
                    // gives 0.25 × 100 = 25. The multiply by 1.0 makes the division floating
                    // point, so integer division cannot truncate it to 0.
                    int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                    String a = String.valueOf(count);
                    Log.e(TAG, a + "-----上传进度");
                }

            });
        };
    };

    /**
     * Shared field that reg fills with the form and avatar before handing it to mHandler; the same
     * object is reused for each upload.
     */
    RequestParams params = new RequestParams();
    /**
     * Progress dialog for the submission; the callbacks check isShowing before dismissing it or
     * showing a result.
     */
    CustomDialog mPDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_job_trade);
        // Registering here lets finishAllActivity in goRegisterSuccessInfo close this screen along
        // with the earlier ones.
        SendImageAppManager.getAppManager().addActivity(this);
        Intent intent = getIntent();
        mUserName = intent.getStringExtra("registerName");
        mUserPassword = intent.getStringExtra("registerPwd");
        mOriginalAvater = intent.getStringExtra("registerOriginalAvater");
        mCropAvater = intent.getStringExtra("registerCropAvater");
        mAction = intent.getAction();

        mPDialog = new CustomDialog(this);
        // The other-login flow sends openid and access_token with an empty token, and phone
        // registration sends only the token. The empty strings let reg leave those params out.
        if (mAction.equals("com.lorvotra.other.login.Action")) {
            access_token = getIntent().getStringExtra("access_token");
            openId = getIntent().getStringExtra("openid");
            mRequestAction = getIntent().getIntExtra("requestAction", -1);
            mToken = "";
        } else if (mAction.equals("com.lorvotra.phone.reg.Action")) {
            access_token = "";
            openId = "";
            mToken = getIntent().getStringExtra("token");
        }
        // findView must run first, because initData writes to mRoundedImageView, mImageViewUser
        // and mTvUserName.
        findView();
        initData();
        // Runs after initData, which always sets a fresh timestamp name; restoring afterwards puts
        // back the name the camera was given before recreation.
        if (savedInstanceState != null) {
            photoSaveName = savedInstanceState.getString("photoSaveName", photoSaveName);
        }
        initTitle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name across recreation; see onCreate for the order in which it is
        // restored.
        outState.putString("photoSaveName", photoSaveName);
    }

    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mImageViewUser = (ImageView) findViewById(R.id.image_userface);
        mRoundedImageView = (ImageView) findViewById(R.id.userface);
        mTvUserName = (TextView) findViewById(R.id.username);
        next = (Button) findViewById(R.id.register_complete);
        trade = (TextView) findViewById(R.id.tv_tradeedit);
        mTvTrade = (TextView) findViewById(R.id.tv_trade);
        job = (TextView) findViewById(R.id.tv_jobedit);
        mTvJob = (TextView) findViewById(R.id.tv_job);

        if (!"".equals(mJobString)) {
            job.setText(mJobString);
        }
        if (!"".equals(mTradeString)) {
            trade.setText(mTradeString);
        }

        mRltrade = findViewById(R.id.rl_trade);
        mRljob = findViewById(R.id.rl_job);

        mRljob.setOnClickListener(this);
        mRltrade.setOnClickListener(this);
        mRoundedImageView.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    private void initData() {
        mContext = this;
        mClientEngine = ClientEngine.getInstance(mContext);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Creates the cache folder under external storage. photoSavePath ends with a slash, so
        // photoSavePath + photoSaveName makes a full path such as
        // ".../ClipHeadPhoto/cache/<millis>.png".
        File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto/cache");
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
        photoSaveName = System.currentTimeMillis() + ".png";

        // If the earlier screen passed a cropped avatar, it is shown right away and the
        // placeholder image is hidden.
        if (!"".equals(mCropAvater) && mCropAvater != null) {
            mRoundedImageView.setImageBitmap(ImageUtils.getLoacalBitmap(mCropAvater));
            mImageViewUser.setVisibility(View.GONE);
        }
        mTvUserName.setText(mUserName);
    }

    private void initTitle() {
        mTitleBarView.setCommonisRightTextTitle(View.VISIBLE, 0, View.GONE, 0);
        mTitleBarView.setTitleText(R.string.register_info);
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // onBackPressed is followed by an explicit finish, so the screen closes either
                // way.
                onBackPressed();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_trade:
            // Request code 3; onActivityResult stores the returned trade in mTrade.
            UiUtils.launchActivityForResult(RegisterJobAndTrade.this, EditTradeActivity.class, 3);
            break;
        case R.id.rl_job:
            // The job list depends on the trade, so a trade with a positive id must be picked
            // first; its id and name go to the job picker under request code 2.
            if (mTrade != null && mTrade.mId > 0) {
                Intent intent = new Intent(this, EditJobsActivity.class);
                intent.putExtra("tradeId", mTrade.mId);
                intent.putExtra("tradeName", mTrade.mName);
                UiUtils.launchActivityForResult(RegisterJobAndTrade.this, intent, 2);
            } else {
                Toast.makeText(this, "请先选择一个行业", Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.register_complete:
            requstRegister();
            break;

        case R.id.userface:
            showPopupWindow(mRoundedImageView);
            break;

        default:
            break;
        }

    }

    /**
     * 头像弹框
     */
    private void showPopupWindow(View parent) {

        // The popup is inflated once and kept, so initPop wires its buttons only the first time.
        if (popWindow == null) {
            View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            initPop(view);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);

        popWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so a touch outside the
        // popup can dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void initPop(View view) {
        photograph = (TextView) view.findViewById(R.id.photograph);
        albums = (TextView) view.findViewById(R.id.albums);
        cancel = (LinearLayout) view.findViewById(R.id.cancel);
        photograph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // A new name for each capture keeps every shot in its own file. The PHOTOTAKE
                // result rebuilds this same path from the fields instead of reading the returned
                // Intent.
                photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                openCameraIntent.putExtra("orientation", 0);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(openCameraIntent, PHOTOTAKE);
            }
        });

        albums.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                Intent openAlbumIntent;
                // API 19 and above use ACTION_OPEN_DOCUMENT, and older versions use
                // ACTION_GET_CONTENT; in both cases the returned URI is turned into a file path by
                // ImageCommon.getPath.
                if (Build.VERSION.SDK_INT >= 19) {
                    openAlbumIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                }
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, PHOTOZOOM);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("weicl0423", "onActivityResult");
        // -1 is Activity.RESULT_OK, so cancelled pickers, camera and crop leave the fields as they
        // were.
        if (resultCode == -1) {
            switch (requestCode) {
            case 2:
                String stringJob = data.getStringExtra("job");
                job.setText(stringJob);
                break;
            case 3:
                // mTrade is kept because its id is needed later by the job picker, by the register
                // packet and by the next screen.
                mTrade = (AppListItem.TradesListItem) data.getSerializableExtra("trade");
                Log.e("tradeid", "tradeId:" + mTrade.mId);
                trade.setText(mTrade.mName);
                break;
            case PHOTOZOOM:
                // A gallery result without data returns early and skips the button check below.
                if (data != null) {
                    Uri uri = data.getData();
                    mOriginalAvater = ImageCommon.getPath(this, uri);

                    Log.e(TAG, "onActivityResult  PHOTOZOOM");
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("path", mOriginalAvater);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                } else {
                    return;
                }
                break;
            case PHOTOTAKE:
                Log.e(TAG, "onActivityResult  PHOTOTAKE");
                // The camera wrote to the EXTRA_OUTPUT file, so the path is rebuilt from
                // photoSavePath and photoSaveName, not read from data.
                mOriginalAvater = photoSavePath + photoSaveName;
                Uri uriTake = Uri.fromFile(new File(mOriginalAvater));

                Intent intent = new Intent(this, ClipActivity.class);
                intent.putExtra("path", mOriginalAvater);
                startActivityForResult(intent, IMAGE_COMPLETE);
                break;
            // The cropped file is displayed, and requstRegister() uploads it.
            case IMAGE_COMPLETE:
                Log.e(TAG, "onActivityResult  IMAGE_COMPLETE");
                mCropAvater = data.getStringExtra("path");
                mRoundedImageView.setImageBitmap(ImageUtils.getLoacalBitmap(mCropAvater));
                mImageViewUser.setVisibility(View.GONE);
                break;

            default:
                break;
            }
            // The submit button is enabled only when both trade and job are non-blank after
            // trimming; nothing here disables it again.
            if (trade.getText().toString().trim().length() > 0 && job.getText().toString().trim().length() > 0) {
                next.setFocusable(true);
                next.setEnabled(true);
            }
        }
    }

    private void requstRegister() {
        // This check makes a second tap a no-op while a request is in progress.
        if (isRequst) {
            isRequst = false;
            if (trade.getText().toString().length() <= 0) {
                if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                    tipsDlg = HGPaitouDlg.showDlg("请填写行业", RegisterJobAndTrade.this);
                }
                isRequst = true;
            } else if (job.getText().toString().length() <= 0) {
                if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                    tipsDlg = HGPaitouDlg.showDlg("请填写职业", RegisterJobAndTrade.this);
                }
                isRequst = true;
            } else {
                // The dialog is made non-cancelable so the user cannot dismiss it mid-request; the
                // callbacks close it.
                mPDialog.changeAlertType(5);
                mPDialog.setTitleText("注册中...");
                mPDialog.show();
                mPDialog.setCancelable(false);
                // Trimmed trade and job texts are sent with mTrade's id; the constant 2 passed
                // here matches the "sex" value reg puts in its params.
                AppModel.Register object = AppModelBuilder.buildRegister(this, openId, access_token, mToken, mUserName,
                        String.valueOf(mTrade.mId), trade.getText().toString().trim(), job.getText().toString().trim(),
                        2, mUserPassword);
                BaseRequestPacket packet = new BaseRequestPacket();
                // In the other-login flow, requestAction 9, 3 and 2 become packet actions 100, 101
                // and 102; any other value leaves packet.action untouched by this switch. Phone
                // registration uses 18.
                if (mAction.equals("com.lorvotra.other.login.Action")) {
                    switch (mRequestAction) {
                    case 9:
                        packet.action = 100;
                        break;
                    case 3:
                        packet.action = 101;
                        break;
                    case 2:
                        packet.action = 102;
                        break;
                    }
                } else {
                    packet.action = 18;
                }
                packet.object = object;
                // Without an avatar, the request goes through ClientEngine and answers in the
                // IRequestDataPacketCallback methods of this class. With one, it becomes a
                // multipart upload through reg() and mHandler. The cropped avatar, which the
                // screen shows, goes up in place of its original.
                String avatar = "".equals(mCropAvater) || mCropAvater == null ? mOriginalAvater : mCropAvater;
                if ("".equals(avatar) || avatar == null) {
                    mClientEngine.httpGetRequestEx(packet, this);
                } else {
                    // The upload URL comes from packet.action, so the multipart path hits the
                    // endpoint that matches the flow.
                    String updateUrl = AppModelServerUrlBuilder.getServerURL(packet.action);
                    try {
                        reg(avatar, updateUrl);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Checks that the avatar file exists and is not empty, otherwise shows a dialog and resets the
     * flag. It then fills params and hands the url and params to mHandler, which does the actual
     * POST.
     */
    public void reg(final String path, final String url) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            if (mPDialog != null && mPDialog.isShowing()) {
                mPDialog.dismiss();
            }
            if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                tipsDlg = HGPaitouDlg.showDlg("头像不符合", RegisterJobAndTrade.this);
            }
            isRequst = true;
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        params.put("avatar", file);
        // Empty strings are left out, so phone registration sends only token and other login sends
        // only openid and access_token.
        if (!"".equals(openId)) {
            params.put("openid", openId);
        }
        if (!"".equals(access_token)) {
            params.put("access_token", access_token);
        }
        if (!"".equals(mToken)) {
            params.put("token", mToken);
        }
        params.put("sex", 2);
        params.put("trade", trade.getText().toString().trim());
        params.put("tradeid", String.valueOf(mTrade.mId));
        params.put("job", job.getText().toString().trim());
        params.put("username", mUserName);
        params.put("passwd", mUserPassword);

        // The worker thread only builds and posts the Message; the network call itself starts in
        // mHandler.
        new Thread() {
            public void run() {

                android.os.Message msg = android.os.Message.obtain();
                Bundle b = new Bundle();
                b.putString("url", url);
                b.putSerializable("params", params);
                msg.setData(b);

                mHandler.sendMessage(msg);
            };
        }.start();

    }

    @Override
    public void onSuccess(int requestAction, final ResponseDataPacket dataPacket, Object extra) {
        if (requestAction == 18
                || requestAction == 102
                || requestAction == 101
                || requestAction == 102
                || requestAction == 100) {
            if (dataPacket.errCode == 0) {
                if (mPDialog != null && mPDialog.isShowing()) {
                    mPDialog.dismiss();
                }
                getUserInfo(dataPacket.data);
            } else {
                isRequst = true;
                // The timer works only as a 1400 ms delay, since onTick does nothing. The message
                // appears only if the progress dialog is still showing when it ends.
                new CountDownTimer(1400, 200) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (mPDialog != null && mPDialog.isShowing()) {
                            mPDialog.dismiss();

                            if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                                try {
                                    tipsDlg = HGPaitouDlg.showDlg(dataPacket.data.getString("msg"),
                                            RegisterJobAndTrade.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.start();

            }
        }
    }

    /**
     * Shared end of both submission paths. It parses the user result, saves it through AppModel,
     * the application object and saveUserInfo, then moves on. A parse failure resets the flag and
     * shows a server error.
     */
    private void getUserInfo(JSONObject response) {
        // 保存注册返回的用户信息
        object = new AppModel.UserLoginResult();
        try {
            object.parseJson(response);
            AppModel.UserLoginResult.save(LorvotraApplication.getInstance(), object);
            LorvotraApplication.getInstance().setUserLoginResult(object);
            LorvotraApplication.saveUserInfo(this, object);
            Log.e("reg", "userId = " + object.userid + "\nuserName = " + object.mName + "\n");
            goRegisterSuccessInfo();
        } catch (JSONException e1) {
            e1.printStackTrace();
            isRequst = true;
            if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                tipsDlg = HGPaitouDlg.showDlg("服务器出错", RegisterJobAndTrade.this);
            }
        }

    }

    private void goRegisterSuccessInfo() {
        // The progress dialog is closed 600 ms later, while navigation below happens at once.
        new CountDownTimer(600, 200) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (mPDialog != null && mPDialog.isShowing()) {
                    mPDialog.dismiss();
                }
            }
        }.start();
        // Other login goes on to RegiserBandPhoneActivity and phone registration to
        // RegisterAddCircle, each with the trade id; finishAllActivity then closes the registered
        // activities, this one included.
        if (mAction.equals("com.lorvotra.other.login.Action")) {
            Intent intent = new Intent(this, RegiserBandPhoneActivity.class);
            intent.putExtra("tradeid", mTrade.mId);
            startActivity(intent);
            SendImageAppManager.getAppManager().finishAllActivity();
        } else if (mAction.equals("com.lorvotra.phone.reg.Action")) {
            Intent intent = new Intent(this, RegisterAddCircle.class);
            intent.putExtra("tradeid", mTrade.mId);
            startActivity(intent);
            SendImageAppManager.getAppManager().finishAllActivity();
        }
    }

    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        Log.e("register", "onRequestFailure --> requestAction = " + requestAction);
        isRequst = true;
        if (requestAction == 18
                || requestAction == 102
                || requestAction == 101
                || requestAction == 102
                || requestAction == 100) {
            new CountDownTimer(1000, 200) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (mPDialog != null && mPDialog.isShowing()) {
                        mPDialog.dismiss();

                        if (!HGPaitouDlg.hasDlg(RegisterJobAndTrade.this)) {
                            tipsDlg = HGPaitouDlg.showDlg("网络异常", RegisterJobAndTrade.this);
                        }
                    }
                }
            }.start();

        }
    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {
        Log.e("register", "onAnylizeFailure! requestAction = " + requestAction + "\n" + "content = " + content);
        isRequst = true;
        if (requestAction == 18
                || requestAction == 102
                || requestAction == 101
                || requestAction == 102
                || requestAction == 100) {
            new CountDownTimer(1000, 200) {

                @Override
                public void onTick(long millisUntilFinished) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPDialog != null && mPDialog.isShowing()) {
            mPDialog.dismiss();
        }
        // Passes this activity to cancelTask, the same object given as the callback in
        // httpGetRequestEx.
        mClientEngine.cancelTask(RegisterJobAndTrade.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key finishes with UiUtils.rightIn; the event is still
        // passed to super, and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            UiUtils.rightIn(mContext);
        }
        return super.onKeyDown(keyCode, event);
    }
}
