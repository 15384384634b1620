/*
 * Acts as the process-wide Application object: onCreate restores the stored login, registers the
 * install with the server, starts RongIM, MiPushClient, PolyvSDKClient and the Tencent location
 * manager, and runs FaceConversionUtil on a background thread. The class is also the callback for
 * its own network requests, so replies to each action code it sends come back to onSuccess and
 * onRequestFailure. Those replies are parsed, connect the RongIM client or stop location updates.
 * Login state lives in one UserLoginResult object that setUserLoginResult updates and announces by
 * broadcast. Static helpers route users, boards, drafts and topic text to DataHelper,
 * SharedPreferencesUtil and SerializeUtil.
 */
package com.lorvotra;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.lorvotra.commons.Constants;
import com.lorvotra.db.DataHelper;
import com.lorvotra.face.FaceConversionUtil;
import com.lorvotra.image.ImageLoaderConfig;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.service.PolyvDemoService;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.Log;
import com.lorvotra.util.NetworkUtil;
import com.lorvotra.util.SerializeUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.xm.push.CustomMessageReceiver;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.update.UpdateConfig;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;



/**
 * Holds app-wide state read through getInstance: the login result, counters, followed boards and
 * the last location reading. It also receives network replies and location updates for itself.
 */
public class LorvotraApplication extends Application implements IRequestDataPacketCallback ,
        TencentLocationListener
{

    public static final String TAG = "LorvotraApplication";
    public  boolean isHaveNewNotice = false;
    public static final String RONG_CLOUD_USEDID = "rong_cloud_usedid";
    public boolean needRealm;
    /**
     * Mirrors whether setUserLoginResult last got a non-null result; onCreate sets it from the
     * stored user.
     */
    private boolean logged = false;
    /**
     * Filled only by a successful action 4 reply in onSuccess.
     */
    private AppModel.ClientInfoResult clientInfoResult = null;
    private ClientEngine mClientEngine;
    /**
     * Assigned first thing in onCreate; getInstance returns null before that.
     */
    private static LorvotraApplication mInstance;
    /**
     * Static user id reported by a successful RongIM.connect, also persisted under
     * RONG_CLOUD_USEDID.
     */
    public static String mSelfId;
    /**
     * Latest parsed token reply, replaced on each successful action 329 reply.
     */
    private AppModel.GetRongCloudTokenResult rongCloudTokenResult;
    /**
     * Example: a request fails and is resent with this set to true; that resend fails too and
     * nothing more is sent.
     */
    private boolean rongTokenRetried = false;

    public boolean isNightMode=false;

    /**
     * Only stored and returned here; nothing in this class changes these counters besides their
     * setters.
     */
    private int pmCnt=0;
    private int noticeCnt=0;
    /**
     * getMyFollowList returns this map itself, not a copy, so changes by one caller are seen by
     * every other caller.
     */
    public HashMap<Integer, AppListItem.BoardListItem> myFollowList=new HashMap<Integer, AppListItem.BoardListItem>();



    public HashMap<Integer, AppListItem.BoardListItem> getMyFollowList()
    {
        return myFollowList;
    }

    public void setMyFollowList(HashMap<Integer, AppListItem.BoardListItem> myFollowList)
    {
        this.myFollowList = myFollowList;
    }

    public int getPmCnt()
    {
        return pmCnt;
    }

    public void setPmCnt(int pmCnt)
    {
        this.pmCnt = pmCnt;
    }

    public  int getNoticeCnt()
    {
        return noticeCnt;
    }

    public void setNoticeCnt(int noticeCnt)
    {
        this.noticeCnt = noticeCnt;
    }



    /**
     * Returns the instance stored by onCreate, so it is null only before the Application has been
     * created.
     */
    public static synchronized LorvotraApplication getInstance()
    {
        return mInstance;
    }

    public boolean isLogged()
    {
        return logged;
    }

    public void setLogged(boolean logged)
    {
        this.logged = logged;
    }








    /**
     * Order matters: mInstance and mClientEngine are set before uploadInfo and initLocation, whose
     * requests go through mClientEngine. The stored login is restored before location replies read
     * its token.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        mInstance = this;

        // Stores FileUtil.makeAppDir's result in the shared Constants.CACHEPATH field for later
        // use.
        Constants.CACHEPATH = FileUtil.makeAppDir();

        mClientEngine = ClientEngine.getInstance(this);
        UpdateConfig.setDebug(false);

        // A null result from the store means no saved user; setUserLoginResult then clears state,
        // sets logged false and still broadcasts.
        AppModel.UserLoginResult localUserInfo = LorvotraApplication.getUserInfo(LorvotraApplication.this);
        setUserLoginResult(localUserInfo);

        // Sends a request only when the network is up and no client id is stored yet.
        uploadInfo(this);



        initRongCloud();

        ImageLoaderConfig.initImageLoader(LorvotraApplication.this);



        initXMpush();
        initPolyvCilent();
        initLocation();

        // Runs FaceConversionUtil on a new thread so onCreate returns without waiting for it.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                FaceConversionUtil.getInstace().getFileText(getApplicationContext());
            }
        }).start();
    }

    /**
     * Every process of the app runs onCreate. RongIM.init happens only in the main process, whose
     * name equals the package name, or in the io.rong.push process. A null process name matches
     * neither.
     */
    private void initRongCloud() {
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext())))
        {
            RongIM.init(this);
        }
    }

    /**
     * Finds this process's name by matching its pid against the running process list; returns null
     * when no entry matches.
     */
    public  static String getCurProcessName(Context context)
    {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses())
        {

            if (appProcess.pid == pid)
            {

                return appProcess.processName;
            }
        }
        return null;

    }

    /**
     * Sends action 329 with the current login token. The reply reaches onSuccess, which parses it
     * and calls connect, or onRequestFailure, which resends once. getUserLoginResult never returns
     * null, but after logout the token is null.
     */
    public void startGetRongCloudToken() {
        AppModel.GetRongCloudToken getRongCloudToken = AppModelBuilder.buildGetRongCloudToken(LorvotraApplication.getInstance().getUserLoginResult().mToken);
        BaseRequestPacket baseRequestPacket = new BaseRequestPacket();
        baseRequestPacket.action = 329;
        baseRequestPacket.object = getRongCloudToken;
        mClientEngine.httpGetRequestEx(baseRequestPacket, this);
    }

    /**
     * Connects only in the main process. Only onSuccess changes state, storing the user id in
     * mSelfId and in preferences; the other callbacks just log.
     */
    private void connect(String token) {

        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {

                    Log.d(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {

                    Log.d(TAG, "--onSuccess" + userid);
                    mSelfId = userid;
                    SharedPreferencesUtil.putValue(LorvotraApplication.this, RONG_CLOUD_USEDID, userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }



    /**
     * Filled by onLocationChanged for each reading with error 0. mLocation is the short place text
     * sent to the server, and the coordinates are sent as strings.
     */
    private TencentLocationManager mLocationManager;
    public String mLocation;
    public String mCity;
    public String mProvince;
    public double mLatitude;
    public double mLongitude;

    /**
     * Asks for updates every 1000 ms with this object as listener. Return codes 0 to 3 are only
     * logged, and other values are ignored. The only removeUpdates call here is in onSuccess,
     * after a successful action 262 reply.
     */
    public void initLocation()
    {
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(3)
                .setInterval(1000)
                .setAllowDirection(true);

        mLocationManager = TencentLocationManager.getInstance(getApplicationContext());
        int error = mLocationManager.requestLocationUpdates(request, this);
        switch (error) {
            case 0:
                Log.e("location", "成功注册监听器");
                break;
            case 1:
                Log.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.e("location", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.e("location", "自动加载libtencentloc.so失败");
                break;
        }
    }

    /**
     * Sends action 262 with the login token, mLocation and the coordinates as text, e.g. 39.9
     * becomes "39.9". It runs after every good reading, so several requests can be in flight
     * before the first reply stops updates.
     */
    public void startLocationNetLink() {
        AppModel.UpdataUserLocation updataUserLocation = AppModelBuilder.buildUpdataUserLocation(LorvotraApplication.getInstance().getUserLoginResult().mToken,mLocation,String.valueOf(mLatitude),String.valueOf(mLongitude));
        BaseRequestPacket baseRequestPacket = new BaseRequestPacket();
        baseRequestPacket.action = 262;
        baseRequestPacket.object = updataUserLocation;
        mClientEngine.httpGetRequestEx(baseRequestPacket, this);
    }

    /**
     * saveDir is set only when external storage is mounted, and mkdir creates just its last level.
     * When storage is not mounted, saveDir stays null and setDownloadDir is skipped.
     */
    public void initPolyvCilent()
    {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            saveDir = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/polyvdownload");
            if (!saveDir.exists()) {
                saveDir.mkdir();
            }
        }

        PolyvSDKClient client = PolyvSDKClient.getInstance();


        client.setReadtoken("YOUR_POLYV_READ_TOKEN");
        client.setWritetoken("YOUR_POLYV_WRITE_TOKEN");
        client.setPrivatekey("YOUR_POLYV_PRIVATE_KEY");
        client.setUserId("YOUR_POLYV_USER_ID");

        if (saveDir != null){
            client.setDownloadDir(saveDir);
        }
        client.setSign(true);

        // Started last, after the tokens, directory and signing option are set on the shared
        // client.
        client.startService(getApplicationContext(), PolyvDemoService.class);
    }

    /**
     * Builds a JSON string with the keys mac and device_id. device_id falls back in order: the
     * telephony id, then the Wi-Fi MAC, then ANDROID_ID. Any exception, such as a missing
     * permission, is printed and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Push registration runs only in the main process, but the logger and the static handler are
     * set up in every process that runs onCreate. The handler is created once per process and read
     * through getHandler.
     */
    private void initXMpush(){
        if (shouldInit())
        {
            MiPushClient.registerPush(this, LorvotraApplication.APP_ID, LorvotraApplication.APP_KEY);
        }
        LoggerInterface newLogger = new LoggerInterface()
        {
            @Override
            public void setTag(String tag)
            {
            }

            @Override
            public void log(String content, Throwable t)
            {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content)
            {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
        if (handler == null)
        {
            handler = new CustomMessageReceiver.DemoHandler(getApplicationContext());
        }
    }

    // True only when running in the app's main process
    private boolean shouldInit()
    {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos)
        {
            // Both pid and name must match. The name is compared with getPackageName, whereas
            // getCurProcessName callers compare with getApplicationInfo().packageName.
            if (info.pid == myPid && mainProcessName.equals(info.processName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Passed to MiPushClient.registerPush in initXMpush.
     */
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Static, so there is one handler per process; it stays null until initXMpush runs.
     */
    private static CustomMessageReceiver.DemoHandler handler = null;

    public static CustomMessageReceiver.DemoHandler getHandler()
    {
        return handler;
    }


    /**
     * Never null: it starts as an empty object and setUserLoginResult replaces it only with a
     * non-null value, so callers can read its fields without a null check.
     */
    private AppModel.UserLoginResult mUserLoginResult = new AppModel.UserLoginResult();
    /**
     * A non-null result replaces the stored one and copies its mNeedcheckphone flag. Null keeps
     * the same object but clears its name and token, calls its remove and resets the check flag to
     * 1. Both paths send the logged-states-changed broadcast so listeners can refresh.
     */
    public void setUserLoginResult(AppModel.UserLoginResult ur)
    {
        if (ur != null)
        {
            logged = true;
            this.mUserLoginResult = ur;
            this.setIsCheckMmsCode(ur.mNeedcheckphone);
        }
        else
        {
            logged = false;
            this.mUserLoginResult.mName = null;
            this.mUserLoginResult.mToken = null;
            this.mUserLoginResult.remove(this);
            this.setIsCheckMmsCode(1);
        }
        this.sendBroadcast(new Intent("com.lorvotra.action.logged.states.changed"));
    }
    public AppModel.UserLoginResult getUserLoginResult()
    {
        return mUserLoginResult;
    }




    /**
     * Each static store helper fetches the DataHelper instance on every call and forwards to it;
     * nothing is cached here.
     */
    public static void saveUserInfo(Context context, AppModel.UserLoginResult userJsonData)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        dataHelper.saveUserInfo(userJsonData);
    }

    public static AppModel.UserLoginResult getUserInfo(Context context)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        return dataHelper.getUserInfo();
    }

    public static void delUserInfo(Context context,String name)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        dataHelper.delUserInfo(name);
    }

    public static void saveBoards(Context context, List<AppListItem.BoardListItem> mContentData)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        dataHelper.saveBoard(mContentData);
    }

    public static void saveBoard(Context context,AppListItem.BoardListItem mContentData)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        dataHelper.saveBoard(mContentData);
    }

    public static void saveNoBoard(Context context,AppListItem.BoardListItem mContentData)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        dataHelper.saveNoBoard(mContentData);
    }

    public static HashMap<Integer, Integer> getBoards(Context context)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        return dataHelper.getBoard();
    }

    /**
     * The key is "topic_summary" followed by id and votetype as text, e.g. id 12 and votetype "A"
     * give "topic_summary12A". getTopicContent must be passed that same suffix, "12A", and it
     * returns "" when nothing is stored.
     */
    public static void savaTopicContent(Context context, int id, String votetype, String summary)
    {
        SharedPreferencesUtil.putValue(context,"topic_summary"+id+votetype , summary);
    }

    public static String getTopicContent(Context context, String ser)
    {
        return (String)SharedPreferencesUtil.getValue(context,"topic_summary"+ser, "");
    }

    /**
     * The key suffix is the board id then the vote type, with "isFromFeedback" between them for
     * feedback topics. For example, board 5 and type 2 give "topic_dratf_52" or
     * "topic_dratf_5isFromFeedback2". get and delete take that same suffix.
     */
    public static void saveSendTopicDratf(Context context, AppListItem.TopicsListItem topic){
        if (topic.isFromFeedbak)
            SerializeUtil.put(context, topic, "topic_dratf_"+topic.mBoardId+"isFromFeedback"+topic.mVote.mVoteType);
        else
            SerializeUtil.put(context, topic, "topic_dratf_"+topic.mBoardId+topic.mVote.mVoteType);
    }
    public static AppListItem.TopicsListItem getSendTopicDratf(Context context,String ser){
        return (AppListItem.TopicsListItem)SerializeUtil.get(context, "topic_dratf_"+ser);
    }
    public static void delSendTopicDratf(Context context,String ser){
        SerializeUtil.remove(context, "topic_dratf_"+ser);
    }


    public static void saveDratf(Context context,AppListItem.TopicsListItem mContentData)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        dataHelper.saveTopicDraft(mContentData);
    }

    public static ArrayList<AppListItem.TopicsListItem> getDratfs(Context context)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        return dataHelper.getTopicDrafts();
    }

    public static void delDratf(Context context, int topic_id)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        dataHelper.DelTopicDraft(topic_id);
    }

    /**
     * Returns DataHelper.delAll's result unchanged.
     */
    public static boolean delAllDratf(Context context)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
         return dataHelper.delAll();
    }

    public static void updateDratf(Context context,AppListItem.TopicsListItem mContentData)
    {
        DataHelper dataHelper = DataHelper.getInstantce(context);
        dataHelper.UpdateTopicDraft(mContentData);
    }

    public boolean isNeedRealm() {
        return needRealm;
    }

    public void setNeedRealm(boolean needRealm)
    {
        this.needRealm = needRealm;
    }


    private File saveDir;
    /**
     * Registers this install: the request is sent only when the network is up and the stored
     * client id is still the -1 default. Without a network nothing is queued, so the next start of
     * the app tries again.
     */
    private void uploadInfo(Context context)
    {
        if (NetworkUtil.isNetworkAvailable(context))
        {
            int clicentInfo = (int) SharedPreferencesUtil.getValue(context,
                    AppModel.ClientInfoResult.clientId, -1);
            if (clicentInfo == -1)
            {

                Log.v(TAG, "updateInfo start");
                AppModel.ClientInfo clientInfo = AppModelBuilder.buildClientInfo(context);

                BaseRequestPacket baseRequestPacket = new BaseRequestPacket();
                baseRequestPacket.action = 4;
                baseRequestPacket.object = clientInfo;
                mClientEngine.httpGetRequestEx(baseRequestPacket, this);
            }
        }
    }

    /**
     * Dispatches replies by action code and ignores unknown codes. JSON errors are printed and not
     * passed on, so for 329 connect is skipped when parsing fails.
     */
    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra)
    {
        switch (requestAction)
        {
            case 4:
                this.clientInfoResult = new AppModel.ClientInfoResult();
                try
                {
                    clientInfoResult.parseJson(this, dataPacket.data);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Logs the client id read back from preferences after parsing; -1 means none is
                // stored.
                Log.e(TAG, "client" + SharedPreferencesUtil.getValue(this, AppModel.ClientInfoResult.clientId,-1));
                break;

            case 23:
                Log.e(TAG, "client sendtopic success");

                break;

            case 262:
                Log.e(TAG, "位置更新成功");
                // Stops the listener after the first successful upload, so later readings no
                // longer send requests.
                mLocationManager.removeUpdates(this);
                break;
            case 329:
                Log.e(TAG, "融云token成功");
                // Reset on success so a later failure may be resent again.
                rongTokenRetried = false;
                rongCloudTokenResult = new AppModel.GetRongCloudTokenResult();
                try
                {
                    rongCloudTokenResult.parseJson(dataPacket.data);
                    connect(rongCloudTokenResult.mRongToken);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Only 329 gets a resend. The general failure log after the switch runs for every action,
     * including 262 and 329.
     */
    @Override
    public void onRequestFailure(int requestAction, String content, Object extra)
    {

        switch (requestAction){

            case 262:
                Log.e(TAG, "位置更新失败");
                break;
            case 329:
                // Resent once after a failure; the flag is cleared again by a successful reply.
                if (!rongTokenRetried)
                {
                    rongTokenRetried = true;
                    startGetRongCloudToken();
                }
                Log.e(TAG, "融云token失败");
                break;
        }

        Log.e(TAG, "网络请求失败client ");
        if (requestAction == 23)
        {
            Log.e(TAG, "client sendtopic onRequestFailure");
        }
    }

    /**
     * Parse failures are only logged; unlike onRequestFailure, action 329 is not resent here.
     */
    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra)
    {

        Log.e(TAG, "解析异常client ");
    }


    /**
     * Deletes the stored user before clearing state, because setUserLoginResult(null) nulls the
     * mName that delUserInfo needs.
     */
    public void doUserLogout(){

        if (getUserLoginResult().mName!=null)
        {
            delUserInfo(this,getUserLoginResult().mName);
        }

        setUserLoginResult(null);

    }


    /**
     * Stored in preferences under the "isFirst" key. getIsCheckMmsCode returns 1 when nothing is
     * stored, the same value that logout writes.
     */
    public void setIsCheckMmsCode(int need_check_phone)
    {

        Log.e("re", "set  need_check_phone:" + need_check_phone);
        SharedPreferencesUtil.putValue(
                LorvotraApplication.this,
                "isFirst",
                need_check_phone);

    }

    public int getIsCheckMmsCode()
    {
        Log.e("re", "get  need_check_phone:" + (int) SharedPreferencesUtil.getValue(
                LorvotraApplication.this,
                "isFirst",
                1));
        return (int)SharedPreferencesUtil.getValue(
                LorvotraApplication.this,
                "isFirst",
                1);
    }

    /**
     * Static forwarders for activities to call from their own onPause and onResume.
     */
    public static void onPause(Activity context) {
        UmengAgent.onPause(context);
    }

    public static void onResume(Activity context) {
        UmengAgent.onResume(context);
    }

    /**
     * Sends a caller-built packet with this object as callback, so its reply reaches onSuccess and
     * onRequestFailure, where action 23 is only logged.
     */
    public void sendTopic(BaseRequestPacket mSendRequestPacket)
    {
        mClientEngine.httpGetRequestEx(mSendRequestPacket, this);
    }


    /**
     * Only error 0 updates state; other codes keep the last reading and send nothing. A null
     * province becomes "", and dropLastChar turns a null or empty city into "". For example, a
     * three-char province and a three-char city keep their first two chars each, joined by a
     * space.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error,
                                  String s)
    {
        if (error == 0)
        {
            mLatitude = tencentLocation.getLatitude();
            mLongitude = tencentLocation.getLongitude();

            mCity = tencentLocation.getCity();
            mProvince = tencentLocation.getProvince();
            if (mProvince == null)
            {
                mProvince = "";
            }
            // Municipalities use their own name; otherwise drop the trailing suffix char of province and city
            if(mProvince.indexOf("北京")>-1){
                mLocation = "北京";
            }else if(mProvince.indexOf("上海")>-1){
                mLocation = "上海";
            }else if(mProvince.indexOf("重庆")>-1){
                mLocation = "重庆";
            }else if(mProvince.indexOf("天津")>-1){
                mLocation = "天津";
            }else {
                mLocation = dropLastChar(mProvince)+" "+dropLastChar(mCity);
            }
            Log.e(TAG,mLatitude + "---" + mLongitude +"--"+mProvince+"--"+mCity);
            startLocationNetLink();
        }

    }

    /**
     * Returns "" for null or empty input, otherwise the string without its final char, e.g. "abc"
     * gives "ab".
     */
    private static String dropLastChar(String s)
    {
        return TextUtils.isEmpty(s) ? "" : s.substring(0, s.length() - 1);
    }

    /**
     * Required by TencentLocationListener; status changes are ignored.
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1)
    {

    }

}
