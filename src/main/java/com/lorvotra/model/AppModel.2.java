package com.lorvotra.model;

import android.content.Context;
import com.lorvotra.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {

    public static class GetAllMyAttentionPerson implements IParseJson {
        public static final String KEY_TOTAL = "total";
        public int mTotal;
        public static final String KEY_USERS = "users";
        public ArrayList<AppListItem.AllMyAttentionItem> mDataList = new ArrayList<AppListItem.AllMyAttentionItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            mTotal = jsonObject.getInt(KEY_TOTAL);
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_USERS);
            if (jsonArray != null) {
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.AllMyAttentionItem item = new AppListItem.AllMyAttentionItem();
                    try {
                        item.parseJson(tmp);
                        mDataList.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Always returns true; failure is reported only by the exception.
            return true;
        }
    }

    public static class FavListResult implements IParseJson {
        public static final String KEY_DATALIST = "favorites";
        public List<AppListItem.FavListItem> mDataList = new ArrayList<AppListItem.FavListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST);
            if (jsonArray != null) {
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.FavListItem item = new AppListItem.FavListItem();
                    try {
                        item.parseJson(tmp);
                        mDataList.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    }

    public static class ClientInfoResult implements IHasContentPareJson {
        public static String clientId = "client_id";

        @Override
        public boolean parseJson(Context context, JSONObject jsonObject) throws JSONException {
            int id = jsonObject.getInt(clientId);
            // An id of -1 is not stored, so any previously saved value is kept.
            if (id != -1) {
                SharedPreferencesUtil.putValue(context, clientId, id);
            }
            return true;
        }
    }

    public static class ClientInfo extends AbstractBaseProtocol {
        public static final String KEY_CV = "cv";
        public static final String KEY_MN = "mn";
        public static final String KEY_DID = "did";
        public String did = "";
        public static final String KEY_PLATFORM = "platform";
        public String platform = "android";
        public String cv = "";
        public static final String KEY_DS = "ds";
        public String ds = "";
        public static final String KEY_WH = "wh";
        public String wh = "";
        public String mn = "";
        public static final String KEY_SV = "sv";
        public String sv = "";

        @Override
        public Map<String, String> toStringMap() {

            mapValue.put(KEY_DID, did);
            mapValue.put(KEY_PLATFORM, platform);
            mapValue.put(KEY_CV, cv);
            mapValue.put(KEY_DS, ds);
            mapValue.put(KEY_WH, wh);
            mapValue.put(KEY_MN, mn);
            mapValue.put(KEY_SV, sv);

            return mapValue;
        }
    }

    public static class GetBaseInfo extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";

        public static final String KEY_UID = "uid";
        public String mUid = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_UID, mUid);

            return mapValue;
        }
    }

    public static class FollowBoardUsersResult implements IPagePareJson {
        public String mStatus;
        public static final String KEY_ME = "me";
        public AppListItem.FollowUserListItem mFollowUserListItem = new AppListItem.FollowUserListItem();

        public static final String KEY_USERS = "users";
        public ArrayList<AppListItem.FollowUserListItem> mFollowUsers = new ArrayList<AppListItem.FollowUserListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {
            if (requestAction == 1) {
                JSONObject obj = jsonObject.getJSONObject(KEY_ME);
                mFollowUserListItem.parseJson(obj);
            }
            JSONArray jsonArray = jsonObject.getJSONArray(KEY_USERS);
            if (jsonArray != null) {
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    // getJSONObject sits outside the try, so an element that is not an object
                    // aborts the whole parse. Only item-level parse errors are skipped.
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.FollowUserListItem item = new AppListItem.FollowUserListItem();
                    try {
                        item.parseJson(tmp);
                        mFollowUsers.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    }

    public static class CircleMembersResult implements IPagePareJson {
        public static final String KEY_MANAGERS = "managers";
        public static final String KEY_ADMIN = "admin";
        public static final String KEY_MY_ADMIN = "my_admin";
        public static final String KEY_IS_ADMIN = "is_admin";
        public static final String KEY_MANAGER_NUM = "manager_num";
        public static final String KEY_MEMBER_NUM = "member_num";
        public static final String KEY_MEMBERS = "members";

        public ArrayList<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();

        public AppListItem.Admin mAdmin;

        public int mManagerNum;
        public int mMemberNum;
        public ArrayList<AppListItem.FollowUserListItem> mManagers = new ArrayList<AppListItem.FollowUserListItem>();
        public ArrayList<AppListItem.FollowUserListItem> mMembers = new ArrayList<AppListItem.FollowUserListItem>();

        public static final int SEARCH_TYPE = 0;
        public static final int MANAGER_TOP_TYPE = 1;
        public static final int CIRCLE_OWER_TYPE = 2;
        public static final int CIRCLE_MANAGER_TYPE = 3;
        public static final int MEMBER_TOP_TYPE = 4;
        public static final int MEMBER_TYPE = 5;

        public CircleMembersResult() {
            mAdmin = new AppListItem.Admin();
        }

        @Override
        public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {

            // "admin", "manager_num", "member_num", "managers" and "members" are all required; a
            // missing one throws, and nothing is added to the lists.
            JSONObject jsonAdmin = jsonObject.getJSONObject(KEY_ADMIN);

            mAdmin.mIsAdmin = jsonAdmin.getInt(KEY_IS_ADMIN);
            mAdmin.mMyAdmin = jsonAdmin.getString(KEY_MY_ADMIN);
            mManagerNum = jsonObject.getInt(KEY_MANAGER_NUM);
            mMemberNum = jsonObject.getInt(KEY_MEMBER_NUM);

            int managerSize;
            JSONArray jsonArrayManager = jsonObject.getJSONArray(KEY_MANAGERS);
            // The manager header is added only when the array is non-empty. Its number comes from
            // manager_num, not from the array length.
            if ((managerSize = jsonArrayManager.length()) > 0) {
                for (int i = 0; i < jsonArrayManager.length(); i++) {
                    JSONObject jsonObjectManager = jsonArrayManager.getJSONObject(i);
                    AppListItem.FollowUserListItem item = new AppListItem.FollowUserListItem();
                    item.mType = CIRCLE_MANAGER_TYPE;
                    // Manager entries are not wrapped in try/catch, so one bad entry aborts the
                    // whole parse; bad member entries below are skipped instead.
                    item.parseJson(jsonObjectManager);
                    mManagers.add(item);
                }

                AppListItem.FollowUserListItem itemTop = new AppListItem.FollowUserListItem();
                itemTop.mType = MANAGER_TOP_TYPE;
                itemTop.number = mManagerNum;
                // The header goes in at index 0 before the search row, so the search row inserted
                // next ends up ahead of it.
                mManagers.add(0, itemTop);
            }
            // requestAction is an Integer, and comparing it with 1 unboxes it, so a null action
            // throws NullPointerException.
            if (requestAction == 1) {
                // Managers is added to a list of FollowUserListItem, so it has to stay a subtype
                // of it.
                AppListItem.Managers itemSearch = new AppListItem.Managers();
                itemSearch.mType = SEARCH_TYPE;
                mManagers.add(0, itemSearch);
            }

            int membersSize;
            JSONArray jsonArrayMembers = jsonObject.getJSONArray(KEY_MEMBERS);
            if ((membersSize = jsonArrayMembers.length()) > 0) {
                for (int i = 0; i < membersSize; i++) {
                    JSONObject tmp = jsonArrayMembers.getJSONObject(i);
                    AppListItem.Members item = new AppListItem.Members();
                    item.mType = MEMBER_TYPE;
                    try {
                        item.parseJson(tmp);
                        mMembers.add(item);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
            // Unlike the manager header, the member header is added whenever requestAction is 1,
            // even if there are no members.
            if (requestAction == 1) {
                AppListItem.Members itemMemberTop = new AppListItem.Members();
                itemMemberTop.mType = MEMBER_TOP_TYPE;
                itemMemberTop.number = mMemberNum;
                mMembers.add(0, itemMemberTop);
            }

            // The lists are never cleared, so parsing twice into one instance appends duplicates
            // to every list.
            mContentData.addAll(mManagers);
            mContentData.addAll(mMembers);
            return true;
        }

    }

    public static class GetAssginCircle extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mtoken = "";

        public static final String KEY_GROUPID = "groupid";
        public String mGroupId = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mtoken);
            mapValue.put(KEY_GROUPID, mGroupId);
            return mapValue;
        }
    }

    public static class GetBlackListResult implements IParseJson {
        public String mStatus;
        public static final String KEY_MEMBERS = "members";
        public ArrayList<AppListItem.Blacklist> mBlackListItem = new ArrayList<AppListItem.Blacklist>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.getJSONArray(KEY_MEMBERS);
            if (jsonArray != null) {
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.Blacklist item = new AppListItem.Blacklist();
                    try {
                        item.parseJson(tmp);
                        mBlackListItem.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    }

    public static class GetBlackList extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";
        public static final String KEY_BID = "bid";
        public String mBid = "";
        public static final String KEY_PAGE = "page";
        public String mPage = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_BID, mBid);
            mapValue.put(KEY_PAGE, mPage);
            return mapValue;
        }

    }

    public static class DeleteTopics extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";
        public static final String KEY_TOPIC_ID = "topicid";
        public String mTopicId;
        public static final String KEY_TOPIC_TYPE = "topictype";
        public String mTopicType;

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_TOPIC_ID, mTopicId);
            mapValue.put(KEY_TOPIC_TYPE, mTopicType);
            return mapValue;
        }
    }

    public static class DeleteTopicsWithResaon extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";
        public static final String KEY_TOPIC_ID = "topicid";
        public String mTopicId;
        public static final String KEY_TOPIC_TYPE = "topictype";
        public String mTopicType;
        public static final String KEY_REASON = "reason";
        public String mReason;

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_TOPIC_ID, mTopicId);
            mapValue.put(KEY_TOPIC_TYPE, mTopicType);
            mapValue.put(KEY_REASON, mReason);
            return mapValue;
        }
    }

    public static class GetCircleMembers extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";
        public static final String KEY_BID = "bid";
        public String mBid = "";
        public static final String KEY_PAGE = "page";
        public int mPage;

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_BID, mBid);
            // The int page is sent as its decimal string, so the default of 0 is sent as "0".
            mapValue.put(KEY_PAGE, String.valueOf(mPage));
            return mapValue;
        }
    }

    public static class FavList extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";

        public static final String KEY_PAGE = "page";
        public String mPage = "";

        public static final String KEY_PV = "pv";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_PAGE, mPage);
            // pv is always sent as the fixed value "2"; it has no field to change it.
            mapValue.put(KEY_PV, "2");

            return mapValue;
        }
    }

    public static class CoursesResult implements IPagePareJson {

        public static final String KEY_DATALIST = "courses";
        public ArrayList<AppListItem.CourseListItem> mCurses = new ArrayList<AppListItem.CourseListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST);
            if (jsonArray != null) {
                for (int i = 0, size = jsonArray.length(); i < size; i++) {
                    JSONObject tmp;
                    try {
                        tmp = jsonArray.getJSONObject(i);
                        AppListItem.CourseListItem item = new AppListItem.CourseListItem();
                        item.parseJson(tmp, requestAction);
                        mCurses.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
    }

    public static class DianpingBusiness extends AbstractBaseProtocol {
        public static final String KEY_APPKEY = "appkey";
        public static final String KYE_LONGITUDE = "longitude";
        public static final String KEY_LATITUDE = "latitude";
        public static final String KEY_RADIUS = "radius";
        public static final String KEY_SORT = "sort";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_PAGE = "page";
        public static final String KEY_FORMAT = "format"; // json
        public static final String KEY_KEYWORD = "keyword";
        public static final String KEY_LIMIT = "limit";
        public static final String KEY_SIGN = "sign";
        public static final String KEY_OUT_OFFSET_TYPE = "out_offset_type";
        public static final String KEY_OFFSET_TYPE = "offset_type";

        public String mSign = "";
        public String mLatitude = "";
        public String mLongitude = "";
        public String mSort = "1";
        public String mPlatform = "2";
        public String mPage = "";
        public String mFormat = "json";
        public String mKeyword = "";
        public String mAppkey = "";

        /**
         * Builds either a location query or a keyword query, never both. An empty mKeyword sends
         * latitude/longitude. Otherwise the keyword is sent as both "keyword" and "city", and the
         * coordinates are left out. mKeyword must not be null.
         */
        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            // The check uses equals(""), so a keyword of only whitespace counts as a keyword
            // search.
            if (mKeyword.equals("")) {
                mapValue.put(KEY_LATITUDE, mLatitude);
                mapValue.put(KYE_LONGITUDE, mLongitude);
            } else {
                mapValue.put(KEY_KEYWORD, mKeyword);
                mapValue.put("city", mKeyword);
            }

            mapValue.put(KEY_PLATFORM, mPlatform);
            mapValue.put(KEY_SORT, mSort);
            mapValue.put(KEY_FORMAT, mFormat);
            // The sign is only sent once it has been set to a non-empty value.
            if (!mSign.equals("") && !mSign.equals("")) {
                mapValue.put(KEY_SIGN, mSign);
            }

            return mapValue;
        }

        // Signature: upper-case hex SHA-1 of appKey + sorted key/value pairs + secret
        public String sign(String apiKey, String secret, Map<String, String> paraMap) {
            String[] keys = paraMap.keySet().toArray(new String[]{});
            Arrays.sort(keys);
            StringBuilder codes = new StringBuilder();
            codes.append(apiKey);
            for (String key : keys) {
                codes.append(key).append(paraMap.get(key));
            }
            codes.append(secret);
            String sign = new String(Hex.encodeHex(DigestUtils
                    .sha(codes.toString()))).toUpperCase();
            return sign;
        }
    }

    public static class CreatePMDialog extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public static final String KEY_UID = "uid";
        public static final String KEY_PLATFORM = "platform";
        public static final String KEY_CONTENT = "content";
        public static final String KEY_TOPIC_ID = "topic_id";
        public static final String KEY_TOPIC_TYPE = "topic_type";
        public static final String KEY_PV = "pv";

        public String mToken = "";
        public String mUid = "";
        public String mContent = "";
        public String mTopicId = "";
        public String mTopicType = "";
        public boolean mIsTopic = false;

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_UID, mUid);
            mapValue.put(KEY_PLATFORM, "android");
            mapValue.put(KEY_CONTENT, mContent);
            // topic_id and topic_type are sent only when mIsTopic is true; otherwise they are
            // omitted even if set.
            if (mIsTopic) {
                mapValue.put(KEY_TOPIC_ID, mTopicId);
                mapValue.put(KEY_TOPIC_TYPE, mTopicType);
            }
            // pv is always the fixed value "2".
            mapValue.put(KEY_PV, "2");

            return mapValue;
        }
    }

    public static class CreateVideoReply extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public static final String KEY_CONTENTS = "contents";
        public static final String KEY_POSTID = "postid";
        public static final String KEY_TOPICID = "topicid";

        public boolean isReplyVideo;
        public String mContents = "";
        public String mToken = "";
        public String mTopicid = "";
        public String mPostId = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_CONTENTS, mContents);
            // postid is sent only when isReplyVideo is false.
            if (!isReplyVideo) {
                mapValue.put(KEY_POSTID, mPostId);
            }
            mapValue.put(KEY_TOPICID, mTopicid);

            return mapValue;
        }
    }

    public static class DelAllNotice extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);

            return mapValue;
        }
    }

    public static class FirstRegisterMMSCode extends AbstractBaseProtocol {
        public static final String KEY_PHONE = "phone";
        public static final String KEY_MODEL = "model";
        public static final String KEY_TOKEN = "token";

        public String mPhone = "";
        public String model = "request";
        public String mToken = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_PHONE, mPhone);
            // model defaults to "request"; FirstCheckMMSCode sends "check" under the same key.
            mapValue.put(KEY_MODEL, model);

            return mapValue;
        }
    }

    public static class FirstCheckMMSCode extends AbstractBaseProtocol {
        public static final String KEY_CODE = "code";
        public static final String KEY_MODEL = "model";
        public static final String KEY_TOKEN = "token";

        public String mCode = "";
        public String mPhone = "";
        public String model = "check";
        public String mToken = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_CODE, mCode);
            mapValue.put(KEY_TOKEN, mToken);
            // model defaults to "check", paired with "request" in FirstRegisterMMSCode.
            mapValue.put(KEY_MODEL, model);

            return mapValue;
        }

    }

    public static class DeleteReply extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";
        public static final String KEY_TOPIC_ID = "topicid";
        public String mTopicId;
        public static final String KEY_TOPIC_TYPE = "topictype";
        public String mTopicType;
        public static final String KEY_POST_ID = "postid";
        public String mPostId = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_TOPIC_ID, mTopicId);
            mapValue.put(KEY_TOPIC_TYPE, mTopicType);
            mapValue.put(KEY_POST_ID, mPostId);
            return mapValue;
        }
    }

    public static class DeleteReplyWithReason extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";
        public static final String KEY_TOPIC_ID = "topicid";
        public String mTopicId;
        public static final String KEY_TOPIC_TYPE = "topictype";
        public String mTopicType;
        public static final String KEY_POST_ID = "postid";
        public String mPostId = "";
        public static final String KEY_REASON = "reason";
        public String mReason = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_TOPIC_ID, mTopicId);
            mapValue.put(KEY_TOPIC_TYPE, mTopicType);
            mapValue.put(KEY_POST_ID, mPostId);
            mapValue.put(KEY_REASON, mReason);
            return mapValue;
        }
    }

    public static class DeleteVideoReply extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";
        public static final String KEY_TOPIC_ID = "topicid";
        public String mTopicId;
        public static final String KEY_TOPIC_TYPE = "topictype";
        public static final String KEY_POST_ID = "postid";
        public String mPostId = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_TOPIC_ID, mTopicId);
            mapValue.put(KEY_POST_ID, mPostId);
            return mapValue;
        }
    }

    public static class FindDayRecommand extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";

        public static final String KEY_PAGE = "page";
        public String mPage;

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();

            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_PAGE, mPage);
            return mapValue;
        }

    }

    /**
     * Serializing this object also serializes every TopicsListItem in mContent. Those items must
     * therefore be Serializable, or writing fails with NotSerializableException.
     */
    public static class DisCoverResult implements IPagePareJson, Serializable {
        public static final String KEY_TOPICS = "topics";
        private static final long serialVersionUID = 1L;
        public ArrayList<AppListItem.TopicsListItem> mContent = new ArrayList<AppListItem.TopicsListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {
            JSONArray topicjsonArray = jsonObject.optJSONArray(KEY_TOPICS);
            if (topicjsonArray != null) {
                for (int i = 0, topicsize = topicjsonArray.length(); i < topicsize; i++) {
                    JSONObject tmp;
                    try {
                        tmp = topicjsonArray.getJSONObject(i);
                        AppListItem.TopicsListItem item = new AppListItem.TopicsListItem();
                        item.parseJson(tmp, requestAction);
                        mContent.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

    }


}
