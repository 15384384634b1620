/*
 * Publishes a forum topic in the background from an intent that carries a serialized topic and one
 * of four actions: plain topic, picture survey, text survey or link. Each publish first adds a
 * "topic_" + id key to the static penddingTasks list and shows an ongoing notice under the topic's
 * id. It then either posts the topic at once or first fetches an upload token, pushes the pictures
 * to cloud storage and posts the storage keys. The response handlers replace the notice with a
 * success or failure notice, save or delete a draft, and three seconds later cancel the notice and
 * broadcast the topic. Every handler's onFinish asks the service to stop, which it does only when
 * penddingTasks is empty.
 */
package com.lorvotra.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.model.AppListItem;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.Log;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Zone;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onHandleIntent runs on the IntentService worker thread. The HTTP client and the upload SDK work
 * asynchronously, so publishing goes on in their callbacks after onHandleIntent has returned.
 */
public class TopicSendService extends IntentService {
    public static final String KEY_ADAPTER = "adapter";
    /**
     * IntentService uses this name for its worker thread; it is passed through the no-argument
     * constructor.
     */
    private static final String SERVICE_NAME = "ServerTaskService";
    public static final String TAG = "sendTopic";
    /**
     * The four action strings are compared with equals in onHandleIntent, pubTopic and pubtopic.
     * The match is exact and case-sensitive, so senders must use these constants exactly as
     * written, including the mixed-case ending of the link action.
     */
    public static final String ACTION_PUB_TOPIC = "com.lorvotra.send.topic.ACTION_PUB_TOPIC";
    public static final String ACTION_PUB_SURVEY_PIC = "com.lorvotra.send.topic.ACTION_PUB_SURVEY_PIC";
    public static final String ACTION_PUB_SURVEY_TEXT = "com.lorvotra.send.topic.ACTION_SURVEY_TEXT";
    public static final String ACTION_PUB_TOPIC_LINK = "com.lorvotra.send.topic.ACTION_PUB_TOPIC_LINk";
    /**
     * Both endpoints are built once, when the class loads, from the lorvotra.server system
     * property or the built-in host. Setting the property later has no effect on them.
     */
    public static final String QINIU = System.getProperty("lorvotra.server", "https://m.api.forum.example") + "/pdss/topic/create/uptoken";
    /**
     * This endpoint receives the final topic post; the other one hands out the upload token that
     * pictures need first.
     */
    public static final String SEND_TOPIC = System.getProperty("lorvotra.server", "https://m.api.forum.example") + "/pdss/topic/create";

    /**
     * This holds the id of the most recent topic, and each publish overwrites it. The handlers do
     * not read it; they take the id from their own topic, so several publishes in a row do not mix
     * up their notices.
     */
    public int id;
    /**
     * Prefix for pending-task keys. For example, topic id 42 gives "topic_42", and the same string
     * is later removed by the handler that finishes that topic.
     */
    private static final String KEY_TOPIC = "topic_";

    /**
     * This list is static, so every instance of the service shares it. Since it is an ArrayList,
     * adding the same key twice keeps two entries, and each remove drops only one of them.
     */
    public static List<String> penddingTasks = new ArrayList<String>();

    /**
     * Builds a storage key for one uploaded picture from the current time and the logged-in user's
     * uid. Two keys come out different only if the millisecond count differs between calls or the
     * uid differs.
     */
    public String refFormatNowDate() {
        Date nowTime = new Date(System.currentTimeMillis());
        // The slash inside the pattern splits the result into a year-month segment and a day
        // segment, and the millisecond part follows as a third segment.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM/dd");
        // The millisecond count and the uid are joined with no separator, and ".jpg" ends the key.
        // The login result must already be set, because mUid is read from it directly.
        String retStrFormatNowDate =
                sdFormatter.format(nowTime) + "/" + System.currentTimeMillis() + LorvotraApplication.getInstance().getUserLoginResult().mUid + ".jpg";

        return retStrFormatNowDate;
    }

    /**
     * The storage SDK's upload manager. The lorvotra.upload setting (else lorvotra.server), an
     * http://host:port address, sends every upload there; with neither the SDK uses its own hosts.
     */
    static UploadManager uploadManager() {
        // The upload-specific property wins over the general server property. Only when both are
        // absent does the SDK fall back to its default hosts.
        String upload = System.getProperty("lorvotra.upload", System.getProperty("lorvotra.server"));
        if (upload == null) {
            return new UploadManager();
        }
        // URI.create throws IllegalArgumentException when the property is not a valid URI, and
        // that exception escapes to whichever upload step called this.
        URI uri = URI.create(upload);
        // The same host fills all three zone slots, so every upload endpoint the SDK might choose
        // points at one server.
        Zone zone = new Zone(uri.getHost(), uri.getHost(), uri.getHost());
        return new UploadManager(new Configuration.Builder().zone(zone).upPort(uri.getPort() < 0 ? 80 : uri.getPort()).build());
    }

    /**
     * The no-argument constructor gives the worker thread its fixed name.
     */
    public TopicSendService() {
        this(SERVICE_NAME);
    }

    /**
     * Called from each handler's onFinish. The service stops only when no pending keys remain, so
     * a publish still in flight keeps it alive. The lock is this service instance.
     */
    private synchronized void tryToStopServie() {
        if (penddingTasks == null || penddingTasks.size() == 0) {
            stopSelf();
        }
    }

    /**
     * Synchronized on the service instance, the same lock that tryToStopServie and
     * removePenddingTask take.
     */
    private synchronized void addPenddingTask(String key) {
        penddingTasks.add(key);
    }

    /**
     * Removes one matching entry. Removing a key that is not in the list leaves the list
     * unchanged.
     */
    private synchronized void removePenddingTask(String key) {
        penddingTasks.remove(key);
    }

    public TopicSendService(String name) {
        super(name);
    }

