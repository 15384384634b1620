package com.lorvotra.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {
	
	
    /******************************************MSGID用户登录、信息修改**************************************************/
    public static final int USER_LOGIN_MASID = 0x1;                    /*用户登录*/
    public static final int USER_LOGIN_QQ_MASID = 0x2;                 /*QQ登录*/
    public static final int USER_LOGIN_SINA_MASID = 0x3;               /*Sina登录*/
    public static final int CLIENT_INFO_MASID =0x4 ;
    public static final int USER_LOGIN_WEIXIN_MASID = 0x9;         /*微信登录*/

    /******************************************注册**************************************************/
    public static final int GET_REGISTER_MMS_CODE_MASID = 0x10;
    public static final int CHECK_REGISTER_MMS_CODE_MASID = 0x11;
    public static final int REGISTER_MASID = 0x12;
    public static final int FIRST_CHECK_REGISTER_MMS_CODE_MASID = 0x52;
    public static final int FIRST_GET_REGISTER_MMS_CODE_MASID = 0x53;
    public static final int UPDATE_REG_USERINFO_MSGID = 0x57;
    public static final int WEIXIN_REGISTER_MASID = 0x64;
    public static final int SINA_REGISTER_MASID = 0x65;
    public static final int QQ_REGISTER_MASID = 0x66;
    public static final int EMAIL_RETRIEVE_PWD_MSGID = 0x46;
    public static final int UPDATE_USER_AVATAR_MASID = 0x35;
    public static final int UPDATE_EDIT_PAITOU_MSGID = 0x58;

    /*************************************************************************************/
    public static final int BIND_XIAO_PUSH_MAGID = 0x43;                    /*绑定小米推送码*/
    /******************************************MSGID圈子*****************************/
    public static final int GET_ALL_BOARD_LIST_MSGID = 0x6;            /*得到所有圈子*/
    public static final int GET_FAV_LIST_MSGID = 0x5;                  /*圈子的收藏*/
    public static final int GET_MY_BOARD_LIST_MSGID = 0x7;             /*加入的圈子*/
    public static final int GET_TOPICS_LIST_MSGID= 0x8;                /*得到圈子话题列表*/
    public static final int GET_TOPIC_MASID =0x14;                      /*获取话题详情*/
    public static final int REGISTER_CHECK_NAME_MASID = 0x13;          /*注册时检查用户名*/
    public static final int GET_HOT_TOPICS_MSGIN = 0x116;              /*获取首页话题*/
    public static final int GET_HOT_VOTES_MSGIN = 0x117;               /*首页投票话题*/
    public static final int GET_DISCOVER_MSGIN = 0x114;                /*发现列表*/
    public static final int GET_COURSES_MSGIN = 0x115;
    public static final int GET_VOTE_REPLYS_MSGIN = 0x118;
    public static final int GET_POLYV_VIDEO__MSGIN = 0x119;
    public static final int BOARD_USERS_MSGID = 0x109;

    /*****************************************圈子其他*******************************/
    public static final int HOME_FOLLOW_MASID = 0x36;              /*关注话题*/
    public static final int BOARD_FOLLOW__MASID = 0x15;            /*关注圈子*/
    public static final int BOARD_UNFOLLOW_MASID = 0x16;           /*取消关注圈子*/
    public static final int GET_PAITOU_MASID = 0x21;               /*得到排头列表*/
    public static final int SEACH_TOPICS_LIST_MSGID = 0x39;        /*获取搜索话题列表*/
    public static final int PAITOU_FOLLOW_MASID = 0x37;            /*关注排头*/
    public static final int PAITOU_UN_FOLLOW_MASID = 0x38;         /*取消关注排头*/
    public static final int SEARCH_MEMBERS_LIST_MSGIN = 0x141;     /*搜索圈子用户列表*/
    public static final int SEARCH_UN_BLACK_LIST_MSGIN = 0x140;    /*搜索圈子不包含黑名单用户列表*/
    public static final int CIRLCE_MEMBERS_ADD_MANAGER = 0x135;    /*增加本圈管理员*/
    public static final int CIRLCE_MEMBERS_DEL_MANAGER = 0x136;    /*删除本圈管理员*/

    /*****************************************资讯的排头*******************************/
    public static final int GET_PAITOU_DYNAMIC_MASID = 0x22;       /*排头动态*/
    public static final int GET_PAITOU_CIRCLE_MASID = 0x23;        /*排头签约圈子*/
    public static final int GET_PAITOU_EDIT_PERSONALINFO = 0x99;   /*编辑自己的信息*/

    /**************************************動態列表****************************************************/
    public static final int GET_TOPIC_REPLY_MASID = 0x27;              /*获取回复列表*/
    public static final int TOPIC_SUPPORT_TOPIC_MASID = 0x28;          /*话题支持*/
    public static final int TOPIC_SUPPORT_TOPIC_REPLY_MASID = 0x29;    /*话题回复支持*/
    public static final int CANCEL_SUPPORTED_MAGIN = 0x146;             /*取消话题支持*/
    public static final int CANCEL_REPLY_SUPPORTED_MAGIN = 0x148;      /*取消话题回复支持*/
    /****************************************關注****************************************************/
    public static final int GET_NOTICE_MASID = 0x24;                  /*关注*/
    public static final int GET_UN_NOTICE_MASID = 0x25;               /*未读*/
    public static final int GET_NOTICE_VOTE_PEOPLE_MSGIN = 0x112;     /*通知投票参与用户*/
    public static final int GET_NOTICE_SUPPORT_PEOPLE_MSGIN = 0x113;  /*通知点支赞者用户*/
    /***********************************话题详情**************************************/
    public static final int GET_SEACH_TOPIC_LIST_MAGID_PAGE  = 0x100;  /*获取话题详情回复*/
    public static final int GET_BASEINFO_MAGIN = 0x150;                /*获取个人基本信息*/
    public static final int GET_FOLLOWERS_LIST_MAGIN = 0x151;          /*获取粉丝列表*/
    public static final int GET_FOLLOWING_LIST_MAGIN = 0x152;          /*获取关注列表 (获取我的关注)*/

    public static final int TOPIC_CREATE_REPLY_MASID = 0x30;           /*回复*/
    public static final int TOPIC_CREATE_REPLY_TO_REPLY = 0x31;         /*回复的回复*/
    public static final int TOPIC_FAV_MASID = 0x32;                    /*收藏话题*/
    public static final int TOPIC_UN_FAV_MASID = 0x33;                 /*取消收藏话题*/
    public static final int GET_TOPIC_POST_MSGID =0x111;               /*获取话题的所有回复*/
    public static final int GET_TOPIC_SUPPORTS_MSGID = 0x101;          /*支持者列表*/
    public static final int TOPIC_REPLY_ORDER_MSGID = 0x102;           /*话题回复排序*/
    public static final int BOARD_DETAIL_MSGIN = 0x132;                /*圈子信息*/
    public static final int CIRLCE_MEMBERS_MSGIN = 0x134;              /*本圈用户列表*/
    public static final int UPDATE_CIRCLE_SUMMARY_MSGIN = 0x133;       /*更新本圈摘要*/
    public static final int DELETE_TOPIC_MSGID = 0x44;
    public static final int DELETE_REPLY_MSGID = 0x45;
    public static final int TOPIC_REPORT_MSGID = 0x50;
    public static final int TOPIC_REPLY_REPORT_MSGID = 0x51;
    public static final int TOPIC_DETAIL_POP_SET_TOP_MSGIN = 0x128;
    public static final int TOPIC_DETAIL_POP_SET_BEST_MSGIN = 0x129;
    public static final int TOPIC_DETAIL_POP_ADD_BLACKLIST_MSGIN = 0x130;
    public static final int TOPIC_DETAIL_POP_DEL_BLACKLIST_MSGIN = 0x131;


    /*****************************************私信*******************************/
    public static final int CREATE_PM_DIALOG_MASID = 0x20;         /*创建私信*/
    public static final int GET_PM_DIALOG_MASID = 0x18;            /*得到私信对话*/
    public static final int GET_PM_TIMELINE_MASID = 0x19;          /*得到时间线*/
    public static final int PM_DELETE_MASID = 0x34;                /*删除私信*/
    public static final int DEL_ALL_NOTICE_MASID = 0x26;           /*全部删除*/
    public static final int ADD_BLACK_MSGIN = 0x139;               /*添加到黑名单*/
    public static final int DEL_BLACK_MSGIN = 0x138;               /*删除黑名单*/
    public static final int GET_RONGCLOUD_TOKEN_MAGIN = 0x149;     /*获取融云token*/
    public static final int NOTICE_LIST_DELECT_MSGIN = 0x145;      /*删除关注列表节点*/



    /*****************************************发布新话题*******************************/
    public static final int SEND_TOPIC_MASID = 0x17;                  /*发布话题*/
    public static final int UPDATA_LOCATION_MSGID = 0x106;            /*定位*/
    public static final int GET_SEARCH_CIRCLE_MSGID = 0x96;           /*获取搜索圈子列表*/
    public static final int GET_ASSGIN_CIRCLE_CLASSIFY_MSGID = 0x97;  /*获取指定圈子的分类*/
    public static final int GET_MORE_CIRCLE_CLASSIFY_MSGID = 0x98;    /*获取不同圈子  */
    public static final int GET_OTHER_JOB_MSGID = 0x62;    /*获取招聘分类信息  */
    public static final int GET_OTHER_TRADE_MSGID = 0x63;  /*获取行业分类信息 */
    public static final int GET_JOBS_MSGID = 0x55;
    public static final int GET_TRADES_MSGID = 0x56;
    public static final int GET_SEARCH_TAG_CONTACT = 0x60;
    public static final int GET_QINIU_TOKEN_MSGID = 0x61;
    public static final int UPDATA_SURVEY_MSGID = 0x110;              /*提交投票*/
    public static final int VIDEO_SUPPORT_MSGIN = 0x120;               /*视频 视频支持*/
    public static final int VIDEO_SUPPORT_POST_MSGIN = 0x121;         /*视频 视频回复支持*/
    public static final int VIDEO_PLAY_CONT_MSGIN = 0x127;
    public static final int PHONE_RETRIEVE_PWD_GET_CODE_MSGID = 0x48;          /*手机找回密码发送短信*/
    public static final int PHONE_RETRIEVE_PWD_MSGID = 0x47;          /*手机找回密码*/
    public static final int RETRIEVE_PWD_QUESTION_MSGID = 0x49;          /*根据用户名获取安全问题*/

    public static final int DIANPING_BUSINESS__MSGID = 0x103;          /*查询商家*/

    /***********************************排头搜索*******************************/
    public static final int SEARCH_MY_ATTENTION_PERSON_MSGID = 0x104; /*查询我关注的人*/
    public static final int GET_TOPICS_FOLLOW_LIST_MSGID = 0x107;

    /******************************************************************************************/
    public static final int GET_SEACH_TOPIC_LIST_MAGID = 0x42;    /*获取话题列表*/
    public static final int GET_SEACH_USER_LIST_MSGID = 0x41; /*获取用户列表*/
    public static final int GET_ME_TOPICS_LIST_MSGID = 0x40;       /*获取参与话题列表*/
    public static final int DELETE_VIDEO_REPLY_MSGIN = 0x122;     /*删除视频回复*/
    public static final int CREATE_VIDEO_REPLY_MSGIN = 0x123;     /*创建视频回复*/
    public static final int CREATE_VIDEO_REPLY_RELY_MSGIN = 0x124;     /*创建视频回复  的回复*/
    public static final int GET_TAB_NOTIFY_DISTANCE_MSGIN = 0x125;     /*点击tab 提醒距离*/
    public static final int GET_TAB_NOTIFY_SEARCH_ALL_USERS_MSGIN = 0x126;     /*点击tab 提醒获取用户头像*/

    public static final int GET_BLACK_LIST_MSGIN = 0x137;      /*获取黑名单*/
    public static final int REGISTER_ADD_CIRCLE_MSGIN = 0x142;      /*注册添加圈子*/
    public static final int REGISTER_ADD_ALL_CIRCLE_MSGIN = 0x143;      /*注册添加全部圈子*/
    public static final int FIND_DAY_RECOMMAND_MSGIN = 0x144;      /*快速查找  回复   速写*/
    public static final int CANCEL_COURSE_SUPPORTED_MAGIN = 0x147;      /*取消课程支持*/

/*******************************************模型类************************************************************************/

    /**
     * 添加或者删除黑名单
     */
    public static class AddOrDelBalck extends AbstractBaseProtocol{
        public static final String KEY_TOKEN = "token";
        public static final String KEY_BID = "bid";
        public static final String KEY_UID = "uid";
        public String mToken = "";
        public String mBid = "";
        public String mUid = "";

        @Override
        public Map<String,String> toStringMap(){
            // Each request adds its own keys to mapValue after super.toStringMap(). Map.put
            // replaces an existing value, so a key that super also fills takes the value set here.
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            mapValue.put(KEY_BID,mBid);
            mapValue.put(KEY_UID,mUid);
            return mapValue;
        }
    }

    public static class AlbumInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public LinkedList<String> albumList;
        public String displayName;
        public int id;
        public String pictureCount;
        public String thumbnailsPath;
        /**
         * -1 until a type is assigned.
         */
        public int type = -1;
    }

    /**
     * Reads id, name and avatar from the "user" object. All of them are required, and a missing
     * one throws JSONException after any earlier fields have already been assigned.
     */
    public static class BaseInfoResult implements IParseJson {
        public static final String KEY_USER = "user";
        public static final String KEY_ID = "id";
        public static final String KEY_NAME = "name";
        public static final String KEY_AVATAR = "avatar";
        public String mId;
        public String mName;
        public String mAvatar;

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            // Throws JSONException when "user" is missing or not an object.
            JSONObject jsonObj = jsonObject.getJSONObject(KEY_USER);
            mId = jsonObj.getString(KEY_ID);
            mName = jsonObj.getString(KEY_NAME);
            mAvatar = jsonObj.getString(KEY_AVATAR);
            return true;
        }
    }

    /**
     * Request that binds the push registration. mMid is sent under the key "devicetoken", not
     * "mid".
     */
    public static class BindXMpush extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public static final String KEY_MID = "devicetoken";
        public static final String KEY_PLATFORM = "platform";
        /**
         * Defaults to "android" and is sent as the platform value.
         */
        public String mPlatform = "android";
        public String mtoken = "";
        public String mMid = "";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            mapValue.put(KEY_MID, mMid);
            mapValue.put(KEY_PLATFORM, mPlatform);
            return mapValue;
        }
    }

    public static class CircleMembersEditManager  extends  AbstractBaseProtocol{
        public static final String KEY_TOKEN = "token";
        public static final String KEY_BID = "bid";
        public static final String KEY_UID = "uid";
        public String mToken = "";
        public String mBid = "";
        /**
         * Has no default, so it is put into the map as null unless the caller sets it.
         */
        public String mUid;

        @Override
        public Map<String,String> toStringMap(){
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            mapValue.put(KEY_BID,mBid);
            mapValue.put(KEY_UID,mUid);
            return mapValue;
        }
    }

    public static class CancelSupported extends  AbstractBaseProtocol{//取消话题支持
        public static final String KEY_TOKEN = "token";
        public static final String KEY_TOPIC_TYPE = "topictype";
        public static final String KEY_TOPIC_ID = "topicid";
        public static final String KEY_POST_ID = "postid";
        public String mToken = "";
        /**
         * mTopicType and mTopicId have no default and are put as null unless set; only mToken
         * starts as an empty string.
         */
        public String mTopicType ;
        public String mTopicId ;
        public String mPostid;
        public boolean isCancelReplySupport = false;

        @Override
        public Map<String,String> toStringMap(){
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            mapValue.put(KEY_TOPIC_TYPE,mTopicType);
            mapValue.put(KEY_TOPIC_ID,mTopicId);
            return mapValue;

        }
    }

    public static class CancelReplySupported extends  AbstractBaseProtocol{//取消话题回复支持
        public static final String KEY_TOKEN = "token";
        public static final String KEY_TOPIC_TYPE = "topictype";
        public static final String KEY_TOPIC_ID = "topicid";
        public static final String KEY_POST_ID = "postid";
        public String mToken = "";
        /**
         * mTopicType, mTopicId and mPostid have no default and are put as null unless set.
         */
        public String mTopicType ;
        public String mTopicId ;
        public String mPostid;
        public boolean isCancelReplySupport = false;

        @Override
        public Map<String,String> toStringMap(){
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            mapValue.put(KEY_TOPIC_TYPE,mTopicType);
            mapValue.put(KEY_TOPIC_ID,mTopicId);
            // Unlike CancelSupported, this request also sends the reply's post id.
            mapValue.put(KEY_POST_ID,mPostid);
            return mapValue;

        }
    }

    public static class CheckMMSCode extends AbstractBaseProtocol {
        public static final String KEY_CODE = "code";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_MODEL = "model";
        public String mCode = "";
        public String mToken = "";
        /**
         * Sent as the model value; it defaults to "check".
         */
        public String model = "check";

        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_CODE, mCode);
            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_MODEL, model);
            return mapValue;
        }
    }

    public static class CheckMMSCodeResult implements IParseJson {
        public static final String KEY_CODE = "code";
        public static final String KEY_MSG = "";

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            return false;
        }
    }

	public static class CheckUserName extends AbstractBaseProtocol{
		public static final String KEY_USERNAME = "username";
		public String mUsername = "";
		
		@Override
		public Map<String,String> toStringMap(){
			super.toStringMap();
			mapValue.put(KEY_USERNAME,  mUsername);
			return mapValue;
		}
	}
	
	public static class BoardDetail extends AbstractBaseProtocol{
		public static final String KEY_TOKEN = "token";
		public static final String KEY_BID = "bid";
		public String mToken = "";
		public String mBid = "";
		
		@Override
		public Map<String,String> toStringMap(){
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_BID, mBid);
			return mapValue;
		}
	}
	
	public static class BoardUsers extends AbstractBaseProtocol{
		public static final String KEY_TOKEN = "token";
		public static final String KEY_PAGE = "page";
		public static final String KEY_MODEL = "model";
		public static final String BOARD_ID = "boardid";
		public String mtoken = "";
		public String mBoardId = "";
		public String mModel = "";
		public String mPage = "";
		
		@Override
		public Map<String, String> toStringMap() {
			mapValue.put(KEY_TOKEN, mtoken);
			mapValue.put(BOARD_ID, mBoardId);
			mapValue.put(KEY_MODEL, mModel);
			mapValue.put(KEY_PAGE, mPage);
			return mapValue;
		}
	}
	
	/**
	 * Follow or unfollow request. The board id is sent under the key "id", unlike the "bid" and
	 * "boardid" keys used by the other board requests.
	 */
	public static class BoardFollowOrUnFollow extends AbstractBaseProtocol{
		public static final String KEY_TOKEN = "token";
		public static final String KEY_BOARD_ID = "id";
		public String mToken = "";
		public String mBoardId = "";
		@Override
		public Map<String,String> toStringMap(){
			super.toStringMap();
			
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_BOARD_ID, mBoardId);
			return mapValue;
		}
	}
	
	public static class BoardList extends AbstractBaseProtocol{
		public static final String KEY_TOKEN = "token";
		public static final String KEY_PAGE = "page";
		public static final String KEY_PV = "pv";
		public String mPage = "";
		public String mToken = "";
		/**
		 * Sent as pv; it defaults to "3" unless the caller changes it.
		 */
		public String mPv ="3";
		
		@Override
		public Map<String,String> toStringMap(){
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_PV, mPv);
			return mapValue;
		}
	}

    public static class BoardListResult implements IHasContentPareJson {
        public static final int FOLLOW = 0;
        public static final int ELITE = 1;
        public static final int FOLLOW_ITEM = 2;
        public static final int ELITE_ITEM = 3;
        public static final int IMAGE = 4;
        public static final int MY_FOLLOW_ITEM = 5;
        public static final int MORE_ITEM = 6;
        public static final String KEY_DATALIST = "board";
        public static final String KEY_DYNAMIC_TODAY = "dynamic_today";
        public static final String KEY_ELITE = "elite";
        public static final String KEY_FOLOW = "follow_num";
        public static final String KEY_LAST_FOLLOWER = "last_follower";
        public static final String KEY_SLIDES = "slides";
        public int mDynamicToday;
        AppListItem.BoardListItem slidedsBorad;
        public ArrayList<AppListItem.Slides> mSlides = new ArrayList<>();
        public List<AppListItem.BoardListItem> followList = new ArrayList<>();
        public List<AppListItem.BoardListItem> dataList = new ArrayList<>();
        public List<AppListItem.BoardListItem> eliteList = new ArrayList<>();

        @Override
        public boolean parseJson(Context content, JSONObject jsonObject) throws JSONException {
            mDynamicToday = jsonObject.getInt(KEY_DYNAMIC_TODAY);
            JSONArray slidesArray = jsonObject.getJSONArray(KEY_SLIDES);
            // slidedsBorad stays null when there are no slides, and the check before adding it to
            // dataList relies on that.
            if (slidesArray.length() > 0) {
                slidedsBorad = new AppListItem.BoardListItem();
                for (int i = 0; i < slidesArray.length(); i++) {
                    JSONObject tmp = slidesArray.getJSONObject(i);
                    AppListItem.Slides slidesItem = new AppListItem.Slides();
                    slidesItem.parseJson(tmp);
                    mSlides.add(slidesItem);
                }
                slidedsBorad.mSlides = mSlides;
                slidedsBorad.mtag = IMAGE;
            }
            int followNum = jsonObject.getInt(KEY_FOLOW);
            JSONArray jsonArray;
            if (followNum > 0) {
                jsonArray = jsonObject.optJSONArray(KEY_DATALIST);
                // When follow_num is positive but "board" is missing, this returns before the
                // FOLLOW header, the MORE_ITEM entry, the elite entries and dataList are built.
                if (jsonArray == null) {
                    return true;
                }
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.BoardListItem item = new AppListItem.BoardListItem();
                    item.mtag = FOLLOW_ITEM;
                    item.parseJson(tmp);
                    // Set after parseJson, so these items always end up with mFollow 1, whatever
                    // the item JSON held.
                    item.mFollow = 1;
                    // marks the last followed board
                    if (i == size - 1) {
                        item.mItemList = 1;
                    }
                    followList.add(item);
                }
            }
            JSONArray myFollowArray = jsonObject.getJSONArray(KEY_LAST_FOLLOWER);
            // Resulting followList order is: summary entry, FOLLOW header, followed boards,
            // MORE_ITEM. With 2 last followers and 3 boards that is 6 entries; with no last
            // followers the summary is left out and there are 5.
            if (myFollowArray.length() > 0) {
                // summary entry listing the names of the last followers
                String mContent = "";
                AppListItem.BoardListItem myFollowListItem = new AppListItem.BoardListItem();
                for (int i = 0; i < myFollowArray.length(); i++) {
                    JSONObject tmp = myFollowArray.getJSONObject(i);
                    AppListItem.BoardListItem myFollowItem = new AppListItem.BoardListItem();
                    myFollowItem.mtag = MY_FOLLOW_ITEM;
                    myFollowItem.parseJson(tmp);
                    mContent = mContent + myFollowItem.mFollowName;
                    // The separator goes only between names, so 3 followers give 2 separators and
                    // none trails the last name.
                    if (i < myFollowArray.length() - 1) {
                        mContent = mContent + "\u3001";
                    }
                    // Followers with an empty avatar are skipped, so mAvatarPath can be shorter
                    // than the follower count.
                    if (!"".equals(myFollowItem.mAvatar)) {
                        myFollowListItem.mAvatarPath.add(myFollowItem.mAvatar);
                    }
                }
                // Fixed id and title for the summary entry, which is not a real board.
                myFollowListItem.mId = 123456;
                myFollowListItem.mtag = MY_FOLLOW_ITEM;
                myFollowListItem.mReadMe = mContent;
                myFollowListItem.mName = "\u6211\u7684\u5173\u6ce8";
                followList.add(0, myFollowListItem);
                AppListItem.BoardListItem itemFollow = new AppListItem.BoardListItem();
                itemFollow.mtag = FOLLOW;
                // The FOLLOW header goes at index 1, right after the summary entry inserted at
                // index 0.
                followList.add(1, itemFollow);
            } else {
                AppListItem.BoardListItem itemFollow = new AppListItem.BoardListItem();
                itemFollow.mtag = FOLLOW;
                // With no last followers, the FOLLOW header goes at index 0 instead.
                followList.add(0, itemFollow);
            }
            AppListItem.BoardListItem addMoreitem = new AppListItem.BoardListItem();
            addMoreitem.mtag = MORE_ITEM;
            followList.add(addMoreitem);
            // If "elite" is absent, dataList is never filled and stays empty, even when follow and
            // slide entries were parsed.
            jsonArray = jsonObject.optJSONArray(KEY_ELITE);
            if (jsonArray != null) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.BoardListItem item = new AppListItem.BoardListItem();
                    item.mtag = ELITE_ITEM;
                    item.parseJson(tmp);
                    // Set after parseJson, so elite items always end up with mFollow 0.
                    item.mFollow = 0;
                    eliteList.add(item);
                }
                // eliteList is empty here only when "elite" was an empty array, and the ELITE
                // header is added only when there is at least one elite board.
                if (eliteList.size() == 0) {
                    eliteList.clear();
                } else {
                    AppListItem.BoardListItem item = new AppListItem.BoardListItem();
                    item.mtag = ELITE;
                    eliteList.add(0, item);
                }
                dataList.clear();
                // The slide entry, when present, always comes first in dataList, ahead of the
                // follow entries.
                if (slidedsBorad != null && slidedsBorad.mSlides.size() > 0) {
                    dataList.add(slidedsBorad);
                }
                dataList.addAll(followList);
                // only the first four elite entries are shown
                if (eliteList.size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        dataList.add(eliteList.get(i));
                    }
                    // isHaveChange is static, so it is shared by every BoardListItem and the most
                    // recent parse decides its value.
                    AppListItem.BoardListItem.isHaveChange = 1;
                    return true;
                }
                dataList.addAll(eliteList);
                AppListItem.BoardListItem.isHaveChange = 0;
                return true;
            }
            return true;
        }
    }

}
