package com.lorvotra.model;

import com.lorvotra.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request classes extend AbstractBaseProtocol and put their fields into mapValue in toStringMap.
 * Response classes implement IParseJson or IPagePareJson and append parsed items to their public
 * lists.
 */
public class AppModel {

    /**
     * Result of the circle list request. parseJson appends to mMoreCircleListItem without clearing
     * it, so parsing twice into one instance duplicates entries.
     */
    public static class GetCircleResult implements IParseJson {
        public static final String KEY_BOARD = "board";
        public ArrayList<AppListItem.MoreCircleListItem> mMoreCircleListItem = new ArrayList<AppListItem.MoreCircleListItem>();

        @Override
        public boolean parseJson(JSONObject jasonObject) throws JSONException {
            // getJSONArray throws when "board" is missing, so the whole parse fails. An entry that
            // fails to parse is logged and skipped, and the rest are still added.
            JSONArray jArray = jasonObject.getJSONArray(KEY_BOARD);
            if (jArray != null) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject tmp = jArray.getJSONObject(i);
                    AppListItem.MoreCircleListItem data = new AppListItem.MoreCircleListItem();
                    try {
                        data.parseJson(tmp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    mMoreCircleListItem.add(data);
                }
            }
            return true;
        }
    }

    public static class GetMoreCircleClassify extends AbstractBaseProtocol {

        public static final String KEY_TOKEN = "token";
        public String mtoken = "";


        public Map<String, String> toStringMap() {
            // super.toStringMap() runs first so the base entries are in mapValue before this
            // request's fields go in. A field put here under the same key replaces the base entry.
            // The other requests in this class follow the same order.
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            return mapValue;
        }
    }

    public static class GetMoreCircleClassifyResult implements IParseJson {
        public static final String KEY_GROUP = "group";

        public ArrayList<AppListItem.MoreCircleClassifyItem> mDataList = new ArrayList<AppListItem.MoreCircleClassifyItem>();

        public boolean parseJson(JSONObject jsonObject) throws JSONException {

            // optJSONArray gives null when "group" is missing or not an array. That leaves
            // mDataList empty and the method still returns true.
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_GROUP);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);