    /**
     * Adds nothing to the IntentService setup.
     */
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An action that matches none of the four constants is ignored, so no pending key is added
        // and no notice appears.
        String action = intent.getAction();
        if (ACTION_PUB_TOPIC.equals(action)) {
            // The "topic" extra must deserialize to a TopicsListItem, because the cast throws
            // otherwise. A missing extra makes this branch do nothing.
            AppListItem.TopicsListItem topicsList = (AppListItem.TopicsListItem) intent.getSerializableExtra("topic");
            if (topicsList != null) {
                // A plain topic is passed on with its topic type unchanged.
                pubTopic(topicsList, ACTION_PUB_TOPIC);
            }
        } else if (ACTION_PUB_SURVEY_PIC.equals(action)) {
            // Picture surveys are given topic type 9 before publishing, the same value the
            // text-survey branch uses.
            AppListItem.TopicsListItem topicsList = (AppListItem.TopicsListItem) intent.getSerializableExtra("topic");
            topicsList.mTopicType=9;
            if (topicsList != null) {
                pubTopic(topicsList, ACTION_PUB_SURVEY_PIC);
            }
        } else if (ACTION_PUB_SURVEY_TEXT.equals(action)) {
            // A text survey has no pictures, so pubTopic later posts it without asking for an
            // upload token.
            AppListItem.TopicsListItem topicsList = (AppListItem.TopicsListItem) intent.getSerializableExtra("topic");
            topicsList.mTopicType=9;
            if (topicsList != null) {
                pubTopic(topicsList, ACTION_PUB_SURVEY_TEXT);
            }
        } else if (ACTION_PUB_TOPIC_LINK.equals(action)) {
            AppListItem.TopicsListItem topicsList = (AppListItem.TopicsListItem) intent.getSerializableExtra("topic");
            // Link topics are given topic type 11 before publishing.
            topicsList.mTopicType=11;
            if (topicsList != null) {
                pubTopic(topicsList, ACTION_PUB_TOPIC_LINK);
            }
        }
    }

    /**
     * Each branch follows the same order: record the id, add the pending key, show the ongoing
     * "publishing" notice, and only then start the network call. A callback therefore always finds
     * its key already present when it removes it.
     */
    private void pubTopic(AppListItem.TopicsListItem topicsList, String action) {
        if (ACTION_PUB_TOPIC.equals(action)) {
            // Only the plain-topic branch calls this before it starts sending.
            SendImageAppManager.getAppManager().finishAllActivity();
            // Reads the picture list's size, so mPicS must not be null for plain topics.
            Log.e(TAG, topicsList.mPicS.size() + "-----");
            // With one picture or more, an upload token is needed before posting; with none, the
            // topic is posted directly.
            if (topicsList.mPicS.size() >= 1) {
                id = topicsList.mTopicsId;
                Log.e(TAG, "pubTopic   id+" + id);
                addPenddingTask(KEY_TOPIC + id);
                // The notice is ongoing and not auto-cancel, so it stays until a handler replaces
                // it under the same id with a result notice.
                notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publishing), getString(R.string.topic_public), getString(R.string.topic_publishing), true, false);
                // The handler gets the topic as its first object and KEY_TOPIC as its second. On a
                // token it uploads the pictures in order and then posts their keys.
                pubUpdateToken(new PublicUpdateTokenResponseHandler(getMainLooper(), topicsList, KEY_TOPIC));
            } else {
                id = topicsList.mTopicsId;
                Log.e(TAG, "pubTopic   id+" + id);
                addPenddingTask(KEY_TOPIC + id);
                notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publishing), getString(R.string.topic_public), getString(R.string.topic_publishing), true, false);
                // With no pictures, the empty strings and the null picture array are passed only
                // to fill the signature, because the plain-topic branch of pubtopic reads only
                // picS, and here that is null.
                pubtopic(ACTION_PUB_TOPIC, topicsList, "", "", "", "", null, new PublictopicResponseHandler(getMainLooper(), topicsList, KEY_TOPIC));
            }
        } else if (ACTION_PUB_SURVEY_TEXT.equals(action)) {
            id = topicsList.mTopicsId;
            Log.e(TAG, "pubTopic   id+" + id);
            addPenddingTask(KEY_TOPIC + id);
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publishing), getString(R.string.topic_public), getString(R.string.topic_publishing), true, false);
            // Text-survey options come from topic.mVote inside pubtopic, so the empty vote and
            // picture arguments are not read.
            pubtopic(ACTION_PUB_SURVEY_TEXT, topicsList, "", "", "", "", null, new PublictopicResponseHandler(getMainLooper(), topicsList, KEY_TOPIC));
        } else if (ACTION_PUB_SURVEY_PIC.equals(action)) {
            id = topicsList.mTopicsId;
            Log.e(TAG, "pubTopic   id+" + id);
            addPenddingTask(KEY_TOPIC + id);
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publishing), getString(R.string.topic_public), getString(R.string.topic_publishing), true, false);
            // A picture survey always needs a token, because both option pictures are uploaded
            // before the post.
            pubUpdateToken(new SurveyPicUpdateTokenResponseHandler(getMainLooper(), topicsList, KEY_TOPIC));
        } else if (ACTION_PUB_TOPIC_LINK.equals(action)) {
            id = topicsList.mTopicsId;
            Log.e(TAG, "pubTopic   id+" + id);
            addPenddingTask(KEY_TOPIC + id);
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publishing), getString(R.string.topic_public), getString(R.string.topic_publishing), true, false);
            // An empty mPic goes through the token-and-upload handler. A non-empty mPic is posted
            // as it stands, since pubtopic falls back to topic.mLink.mPic when the value it is
            // given is empty.
            if ("".equals(topicsList.mLink.mPic)) {
                pubUpdateToken(new LinkPicUpdateTokenResponseHandler(getMainLooper(), topicsList, KEY_TOPIC));
            } else {
                pubtopic(ACTION_PUB_TOPIC_LINK, topicsList, "", "", "", "", null, new PublictopicResponseHandler(getMainLooper(), topicsList, KEY_TOPIC));
            }
        }
    }

    /**
     * Uploads a plain topic's pictures one at a time with nested callbacks. pic0 to pic8 hold the
     * storage key of each picture as it starts uploading, and all of them are read again when the
     * final key array is built. Because the chain goes nine levels deep, picture indices 0 to 8
     * are the ones it can reach.
     */
    class PublicUpdateTokenResponseHandler extends OperationResponseHandler {
        private String pic0;
        private String pic1;
        private String pic2;
        private String pic3;
        private String pic4;
        private String pic5;
        private String pic6;
        private String pic7;
        private String pic8;
        /**
         * The pending-key prefix taken from the second constructor argument. It is used to rebuild
         * "prefix + id" when a failure removes the task.
         */
        String key = null;

        public PublicUpdateTokenResponseHandler(Looper looper, Object... classes) {
            super(looper, classes);
            // The second object must be a String, because the cast throws otherwise. Every
            // construction in this class passes KEY_TOPIC there.
            key = (String) classes[1];
        }

        /**
         * Goes on only when "err" is present and equals 0. Otherwise, or when the body is not
         * JSON, it reports the failure through sendFail without uploading or posting.
         */
        @Override
        public void onSuccess(int statusCode, String content, final Object[] classes) throws Exception {
            // The first object given at construction is read back here as the topic.
            final AppListItem.TopicsListItem topic = (AppListItem.TopicsListItem) classes[0];
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (!jsonObject.isNull("err")) {
                    int err = jsonObject.getInt("err");
                    if (err == 0) {
                        // A single upload token serves every picture in the chain; it is captured
                        // once here and reused by each nested put.
                        String token = jsonObject.getString("uptoken");
                        // Resized copies of the pictures are written to this cache directory
                        // before upload, and the storage SDK reads the copy, not the original
                        // file.
                        final String sendImageDir = FileUtil.getSendImageCacheDir();
                        // The current millisecond count becomes the file name of the resized copy
                        // in the cache directory.
                        Long name = System.currentTimeMillis();
                        // The first picture is converted with the 640, 640 arguments and saved. An
                        // IOException here is not caught by the JSONException catch, so it leaves
                        // onSuccess, which declares throws Exception.
                        final String newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(0), 640, 640), sendImageDir, String.valueOf(name));
                        // The key is stored in the field before the put starts, so the deeper
                        // callbacks can still include it when they build the final array.
                        pic0 = refFormatNowDate();
                        UploadManager uploadManager = uploadManager();
                        // Pictures are uploaded one after another; the topic is published once the last one is up
                        uploadManager.put(newPath, pic0, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        Log.e(TAG, info.isOK() + "-------");
                                        if (info.isOK()) {
                                            // With exactly one picture, size - 1 is 0, so the
                                            // chain ends here and the topic is posted with the
                                            // one-element array {pic0}.
                                            if (topic.mPicS.size() - 1 == 0) {
                                                String pic0String[] = {pic0};
                                                // topic.mAction, not the action constant, decides
                                                // which parameters pubtopic adds; for the
                                                // plain-topic path it selects the branch that sends
                                                // the pics array.
                                                pubtopic(topic.mAction, topic, "", "", "", "", pic0String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                            } else {
                                                Long name = System.currentTimeMillis();
                                                String newPath = "";
                                                try {
                                                    // Index 1 is read only after index 0 uploaded and
                                                    // the list has more than one entry, so get(1) stays
                                                    // in range.
                                                    newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(1), 640, 640), sendImageDir, String.valueOf(name));
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                // The key is made when this put starts, after the
                                                // previous upload finished, so its millisecond part
                                                // is later than pic0's.
                                                pic1 = refFormatNowDate();
                                                UploadManager uploadManager = uploadManager();
                                                uploadManager.put(newPath, pic1, token, new UpCompletionHandler() {

                                                            @Override
                                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                if (info.isOK()) {
                                                                    // Worked trace with three pictures: at level 0, size
                                                                    // - 1 = 2 is not 0, so picture 1 uploads; here 1 is
                                                                    // not 2, so picture 2 uploads; at the next level 2
                                                                    // equals 2, and {pic0, pic1, pic2} is posted.
                                                                    if (1 == topic.mPicS.size() - 1) {
                                                                        String pic1String[] = {pic0, pic1};
                                                                        pubtopic(topic.mAction, topic, "", "", "", "", pic1String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                    } else {
                                                                        Long name = System.currentTimeMillis();
                                                                        String newPath = "";
                                                                        try {
                                                                            newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(2), 640, 640), sendImageDir, String.valueOf(name));
                                                                        } catch (IOException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        pic2 = refFormatNowDate();
                                                                        UploadManager uploadManager = uploadManager();
                                                                        uploadManager.put(newPath, pic2, token, new UpCompletionHandler() {

                                                                                    @Override
                                                                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                                        Log.e(TAG, info.isOK() + "-------");
                                                                                        if (info.isOK()) {
                                                                                            // Three keys are posted when index 2 is the last
                                                                                            // one, which means the list has exactly three
                                                                                            // pictures.
                                                                                            if (2 == topic.mPicS.size() - 1) {
                                                                                                String pic1String[] = {pic0, pic1, pic2};
                                                                                                pubtopic(topic.mAction, topic, "", "", "", "", pic1String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                                            } else {
                                                                                                Long name = System.currentTimeMillis();
                                                                                                String newPath = "";
                                                                                                try {
                                                                                                    // Picture 3 is converted and saved only after
                                                                                                    // pictures 0 to 2 have uploaded successfully.
                                                                                                    newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(3), 640, 640), sendImageDir, String.valueOf(name));
                                                                                                } catch (IOException e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                                pic3 = refFormatNowDate();
                                                                                                UploadManager uploadManager = uploadManager();
                                                                                                uploadManager.put(newPath, pic3, token, new UpCompletionHandler() {

                                                                                                            @Override
                                                                                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                                                                Log.e(TAG, info.isOK() + "-------");
                                                                                                                if (info.isOK()) {
                                                                                                                    // At this depth, four pictures finish the chain; any
                                                                                                                    // more continue with index 4.
                                                                                                                    if (3 == topic.mPicS.size() - 1) {
                                                                                                                        String pic1String[] = {pic0, pic1, pic2, pic3};
                                                                                                                        pubtopic(topic.mAction, topic, "", "", "", "", pic1String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                                                                    } else {
                                                                                                                        Long name = System.currentTimeMillis();
                                                                                                                        String newPath = "";
                                                                                                                        try {
                                                                                                                            newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(4), 640, 640), sendImageDir, String.valueOf(name));
                                                                                                                        } catch (IOException e) {
                                                                                                                            e.printStackTrace();
                                                                                                                        }
                                                                                                                        pic4 = refFormatNowDate();
                                                                                                                        UploadManager uploadManager = uploadManager();
                                                                                                                        uploadManager.put(newPath, pic4, token, new UpCompletionHandler() {

                                                                                                                                    @Override
                                                                                                                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                                                                                        if (info.isOK()) {
                                                                                                                                            if (4 == topic.mPicS.size() - 1) {
                                                                                                                                                // Five keys, in upload order, are sent as the pics
                                                                                                                                                // parameter.
                                                                                                                                                String pic1String[] = {pic0, pic1, pic2, pic3, pic4};
                                                                                                                                                pubtopic(topic.mAction, topic, "", "", "", "", pic1String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                                                                                            } else {
                                                                                                                                                Long name = System.currentTimeMillis();
                                                                                                                                                String newPath = "";
                                                                                                                                                try {
                                                                                                                                                    newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(5), 640, 640), sendImageDir, String.valueOf(name));
                                                                                                                                                } catch (IOException e) {
                                                                                                                                                    e.printStackTrace();
                                                                                                                                                }
                                                                                                                                                pic5 = refFormatNowDate();
                                                                                                                                                UploadManager uploadManager = uploadManager();
                                                                                                                                                uploadManager.put(newPath, pic5, token, new UpCompletionHandler() {

                                                                                                                                                            @Override
                                                                                                                                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                                                                                                                Log.e(TAG, info.isOK() + "-------");
                                                                                                                                                                if (info.isOK()) {
                                                                                                                                                                    // Six pictures end the chain at this level.
                                                                                                                                                                    if (5 == topic.mPicS.size() - 1) {
                                                                                                                                                                        String pic1String[] = {pic0, pic1, pic2, pic3, pic4, pic5};
                                                                                                                                                                        pubtopic(topic.mAction, topic, "", "", "", "", pic1String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                                                                                                                    } else {
                                                                                                                                                                        Long name = System.currentTimeMillis();
                                                                                                                                                                        String newPath = "";
                                                                                                                                                                        try {
                                                                                                                                                                            newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(6), 640, 640), sendImageDir, String.valueOf(name));
                                                                                                                                                                        } catch (IOException e) {
                                                                                                                                                                            e.printStackTrace();
                                                                                                                                                                        }
                                                                                                                                                                        pic6 = refFormatNowDate();
                                                                                                                                                                        UploadManager uploadManager = uploadManager();
                                                                                                                                                                        uploadManager.put(newPath, pic6, token, new UpCompletionHandler() {

                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                                                                                                                                        Log.e(TAG, info.isOK() + "-------");
                                                                                                                                                                                        if (info.isOK()) {
                                                                                                                                                                                            // Seven pictures end here; with more, index 7 is
                                                                                                                                                                                            // uploaded next.
                                                                                                                                                                                            if (6 == topic.mPicS.size() - 1) {
                                                                                                                                                                                                String pic1String[] = {pic0, pic1, pic2, pic3, pic4, pic5, pic6};
                                                                                                                                                                                                pubtopic(topic.mAction, topic, "", "", "", "", pic1String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                                                                                                                                            } else {
                                                                                                                                                                                                Long name = System.currentTimeMillis();
                                                                                                                                                                                                String newPath = "";
                                                                                                                                                                                                try {
                                                                                                                                                                                                    newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(7), 640, 640), sendImageDir, String.valueOf(name));
                                                                                                                                                                                                } catch (IOException e) {
                                                                                                                                                                                                    e.printStackTrace();
                                                                                                                                                                                                }
                                                                                                                                                                                                pic7 = refFormatNowDate();
                                                                                                                                                                                                UploadManager uploadManager = uploadManager();
                                                                                                                                                                                                uploadManager.put(newPath, pic7, token, new UpCompletionHandler() {

                                                                                                                                                                                                            @Override
                                                                                                                                                                                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                                                                                                                                                                Log.e(TAG, info.isOK() + "-------");
                                                                                                                                                                                                                if (info.isOK()) {
                                                                                                                                                                                                                    // Eight pictures end the chain at this level.
                                                                                                                                                                                                                    if (7 == topic.mPicS.size() - 1) {
                                                                                                                                                                                                                        String pic1String[] = {pic0, pic1, pic2, pic3, pic4, pic5, pic6, pic7};
                                                                                                                                                                                                                        pubtopic(topic.mAction, topic, "", "", "", "", pic1String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                        Long name = System.currentTimeMillis();
                                                                                                                                                                                                                        String newPath = "";
                                                                                                                                                                                                                        try {
                                                                                                                                                                                                                            // Index 8 is the last picture the chain reaches.
                                                                                                                                                                                                                            newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mPicS.get(8), 640, 640), sendImageDir, String.valueOf(name));
                                                                                                                                                                                                                        } catch (IOException e) {
                                                                                                                                                                                                                            e.printStackTrace();
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                        pic8 = refFormatNowDate();
                                                                                                                                                                                                                        UploadManager uploadManager = uploadManager();
                                                                                                                                                                                                                        uploadManager.put(newPath, pic8, token, new UpCompletionHandler() {

                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                                                                                                                                                                                        Log.e(TAG, info.isOK() + "-------");
                                                                                                                                                                                                                                        if (info.isOK()) {
                                                                                                                                                                                                                                            // The deepest check: a list of exactly nine pictures
                                                                                                                                                                                                                                            // is posted with all nine keys.
                                                                                                                                                                                                                                            if (8 == topic.mPicS.size() - 1) {
                                                                                                                                                                                                                                                String pic1String[] = {pic0, pic1, pic2, pic3, pic4, pic5, pic6, pic7, pic8};
                                                                                                                                                                                                                                                pubtopic(topic.mAction, topic, "", "", "", "", pic1String, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                            // A failed upload at any depth stops the chain at
                                                                                                                                                                                                                                            // once. Keys already uploaded are not posted, and
                                                                                                                                                                                                                                            // the topic goes to the failure path instead.
                                                                                                                                                                                                                                            sendFail(topic, key);
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                , null);
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                    sendFail(topic, key);
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                        , null);
                                                                                                                                                                                            }
                                                                                                                                                                                        } else {
                                                                                                                                                                                            sendFail(topic, key);
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                                , null);
                                                                                                                                                                    }
                                                                                                                                                                } else {
                                                                                                                                                                    sendFail(topic, key);
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                        , null);
                                                                                                                                            }
                                                                                                                                        } else {
                                                                                                                                            sendFail(topic, key);
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }

                                                                                                                                , null);
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    sendFail(topic, key);
                                                                                                                }
                                                                                                            }
                                                                                                        }

                                                                                                        , null);
                                                                                            }
                                                                                        } else {
                                                                                            sendFail(topic, key);
                                                                                        }

                                                                                    }
                                                                                }

                                                                                , null);
                                                                    }
                                                                } else {
                                                                    sendFail(topic, key);
                                                                }
                                                            }
                                                        }

                                                        , null);
                                            }


                                        } else {
                                            // The first upload failed, so no further picture is
                                            // converted and nothing is posted.
                                            sendFail(topic, key);
                                        }

                                    }
                                }

                                , null);
                    } else {
                        // A non-zero "err" from the token endpoint means no token was granted, so
                        // nothing is uploaded.
                        sendFail(topic, key);
                    }
                } else {
                    // A missing or null "err" counts as a failure, the same as a non-zero code.
                    sendFail(topic, key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendFail(topic, key);
            }
        }

        /**
         * Handles a failed picture upload. It shows the failure notice, saves the topic as a draft
         * with vote type "other", and after three seconds removes the notice and broadcasts
         * "com.lorvotra.topic.send.failure.Action" with the topic. The key argument is not read; the
         * pending key is rebuilt from this.key.
         */
        private void sendFail(final AppListItem.TopicsListItem topic, String key) {
            // The notice id is taken from the topic, so the failure notice replaces that topic's
            // ongoing "publishing" notice.
            final int id = topic.mTopicsId;
            Log.e(TAG, "topic onFailure :" + topic.mId + "boardid:" + topic.mBoardId + "   topic:" + topic.mSummary);
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publish_faile), getString(R.string.topic_public), getString(R.string.topic_publish_faile), false, true);
            // The vote type is set to "other" before saving, which decides the draft key the save
            // uses.
            topic.mVote.mVoteType = "other";
            // This failure path saves through saveDratf, while this class's onFailure saves
            // through saveSendTopicDratf.
            LorvotraApplication.saveDratf(getBaseContext(), topic);
            // A Handler built with no Looper posts to the Looper of the thread running this code.
            // The 3000 ms delay keeps the failure notice visible before it is cancelled.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cancellNotification(id);
                    Intent intent = new Intent("com.lorvotra.topic.send.failure.Action");
                    intent.putExtra("topic", topic);
                    sendBroadcast(intent);
                }

            }, 3000);
            // The pending key is removed at once, not inside the delayed runnable, so the service
            // can be stopped before the broadcast is sent.
            removePenddingTask(this.key + id);
        }

        @Override
        public void onFailure(int arg0, String arg1, Object[] classes) {
            final AppListItem.TopicsListItem topic = (AppListItem.TopicsListItem) classes[0];
            Log.e(TAG, "topic onFailure :" + topic.mTopicsId + "boardid:" + topic.mBoardId + "   topic:" + topic.mSummary);
            final int id = topic.mTopicsId;
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publish_faile), getString(R.string.topic_public), getString(R.string.topic_publish_faile), false, true);
            // As in sendFail, the vote type becomes "other" before the draft is saved.
            topic.mVote.mVoteType = "other";
            LorvotraApplication.saveSendTopicDratf(getBaseContext(), topic);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cancellNotification(id);
                    Intent intent = new Intent("com.lorvotra.topic.send.failure.Action");
                    intent.putExtra("topic", topic);
                    sendBroadcast(intent);
                }

            }, 3000);
            // Uses the handler's key field, rebuilding the "topic_" + id key that pubTopic added.
            removePenddingTask(key + id);
        }

        @Override
        public void onFinish() {
            tryToStopServie();
        }

    }

    /**
     * Handles the reply to the final topic post for every path: plain, survey, link, and the
     * chains that upload pictures first. It drops the pending key on both success and failure.
     */
    class PublictopicResponseHandler extends OperationResponseHandler {
        /**
         * The pending-key prefix from the second constructor argument, KEY_TOPIC at every
         * construction shown.
         */
        String key = null;

        //返回topic结果
        public PublictopicResponseHandler(Looper looper, Object... classes) {
            super(looper, classes);
            key = (String) classes[1];
        }

        /**
         * A reply whose "err" is 0 shows the success notice, drops the draft and broadcasts
         * success. Any other err is a refusal and goes to onFailure, as a body that is not JSON
         * or has no "err" does through the exception.
         */
        @Override
        public void onSuccess(int statusCode, String content, final Object[] classes) throws Exception {
            // A non-zero "err" goes to onFailure with the same status, body and objects, and the
            // early return keeps the success steps from running as well.
            if (new JSONObject(content).getInt("err") != 0) {
                onFailure(statusCode, content, classes);
                return;
            }
            final AppListItem.TopicsListItem topic = (AppListItem.TopicsListItem) classes[0];
            Log.e(TAG, "topic onSuccess :" + topic.mId + "boardid:" + topic.mBoardId + "   topic:" + topic.mSummary);
            final int id = topic.mTopicsId;
            // The success notice is not ongoing and is auto-cancel, and it replaces the
            // "publishing" notice under the same topic id.
            notifySimpleNotifycation(id, R.drawable.send_success, getString(R.string.topic_publish_success), getString(R.string.topic_public), getString(R.string.topic_publish_success), false, true);
            // The draft deletion and the success broadcast wait three seconds, together with the
            // notice cancel.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cancellNotification(id);
                    // Deletes the draft under the key saveSendTopicDratf saved it by: board 12 with
                    // vote type "other" gives "12other", or "12isFromFeedbackother" for feedback.
                    LorvotraApplication.delSendTopicDratf(getBaseContext(), topic.mBoardId + (topic.isFromFeedbak ? "isFromFeedback" : "") + topic.mVote.mVoteType);
                    Intent intent = new Intent("com.lorvotra.topic.send.success.Action");
                    intent.putExtra("topic", topic);
                    sendBroadcast(intent);
                }
            }, 3000);
            // Removed immediately, so onFinish can stop the service before the delayed runnable
            // runs.
            removePenddingTask(key + id);
        }

        @Override
        public void onFailure(int arg0, String arg1, Object[] classes) {
            // A refused or failed post lands here, whether from the HTTP layer or from onSuccess
            // on a non-zero err.
            final AppListItem.TopicsListItem topic = (AppListItem.TopicsListItem) classes[0];
            final int id = topic.mTopicsId;
            Log.e(TAG, "topic onFailure :" + topic.localId + "boardid:" + topic.mBoardId + "   topic:" + topic.mSummary);
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publish_faile), getString(R.string.topic_public), getString(R.string.topic_publish_faile), false, true);
            // Unlike the picture-token handler, this path saves the draft without setting the vote
            // type first, so the draft key uses whatever vote type the topic already has.
            LorvotraApplication.saveSendTopicDratf(getBaseContext(), topic);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cancellNotification(id);
                    Intent intent = new Intent("com.lorvotra.topic.send.failure.Action");
                    intent.putExtra("topic", topic);
                    sendBroadcast(intent);
                }

            }, 3000);
            removePenddingTask(key + id);
        }

        @Override
        public void onFinish() {
            // Every post ends here, so this is where the last pending publish lets the service
            // stop.
            tryToStopServie();
        }

    }

    /**
     * Asks the server for an upload token using the logged-in user's token. Each call makes a new
     * client, and the handler given decides what happens with the "err" and "uptoken" reply.
     */
    public static void pubUpdateToken(AsyncHttpResponseHandler handleResult) {
        RequestParams params = new RequestParams();
        // The login result must be present, because its token is read directly.
        params.put("token", LorvotraApplication.getInstance().getUserLoginResult().mToken);
        String url = QINIU;
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(url, params, handleResult);
    }

    /**
     * Posts the topic. boardid, contents and token are always sent; the rest depends on topicType.
     * vote_url2, pic1 and pic2 are read only for picture surveys, vote_url1 for picture surveys
     * and, when not empty, as a link topic's picture key, and picS only for plain topics, where
     * null means no pictures.
     */
    public static void pubtopic(String topicType, AppListItem.TopicsListItem topic, String vote_url1, String vote_url2, String pic1, String pic2, String[] picS, AsyncHttpResponseHandler responseHandler) {
        // The base parameters follow; the login result must exist, because the token is read from
        // it.
        RequestParams params = new RequestParams();
        params.put("boardid", topic.mBoardId);
        params.put("contents", topic.mSummary);
        params.put("token", LorvotraApplication.getInstance().getUserLoginResult().mToken);
        // Feedback topics also carry the client version, system version and phone model, whatever
        // the topic type.
        if (topic.isFromFeedbak) {
            params.put("client_version", topic.clientVersion);
            params.put("system_version", topic.systemVersion);
            params.put("phone_model", topic.phoneModel);
        }
        String url = SEND_TOPIC;
        // topicType is compared against the action constants; a value that matches none of them
        // posts only the base and feedback parameters.
        if (ACTION_PUB_TOPIC.equals(topicType)) {
            // picS is passed as it stands; for text-only plain topics it is null.
            params.put("pics", picS);
            // The token is masked as "***" in this log line; the other values are logged in clear.
            Log.e(TAG, url + "?" + "boardid=" + topic.mBoardId + "&" + "contents=" + topic.mSummary + "&" + "token=***" + "&" + "tag=" + topic.mTagsStr + "&" + "pics=" + picS);
        } else if (ACTION_PUB_SURVEY_PIC.equals(topicType)) {
            params.put("vote_type", topic.mVote.mVoteType);
            // For picture surveys, vote1 and vote2 carry the storage keys of the two uploaded
            // option pictures.
            params.put("vote1", vote_url1);
            params.put("vote2", vote_url2);
            params.put("pic1", pic1);
            params.put("pic2", pic2);
            Log.e(TAG, url + "?" + "boardid=" + topic.mBoardId + "&" + "contents=" + topic.mSummary + "&" + "token=***" + "&" + "vote_type=" + topic.mVote.mVoteType + "&" + "vote1=" + vote_url1 + "&" + "vote2=" + vote_url2 + "&" + "pic1=" + pic1 + "&" + "pic2=" + pic2);
        } else if (ACTION_PUB_SURVEY_TEXT.equals(topicType)) {
            params.put("vote_type", topic.mVote.mVoteType);
            // Text surveys send the option texts straight from topic.mVote, so the vote and
            // picture arguments are not read on this path.
            params.put("vote1", topic.mVote.mVote1);
            params.put("vote2", topic.mVote.mVote2);
            Log.e(TAG, url + "?" + "boardid=" + topic.mBoardId + "&" + "contents=" + topic.mSummary + "&" + "token=***" + "&" + "vote_type=" + topic.mVote.mVoteType + "&" + "vote1=" + topic.mVote.mVote1 + "&" + "vote2=" + topic.mVote.mVote2);
        } else if (ACTION_PUB_TOPIC_LINK.equals(topicType)) {
            params.put("title", topic.mLink.mTitle);
            params.put("link", topic.mLink.mLink);
            // A non-empty vote_url1 wins. For example, vote_url1 "" with mLink.mPic "a" sends "a",
            // while vote_url1 "k" sends "k" whatever mPic holds.
            String pic = vote_url1 == null || "".equals(vote_url1) ? topic.mLink.mPic : vote_url1;
            params.put("pic", pic);
            Log.e(TAG, url + "?" + "boardid=" + topic.mBoardId + "&" + "contents=" + topic.mSummary + "&" + "token=***" + "&" + "title=" + topic.mLink.mTitle + "&" + "link=" + topic.mLink.mLink + "&" + "pic=" + pic);
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The post is asynchronous; results reach responseHandler, which here is always a
        // PublictopicResponseHandler in the calls shown.
        asyncHttpClient.post(url, params, responseHandler);
    }

    /**
     * Shows or replaces the notice for one topic. The ticker and the custom layout text both come
     * from contentText, and the flags come from onGoing and autoCancel.
     */
    private void notifySimpleNotifycation(int id, int smallIcon, String iconHint, String contentTitle, String contentText, boolean onGoing, boolean autoCancel) {
        // The notice is filled in field by field on a bare Notification rather than through a
        // builder.
        Notification msgNotifiaction = new Notification();
        msgNotifiaction.icon = smallIcon;
        msgNotifiaction.tickerText = contentText;
        if (onGoing) {
            // "Publishing" notices are passed as ongoing so they cannot be swiped away while the
            // send is running.
            msgNotifiaction.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        if (autoCancel) {
            // Result notices are auto-cancel, so tapping one removes it, and the delayed cancel in
            // the handlers removes it otherwise.
            msgNotifiaction.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        // The custom layout shows the launcher icon and contentText in place of the standard
        // notice layout.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.send_topic_notifycation);
        contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.text, contentText);
        msgNotifiaction.contentView = contentView;
        Intent notificationIntent = new Intent();
        // The intent is empty, so the PendingIntent names no activity; request code 0 and flags 0
        // are passed.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        msgNotifiaction.contentIntent = contentIntent;
        // Notifying again with the same id replaces the earlier notice, which is how "publishing"
        // turns into success or failure.
        NotificationManagerCompat.from(this).notify(id, msgNotifiaction);
    }

    /**
     * Cancels the notice under the given topic id, which the handlers do three seconds after
     * showing a result.
     */
    private void cancellNotification(int id) {
        NotificationManagerCompat.from(this).cancel(id);
    }

    /**
     * Uploads a picture survey's two option pictures in order and then posts their storage keys as
     * vote1 and vote2. The second upload starts only after the first succeeds.
     */
    class SurveyPicUpdateTokenResponseHandler extends OperationResponseHandler {

        private String picKey1;
        private String picKey2;
        private String picKey3;
        private String picKey4;
        /**
         * The pending-key prefix from the second constructor argument, read by surveyUploadFail
         * and onFailure.
         */
        String key = null;

        public SurveyPicUpdateTokenResponseHandler(Looper looper, Object... classes) {
            super(looper, classes);
            key = (String) classes[1];
        }

        @Override
        public void onSuccess(int statusCode, String content, final Object[] classes) throws Exception {
            final AppListItem.TopicsListItem topic = (AppListItem.TopicsListItem) classes[0];
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (!jsonObject.isNull("err")) {
                    int err = jsonObject.getInt("err");
                    if (err == 0) {
                        Log.e(TAG, "onSuccess-------");
                        // The token is final so that both nested upload callbacks can reuse it.
                        final String token = jsonObject.getString("uptoken");
                        Long name = System.currentTimeMillis();
                        final String sendImageDir = FileUtil.getSendImageCacheDir();
                        // The first option picture is read from topic.mVote.mVote1 and converted
                        // with the 640, 640 arguments. An IOException here escapes onSuccess,
                        // because only JSONException is caught around it.
                        final String newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mVote.mVote1, 640, 640), sendImageDir, String.valueOf(name));
                        // picKey1 is set before the put, so the second callback still has it when
                        // posting.
                        picKey1 = refFormatNowDate();
                        UploadManager uploadManager = uploadManager();
                        uploadManager.put(newPath, picKey1, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            Long name = System.currentTimeMillis();
                                            final String sendImageDir = FileUtil.getSendImageCacheDir();
                                            try {
                                                // If the second picture fails to save, the
                                                // IOException is printed and reported through
                                                // surveyUploadFail.
                                                String newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mVote.mVote2, 640, 640), sendImageDir, String.valueOf(name));
                                                UploadManager uploadManager = uploadManager();
                                                // picKey2 is generated after the first upload has
                                                // finished, so its millisecond part differs from
                                                // picKey1's.
                                                picKey2 = refFormatNowDate();
                                                uploadManager.put(newPath, picKey2, token, new UpCompletionHandler() {

                                                            @Override
                                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                                if (info.isOK()) {
                                                                    // The keys go in as vote_url1 and vote_url2; the
                                                                    // empty pic1 and pic2 values are still sent as
                                                                    // parameters on the picture-survey path.
                                                                    pubtopic(topic.mAction, topic, picKey1, picKey2, "", "", null, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                                                } else {
                                                                    Log.e(TAG, "上传失败-------");
                                                                    // Inside this callback, key is the storage SDK's
                                                                    // parameter, which hides the handler field.
                                                                    // surveyUploadFail builds the pending key from the
                                                                    // field, so the right entry is still removed.
                                                                    surveyUploadFail(topic, key);
                                                                }
                                                            }
                                                        }
                                                        , null);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                surveyUploadFail(topic, key);
                                            }
                                        } else {
                                            Log.e(TAG, "上传失败-------");
                                            surveyUploadFail(topic, key);
                                        }
                                    }
                                }
                                , null);
                    } else {
                        // A non-zero "err" means no token, so neither picture is uploaded.
                        surveyUploadFail(topic, key);
                    }
                } else {
                    // A missing or null "err" is treated the same as a refusal.
                    surveyUploadFail(topic, key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON, or a missing "uptoken", ends here.
                surveyUploadFail(topic, key);
            }
        }

        /**
         * Shows the failure notice, saves the draft through saveSendTopicDratf without changing
         * the vote type, and after three seconds cancels the notice and broadcasts failure. The
         * pending key is removed immediately, from the field.
         */
        private void surveyUploadFail(final AppListItem.TopicsListItem topic, String key) {
            final int id = topic.mTopicsId;
            Log.e(TAG, "topic onFailure :" + topic.mId + "boardid:" + topic.mBoardId + "   topic:" + topic.mSummary);
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publish_faile), getString(R.string.topic_public), getString(R.string.topic_publish_faile), false, true);
            LorvotraApplication.saveSendTopicDratf(getBaseContext(), topic);
            // The delayed runnable runs on the Looper of the thread that called this method.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cancellNotification(id);
                    Intent intent = new Intent("com.lorvotra.topic.send.failure.Action");
                    intent.putExtra("topic", topic);
                    sendBroadcast(intent);
                }

            }, 3000);
            // this.key is used because the parameter may be the storage SDK's key rather than the
            // prefix.
            removePenddingTask(this.key + id);
        }

        @Override
        public void onFailure(int arg0, String arg1, Object[] classes) {
            final AppListItem.TopicsListItem topic = (AppListItem.TopicsListItem) classes[0];
            Log.e(TAG, "topic onFailure :" + topic.mTopicsId + "boardid:" + topic.mBoardId + "   topic:" + topic.mSummary);
            final int id = topic.mTopicsId;
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publish_faile), getString(R.string.topic_public), getString(R.string.topic_publish_faile), false, true);
            LorvotraApplication.saveSendTopicDratf(getBaseContext(), topic);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cancellNotification(id);
                    Intent intent = new Intent("com.lorvotra.topic.send.failure.Action");
                    intent.putExtra("topic", topic);
                    sendBroadcast(intent);
                }

            }, 3000);
            removePenddingTask(key + id);
        }

        @Override
        public void onFinish() {
            // The service stops only if no pending keys remain.
            tryToStopServie();
        }

    }

    /**
     * Uploads a link topic's picture and then posts the topic with the resulting storage key as
     * its "pic" parameter.
     */
    class LinkPicUpdateTokenResponseHandler extends OperationResponseHandler {

        private String picKey;
        /**
         * The pending-key prefix from the second constructor argument, KEY_TOPIC in the
         * construction shown.
         */
        String key = null;

        public LinkPicUpdateTokenResponseHandler(Looper looper, Object... classes) {
            super(looper, classes);
            key = (String) classes[1];
        }

        @Override
        public void onSuccess(int statusCode, String content, final Object[] classes) throws Exception {
            final AppListItem.TopicsListItem topic = (AppListItem.TopicsListItem) classes[0];
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (!jsonObject.isNull("err")) {
                    int err = jsonObject.getInt("err");
                    if (err == 0) {
                        Log.e(TAG, "onSuccess-------");
                        Log.e(TAG, "topic.mLink.mPic-------" + topic.mLink.mPic);
                        // The token is captured once and used for the single upload.
                        final String token = jsonObject.getString("uptoken");
                        Long name = System.currentTimeMillis();
                        final String sendImageDir = FileUtil.getSendImageCacheDir();
                        try {
                            // An IOException while saving the picture is printed and reported
                            // through linkUploadFail.
                            String newPath = FileUtil.saveMyBitmap(ImageUtils.convertToBitmap(topic.mLink.mPic, 640, 640), sendImageDir, String.valueOf(name));
                            UploadManager uploadManager = uploadManager();
                            // The key is stored in a field so the completion callback can pass it
                            // on.
                            picKey = refFormatNowDate();
                            uploadManager.put(newPath, picKey, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            if (info.isOK()) {
                                                // picKey is passed as vote_url1, which pubtopic
                                                // sends as "pic" in place of topic.mLink.mPic
                                                // because it is not empty.
                                                pubtopic(topic.mAction, topic, picKey, "", "", "", null, new PublictopicResponseHandler(getMainLooper(), topic, KEY_TOPIC));
                                            } else {
                                                Log.e(TAG, "上传失败-------");
                                                // As in the survey handler, key here is the SDK's
                                                // parameter; linkUploadFail takes the pending prefix
                                                // from the field instead.
                                                linkUploadFail(topic, key);
                                            }
                                        }
                                    }
                                    , null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            linkUploadFail(topic, key);
                        }
                    } else {
                        // A non-zero "err" means no token, so the picture is not uploaded.
                        linkUploadFail(topic, key);
                    }
                } else {
                    // A missing or null "err" counts as a refusal too.
                    linkUploadFail(topic, key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON, or a missing "uptoken", takes the same failure path.
                linkUploadFail(topic, key);
            }
        }

        /**
         * Shows the failure notice, saves the topic through saveSendTopicDratf, removes the
         * pending key at once, and after three seconds cancels the notice and broadcasts failure.
         */
        private void linkUploadFail(final AppListItem.TopicsListItem topic, String key) {
            final int id = topic.mTopicsId;
            Log.e(TAG, "topic onFailure :" + topic.mId + "boardid:" + topic.mBoardId + "   topic:" + topic.mSummary);
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publish_faile), getString(R.string.topic_public), getString(R.string.topic_publish_faile), false, true);
            LorvotraApplication.saveSendTopicDratf(getBaseContext(), topic);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cancellNotification(id);
                    Intent intent = new Intent("com.lorvotra.topic.send.failure.Action");
                    intent.putExtra("topic", topic);
                    sendBroadcast(intent);
                }

            }, 3000);
            // The pending key is rebuilt from the handler field, so it matches the "topic_" + id
            // key that pubTopic added.
            removePenddingTask(this.key + id);
        }

        @Override
        public void onFailure(int arg0, String arg1, Object[] classes) {
            final AppListItem.TopicsListItem topic = (AppListItem.TopicsListItem) classes[0];
            Log.e(TAG, "topic onFailure :" + topic.mTopicsId + "boardid:" + topic.mBoardId + "   topic:" + topic.mSummary);
            final int id = topic.mTopicsId;
            notifySimpleNotifycation(id, R.drawable.sending, getString(R.string.topic_publish_faile), getString(R.string.topic_public), getString(R.string.topic_publish_faile), false, true);
            LorvotraApplication.saveSendTopicDratf(getBaseContext(), topic);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cancellNotification(id);
                    Intent intent = new Intent("com.lorvotra.topic.send.failure.Action");
                    intent.putExtra("topic", topic);
                    sendBroadcast(intent);
                }

            }, 3000);
            removePenddingTask(key + id);
        }

        @Override
        public void onFinish() {
            tryToStopServie();
        }

    }

}