                    AppListItem.MoreCircleClassifyItem data = new AppListItem.MoreCircleClassifyItem();
                    try {
                        data.parseJson(tmp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }

                    mDataList.add(data);

                }
            }

            return true;
        }
    }

    //获取课程的数据
    public static class GetCourses extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public static final String kEY_PAGE = "page";
        public String mtoken = "";
        public int mPage;

        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            // mPage is an int that defaults to 0, so an unset page is sent as "0".
            mapValue.put(kEY_PAGE, String.valueOf(mPage));
            return mapValue;
        }
    }

    //获取课程及热门圈子的数据
    public static class GetCoursesAndHotTopic extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public static final String KEY_PAGE = "page";
        public static final String KEY_PV = "pv";
        public String mtoken = "";
        public String mPage = "";

        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            mapValue.put(KEY_PAGE, mPage);
            // pv is always sent as "2" here. It has no field that callers can set.
            mapValue.put(KEY_PV,String.valueOf(2));
            return mapValue;
        }
    }


    //大众点评
    public static class GetDianpingBusinessResult implements IParseJson {
        public static final String KEY_STATUS = "status";
        public static final String KEY_BUSINESSES = "businesses";
        public ArrayList<AppListItem.DianpingBusinessListItem> mDianpingBusiness = new ArrayList<AppListItem.DianpingBusinessListItem>();
        public String mStatus;

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            // getString and getJSONArray throw when a key is missing, so "status" and "businesses"
            // are both required. The null check below never sees a missing key.
            mStatus = jsonObject.getString(KEY_STATUS);
            JSONArray jsonArray = jsonObject.getJSONArray(KEY_BUSINESSES);
            if(jsonArray != null) {
                //先加一个作标记用的虚拟数据
                AppListItem.DianpingBusinessListItem itemtag = new AppListItem.DianpingBusinessListItem();
                itemtag.mType = 1;
                mDianpingBusiness.add(itemtag);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.DianpingBusinessListItem data = new AppListItem.DianpingBusinessListItem();
                    try {
                        data.parseJson(tmp);
                    } catch(JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    mDianpingBusiness.add(data);
                }
             }
            return true;
        }
    }

    //获取被关注人
    public static class GetFollowersList extends AbstractBaseProtocol {

        public static final String KEY_TOKEN = "token";
        public static final String KEY_UID = "uid";
        public static final String KEY_PAGE = "page";
        public String mToken = "";
        public String mUid = "";
        public String mPage = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_UID, mUid);
            mapValue.put(KEY_PAGE, mPage);
            return mapValue;
        }
    }

    //获取同行数据
    public static class GetTrades extends AbstractBaseProtocol {

        @Override
        public Map<String, String> toStringMap() {
            // No fields of its own are added, so the request carries only what the base class put
            // in mapValue.
            super.toStringMap();
            return mapValue;
        }
    }

    //同行列表数据
    public static class GetTradesListResult implements IParseJson {

        public static final String KEY_TRADESLIST = "trades";   //key

        public List<AppListItem.TradesListItem> mTrades = new ArrayList<AppListItem.TradesListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {

            // A missing or non-array "trades" leaves mTrades empty and still returns true. Entries
            // that fail to parse are logged and skipped.
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_TRADESLIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);

                    AppListItem.TradesListItem data = new AppListItem.TradesListItem();
                    try {
                        data.parseJson(tmp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }

                    mTrades.add(data);

                }
            }

            return true;
        }
    }

    //获取职位数据
    public static class GetJobs extends AbstractBaseProtocol {
        public static final String KEY_TRADE_ID = "tradeid";
        public int tradeId;

        public Map<String, String> toStringMap() {
            super.toStringMap();
            // tradeId defaults to 0, so it is sent as "0" when unset.
            mapValue.put(KEY_TRADE_ID, String.valueOf(tradeId));
            return mapValue;
        }
    }

    //职位列表数据
    public static class GetJobsListResult implements IParseJson {

        public static final String KEY_DATALIST = "jobs";   //key

        public ArrayList<AppListItem.JobsListItem> mDataList = new ArrayList<AppListItem.JobsListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {

            JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppListItem.JobsListItem data = new AppListItem.JobsListItem();
                    // Each job entry is a bare name rather than an object, so only mName is
                    // filled.
                    data.mName = jsonArray.getString(i);
                    mDataList.add(data);
                }
            }

            return true;
        }
    }
    //其他职位数据
    public static class GetOtherJobs extends AbstractBaseProtocol {

        public static final String KEY_KEYWORD = "keyword";
        public String mKeyword = "";

        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_KEYWORD, mKeyword);
            return mapValue;
        }

    }
    //其他职位数据列表
    public static class GetOtherJobsListResult implements IParseJson {

        public static final String KEY_OTHERLIST = "job";   //key

        public ArrayList<AppListItem.JobsListItem> otherList = new ArrayList<AppListItem.JobsListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_OTHERLIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppListItem.JobsListItem otherData = new AppListItem.JobsListItem();
                    // Entries are bare names, so only mName is filled on each item.
                    otherData.mName = jsonArray.getString(i);
                    otherList.add(otherData);
                }
            }

            return true;
        }
    }

    //其他同行
    public static class GetOtherTrade extends AbstractBaseProtocol {
        public static final String KEY_KEYWORD = "keyword";
        public String mKeyword = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_KEYWORD, mKeyword);
            return mapValue;
        }
    }

    //其他同行列表数据
    public static class GetOtherTradeListResult implements IParseJson {

        public static final String KEY_OTHERLIST = "trade";   //key

        public ArrayList<AppListItem.TradesListItem> otherList = new ArrayList<AppListItem.TradesListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_OTHERLIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppListItem.TradesListItem otherData = new AppListItem.TradesListItem();
                    // Entries are bare names, so only mName is filled on each item.
                    otherData.mName = jsonArray.getString(i);
                    otherList.add(otherData);
                }
            }

            return true;
        }
    }

    //热门话题
    public static class HotTopicsOrVotesList extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public static final String KEY_PAGE = "page";
        public static final String KEY_PV = "pv";

        public String mToken = "";
        public String mPage = "";


        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_PAGE, mPage);
            // pv is fixed at "2" for this request.
            mapValue.put(KEY_PV,"2");
            return mapValue;
        }
    }

    //关注人
    public static class HomeFollow extends AbstractBaseProtocol{
        public static final java.lang.String KEY_TOKEN ="token";
        public static final java.lang.String KEY_PAGE = "page";
        public static final java.lang.String KEY_PV = "pv";

        public java.lang.String mToken = "";
        public java.lang.String mPage = "";
        /**
         * Unlike the other requests, pv here is a field with default "5" that callers can change
         * before toStringMap.
         */
        public java.lang.String mPv = "5";

        @Override
        public Map<java.lang.String, java.lang.String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            mapValue.put(KEY_PAGE,mPage);
            mapValue.put(KEY_PV,mPv);
            return mapValue;
        }
    }

    //圈子话题详情
    public static class GetMeTopicsList extends AbstractBaseProtocol {

        public static final String KEY_TOKEN = "token";
        public static final String KEY_PAGE = "page";
        public static final String KEY_UID = "uid";
        public static final String KEY_PV= "pv";


        public String mPage = "";
        public String mToken = "";
        public String mUid = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_PAGE, mPage);
            mapValue.put(KEY_UID,mUid);
            // pv is fixed at "3" for this request.
            mapValue.put(KEY_PV,"3");
            return mapValue;
        }

    }

    //根据关键字搜索话题或用户列表
    public static class GetSeachUserOrTopicList extends AbstractBaseProtocol {

        public static final String KEY_TOKEN = "token";
        public static final String KEY_PAGE = "page";
        public static final String KEY_KEYWORD = "keyword";

        public String mPage = "";
        public String mtoken = "";
        public String mKeyWord = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            mapValue.put(KEY_PAGE,mPage);
            mapValue.put(KEY_KEYWORD,mKeyWord);
            return mapValue;
        }
    }

    //根据关键字搜索圈子
    public static class GetSearchCircle extends AbstractBaseProtocol {

        public static final String KEY_KEYWORD = "keyword";
        public static final String KEY_TOKEN = "token";

        public String mtoken = "";
        public String mKeyword = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            mapValue.put(KEY_KEYWORD, mKeyword);
            return mapValue;
        }
    }

    //搜索同城用户
    public static class GetSearchMembersResult implements IPagePareJson {
        public static final String KEY_MEMBERS = "members";

        public ArrayList<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject, Integer page) throws JSONException {
            // "members" is required, and a missing key throws. The page argument is not used.
            JSONArray jsonArray = jsonObject.getJSONArray(KEY_MEMBERS);
            int length = jsonArray.length();
            if (length > 0) {

                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    AppListItem.FollowUserListItem data = new AppListItem.FollowUserListItem();
                    try {
                        data.parseJson(jObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    mContentData.add(data);
                }
            }
            return true;
        }
    }

    //搜索同城话题
    public static class GetSearchTagListResult implements IParseJson {
        public static final String KEY_TAGLIST = "tag";
        public ArrayList<AppListItem.DianpingBusinessListItem> mSearchTagList = new ArrayList<AppListItem.DianpingBusinessListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            final JSONArray jsonArray = jsonObject.optJSONArray(KEY_TAGLIST);
            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppListItem.DianpingBusinessListItem data = new AppListItem.DianpingBusinessListItem();
                    // Tag values may be any JSON type. toString turns each one into text stored in
                    // mAddress, and no other field of the item is set.
                    data.mAddress = jsonArray.get(i).toString();
                    mSearchTagList.add(data);
                }
            }
            return true;
        }
    }

    //获取同城搜索数据
    public static class GetTabNotifyDistanceASearchResult implements IPagePareJson ,Serializable {

        /**
         * Keeping serialVersionUID fixed lets stored instances still deserialize after compatible
         * field changes.
         */
        private static final long serialVersionUID = 1L;

        public List<AppListItem.FollowUserListItem> mDataList = new ArrayList<AppListItem.FollowUserListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {
            // A missing or non-array "users" gives an empty mDataList and still returns true.
            JSONArray jsonArray = jsonObject.optJSONArray("users");
            if (jsonArray != null) {

                final int size = jsonArray.length();

                for (int i = 0; i < size; i++) {

                    JSONObject tmp = jsonArray.getJSONObject(i);

                    AppListItem.FollowUserListItem data = new AppListItem.FollowUserListItem();
                    try {
                        // requestAction is passed unchanged to each item's parser. A failing entry
                        // is logged and skipped.
                        data.parseJson(tmp, requestAction);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }

                    mDataList.add(data);

                }

            }

            return true;
        }
    }

    //获取七牛云token
    public static class GetQiniuToken extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public String mToken = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            return  mapValue;
        }
    }

    //获取未读条数
    public static class Noread extends  AbstractBaseProtocol{
        public static final String KEY_TOKEN = "token";
        public String mToken = "";
        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            return mapValue;
        }
    }

    //被关注人数及未读条数
    public static class NoreadResult implements Serializable,IParseJson  {
        /**
         * Keeping serialVersionUID fixed lets stored instances still deserialize after compatible
         * field changes.
         */
        private static final long serialVersionUID = 1L;

        public static final String KEY_NOREAD = "noread";

        public int mNoread;
        public int mNoreadPm;

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            // optInt gives 0 when a key is missing or not a number, so both counts fall back to 0
            // instead of throwing.
            mNoread = jsonObject.optInt(KEY_NOREAD);
            mNoreadPm = jsonObject.optInt("pm");
            return false;
        }
    }

    //获取注册添加圈子
    public static class  GetRegisterAddCircleResult implements IParseJson{
        public static final String KEY_BOARD = "board";

        public ArrayList<AppListItem.BoardListItem> mContentData = new ArrayList<AppListItem.BoardListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {

            // getJSONArray throws when "board" is missing. An empty array leaves mContentData
            // empty and still returns true.
            JSONArray jsonArray = jsonObject.getJSONArray(KEY_BOARD);
            int length = jsonArray.length();
            if (length > 0) {

                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    AppListItem.BoardListItem data = new AppListItem.BoardListItem();
                    try {
                        // Every board is parsed with the fixed action value 322, not a value
                        // passed in by a caller.
                        data.parseJson(jObject, Integer.valueOf(322));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    mContentData.add(data);
                }
            }

            return true;
        }
    }

    //获取消息中心的数据
    public static class Notice extends AbstractBaseProtocol {
        public static final String KEY_LAST_ID = "last_id";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_PLATFORM = "android";
        public static final String KEY_NOREAD_ID = "noread_id";
        public static final String KEY_PV = "pv";


        public String mToken = "";
        public int mNoreadId;
        public int mLastId;

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mToken);
            // This entry's key and value are both the literal "android".
            mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
            // Both ids default to 0 and are sent as "0" until they are set.
            mapValue.put(KEY_NOREAD_ID, String.valueOf(mNoreadId));
            mapValue.put(KEY_LAST_ID, String.valueOf(mLastId));
            mapValue.put(KEY_PV,"2");
            return mapValue;

        }

    }

    //通知列表数据
    public static class NoticeListResult implements IParseJson {
        public static final String KEY_NOREAD_ID = "noread_id";
        public static final String KEY_LAST_ID = "last_id";
        public static final String KEY_DATALIST = "list";

        public int mNoreadId;
        public int mLastId;

        public ArrayList<AppListItem.NoticeListItem> dataList = new ArrayList<AppListItem.NoticeListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {

            // getInt throws when either id is missing or not numeric, so both ids are required
            // before the list is read.
            mNoreadId = jsonObject.getInt(KEY_NOREAD_ID);
            mLastId = jsonObject.getInt(KEY_LAST_ID);
            Log.e("devTag", "parseJson--------------------------------");

            JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);

                    AppListItem.NoticeListItem scoreTopicsListItem = new AppListItem.NoticeListItem();
                    // Unlike the other list parsers here, a failing entry is not skipped. Its
                    // JSONException leaves this method, and the notices added before it stay in
                    // dataList.
                    scoreTopicsListItem.parseJson(tmp);
                    dataList.add(scoreTopicsListItem);

                }
                // Only when the "list" key is present and last_id equals a positive noread_id, a
                // blank item with mHasImage set to 2 is appended after all notices as a marker
                // row. Adding at dataList.size() makes it always the last entry. With noread_id 0
                // or no list, no marker is added.
                if (mLastId == mNoreadId && mNoreadId>0) {
                    AppListItem.NoticeListItem scoreTopicsListItem = new AppListItem.NoticeListItem();
                    scoreTopicsListItem.mHasImage = 2;
                    dataList.add(dataList.size(), scoreTopicsListItem);
                }

            }
            return true;
        }
    }

    //删除通知列表一条
    public static class NoticListDelectItem extends AbstractBaseProtocol {


        public static final String KEY_TOKEN = "token";
        public static final String KEY_ID = "id";
        public String mToken = "";
        public String mId;


        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_ID, mId);
            return mapValue;
        }
    }

    //获取我的融云token
    public static class GetRongCloudToken extends AbstractBaseProtocol {


        public static final String KEY_TOKEN = "token";
        public String mToken = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            return  mapValue;
        }
    }

    //获取我的融云token
    public static class GetRongCloudTokenResult implements IParseJson {
        public static final String KEY_TOKEN = "token";
        public String mRongToken;
        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            mRongToken = jsonObject.getString(KEY_TOKEN);
            return true;
        }
    }

    //获取话题被赞列表数据
    public static class Getsupports extends AbstractBaseProtocol {

        public static final String KEY_TOKEN = "token";
        public static final String KYE_PAGE = "page";
        public static final String KEY_TOPIC_ID = "topicid";
        public static final String KEY_TOPIC_TYPE = "topictype";


        public String mtoken = "";
        public String mTopicid = "";
        public String mTopicType = "";
        public String mPage = "";


        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            mapValue.put(KEY_TOPIC_ID, mTopicid);
            mapValue.put(KEY_TOPIC_TYPE, mTopicType);
            mapValue.put(KYE_PAGE, mPage);
            return mapValue;
        }
    }

    //通知的圈子里的被赞人
    public static class GetNoticeSupportPeopleResult extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public static final String KEY_TOPIC_ID = "topicid";
        public static final String KEY_TOPIC_TYPE = "topictype";
        public static final String KYE_PAGE = "page";
        public static final String KEY_POST_ID = "postid";

        public String mtoken = "";
        public String mTopicid = "";
        public String mTopicType = "";
        public String mPage = "";
        public String mPostid = "";


        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            mapValue.put(KEY_TOPIC_ID, mTopicid);
            mapValue.put(KEY_TOPIC_TYPE, mTopicType);
            mapValue.put(KYE_PAGE, mPage);
            mapValue.put(KEY_POST_ID, mPostid);
            return mapValue;
        }
    }

    //获取话题被赞人列表<详情>
    public  static class GetNoticeVotePeopleResult extends AbstractBaseProtocol{
        public static final String KEY_TOKEN = "token";
        public static final String KEY_TOPICID = "topicid";

        public String mToken;
        public String mTopicId;

        @Override
        public Map<String, String> toStringMap() {
            mapValue.put(KEY_TOKEN,mToken);
            mapValue.put(KEY_TOPICID,mTopicId);
            return mapValue;
        }
    }
}
