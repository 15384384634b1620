/*
 * Builds the request parameter maps and parses the JSON responses for the app's server calls. Each
 * request class extends AbstractBaseProtocol and holds public fields that the caller sets. Its
 * toStringMap writes those fields under fixed keys into the inherited mapValue and returns it;
 * most call super.toStringMap() first, a few do not. Each result class implements IParseJson,
 * IPagePareJson (which also gets an Integer request action) or IHasContentPareJson (which also
 * gets a Context). It copies org.json values into public fields and into lists of AppListItem
 * rows, adding header and marker rows of its own. Login data and a client id are also kept in
 * SharedPreferences.
 */
package com.lorvotra.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.tag.TagInfo;
import com.lorvotra.util.Log;
import com.lorvotra.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers reach the ids and nested classes as AppModel.X and never need
 * an AppModel instance. The ids are hex literals, so their decimal values differ from their
 * digits: 0x116 is 278 and 0x100 is 256. The parsers below compare request actions against such
 * decimal numbers.
 */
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
    /**
     * 0x8 is 8. TopicsListResult parses the board object only for action 8 and for action 263.
     */
    public static final int GET_TOPICS_LIST_MSGID= 0x8;                /*得到圈子话题列表*/
    public static final int GET_TOPIC_MASID =0x14;                      /*获取话题详情*/
    public static final int REGISTER_CHECK_NAME_MASID = 0x13;          /*注册时检查用户名*/
    /**
     * 0x116 is decimal 278, the action for which TopicsListResult reads the pagesize field.
     */
    public static final int GET_HOT_TOPICS_MSGIN = 0x116;              /*获取首页话题*/
    public static final int GET_HOT_VOTES_MSGIN = 0x117;               /*首页投票话题*/
    public static final int GET_DISCOVER_MSGIN = 0x114;                /*发现列表*/
    public static final int GET_COURSES_MSGIN = 0x115;
    public static final int GET_VOTE_REPLYS_MSGIN = 0x118;
    public static final int GET_POLYV_VIDEO__MSGIN = 0x119;
    /**
     * 0x109 is decimal 265. For that action SeachListResult builds FollowUserListItem rows.
     */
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
    /**
     * 0x112 and 0x113 (274 and 275) are two of the actions SeachListResult parses as plain user
     * rows, together with 0x41 and 0x101.
     */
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
    /**
     * 0x101 is 257. SeachListResult treats that action like 0x41 and reads only the users array.
     */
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
    /**
     * 0x107 is 263. TopicsListResult parses the board object for this action as well as for 8.
     */
    public static final int GET_TOPICS_FOLLOW_LIST_MSGID = 0x107;

    /******************************************************************************************/
    public static final int GET_SEACH_TOPIC_LIST_MAGID = 0x42;    /*获取话题列表*/
    /**
     * 0x41 is 65, and 0x42 on the line above is 66. SeachListResult builds grouped user, board and
     * topic sections only for 0x42, and flat user rows for 0x41.
     */
    public static final int GET_SEACH_USER_LIST_MSGID = 0x41; /*获取用户列表*/
    /**
     * 0x40 is 64, the action named in the description of MeTopicsListResult.
     */
    public static final int GET_ME_TOPICS_LIST_MSGID = 0x40;       /*获取参与话题列表*/
    public static final int DELETE_VIDEO_REPLY_MSGIN = 0x122;     /*删除视频回复*/
    public static final int CREATE_VIDEO_REPLY_MSGIN = 0x123;     /*创建视频回复*/
    public static final int CREATE_VIDEO_REPLY_RELY_MSGIN = 0x124;     /*创建视频回复  的回复*/
    public static final int GET_TAB_NOTIFY_DISTANCE_MSGIN = 0x125;     /*点击tab 提醒距离*/
    public static final int GET_TAB_NOTIFY_SEARCH_ALL_USERS_MSGIN = 0x126;     /*点击tab 提醒获取用户头像*/

    public static final int GET_BLACK_LIST_MSGIN = 0x137;      /*获取黑名单*/
    /**
     * 0x142 is 322, the literal GetRegisterAddCircleResult passes to BoardListItem.parseJson for
     * every board it reads.
     */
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

        /**
         * Writes token, bid and uid. All three fields start as empty strings, so an unset value is
         * sent as an empty entry rather than left out. For example, mBid 7 and mUid 9 give token,
         * bid=7 and uid=9.
         */
        @Override
        public Map<String,String> toStringMap(){
            super.toStringMap();
            mapValue.put(KEY_TOKEN,mToken);
            mapValue.put(KEY_BID,mBid);
            mapValue.put(KEY_UID,mUid);
            return mapValue;
        }
    }

    /**
     * Serializable holder for one album: the entries in albumList plus display name, id, picture
     * count and thumbnail path. type starts at -1 until a caller assigns it. The fixed
     * serialVersionUID keeps serialized instances compatible even if the compiler would derive a
     * different id.
     */
    public static class AlbumInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public LinkedList<String> albumList;
        public String displayName;
        public int id;
        public String pictureCount;
        public String thumbnailsPath;
        public int type = -1;
    }

    /**
     * Reads the nested user object. id, name and avatar are all required, because getJSONObject
     * and getString throw JSONException when a key is missing. The method returns true only after
     * all three were read.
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
            JSONObject jsonObj = jsonObject.getJSONObject(KEY_USER);
            mId = jsonObj.getString(KEY_ID);
            mName = jsonObj.getString(KEY_NAME);
            mAvatar = jsonObj.getString(KEY_AVATAR);
            return true;
        }
    }

    /**
     * Sends the push registration id held in mMid under the key devicetoken, together with the
     * login token and a platform that defaults to android.
     */
    public static class BindXMpush extends AbstractBaseProtocol {
        public static final String KEY_TOKEN = "token";
        public static final String KEY_MID = "devicetoken";
        public static final String KEY_PLATFORM = "platform";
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

    /**
     * Same three keys as AddOrDelBalck. mUid starts null, however, unlike mToken and mBid, so a
     * caller must set it before toStringMap or the uid entry carries null.
     */
    public static class CircleMembersEditManager  extends  AbstractBaseProtocol{
        public static final String KEY_TOKEN = "token";
        public static final String KEY_BID = "bid";
        public static final String KEY_UID = "uid";
        public String mToken = "";
        public String mBid = "";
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

    /**
     * Sends token, topictype and topicid. mTopicType and mTopicId start null, so both must be set
     * before toStringMap. CancelReplySupported below writes the same three keys plus postid.
     */
    public static class CancelSupported extends  AbstractBaseProtocol{//取消话题支持
        public static final String KEY_TOKEN = "token";
        public static final String KEY_TOPIC_TYPE = "topictype";
        public static final String KEY_TOPIC_ID = "topicid";
        public static final String KEY_POST_ID = "postid";
        public String mToken = "";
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

    /**
     * The keys of CancelSupported plus postid taken from mPostid. The three id fields start null,
     * and only mToken has an empty-string default.
     */
    public static class CancelReplySupported extends  AbstractBaseProtocol{//取消话题回复支持
        public static final String KEY_TOKEN = "token";
        public static final String KEY_TOPIC_TYPE = "topictype";
        public static final String KEY_TOPIC_ID = "topicid";
        public static final String KEY_POST_ID = "postid";
        public String mToken = "";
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
            mapValue.put(KEY_POST_ID,mPostid);
            return mapValue;

        }
    }

    /**
     * Carries the SMS code and the token, with model defaulting to check. FirstCheckMMSCode writes
     * the same three keys.
     */
    public static class CheckMMSCode extends AbstractBaseProtocol {
        public static final String KEY_CODE = "code";
        public static final String KEY_TOKEN = "token";
        public static final String KEY_MODEL = "model";
        public String mCode = "";
        public String mToken = "";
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

	/**
	 * Sends only the candidate username, with no token, so the check can run before login.
	 */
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
	
	/**
	 * Names one board by bid, together with the login token. Both start as empty strings.
	 */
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
	
	/**
	 * Does not call super.toStringMap(), so it writes only these four keys itself. The board id
	 * goes under boardid, whereas BoardDetail uses bid.
	 */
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
	 * Sends the board id under the bare key id next to the token. No other key identifies the
	 * board.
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
	
	/**
	 * Sends token and pv only, with pv defaulting to 3.
	 */
	public static class BoardList extends AbstractBaseProtocol{
		public static final String KEY_TOKEN = "token";
		public static final String KEY_PAGE = "page";
		public static final String KEY_PV = "pv";
		public String mPage = "";
		public String mToken = "";
		public String mPv ="3";
		
		@Override
		public Map<String,String> toStringMap(){
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_PV, mPv);
			return mapValue;
		}
	}

    /**
     * Turns the board overview response into flat rows for one list: an optional slides row, the
     * followed-board section, and up to four rows from the elite section. Each row is tagged in
     * mtag with one of the constants below. followList, eliteList and mSlides are never cleared,
     * so a second parseJson on the same instance appends to them again; only dataList is rebuilt.
     */
    public static class BoardListResult implements IHasContentPareJson {
        /**
         * Row kinds stored in mtag. FOLLOW and ELITE are section headers, FOLLOW_ITEM and
         * ELITE_ITEM are board rows, IMAGE is the slides row, MY_FOLLOW_ITEM is the follower
         * summary, and MORE_ITEM closes the followed section.
         */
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
        /**
         * Row that carries the slide list. It stays null when the slides array is empty, and
         * dataList includes it only when it exists and holds slides.
         */
        AppListItem.BoardListItem slidedsBorad;
        /**
         * followList and eliteList are built first and then copied into dataList; the
         * adapter-facing order is set only when dataList is assembled.
         */
        public ArrayList<AppListItem.Slides> mSlides = new ArrayList<>();
        public List<AppListItem.BoardListItem> followList = new ArrayList<>();
        public List<AppListItem.BoardListItem> dataList = new ArrayList<>();
        public List<AppListItem.BoardListItem> eliteList = new ArrayList<>();

        /**
         * dynamic_today, slides, follow_num and last_follower are required, since getInt and
         * getJSONArray throw JSONException when absent; board and elite are optional. If
         * follow_num is positive but board is missing, the method returns true at once, before the
         * summary, MORE and elite rows are made, which leaves dataList empty.
         */
        @Override
        public boolean parseJson(Context content, JSONObject jsonObject) throws JSONException {
            mDynamicToday = jsonObject.getInt(KEY_DYNAMIC_TODAY);
            JSONArray slidesArray = jsonObject.getJSONArray(KEY_SLIDES);
            if (slidesArray.length() > 0) {
                slidedsBorad = new AppListItem.BoardListItem();
                // Slides are parsed without a try, so one malformed slide aborts the whole parse
                // rather than being skipped.
                for (int i = 0; i < slidesArray.length(); i++) {
                    JSONObject tmp = slidesArray.getJSONObject(i);
                    AppListItem.Slides slidesItem = new AppListItem.Slides();
                    slidesItem.parseJson(tmp);
                    mSlides.add(slidesItem);
                }
                // Assigns the list itself, not a copy, so slidedsBorad.mSlides and this result's
                // mSlides are one object, and later changes through either show in both.
                slidedsBorad.mSlides = mSlides;
                slidedsBorad.mtag = IMAGE;
            }
            int followNum = jsonObject.getInt(KEY_FOLOW);
            JSONArray jsonArray;
            // Followed boards are read only when follow_num is above zero. With follow_num 0 the
            // board array is ignored even if the response contains it.
            if (followNum > 0) {
                jsonArray = jsonObject.optJSONArray(KEY_DATALIST);
                if (jsonArray == null) {
                    return true;
                }
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.BoardListItem item = new AppListItem.BoardListItem();
                    item.mtag = FOLLOW_ITEM;
                    item.parseJson(tmp);
                    // Set after parseJson, so every followed row ends with mFollow 1 whatever the
                    // item parsed for itself.
                    item.mFollow = 1;
                    // marks the last followed board
                    if (i == size - 1) {
                        // With three boards only index 2 gets mItemList 1; the other rows keep
                        // whatever parseJson left in that field.
                        item.mItemList = 1;
                    }
                    followList.add(item);
                }
            }
            // last_follower is required even when follow_num is 0, because it is read with
            // getJSONArray outside the follow branch.
            JSONArray myFollowArray = jsonObject.getJSONArray(KEY_LAST_FOLLOWER);
            if (myFollowArray.length() > 0) {
                // summary entry listing the names of the last followers
                String mContent = "";
                // Names are joined with the separator only between entries. For followers A, B and
                // C the text is A, separator, B, separator, C: two separators for three names and
                // none at the end.
                AppListItem.BoardListItem myFollowListItem = new AppListItem.BoardListItem();
                for (int i = 0; i < myFollowArray.length(); i++) {
                    JSONObject tmp = myFollowArray.getJSONObject(i);
                    AppListItem.BoardListItem myFollowItem = new AppListItem.BoardListItem();
                    myFollowItem.mtag = MY_FOLLOW_ITEM;
                    myFollowItem.parseJson(tmp);
                    mContent = mContent + myFollowItem.mFollowName;
                    if (i < myFollowArray.length() - 1) {
                        mContent = mContent + "\u3001";
                    }
                    // "".equals(x) is false for null as well as for non-empty text. Only an
                    // empty-string avatar is skipped; a null avatar is still added to mAvatarPath.
                    if (!"".equals(myFollowItem.mAvatar)) {
                        myFollowListItem.mAvatarPath.add(myFollowItem.mAvatar);
                    }
                }
                myFollowListItem.mId = 123456;
                myFollowListItem.mtag = MY_FOLLOW_ITEM;
                myFollowListItem.mReadMe = mContent;
                myFollowListItem.mName = "\u6211\u7684\u5173\u6ce8";
                // Final order of the followed section: summary row at 0, FOLLOW header at 1, then
                // the followed boards. Without last followers the header alone goes to index 0.
                // Two followed boards and some followers give summary, header, board, board, and
                // then the MORE row appended below.
                followList.add(0, myFollowListItem);
                AppListItem.BoardListItem itemFollow = new AppListItem.BoardListItem();
                itemFollow.mtag = FOLLOW;
                followList.add(1, itemFollow);
            } else {
                AppListItem.BoardListItem itemFollow = new AppListItem.BoardListItem();
                itemFollow.mtag = FOLLOW;
                followList.add(0, itemFollow);
            }
            // Whichever branch ran above, the MORE row closes followList, so it is the last row of
            // the followed section in dataList.
            AppListItem.BoardListItem addMoreitem = new AppListItem.BoardListItem();
            addMoreitem.mtag = MORE_ITEM;
            followList.add(addMoreitem);
            // elite is optional. When it is absent the method returns true with followList filled
            // but dataList still empty, because dataList is assembled only inside this branch.
            jsonArray = jsonObject.optJSONArray(KEY_ELITE);
            if (jsonArray != null) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    AppListItem.BoardListItem item = new AppListItem.BoardListItem();
                    item.mtag = ELITE_ITEM;
                    item.parseJson(tmp);
                    item.mFollow = 0;
                    eliteList.add(item);
                }
                // An empty eliteList gets no ELITE header, and clear() on an already empty list
                // changes nothing. Otherwise the header goes to index 0, ahead of the elite
                // boards.
                if (eliteList.size() == 0) {
                    eliteList.clear();
                } else {
                    AppListItem.BoardListItem item = new AppListItem.BoardListItem();
                    item.mtag = ELITE;
                    eliteList.add(0, item);
                }
                // dataList is cleared, then rebuilt in a fixed order: the slides row if present,
                // the whole followList, then the elite rows.
                dataList.clear();
                if (slidedsBorad != null && slidedsBorad.mSlides.size() > 0) {
                    dataList.add(slidedsBorad);
                }
                dataList.addAll(followList);
                // only the first four elite entries are shown
                if (eliteList.size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        dataList.add(eliteList.get(i));
                    }
                    // isHaveChange is static on BoardListItem, so every row and every parse share
                    // it. The most recent BoardListResult parse that reaches the elite branch
                    // decides its value.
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



    /**
     * total is required; users is optional, and an absent array leaves an empty list. A user whose
     * fields fail to parse is skipped after its stack trace is printed. getJSONObject sits outside
     * the try, however, so a non-object array element aborts the whole parse.
     */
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
            return true;
        }
    }

    /**
     * Same skip-on-error loop as GetAllMyAttentionPerson, over the favorites array. No key is
     * required: a response without favorites yields an empty list and true.
     */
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

    /**
     * Passes the client id from the response to SharedPreferencesUtil.putValue. The field value
     * client_id serves both as the JSON key read and as the key stored under. client_id must be
     * present as an int, and a value of -1 is not stored, so an earlier stored id stays in place.
     */
    public static class ClientInfoResult implements IHasContentPareJson {
        /**
         * Static but not final, so any assignment to it changes both the JSON key this parser
         * reads and the preference key it writes, for every instance.
         */
        public static String clientId = "client_id";

        @Override
        public boolean parseJson(Context context, JSONObject jsonObject) throws JSONException {
            int id = jsonObject.getInt(clientId);
            if (id != -1) {
                SharedPreferencesUtil.putValue(context, clientId, id);
            }
            return true;
        }
    }

    /**
     * Device description sent without calling super.toStringMap(). It writes did, platform
     * (android by default), cv, ds, wh, mn and sv, each an empty string until set, and every key
     * is written even when empty.
     */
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

    /**
     * Asks for one user's base info by uid, with the login token. Both values are empty strings
     * until set.
     */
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

    /**
     * When requestAction is 1, the me object is required and parsed into mFollowUserListItem; for
     * other actions it is left alone. users is required, and each user that fails to parse is
     * skipped. requestAction is unboxed for the comparison, so passing null throws
     * NullPointerException.
     */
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

    /**
     * Flattens the board member response into rows whose mType takes one of the constants 0 to 5:
     * a manager section and a member section, each optionally preceded by a header row carrying
     * its count.
     */
    public static class CircleMembersResult implements IPagePareJson {
        public static final String KEY_MANAGERS = "managers";
        public static final String KEY_ADMIN = "admin";
        public static final String KEY_MY_ADMIN = "my_admin";
        public static final String KEY_IS_ADMIN = "is_admin";
        public static final String KEY_MANAGER_NUM = "manager_num";
        public static final String KEY_MEMBER_NUM = "member_num";
        public static final String KEY_MEMBERS = "members";

        /**
         * mContentData is the concatenation built at the end of parseJson, managers first.
         * mManagers and mMembers stay available separately and hold the same row objects.
         */
        public ArrayList<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();

        public AppListItem.Admin mAdmin;

        public int mManagerNum;
        public int mMemberNum;
        public ArrayList<AppListItem.FollowUserListItem> mManagers = new ArrayList<AppListItem.FollowUserListItem>();
        public ArrayList<AppListItem.FollowUserListItem> mMembers = new ArrayList<AppListItem.FollowUserListItem>();

        /**
         * Row kinds for mType. SEARCH marks the search row, the two TOP kinds mark section headers
         * whose number holds a count, CIRCLE_MANAGER marks manager rows and MEMBER marks member
         * rows.
         */
        public static final int SEARCH_TYPE = 0;
        public static final int MANAGER_TOP_TYPE = 1;
        public static final int CIRCLE_OWER_TYPE = 2;
        public static final int CIRCLE_MANAGER_TYPE = 3;
        public static final int MEMBER_TOP_TYPE = 4;
        public static final int MEMBER_TYPE = 5;

        /**
         * mAdmin must exist before parseJson writes its fields. The lists are initialised at their
         * declarations.
         */
        public CircleMembersResult() {
            mAdmin = new AppListItem.Admin();
        }

        /**
         * admin (with is_admin and my_admin), manager_num, member_num, managers and members are
         * all required. A manager entry that fails to parse aborts the whole parse, while a
         * failing member entry is only skipped. For action 1 with two managers and three members
         * the rows are SEARCH, MANAGER_TOP, two managers, MEMBER_TOP and three members: eight in
         * all.
         */
        @Override
        public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {

            JSONObject jsonAdmin = jsonObject.getJSONObject(KEY_ADMIN);

            mAdmin.mIsAdmin = jsonAdmin.getInt(KEY_IS_ADMIN);
            mAdmin.mMyAdmin = jsonAdmin.getString(KEY_MY_ADMIN);
            mManagerNum = jsonObject.getInt(KEY_MANAGER_NUM);
            mMemberNum = jsonObject.getInt(KEY_MEMBER_NUM);

            int managerSize;
            JSONArray jsonArrayManager = jsonObject.getJSONArray(KEY_MANAGERS);
            // The MANAGER_TOP row, carrying manager_num, is added only when at least one manager
            // came back. With an empty managers array the section has no header.
            if ((managerSize = jsonArrayManager.length()) > 0) {
                for (int i = 0; i < jsonArrayManager.length(); i++) {
                    JSONObject jsonObjectManager = jsonArrayManager.getJSONObject(i);
                    AppListItem.FollowUserListItem item = new AppListItem.FollowUserListItem();
                    item.mType = CIRCLE_MANAGER_TYPE;
                    item.parseJson(jsonObjectManager);
                    mManagers.add(item);
                }

                AppListItem.FollowUserListItem itemTop = new AppListItem.FollowUserListItem();
                itemTop.mType = MANAGER_TOP_TYPE;
                itemTop.number = mManagerNum;
                mManagers.add(0, itemTop);
            }
            // The search row is inserted at index 0, ahead of the manager header, and exists only
            // for action 1. It is an AppListItem.Managers; adding it to this list shows that type
            // to be a FollowUserListItem subtype.
            if (requestAction == 1) {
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
            // For action 1 the member header with member_num is added even when the members array
            // is empty, unlike the manager header.
            if (requestAction == 1) {
                AppListItem.Members itemMemberTop = new AppListItem.Members();
                itemMemberTop.mType = MEMBER_TOP_TYPE;
                itemMemberTop.number = mMemberNum;
                mMembers.add(0, itemMemberTop);
            }

            mContentData.addAll(mManagers);
            mContentData.addAll(mMembers);
            return true;
        }

    }

    /**
     * Requests one group by groupid with the login token. Both values are strings, empty until
     * set.
     */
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

    /**
     * members is required, since getJSONArray throws when it is missing. Each entry that fails to
     * parse is skipped after its stack trace is printed.
     */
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

    /**
     * Pages through a board's blacklist with token, bid and page, all strings that default to
     * empty.
     */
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

    /**
     * mTopicId and mTopicType start null while mToken starts empty, so both ids must be assigned
     * before toStringMap.
     */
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

    /**
     * The keys of DeleteTopics plus reason. mReason also starts null and must be set.
     */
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

    /**
     * mPage is an int converted with String.valueOf, so an unset page is sent as 0.
     */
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
            mapValue.put(KEY_PAGE, String.valueOf(mPage));
            return mapValue;
        }
    }

    /**
     * pv is always sent as 2. KEY_PV has no matching field, so callers cannot change the value.
     */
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
            mapValue.put(KEY_PV, "2");

            return mapValue;
        }
    }

    /**
     * getJSONObject sits inside the try here, so a non-object element is skipped just like a
     * malformed course instead of aborting. Each CourseListItem also receives requestAction.
     */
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

    /**
     * Builds a business search query and can sign a parameter map with sign(). The two are
     * separate: the signature reaches the request only if a caller stores it in mSign before
     * toStringMap.
     */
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
         * An empty mKeyword selects a position search with latitude and longitude. A non-empty
         * keyword replaces the coordinates and is sent twice, as keyword and as city. platform,
         * sort and format follow on every call (defaults 2, 1 and json), and sign only when mSign
         * is non-empty. mKeyword must not be null, because equals is called on it.
         */
        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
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
            if (!mSign.equals("") && !mSign.equals("")) {
                mapValue.put(KEY_SIGN, mSign);
            }

            return mapValue;
        }

        // Signature: upper-case hex SHA-1 of appKey + sorted key/value pairs + secret
        public String sign(String apiKey, String secret, Map<String, String> paraMap) {
            // Keys are sorted by String natural order, which compares UTF-16 code units, so
            // upper-case keys come before lower-case ones. Example: apiKey k, secret s and the map
            // {b=2, a=1} give the text ka1b2s, whose SHA-1 digest becomes 40 upper-case hex
            // characters. A null value is appended as the text null.
            String[] keys = paraMap.keySet().toArray(new String[]{});
            Arrays.sort(keys);
            StringBuilder codes = new StringBuilder();
            codes.append(apiKey);
            for (String key : keys) {
                codes.append(key).append(paraMap.get(key));
            }
            codes.append(secret);
            // DigestUtils.sha hashes the UTF-8 bytes of the text, and Hex.encodeHex yields
            // lower-case hex digits; toUpperCase then turns them into the upper-case form
            // returned.
            String sign = new String(Hex.encodeHex(DigestUtils
                    .sha(codes.toString()))).toUpperCase();
            return sign;
        }
    }

    /**
     * Sends a private message to uid, with platform fixed to android and pv to 2. topic_id and
     * topic_type are added only when mIsTopic is true, so a plain message carries no topic fields
     * at all.
     */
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
            if (mIsTopic) {
                mapValue.put(KEY_TOPIC_ID, mTopicId);
                mapValue.put(KEY_TOPIC_TYPE, mTopicType);
            }
            mapValue.put(KEY_PV, "2");

            return mapValue;
        }
    }

    /**
     * postid is added only when isReplyVideo is false. With isReplyVideo true the request carries
     * token, contents and topicid alone.
     */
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
            if (!isReplyVideo) {
                mapValue.put(KEY_POSTID, mPostId);
            }
            mapValue.put(KEY_TOPICID, mTopicid);

            return mapValue;
        }
    }

    /**
     * Only the login token is sent; nothing in the request narrows which notices are meant.
     */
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

    /**
     * Requests an SMS code for mPhone. model defaults to request, and the token key is written
     * even when empty.
     */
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
            mapValue.put(KEY_MODEL, model);

            return mapValue;
        }
    }

    /**
     * Sends code, token and model (check by default). The phone number is not part of the map this
     * class builds.
     */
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
            mapValue.put(KEY_MODEL, model);

            return mapValue;
        }

    }

    /**
     * Identifies a reply by topic id, topic type and postid. The two topic fields start null and
     * postid starts empty, so the topic fields must be set.
     */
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

    /**
     * The keys of DeleteReply plus reason. Here the reason starts as an empty string, unlike
     * DeleteTopicsWithResaon where it starts null.
     */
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

    /**
     * Sends token, topicid and postid; no topic type is written into the map.
     */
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

    /**
     * mPage starts null, so it must be set before the map is built.
     */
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
     * Collects the topics array into mContent, passing requestAction to each TopicsListItem.
     * topics is optional, and a failing element is skipped. Serializing the result also needs the
     * TopicsListItem rows to be serializable.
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




    /**
     * board is required. Each element is parsed before it is added, and the catch ends with
     * continue, so a half-filled item never reaches the list.
     */
    public static class GetCircleResult implements IParseJson {
        public static final String KEY_BOARD = "board";
        public ArrayList<AppListItem.MoreCircleListItem> mMoreCircleListItem = new ArrayList<AppListItem.MoreCircleListItem>();

        @Override
        public boolean parseJson(JSONObject jasonObject) throws JSONException {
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

    /**
     * Token-only request; the token key is the only entry this class adds.
     */
    public static class GetMoreCircleClassify extends AbstractBaseProtocol {

        public static final String KEY_TOKEN = "token";
        public String mtoken = "";


        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            return mapValue;
        }
    }

    /**
     * group is optional. Each group item that fails to parse is skipped before it is added.
     */
    public static class GetMoreCircleClassifyResult implements IParseJson {
        public static final String KEY_GROUP = "group";

        public ArrayList<AppListItem.MoreCircleClassifyItem> mDataList = new ArrayList<AppListItem.MoreCircleClassifyItem>();

        public boolean parseJson(JSONObject jsonObject) throws JSONException {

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

        /**
         * mPage is an int sent as decimal text, so an unset page is sent as 0.
         */
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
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

        /**
         * page is passed through as text, and pv is fixed to 2 through String.valueOf(2).
         */
        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mtoken);
            mapValue.put(KEY_PAGE, mPage);
            mapValue.put(KEY_PV,String.valueOf(2));
            return mapValue;
        }
    }


    //大众点评
    public static class GetDianpingBusinessResult implements IParseJson {
        /**
         * status and businesses are required. A marker row with mType 1 goes first whenever the
         * array exists, even an empty one, so two businesses give three rows and none gives one.
         */
        public static final String KEY_STATUS = "status";
        public static final String KEY_BUSINESSES = "businesses";
        public ArrayList<AppListItem.DianpingBusinessListItem> mDianpingBusiness = new ArrayList<AppListItem.DianpingBusinessListItem>();
        public String mStatus;

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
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

        /**
         * Pages a user's followers by uid. All three values are strings, empty until set.
         */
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

        /**
         * Adds nothing beyond what super.toStringMap() writes into the map.
         */
        @Override
        public Map<String, String> toStringMap() {
            super.toStringMap();
            return mapValue;
        }
    }

    //同行列表数据
    public static class GetTradesListResult implements IParseJson {

        /**
         * trades is optional. Items that fail to parse are skipped before they are added.
         */
        public static final String KEY_TRADESLIST = "trades";   //key

        public List<AppListItem.TradesListItem> mTrades = new ArrayList<AppListItem.TradesListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {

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
        /**
         * tradeId is an int sent as text under tradeid, and is 0 when unset.
         */
        public static final String KEY_TRADE_ID = "tradeid";
        public int tradeId;

        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TRADE_ID, String.valueOf(tradeId));
            return mapValue;
        }
    }

    //职位列表数据
    public static class GetJobsListResult implements IParseJson {

        /**
         * jobs is an array of plain strings. Each becomes a JobsListItem with only mName set, and
         * there is no per-item error handling.
         */
        public static final String KEY_DATALIST = "jobs";   //key

        public ArrayList<AppListItem.JobsListItem> mDataList = new ArrayList<AppListItem.JobsListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {

            JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppListItem.JobsListItem data = new AppListItem.JobsListItem();
                    data.mName = jsonArray.getString(i);
                    mDataList.add(data);
                }
            }

            return true;
        }
    }
    //其他职位数据
    public static class GetOtherJobs extends AbstractBaseProtocol {

        /**
         * Keyword-only query without a token; an empty keyword is still sent.
         */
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

        /**
         * Reads the job array of strings into otherList the same way GetJobsListResult reads jobs,
         * one JobsListItem per string.
         */
        public static final String KEY_OTHERLIST = "job";   //key

        public ArrayList<AppListItem.JobsListItem> otherList = new ArrayList<AppListItem.JobsListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_OTHERLIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppListItem.JobsListItem otherData = new AppListItem.JobsListItem();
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

        /**
         * Each string in trade becomes a TradesListItem with only mName set. trade is optional.
         */
        public static final String KEY_OTHERLIST = "trade";   //key

        public ArrayList<AppListItem.TradesListItem> otherList = new ArrayList<AppListItem.TradesListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_OTHERLIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppListItem.TradesListItem otherData = new AppListItem.TradesListItem();
                    otherData.mName = jsonArray.getString(i);
                    otherList.add(otherData);
                }
            }

            return true;
        }
    }

    //热门话题
    public static class HotTopicsOrVotesList extends AbstractBaseProtocol {
        /**
         * Token and page, with pv fixed to 2 inside toStringMap, so callers cannot change it.
         */
        public static final String KEY_TOKEN = "token";
        public static final String KEY_PAGE = "page";
        public static final String KEY_PV = "pv";

        public String mToken = "";
        public String mPage = "";


        public Map<String, String> toStringMap() {
            super.toStringMap();
            mapValue.put(KEY_TOKEN, mToken);
            mapValue.put(KEY_PAGE, mPage);
            mapValue.put(KEY_PV,"2");
            return mapValue;
        }
    }

    //关注人
    public static class HomeFollow extends AbstractBaseProtocol{
        /**
         * pv is a field here, defaulting to 5, so a caller can change it; HotTopicsOrVotesList
         * fixes its pv instead.
         */
        public static final java.lang.String KEY_TOKEN ="token";
        public static final java.lang.String KEY_PAGE = "page";
        public static final java.lang.String KEY_PV = "pv";

        public java.lang.String mToken = "";
        public java.lang.String mPage = "";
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

        /**
         * Pages the topics of uid, with pv fixed at 3 in the map.
         */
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
            mapValue.put(KEY_PV,"3");
            return mapValue;
        }

    }

    //根据关键字搜索话题或用户列表
    public static class GetSeachUserOrTopicList extends AbstractBaseProtocol {

        /**
         * Keyword search with page and token, all empty strings until set.
         */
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

        /**
         * Keyword and token only, both empty until set.
         */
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
        /**
         * members is required. Each member is parsed before it is added, so one that fails is left
         * out of the list.
         */
        public static final String KEY_MEMBERS = "members";

        public ArrayList<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject, Integer page) throws JSONException {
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
        /**
         * Each tag element is turned into text with toString, so a number keeps its digits and a
         * JSON null becomes the text null. The text is stored in mAddress of a
         * DianpingBusinessListItem. tag is optional.
         */
        public static final String KEY_TAGLIST = "tag";
        public ArrayList<AppListItem.DianpingBusinessListItem> mSearchTagList = new ArrayList<AppListItem.DianpingBusinessListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            final JSONArray jsonArray = jsonObject.optJSONArray(KEY_TAGLIST);
            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    AppListItem.DianpingBusinessListItem data = new AppListItem.DianpingBusinessListItem();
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
         * Reads the users array, whose key is written inline, into FollowUserListItem rows through
         * the two-argument parseJson. A missing users array yields an empty list.
         */
        private static final long serialVersionUID = 1L;

        public List<AppListItem.FollowUserListItem> mDataList = new ArrayList<AppListItem.FollowUserListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray("users");
            if (jsonArray != null) {

                final int size = jsonArray.length();

                for (int i = 0; i < size; i++) {

                    JSONObject tmp = jsonArray.getJSONObject(i);

                    AppListItem.FollowUserListItem data = new AppListItem.FollowUserListItem();
                    try {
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
         * optInt yields 0 for a missing or non-numeric field, so absent noread and pm counts read
         * as 0 and never throw. The method returns false after reading them.
         */
        private static final long serialVersionUID = 1L;

        public static final String KEY_NOREAD = "noread";

        public int mNoread;
        public int mNoreadPm;

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {
            mNoread = jsonObject.optInt(KEY_NOREAD);
            mNoreadPm = jsonObject.optInt("pm");
            return false;
        }
    }

    //获取注册添加圈子
    public static class  GetRegisterAddCircleResult implements IParseJson{
        /**
         * board is required. Each element is parsed with the fixed action 322, which equals
         * REGISTER_ADD_CIRCLE_MSGIN, and is skipped if it fails.
         */
        public static final String KEY_BOARD = "board";

        public ArrayList<AppListItem.BoardListItem> mContentData = new ArrayList<AppListItem.BoardListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {

            JSONArray jsonArray = jsonObject.getJSONArray(KEY_BOARD);
            int length = jsonArray.length();
            if (length > 0) {

                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    AppListItem.BoardListItem data = new AppListItem.BoardListItem();
                    try {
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
        /**
         * KEY_PLATFORM holds android and is used as both key and value, so the map gets
         * android=android. The two ids are ints sent as text, 0 until set, and pv is fixed at 2.
         */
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
            mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
            mapValue.put(KEY_NOREAD_ID, String.valueOf(mNoreadId));
            mapValue.put(KEY_LAST_ID, String.valueOf(mLastId));
            mapValue.put(KEY_PV,"2");
            return mapValue;

        }

    }

    //通知列表数据
    public static class NoticeListResult implements IParseJson {
        /**
         * noread_id and last_id are required ints. list is optional, but its items are parsed
         * without a try, so one bad item aborts the parse.
         */
        public static final String KEY_NOREAD_ID = "noread_id";
        public static final String KEY_LAST_ID = "last_id";
        public static final String KEY_DATALIST = "list";

        public int mNoreadId;
        public int mLastId;

        public ArrayList<AppListItem.NoticeListItem> dataList = new ArrayList<AppListItem.NoticeListItem>();

        @Override
        public boolean parseJson(JSONObject jsonObject) throws JSONException {

            mNoreadId = jsonObject.getInt(KEY_NOREAD_ID);
            mLastId = jsonObject.getInt(KEY_LAST_ID);
            Log.e("devTag", "parseJson--------------------------------");

            JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST);

            if (jsonArray != null) {
                final int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject tmp = jsonArray.getJSONObject(i);

                    AppListItem.NoticeListItem scoreTopicsListItem = new AppListItem.NoticeListItem();
                    scoreTopicsListItem.parseJson(tmp);
                    dataList.add(scoreTopicsListItem);

                }
                // When last_id equals noread_id and both are above 0, a row with mHasImage 2 is
                // appended at the end. Values 57 and 57 add it; 0 and 0, or 57 and 60, do not.
                // Without a list array no such row is added.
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


        /**
         * Deletes one notice by id. mId starts null, so it must be set.
         */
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
        /**
         * token is required; its value is stored in mRongToken, separate from any login token held
         * elsewhere.
         */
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

        /**
         * Pages the supporters of one topic with token, topicid, topictype and page, all strings.
         */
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
        /**
         * Builds request parameters and parses nothing: the keys Getsupports writes plus postid.
         */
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
        /**
         * No super call here. Both fields start null, so each must be set before toStringMap.
         */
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


	/**
	 * 私信列表
	 */
	public static class PMDialog extends AbstractBaseProtocol {

		/** token */
		public static final String KEY_TOKEN = "token";
		/** uid */
		public static final String KEY_UID = "uid";
		/** platform */
		public static final String KEY_PLATFORM = "android";
		/** 分页:如不存在默认为空 */
		public static final String KEY_STARTID = "startid";
		/** 每页N条数据 */
		public static final String KEY_PAGE = "page";
		/** 请求版本 */
		public static final String KEY_PV = "pv";

		public String mToken = "";
		public String mUid = "";
		/** 分页:如不存在默认为空 */
		public String mStartID = "";
		public String mPage;

		/**
		 * Sets the paging start id. The no-argument constructor below leaves it empty, which
		 * toStringMap treats as absent.
		 */
		public PMDialog(String startid) {
			mStartID = startid;
		}

		public PMDialog() {
		}

		/**
		 * startid is written only when mStartID differs from the empty string; a null start id is
		 * still written, because "".equals(null) is false. platform is sent as android=android, pv
		 * is fixed at 2, and page starts null.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_UID, mUid);
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
			if (!"".equals(mStartID))
				mapValue.put(KEY_STARTID, mStartID);
			mapValue.put(KEY_PV, "2");
			mapValue.put(KEY_PAGE, mPage);

			return mapValue;
		}

	}

	/**
	 * Every message row is tagged NOTIFY_CONTENT_TYPE before its own parse runs. Rows that fail to
	 * parse are skipped, and pms is optional.
	 */
	public static class PMListResult implements IParseJson {

		public static final String KEY_DATALIST = "pms";
		public static final int NOTIFY_TOP_TYPE = 0;
		public static final int NOTIFY_CONTENT_TYPE = 1;

		public List<AppListItem.PMListItem> mDataList = new ArrayList<AppListItem.PMListItem>();

		public PMListResult() {

		}

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			JSONArray jsonArray = elDuang.optJSONArray(KEY_DATALIST);

			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					AppListItem.PMListItem item = new AppListItem.PMListItem();
					item.mType = NOTIFY_CONTENT_TYPE;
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

	/**
	 * self and counterpart must both be present. optJSONObject returns null for an absent key, and
	 * the following getString then throws NullPointerException instead of JSONException. Each
	 * object needs avatar, id and name. The pms array is optional, and its failing entries are
	 * skipped.
	 */
	public static class PMMDialogListResult implements IParseJson {

		public static final String KEY_DATALIST = "pms";
		public static final String KEY_SELF = "self";
		public static final String KEY_ID = "id";
		public static final String KEY_NAME = "name";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_COUNTERPART = "counterpart";

		public List<AppListItem.PMDialogListItem> mDataList = new ArrayList<AppListItem.PMDialogListItem>();
		/**
		 * Both authors exist before parsing, so parseJson only fills their fields.
		 */
		public AppListItem.Author mSelf = new AppListItem.Author();
		public AppListItem.Author mCunterpart = new AppListItem.Author();

		public PMMDialogListResult() {

		}

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			JSONObject jso = elDuang.optJSONObject(KEY_SELF);

			// 提醒作者信息
			mSelf.mAvatar = jso.getString(KEY_AVATAR);
			mSelf.mId = jso.getInt(KEY_ID);
			mSelf.mName = jso.getString(KEY_NAME);

			JSONObject counterpartObj = elDuang.optJSONObject(KEY_COUNTERPART);
			// 提醒作者信息
			mCunterpart.mAvatar = counterpartObj.getString(KEY_AVATAR);
			mCunterpart.mId = counterpartObj.getInt(KEY_ID);
			mCunterpart.mName = counterpartObj.getString(KEY_NAME);

			JSONArray jsonArray = elDuang.optJSONArray(KEY_DATALIST);

			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					AppListItem.PMDialogListItem item = new AppListItem.PMDialogListItem();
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

	/**
	 * Pages the message timeline. platform goes in as android=android and page starts empty.
	 */
	public static class PMTimeLine extends AbstractBaseProtocol {

		/** token */
		public static final String KEY_TOKEN = "token";
		/** platform */
		public static final String KEY_PLATFORM = "android";
		/** 每页N条数据 */
		public static final String KEY_PAGE = "page";
		public String mToken = "";
		public String mPage = "";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_TOKEN, mToken);

			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);

			mapValue.put(KEY_PAGE, mPage);

			return mapValue;
		}

	}

	/**
	 * mAuthorId is an int sent under uid, 0 when unset; the map carries no other id.
	 */
	public static class PmDel extends AbstractBaseProtocol {
		public static final String KEY_TOKEN = "token";
		/** 此字段为uid */
		public static final String KEY_AUTHOR_ID = "uid";

		public String mToken = "";
		public int mAuthorId;// 使用uid接口
		public int mTopicType;

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_AUTHOR_ID, String.valueOf(mAuthorId));
			return mapValue;
		}
	}

	/**
	 * page starts at 1 and is sent as text; platform is written as android=android.
	 */
	public static class PaitouCircle extends AbstractBaseProtocol {
		/** token */
		public static final String KEY_TOKEN = "token";
		/** uid */
		public static final String KEY_UID = "uid";
		/** platform */
		public static final String KEY_PLATFORM = "android";
		/** 页码 */
		public static final String KEY_PAGE = "page";

		public int mPage = 1;
		public String mToken = "";
		public String mUid = "";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_UID, mUid);
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
			mapValue.put(KEY_PAGE, String.valueOf(mPage));
			return mapValue;
		}
	}

	/**
	 * 一种玩法<br>
	 * 分为关注和全部 : 0 为关注 1为全部
	 */
	public static class PaitouCircleListResult implements IParseJson {

		/** 数组key */
		public static final String KEY_DATALIST = "board";
		/** 板块下浮动几个粉丝值 */
		public static final String KEY_FOLOW = "follow_num";
		/** 精英 */
		public static final String KEY_ELITE = "elite";
		/** 对应浏览类型0 表示关注 */
		public static final int FOLLOW = 0;
		/** 对应浏览类型1 表示精英 */
		public static final int ELITE = 1;
		/** 对应浏览类型2 表示关注 item */
		public static final int FOLLOW_ITEM = 2;
		/** 对应浏览类型3 表示精英 item */
		public static final int ELITE_ITEM = 3;
		public static final int IMAGE = 4;

		public List<AppListItem.PaitouBoardListItem> dataList = new ArrayList<AppListItem.PaitouBoardListItem>();

		public PaitouCircleListResult() {

		}

		/**
		 * board is optional. Each element goes straight into a PaitouBoardListItem without a try,
		 * so one malformed entry aborts the parse.
		 */
		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			JSONArray jsonArray = elDuang.optJSONArray(KEY_DATALIST);
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					AppListItem.PaitouBoardListItem item = new AppListItem.PaitouBoardListItem();
					item.parseJson(tmp);
					dataList.add(item);
				}
			}
			return true;
		}

	}

	/**
	 * Same shape as PaitouCircle: token, uid, platform written as android=android, and page
	 * starting at 1.
	 */
	public static class PaitouDynamic extends AbstractBaseProtocol {
		/** token */
		public static final String KEY_TOKEN = "token";
		/** uid */
		public static final String KEY_UID = "uid";
		/** platform */
		public static final String KEY_PLATFORM = "android";
		/** 每页N条数据 */
		public static final String KEY_PAGE = "page";

		public String mToken = "";
		public String mUid = "";
		public int mPage = 1;

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_UID, mUid);
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
			mapValue.put(KEY_PAGE, String.valueOf(mPage));
			return mapValue;
		}
	}

	/**
	 * dynamic is optional. Elements are parsed without per-item recovery, so a bad one aborts the
	 * parse.
	 */
	public static class PaitouDynamicListResult implements Serializable,
			IParseJson {
		private static final long serialVersionUID = 1L;
		/** 数组key */
		public static final String KEY_DATALIST = "dynamic";

		public List<AppListItem.PaitouDynamicListItem> dataList = new ArrayList<AppListItem.PaitouDynamicListItem>();

		public PaitouDynamicListResult() {

		}

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			JSONArray jsonArray = elDuang.optJSONArray(KEY_DATALIST);

			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; ++i) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					AppListItem.PaitouDynamicListItem item = new AppListItem.PaitouDynamicListItem();
					item.parseJson(tmp);
					dataList.add(item);
				}
			}
			return true;
		}

	}

	public static class RegisterMMSCode extends AbstractBaseProtocol {

		/** model参数 */
		public static final String KEY_MODEL = "model";
		/** 手机号 */
		public static final String KEY_PHONE = "phone";
		public static final String KEY_TOKEN = "token";
		/** 手机号 */
		public String mPhone = "";

		/** default:request */
		public String model = "request";
		public String mToken = "";

		public RegisterMMSCode() {

		}

		/**
		 * Of the three constructors, this phone-only one also sets the token to empty; the
		 * two-argument one takes a token as well.
		 */
		public RegisterMMSCode(String phone) {
			mPhone = phone;
			mToken = "";
		}

		public RegisterMMSCode(String token, String phone) {
			mPhone = phone;
			mToken = token;
		}

		/**
		 * The token is left out when it equals the empty string. phone and model (request by
		 * default) are always written.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			if (!"".equals(mToken))
				mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_PHONE, mPhone);
			mapValue.put(KEY_MODEL, model);
			return mapValue;
		}

	}

	/*
	 * 注册接口3 第一步：提交注册验证码 返回：token
	 */
	public static class RegisterMMSCodeResult implements IParseJson,
			Serializable {
		/**
		 * Only token is read from the reply, and it is required. The other fields keep their
		 * defaults, such as isSex 2, for callers to fill.
		 */
		private static final long serialVersionUID = 1L;
		public String mToken = "";
		public String mCode = "";
		public String mPath = "";
		public String mFileName = "";
		public String mUserName = "";
		public int isSex = 2;
		public static String KEY_TOKEN = "token";

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			mToken = elDuang.getString(KEY_TOKEN);

			return true;
		}
	}

	/**
	 * 获取验证码 验证手机有效性
	 */
	public static class RetrievePhonePwdGetCode extends AbstractBaseProtocol {
		/** phone */
		public static final String KEY_PHONE = "phone";
		/** model */
		public static final String KEY_MODEL = "model";
		public String mPhone = "";;
		public String model = "request";
		public String mToken = "";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_PHONE, mPhone);
			mapValue.put(KEY_MODEL, model);

			return mapValue;
		}

	}

	public static class RetrievePhonePwdGetCodeResult implements IParseJson,
			Serializable {

		/**
		 * Reads only the required token; a reply without it throws JSONException.
		 */
		private static final long serialVersionUID = 1L;

		public static String KEY_TOKEN = "token";
		public String mToken = "";

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			mToken = elDuang.getString(KEY_TOKEN);

			return true;
		}
	}

	/**
	 * Sends only the email, which starts null and must be set.
	 */
	public static class RetrieveEmailPwd extends AbstractBaseProtocol {

		public static final String KEY_EMAIL = "email";

		public String mEmail;

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_EMAIL, mEmail);

			return mapValue;
		}

	}

	/**
	 * 保存修改密码<br>
	 */
	public static class RetrievePhoneUpdatePwd extends AbstractBaseProtocol {
		/** token */
		public static final String KEY_TOKEN = "token";
		/** 手机收到的验证码 */
		public static final String KEY_CODE = "code";
		/** 密码 */
		public static final String KEY_PASSWORD = "passwd";
		/** 有效性 */
		public static final String RETRIEVE_REQUEST_MODEL = "request";
		/** 验证 */
		public static final String RETRIEVE_CHECK_MODEL = "check";
		/** 验证验证码是否正确 */
		public static final String RETRIEVE_CHECKCODE_MODEL = "checkcode";
		/** model */
		public static final String KEY_MODEL = "model";

		public static final String KEY_PHONE = "phone";

		public String mToken;
		public String mCode;
		public String mPwd;
		public String mModel;
		public String mPhone;

		/**
		 * All five values start null and are always written, so each must be set. The class
		 * provides request, check and checkcode as model values.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_CODE, mCode);
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_MODEL, mModel);
			mapValue.put(KEY_PASSWORD, mPwd);
			mapValue.put(KEY_PHONE, mPhone);

			return mapValue;
		}

	}

	/**
	 * 注册 -> 登录 最后一步 <br>
	 */
	public static class Register extends AbstractBaseProtocol {
		/** username */
		public static final String KEY_USERNAME = "username";
		public static final String KEY_TOKEN = "token";
		/** platform */
		public static final String KEY_PLATFORM = "platform";
		/** did */
		public static final String KEY_DID = "did";
		/** avatar */
		public static final String KEY_AVATAR = "avatar";
		/** sex */

		public static final String KEY_SEX = "sex";
		/** passwd */
		public static final String KEY_PWD = "passwd";

		public static final String KEY_TRADE = "trade";
		public static final String KEY_JOB = "job";
		public static final String KEY_TRADE_ID = "tradeid";
		public static final String KEY_ACCESS_TOEKN = "access_token";
		public static final String KEY_OPENID = "openid";

		public String mUsername = "";
		public String mToken = "";
		public String mAvatar = "";
		public int mSex = 2;
		public String mPasswd = "";
		public String mTrade = "";
		public String mJob = "";
		public String mTradeId = "";
		public String mAccessToken = "";
		public String mOpenId = "";
		public String mDid = "";

		/**
		 * access_token, openid and token are written only when non-empty. username, passwd, sex,
		 * tradeid, trade, job, did and platform android are always written. mSex is an int whose
		 * default 2 is sent as the text 2.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			if (!"".equals(mAccessToken))
				mapValue.put(KEY_ACCESS_TOEKN, mAccessToken);
			if (!"".equals(mOpenId))
				mapValue.put(KEY_OPENID, mOpenId);

			if (!"".equals(mToken))
				mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_USERNAME, mUsername);
			mapValue.put(KEY_PWD, mPasswd);
			mapValue.put(KEY_SEX, String.valueOf(mSex));
			mapValue.put(KEY_TRADE_ID, mTradeId);
			mapValue.put(KEY_TRADE, mTrade);
			mapValue.put(KEY_JOB, mJob);
			mapValue.put(KEY_PLATFORM, "android");
			mapValue.put(KEY_DID, mDid);
			return mapValue;
		}

	}

	/**
	 * 保存某个板块<br>
	 */
	public static class RegisterAddCircle extends AbstractBaseProtocol {
		/**
		 * Sends token and tradeid, both strings, empty until set.
		 */
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TRADEID = "tradeid";

		public String mToken = "";
		public String mTradeId = "";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TRADEID, mTradeId);

			return mapValue;
		}

	}

	/**
	 * 保存全部<br>
	 */
	public static class RegisterAddAllCircle extends AbstractBaseProtocol {
		public static final String KEY_TOKEN = "token";
		/** 板块id */
		public static final String KEY_IDS = "ids";

		public String mToken = "";
		public String mIds;

		/**
		 * mIds is wrapped in brackets, so 3,7,9 is sent as [3,7,9]. An unset mIds is null, and
		 * string concatenation turns it into the text [null].
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_IDS, "[" + mIds + "]");

			return mapValue;
		}

	}

	public static class PolyVVideo extends AbstractBaseProtocol {
		public static final String KEY_TOKEN = "readtoken";
		public static final String KEY_VID = "vid";
		public static final String KEY_METHOD = "method";

		public String mToken = "YOUR_POLYV_READ_TOKEN";
		public String mVid = "";
		public String mMethod = "getById";

		/**
		 * Sends the read token under readtoken, the video id under vid, and method, which defaults
		 * to getById.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_VID, mVid);
			mapValue.put(KEY_METHOD, mMethod);

			return mapValue;
		}
	}

	/**
	 * A missing or null data key leaves every field at its default: mp4Link null, mVideos empty,
	 * mDf 0.
	 */
	public static class PolyVVideoResult implements IParseJson {

		/** 数据 */
		public static final String KEY_DATA = "data";
		public String mp4Link;
		public ArrayList<String> mVideos = new ArrayList<String>();
		public int mDf = 0;

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {

			// Each element overwrites mp4Link, so the mp4 value of the last element wins. When an
			// element has df, mVideos is cleared and refilled with mp4_1 up to mp4_df: df 2 gives
			// [mp4_1, mp4_2], and df 0 or above 3 leaves the list empty. An element without df
			// keeps the previous mDf and list.
			if (!elDuang.isNull(KEY_DATA)) {
				JSONArray videoarr = elDuang.getJSONArray(KEY_DATA);
				if (videoarr.length() > 0) {
					for (int i = 0; i < videoarr.length(); i++) {
						JSONObject video = videoarr.getJSONObject(i);
						mp4Link = video.getString("mp4");
						if (!video.isNull("df")) {
							mDf = video.getInt("df");
							mVideos.clear();
							switch (mDf) {
							case 1:
								mVideos.add(video.getString("mp4_1"));
								break;
							case 2:
								mVideos.add(video.getString("mp4_1"));
								mVideos.add(video.getString("mp4_2"));
								break;
							case 3:
								mVideos.add(video.getString("mp4_1"));
								mVideos.add(video.getString("mp4_2"));
								mVideos.add(video.getString("mp4_3"));
								break;
							default:
								break;
							}
						}
					}
					return true;
				}
			}

			return true;
		}
	}

	/**
	 * 第三方登录
	 */
	public static class QQOrWeixinOrSinaLogin extends AbstractBaseProtocol {
		public static final String KEY_OPENID = "openid";
		public static final String KEY_ACCESS_TOKEN = "access_token";
		public static final String KEY_PLATFORM = "platform";
		public static final String KEY_CLIENT_ID = "client_id";
		public static final String KEY_DID = "did";
		public static final String KEY_PV = "pv";

		public String mOpenId = "";
		public String mAccessToken = "";
		public String mPlatform = "android";
		public String mClientId = "";
		public String mDid = "";
		public String mPv = "2";

		/**
		 * All six values are written as they stand, empty or not. pv defaults to 2 and platform to
		 * android.
		 */
		@Override
		public Map<String, String> toStringMap() {
			// 不调用父类的 toStringMap
			mapValue.put(KEY_OPENID, mOpenId);
			mapValue.put(KEY_ACCESS_TOKEN, mAccessToken);
			mapValue.put(KEY_PLATFORM, mPlatform);
			mapValue.put(KEY_CLIENT_ID, mClientId);
			mapValue.put(KEY_DID, mDid);
			mapValue.put(KEY_PV, mPv);
			return mapValue;
		}
	}

	/**
	 * 某个板块，取消关注
	 */
	public static class PaitouFollow extends AbstractBaseProtocol {
		/**
		 * uid is an int sent as text, 0 when unset.
		 */
		public static final String KEY_TOKEN = "token";
		public static final String KEY_UID = "uid";
		public String mToken = "";
		public int uid;

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_UID, String.valueOf(uid));
			return mapValue;
		}

	}

	/**
	 * 保存修改个人资料<br>
	 */
	public static class PaitouEditPersonalInfo extends AbstractBaseProtocol {
		/**
		 * Sends every profile field on each call, with model defaulting to all. Fields left unset
		 * go out as empty strings.
		 */
		public static final String KEY_TOKEN = "token";
		public static final String KEY_MODEL = "model";
		public static final String KEY_TRADE = "trade";
		public static final String KEY_JOB = "job";
		public static final String KEY_SENIORITY = "seniority";
		public static final String KEY_HOMETOWN = "hometown";
		public static final String KEY_AREA = "area";
		public static final String KEY_SCHOOL = "school";
		public static final String KEY_COMPANY = "company";
		public static final String KEY_USERNAME = "username";
		public static final String KEY_SEX = "sex";

		public String mToken = "";
		public String mModel = "all";
		public String mTrade = "";
		public String mJob = "";
		public String mSeniority = "";
		public String mHometown = "";
		public String mArea = "";
		public String mSchool = "";
		public String mCompany = "";
		public String mUsername = "";
		public String mSex = "";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_MODEL, mModel);
			mapValue.put(KEY_TRADE, mTrade);
			mapValue.put(KEY_JOB, mJob);
			mapValue.put(KEY_SENIORITY, mSeniority);
			mapValue.put(KEY_HOMETOWN, mHometown);
			mapValue.put(KEY_AREA, mArea);
			mapValue.put(KEY_SCHOOL, mSchool);
			mapValue.put(KEY_COMPANY, mCompany);
			mapValue.put(KEY_USERNAME, mUsername);
			mapValue.put(KEY_SEX, mSex);

			return mapValue;
		}

	}

	public static class Paitou extends AbstractBaseProtocol {

		/** token */
		public static final String KEY_TOKEN = "token";
		/** uid */
		public static final String KEY_UID = "uid";
		public static final String KEY_USER_NAME = "username";
		/** 平台 */
		public static final String KEY_PLATFORM = "android";
		public String mToken = "";
		public String mUid = "";
		public String mUserName = "";

		/**
		 * mUid must be integer text, because Integer.parseInt throws NumberFormatException on its
		 * default empty string. A positive uid is sent as is. In the zero case the text before the
		 * first @ in the token also replaces mUid: token 42@abc gives uid 42, and a token without
		 * @ is used whole. A negative uid, or zero with a username, sends only username.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			// uid 为 0 且无用户名时, 从 token 中取 uid
			if (Integer.parseInt(mUid) > 0)
				mapValue.put(KEY_UID, mUid);
			else if ((Integer.parseInt(mUid) == 0) && (mUserName.equals("")))
				mapValue.put(KEY_UID, mUid = mToken.split("@")[0]);
			else
				mapValue.put(KEY_USER_NAME, mUserName);
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
			return mapValue;
		}
	}

	/**
	 * 个人中心 --排头兵<br>
	 */
	public static class PaitouResult implements Serializable, IParseJson {
		private static final long serialVersionUID = 1L;
		public String mToken;
		public int mFollowed = 0;
		public int mFollower = 0;
		public int mFollowing = 0;
		public int mLevel = 0;
		public int mUserId = 0;
		public int mJobId = 0;
		public int mTradeId = 0;
		public int mSex = 0;
		public int mBoardfollownum = 0;
		public int mDynamicnum = 0;
		public int mSupport_num = 0;
		public String mAvatar;
		public String mSignature;
		public String mJobName;
		public String mTardeName;
		public String mUserName;
		public String mSeniority;
		public String mHometown;
		public String mHometown_province;
		public String mHometown_city;
		public String mArea;
		public String mArea_province;
		public String mArea_city;
		public String mSchool;
		public String mCompany;
		public String block_type;
		/**
		 * Gets one row per followed board, in response order.
		 */
		public List<AppListItem.PaitouBoardListItem> paitouBoardFollowListItem = new ArrayList<AppListItem.PaitouBoardListItem>();

		/**
		 * follow_boards must be present, because optJSONArray returns null when it is absent and
		 * length() is then called on that null. The other fields use opt getters, so missing
		 * values become 0 or the empty string.
		 */
		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			JSONArray boardJSONArray = elDuang.optJSONArray("follow_boards");
			for (int i = 0; i < boardJSONArray.length(); ++i) {
				JSONObject boardObject = boardJSONArray.getJSONObject(i);
				AppListItem.PaitouBoardListItem item = new AppListItem.PaitouBoardListItem();
				item.parseJson(boardObject);
				paitouBoardFollowListItem.add(item);
			}
			// 用户基本信息
			mUserId = elDuang.optInt("userid");
			mUserName = elDuang.optString("username");
			mAvatar = elDuang.optString("avatar");
			mSex = elDuang.optInt("sex");
			mSignature = elDuang.optString("signature");
			mBoardfollownum = elDuang.optInt("board_follow_num");
			mDynamicnum = elDuang.optInt("dynamic_num");
			mSupport_num = elDuang.optInt("support_num");
			mFollowed = elDuang.optInt("followed");
			mFollower = elDuang.optInt("follower");
			mFollowing = elDuang.optInt("following");
			mLevel = elDuang.optInt("level");
			mTradeId = elDuang.optInt("trade_id");
			mTardeName = elDuang.optString("trade_name");
			mJobId = elDuang.optInt("job_id");
			mJobName = elDuang.optString("job_name");
			mSeniority = elDuang.optString("seniority");
			// seniority must be numeric text; an absent value becomes the empty string and
			// parseInt throws. 11 is replaced by a fixed label, and any other number gets 年
			// appended, so 3 becomes 3年.
			if (Integer.parseInt(mSeniority) == 11)
				mSeniority = "10年以上";
			else
				mSeniority += "年";
			mHometown = elDuang.optString("hometown");
			mHometown_province = elDuang.optString("hometown_province");
			mHometown_city = elDuang.optString("hometown_city");
			mArea = elDuang.optString("area");
			mArea_province = elDuang.optString("area_province");
			mArea_city = elDuang.optString("area_city");
			mSchool = elDuang.optString("school");
			mCompany = elDuang.optString("company");
			return false;

		}
	}


	/**
	 * 主题搜索 值为json格式
	 */
	public static class SeachTopicsList extends AbstractBaseProtocol {
		public static final String KEY_ID = "boardid";
		public static final String KEY_PAGE = "page";
		public static final String KEY_TOKEN = "token";
		public static final String KEY_KEYWORD = "keyword";
		
		public String mPage = "";
		public String mBoardId = "";
		public String mKeyWord = "";

		/**
		 * Sends page, boardid and keyword, all empty strings until set.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_PAGE, mPage);
			mapValue.put(KEY_ID, mBoardId);
			mapValue.put(KEY_KEYWORD, mKeyWord);
			return mapValue;
		}

	}

	/**
	 * Fills mDataList with AppListItem.Seach rows whose shape depends on requestAction. An action
	 * that matches no branch leaves the list empty and still returns true. requestAction is
	 * unboxed for each comparison, so null throws NullPointerException.
	 */
	public static class SeachListResult implements IPagePareJson {
		/**
		 * TYPE to TYPE5 hold 0 to 4. The combined search also uses the literals 5, 6 and 7 for the
		 * topic header, topic rows and section separators.
		 */
		public static final int TYPE = 0;
		public static final int TYPE2 = 1;
		public static final int TYPE3 = 2;
		public static final int TYPE4 = 3;
		public static final int TYPE5 = 4;
		public static final String KEY_DATALIST_USERS = "users";
		public static final String KEY_DATALIST_BOARDS = "boards";
		public static final String KEY_DATALIST_TOPICS = "topics";

		public List<AppListItem.Seach> mDataList;

		/**
		 * The list is created here, so parseJson can append without a null check.
		 */
		public SeachListResult() {
			mDataList = new ArrayList<AppListItem.Seach>();
		}

		@Override
		public boolean parseJson(JSONObject jsonObject, Integer requestAction)
				throws JSONException {

			// 0x42 equals GET_SEACH_TOPIC_LIST_MAGID. This branch reads users, boards and topics
			// with optJSONArray but calls length() without a null check, so all three arrays must
			// be present. Two users, no boards and one topic give: user header, user, user,
			// footer, separator, topic header, topic.
			if (requestAction == 0x42) {
				// 综合搜索：用户、圈子、主题
				JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST_USERS);
				int size = jsonArray.length();
				
				if (size > 0) {
					// The user header row has type TYPE and a fixed label, and is added only when
					// at least one user came back.
					AppListItem.UserListItem user = new AppListItem.UserListItem();
					user.type = TYPE;
					user.mUserName="用户";
					AppListItem.Seach userSeach = user;
					mDataList.add(userSeach);
					for (int i = 0; i < size; i++) {
						JSONObject tmp = jsonArray.getJSONObject(i);
						AppListItem.UserListItem item = new AppListItem.UserListItem();
						try {
							item.parseJson(tmp, requestAction);
							// type is set after parseJson, so it replaces any type the item set
							// for itself.
							item.type=TYPE2;
							mDataList.add(item);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					// A TYPE3 footer row with no parsed data closes the user section.
					AppListItem.UserListItem lookuser = new AppListItem.UserListItem();
					lookuser.type = TYPE3;
					AppListItem.Seach lookuserSeach = lookuser;
					mDataList.add(lookuserSeach);

				}
				// The board section is a type 7 separator, a TYPE4 header with a fixed name, then
				// TYPE5 rows. It is skipped entirely when no boards came back.
				JSONArray boardjsonArray = jsonObject.optJSONArray(KEY_DATALIST_BOARDS);
				int Boardsize = boardjsonArray.length();
				if (Boardsize > 0) {
					
					AppListItem.UserListItem user = new AppListItem.UserListItem();
					// Type 7 marks a separator row: a UserListItem with no parsed data, placed
					// before the board and the topic sections.
					user.type = 7;
					AppListItem.Seach userSeach = user;
					mDataList.add(userSeach);
					AppListItem.BoardListItem boarditem = new AppListItem.BoardListItem();
					boarditem.type=TYPE4;
					boarditem.mName="圈子";
					AppListItem.Seach seach = boarditem;
					mDataList.add(seach);
					for (int i = 0; i < Boardsize; i++) {
						JSONObject tmp = boardjsonArray.getJSONObject(i);
						AppListItem.BoardListItem item = new AppListItem.BoardListItem();
							try {
								item.parseJson(tmp, requestAction);
								item.type=TYPE5;
								mDataList.add(item);
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}

				}
				JSONArray topicsJsonArray = jsonObject
						.optJSONArray(KEY_DATALIST_TOPICS);
				int topicsSize = topicsJsonArray.length();
				
				// The topic section is a type 7 separator, a type 5 header with a fixed title,
				// then type 6 rows. With no topics nothing is added and the method returns true.
				if (topicsSize > 0) {
					
					AppListItem.UserListItem user = new AppListItem.UserListItem();
					user.type = 7;
					AppListItem.Seach userSeach = user;
					mDataList.add(userSeach);
					AppListItem.SeachTopicListItem topic = new AppListItem.SeachTopicListItem();
					topic.type=5;
					topic.mTitle="主题";
					AppListItem.Seach seachtopic = topic;
					mDataList.add(seachtopic);
					for (int i = 0; i < topicsSize; i++) {
						JSONObject tmp = topicsJsonArray.getJSONObject(i);
						AppListItem.SeachTopicListItem item = new AppListItem.SeachTopicListItem();
						try {
							item.parseJson(tmp, requestAction);
							item.type=6;
							mDataList.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				else return true;
			} else if (requestAction == 256) {
				// 主题匹配
				JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST_TOPICS);
				// 256 equals 0x100, GET_SEACH_TOPIC_LIST_MAGID_PAGE. Only topics are read, each as
				// a type 6 row with no headers; a missing array yields an empty list.
				if (jsonArray != null) {
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject tmp = jsonArray.getJSONObject(i);
						AppListItem.SeachTopicListItem item = new AppListItem.SeachTopicListItem();
						try {
							item.parseJson(tmp, requestAction);
							item.type=6;
							mDataList.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (requestAction == 0x41||requestAction == 0x101||requestAction == 0x112||requestAction == 0x113) {
				// 用户匹配
				JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST_USERS);
				// The actions 0x41, 0x101, 0x112 and 0x113 all produce plain UserListItem rows,
				// whose type stays as their own parseJson left it.
				if (jsonArray != null) {
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						
						JSONObject tmp = jsonArray.getJSONObject(i);
						AppListItem.Seach item = new AppListItem.UserListItem();
						try {
							item.parseJson(tmp, requestAction);
							mDataList.add(item);
							Log.e("luluTag",mDataList.size()+"--");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}else if (requestAction == 0x109) {
				// 我关注的人中搜索用户
				JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST_USERS);
				// 0x109 equals BOARD_USERS_MSGID. These rows are FollowUserListItem, which
				// compiles only because that class is a Seach subtype.
				if (jsonArray != null) {
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject tmp = jsonArray.getJSONObject(i);
						AppListItem.Seach item = new AppListItem.FollowUserListItem();
						try { 
							item.parseJson(tmp, requestAction);
							mDataList.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return true;
		}
	}
	public static class TopicCreateReply extends AbstractBaseProtocol {
		// 回复帖子 值为json格式
		public String mToken = ""; // 令牌
		public int mTopicId; // 主题id
		public int mTopicType; // 主题类别
		public int mBoardId; // 版块id
		public String mContents = ""; // 回复内容
		public boolean mIsSupportTopic;// 是否是主打课程，如果是只传token,topicid,topictype,boardid,contents ,
										// 否则必须传入全部参数。
		public int mPostid; // post_id

		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_BOARDID = "boardid";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_POST_ID = "postid";

		/**
		 * The int ids are sent as decimal text and are 0 when unset, so a board id left unset
		 * reaches the server as 0.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));
			mapValue.put(KEY_BOARDID, String.valueOf(mBoardId));
			mapValue.put(KEY_CONTENTS, mContents);
			if (!mIsSupportTopic)
				mapValue.put(KEY_POST_ID, String.valueOf(mPostid));
			return mapValue;
		}
	}
	/**
	 * Fetches one topic by id and type. pv defaults to 1 and can be changed through its field.
	 */
	public static class Topic extends AbstractBaseProtocol {
		// 获取主题
		public String mTopicType = ""; // 主题类别
		public String mTopicId = ""; // 主题id
		public String mToken = ""; // 令牌
		public String mPv = "1";

		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_PV = "pv";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOPIC_ID, mTopicId);
			mapValue.put(KEY_TOPIC_TYPE, mTopicType);
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_PV, mPv);

			return mapValue;

		}
	}

	/**
	 * 找回密码接口 值为json格式
	 */
	public static class RetrievePwdQuestion extends AbstractBaseProtocol {
		public String mContents = "";
		public String mContact = "";
		public String mPlatform = "android";
		public String mDid = "";

		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_CONTACT = "contact";
		public static final String KEY_PLATFORM = "platform";
		public static final String KEY_DID = "did";

		/**
		 * Sends contents, contact, platform (android by default) and did, all strings written even
		 * when empty.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_CONTENTS, mContents);
			mapValue.put(KEY_CONTACT, mContact);
			mapValue.put(KEY_PLATFORM, mPlatform);
			mapValue.put(KEY_DID, mDid);
			return mapValue;
		}
	}

	/**
	 * mBoardId is an int, 0 when unset. mPic starts null while the other text fields start empty.
	 * mTagJson is sent unchanged under tag, and platform goes in as android=android.
	 */
	public static class SendTopic extends AbstractBaseProtocol {
		public static final String KEY_CONTENT = "contents";
		public static final String KEY_TOKEN = "token";
		public static final String KEY_PIC = "pic";
		public static final String KEY_PLATFORM = "android";
		public static final String KEY_TAG = "tag";
		public static final String KEY_BOARD_ID = "boardid";
		public String mContent = "";
		public String mToken = "";
		public String mTagJson = "";
		public int mBoardId;
		public String mPic;

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_BOARD_ID, String.valueOf(mBoardId));
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_PIC, mPic);
			mapValue.put(KEY_CONTENT, mContent);
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
			mapValue.put(KEY_TAG, mTagJson);
			return mapValue;
		}
	}

	/**
	 * Keyword-only lookup without a token.
	 */
	public static class SearchTagContact extends AbstractBaseProtocol { // 搜索标签联系人
																		// 点击@时的提示
		public static final String KEY_KEYWORD = "keyword";
		public String mKeyword = "";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_KEYWORD, mKeyword);
			return mapValue;
		}
	}

	/**
	 * No super call here. The keys are written as literals that match KEY_TOKEN and KEY_KEYWORD.
	 */
	public static class SearchMyAttentionPerson extends AbstractBaseProtocol { // 搜索我关注的人
		public static final String KEY_KEYWORD = "keyword";
		public static final String KEY_TOKEN = "token";
		public String mKeyword = "";
		public String mtoken = "";

		@Override
		public Map<String, String> toStringMap() {
			mapValue.put("token", mtoken);
			mapValue.put("keyword", mKeyword);
			return mapValue;
		}
	}

	/**
	 * 搜索成员
	 */
	public static class SearchMembers extends AbstractBaseProtocol {
		public static final String KEY_TOKEN = "token";
		public static final String KEY_KEYWORD = "keyword";
		public static final String KEY_MODEL = "model";
		public static final String KEY_BID = "bid";
		public static final String KEY_PAGE = "page";

		public String mToken = "";
		public String mKeyword = "";
		public String mModel = "username";
		public String mBid = "";
		public String mPage = "";

		/**
		 * Sends token, keyword, model (username by default), bid and page, all strings.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_KEYWORD, mKeyword);
			mapValue.put(KEY_MODEL, mModel);
			mapValue.put(KEY_BID, mBid);
			mapValue.put(KEY_PAGE, mPage);
			return mapValue;
		}

	}

	/**
	 * Coordinates travel as strings, so their text format is whatever the caller stored in the two
	 * fields.
	 */
	public static class TabNotifyDistance extends AbstractBaseProtocol {
		// 附近用户列表 值为json格式
		public static final String KEY_TOKEN = "token";
		public static final String KEY_LATITUDE = "latitude";
		public static final String KEY_LONGITUDE = "longitude";
		public String mToken = "";
		public String mLatitude = "";
		public String mLongitude = "";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_LATITUDE, mLatitude);
			mapValue.put(KEY_LONGITUDE, mLongitude);
			return mapValue;
		}
	}

	/**
	 * model starts empty and pv at 2; all four keys are written on every call.
	 */
	public static class TabNotifySearchAllUsers extends AbstractBaseProtocol {
		// 通知搜索中全部用户接口 值为json格式
		public static final String KEY_TOKEN = "token";
		public static final String KEY_KEYWORD = "keyword";
		public static final String KEY_MODEL = "model";
		public static final String KEY_PV = "pv";

		public String mToken = "";
		public String mKeyword = "";
		public String mModel = "";
		public String mPv = "2";

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_KEYWORD, mKeyword);
			mapValue.put(KEY_MODEL, mModel);
			mapValue.put(KEY_PV, mPv);
			return mapValue;
		}
	}

	public static class TopicDetailPopSetBlackList extends
			AbstractBaseProtocol {
		// 主题详情 将用户添加进黑名单 值为json格式
		public static final String KEY_TOKEN = "token";
		public static final String KEY_BID = "bid";
		public static final String KEY_UID = "uid";
		public String mToken = "";
		public String mBid = "";
		public String mUid = "";

		/**
		 * Writes the same keys as AddOrDelBalck: token, bid and uid, each empty until set.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_BID, mBid);
			mapValue.put(KEY_UID, mUid);
			return mapValue;
		}
	}

	public static class TopicDetailPopSetTop extends AbstractBaseProtocol {
		// 主题详情 将主题置顶 值为json格式
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_TOP = "top";
		public String mToken = "";
		public String mTopicId = "";
		public String mTopicType = "";
		public String mTop = "";

		/**
		 * Sends token, topic id, topic type and top, all strings that start empty and are written
		 * as given.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, mTopicId);
			mapValue.put(KEY_TOPIC_TYPE, mTopicType);
			mapValue.put(KEY_TOP, mTop);
			return mapValue;
		}
	}

	public static class TopicDetailPopSetBest extends AbstractBaseProtocol {
		// 加精主题接口 值为json格式
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_BEST = "best";
		public String mToken = "";
		public String mTopicId = "";
		public String mTopicType = "";
		public String mBest = "";

		/**
		 * Same layout as TopicDetailPopSetTop, with best in place of top.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, mTopicId);
			mapValue.put(KEY_TOPIC_TYPE, mTopicType);
			mapValue.put(KEY_BEST, mBest);
			return mapValue;
		}
	}


	/**
	 * Parses a topic detail response: admin and blacklist flags, elite posts, the topic body and
	 * author, pictures, and up to eight supporters. Only the no-argument constructor creates
	 * mAdmin, which parseJson writes first, so an instance built by another constructor throws
	 * NullPointerException when parsed.
	 */
	public static class TopicDayRecommandResult implements IParseJson, Serializable {
		private static final long serialVersionUID = 1L;
		public static final String KEY_FAVED = "faved";
		public static final String KEY_SUPPORTED = "supported";
		public static final String KEY_PICSLIST = "pics";
		public static final String KEY_ISBEST = "isbest";
		public static final String KEY_PIC = "pic";
		public static final String KEY_TYPE = "type";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_LINK = "link";
		public static final String KEY_MLINK = "mlink";
		public static final String KEY_TITLE = "title";
		public static final String KEY_BOARDID = "boardid";
		public static final String KEY_DATALIST = "topic";
		public static final String KEY_AUTHOR = "author";
		public static final String KEY_AUTHOR_SEX = "sex";
		public static final String KEY_AUTHOR_AVATAR = "avatar";
		public static final String KEY_AUTHOR_NAME = "name";

		public static final String KEY_AUTHOR_ID = "id";
		public static final String KEY_AUTHOR_JOB = "job";
		public static final String KEY_AUTHOR_TRADE = "trade";
		public static final String KEY_TOPMODE = "topmode";
		public static final String KEY_TEXT = "text";
		public static final String KEY_SUPPORT_USERS = "support_users";
		public static final String KEY_ELITE_POSTS = "elite_posts";
		public static final String KEY_ADMIN="admin";
		public static final String KEY_IS_ADMIN="is_admin";
		public static final String KEY_MY_ADMIN="my_admin";
		public static final String KEY_IN_BLACKLIST="in_blacklist";
		public static final String KEY_IN_BLACKLIST_ME="in_blacklist_me";

		public int mId; // 主题id
		public int mType; // 主题类型
		public int mBoardid = 0;
		public String mTitle = ""; // 主题名称
		public String mContents = "";// 主题描述
		public String mMLink = "";
		public String mLink = "";
		public String mText = "";
		public ArrayList<String> mPics;// 主题的图片
		public ArrayList<AppListItem.UserListItem> mUsers = new ArrayList<AppListItem.UserListItem>();
		public AppListItem.TopicsListItem mTopicsListItem;
		public int voteType = 0;
		public AppListItem.Vote mVote;
		public AppListItem.Author mAuthor;
		public ArrayList<AppListItem.TopicElitePost> topicElitePost=new ArrayList<AppListItem.TopicElitePost>();
		public String mTopicJsonString = "";
		public int mSupported;
		public int mFaved;
		public String mPic;
		public int mIsBest;
		public int mTopMode;
		public AppListItem.Admin mAdmin;
		public int mInBlacklist;
		public int mInBlacklistMe;

		public TopicDayRecommandResult() {
			//初始化需要的参数值
			mAdmin = new AppListItem.Admin();
			mAuthor = new AppListItem.Author();
			mVote = new AppListItem.Vote();
			mTopicsListItem = new AppListItem.TopicsListItem();
			mVote = new AppListItem.Vote();
		}
		/**
		 * Shares rather than copies the item's author and vote objects and the item itself, so
		 * later edits through this result show in the source item.
		 */
		public TopicDayRecommandResult(AppListItem.TopicsListItem topicsListItem) {
			this.mId = topicsListItem.mTopicsId;
			this.mType = topicsListItem.mType;
			this.mAuthor = topicsListItem.mAuthor;
			this.mVote = topicsListItem.mVote;
			this.mTopicsListItem = topicsListItem;
		}
		/**
		 * This constructor and the next set only id, type and author; mTopicsListItem and mVote
		 * stay null.
		 */
		public TopicDayRecommandResult(AppListItem.SeachTopicListItem topicsListItem) {
			this.mId = topicsListItem.mId;
			this.mType = topicsListItem.mType;
			this.mAuthor = topicsListItem.mAuthor;
		}
		public TopicDayRecommandResult(TopicPostResult topicPostResult) {
			this.mId = topicPostResult.mId;
			this.mType = topicPostResult.mType;
			this.mAuthor = topicPostResult.mAuthor;
		}
		/**
		 * admin, in_blacklist, in_blacklist_me, topic and elite_posts are required at the top
		 * level. Inside topic, title, mlink, link, author, contents, type, topmode, isbest, pic,
		 * supported, faved and text are required. Elite posts that fail to parse are skipped.
		 * mTopicJsonString keeps the whole response as text.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			JSONObject jsonAdmin = jsonObject.getJSONObject(KEY_ADMIN);
			mAdmin.mIsAdmin = jsonAdmin.getInt(KEY_IS_ADMIN);
			mAdmin.mMyAdmin = jsonAdmin.getString(KEY_MY_ADMIN);
			mInBlacklist = jsonObject.getInt(KEY_IN_BLACKLIST);
			mInBlacklistMe = jsonObject.getInt(KEY_IN_BLACKLIST_ME);
			JSONObject jsonobj = jsonObject.getJSONObject(KEY_DATALIST);
			JSONArray jsonElitePost = jsonObject
					.getJSONArray(KEY_ELITE_POSTS);
			if (jsonElitePost != null&&jsonElitePost.length()>0) {
				int size = jsonElitePost.length();
				for (int i = 0; i < size; i++) {

					JSONObject tmp = jsonElitePost.getJSONObject(i);
					AppListItem.TopicElitePost item = new AppListItem.TopicElitePost();
					try {
						item.parseJson(tmp);
						topicElitePost.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			mTopicJsonString = jsonObject.toString();
			// boardid may be absent or null, in which case mBoardid keeps 0.
			if (!jsonobj.isNull(KEY_BOARDID))
				mBoardid = jsonobj.getInt(KEY_BOARDID);
			mTitle = jsonobj.getString(KEY_TITLE);
			mMLink = jsonobj.getString(KEY_MLINK);
			mLink = jsonobj.getString(KEY_LINK);
			// author is read with optJSONObject, so a missing author surfaces as
			// NullPointerException at the first getString. avatar, id, name, job, trade and sex
			// are then required.
			JSONObject authorObj = jsonobj.optJSONObject(KEY_AUTHOR);
			mAuthor.mAvatar = authorObj.getString(KEY_AUTHOR_AVATAR);
			mAuthor.mId = authorObj.getInt(KEY_AUTHOR_ID);
			mAuthor.mName = authorObj.getString(KEY_AUTHOR_NAME);
			mAuthor.mJob = authorObj.getString(KEY_AUTHOR_JOB);
			mAuthor.mTrade= authorObj.getString(KEY_AUTHOR_TRADE);
			mAuthor.mSex = authorObj.getInt(KEY_AUTHOR_SEX);
			mContents = jsonobj.getString(KEY_CONTENTS);
			mType = jsonobj.getInt(KEY_TYPE);
			mTopMode = jsonobj.getInt(KEY_TOPMODE);
			mIsBest = jsonobj.getInt(KEY_ISBEST);
			mPic = jsonobj.getString(KEY_PIC);
			mSupported=jsonobj.getInt(KEY_SUPPORTED);
			mFaved=jsonobj.getInt(KEY_FAVED);
			mText=jsonobj.getString(KEY_TEXT);

			// mPics is created only for a non-empty pics array and is otherwise left null, so
			// readers must check it before use.
			JSONArray jsonArray = jsonobj.optJSONArray(KEY_PICSLIST);
			if (jsonArray != null) {
				int size = jsonArray.length();
				if (size > 0) {
					mPics = new ArrayList<String>();
					for (int i = 0; i < size; i++) {
						String tmp = jsonArray.getString(i);
						mPics.add(tmp);
					}
				}
			}
			// At most eight supporters are kept, followed by one type 2 row. With 5 supporters
			// mUsers holds the five plus a type 2 row at the end. With 12, indexes 0 to 7 are
			// added; element 8 is parsed but dropped for the type 2 row, and the loop stops.
			JSONArray jsonSupportArray = jsonobj.optJSONArray(KEY_SUPPORT_USERS);
			if (jsonSupportArray != null) {
				int Supportsize = jsonSupportArray.length();
				for (int i = 0; i < Supportsize; i++) {
					JSONObject tmp = jsonSupportArray.getJSONObject(i);
					AppListItem.UserListItem item = new AppListItem.UserListItem();
					try {
						item.parseJson(tmp, -999);
						if(i>7){
							AppListItem.UserListItem moreitem=new AppListItem.UserListItem();
							moreitem.type=2;
							mUsers.add(moreitem);
							break;
						}
						mUsers.add(item);
						if(i==Supportsize-1){
						AppListItem.UserListItem moreitem=new AppListItem.UserListItem();
						moreitem.type=2;
						mUsers.add(Supportsize,moreitem);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// mTopicsListItem gets the parsed title, pic, contents, type, author and vote only
				// when support_users exists. Its id comes from mId as it stood before parsing.
				mTopicsListItem.mTitle=mTitle;
				mTopicsListItem.mTopicsId=mId;
				mTopicsListItem.mPic=mPic;
				mTopicsListItem.mSummary=mContents;
				mTopicsListItem.mType= mType;
				mTopicsListItem.mAuthor=mAuthor;
				mTopicsListItem.mVote=mVote;
			}
			return true;
		}

	}


	// 帖子详情
	/**
	 * 收藏或取消收藏帖子请求
	 */
	public static class TopicFavOrUnFav extends AbstractBaseProtocol {
		/**
		 * Topic id and type go under the short keys id and type, not topicid and topictype. Both
		 * are ints sent as text.
		 */
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "id";
		public static final String KEY_TOPIC_TYPE = "type";
		/**
		 * 用户ID
		 */
		public String mToken = "";
		/**
		 * 帖子ID
		 */
		public int mTopicId;
		/**
		 * 帖子类型
		 */
		public int mTopicType;

		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));
			return mapValue;
		}
	}

	/**
	 * 评论列表查询
	 */
	public static class TopicPost extends AbstractBaseProtocol {
		/**
		 * Fetches replies of one topic starting from postid. All four values are strings, empty
		 * until set.
		 */
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KYE_POSTID = "postid";
		/**
		 * 用户ID
		 */
		public String mToken = "";
		/**
		 * 帖子ID
		 */
		public String mTopicId = "";
		/**
		 * 帖子类型
		 */
		public String mTopicType = "";
		/**
		 * 回复ID
		 */
		public String mPostId = "";

		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOPIC_ID, mTopicId);
			mapValue.put(KEY_TOPIC_TYPE, mTopicType);
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KYE_POSTID, mPostId);
			return mapValue;
		}
	}

	/**
	 * 话题 返回类
	 * 
	 */
	public static class TopicPostResult extends TopicResult implements
			IPagePareJson, Serializable {

		/**
		 * mSupported, mFaved, mIsBest, mSupportCnt, mUsers, mAllUsers, mHits, mReplyCnt, mFavCnt,
		 * mContents, mPic, mTopMode, mMLink, mText and mAdmin redeclare TopicResult fields and
		 * hide them. This class's parseJson writes its own copies, while code holding the object
		 * as a TopicResult reads the parent's. mHits, mReplyCnt and mFavCnt are Strings here but
		 * ints in TopicResult.
		 */
		private static final long serialVersionUID = 1L;
		public String mTagsStr = "";// 标签的json字符串
		public static final String KEY_TOPMODE = "topmode";
		public static final String KEY_POST_DATA = "post"; 
		public static final String KEY_AUTHOR_DATA = "author";
		public int mSupported;
		public int mFaved;
		public int mIsBest;// 精华
		public String mTopicPostJsonString = "";
		/**
		 * 点赞次数
		 */
		public int mSupportCnt;
		public static final String KEY_CONT_SUPPORT = "cnt_support";
		/**
		 * 点赞用户列表
		 */
		public ArrayList<AppListItem.UserListItem> mUsers = new ArrayList<AppListItem.UserListItem>();
		/**
		 * 点赞全部用户列表
		 */
		public ArrayList<AppListItem.UserListItem> mAllUsers = new ArrayList<AppListItem.UserListItem>();
		public static final String KEY_SUPPORT_USERS = "support_users";
		/**
		 * 被围观的次数
		 */
		public String mHits = "";
		/**
		 * 回复次数
		 */
		public String mReplyCnt = "";
		/**
		 * 收藏次数
		 */
		public String mFavCnt = "";
		/**
		 * 我收藏的
		 */
		public String mMyFaved = "";
		/**
		 * 发帖时间
		 */
		public String mPostTimeStr = "";
		/**
		 * 最后回复时间
		 */
		public String mLastPostTime = "";
		/**
		 * 最后回复时间
		 */
		public String mLastPostTimeStr = "";
		public static final String KEY_LAST_POST_TIME = "lastposttime";
		/**
		 * 发帖内容
		 */
		public String mContents = "";
		/**
		 * 简介
		 */
		public String mSummary = "";
		public static final String KEY_SUMMARY = "summary";
		/**
		 * 是否精华
		 */
		public String mIsHot = "";
		public String mPic = "";
		/**
		 * 是否置顶过
		 */
		public int mTopMode = 0;
		/**
		 * 发帖ID
		 */
		public int mPostId = 0;

		/**
		 * 贴子图片 队列
		 */
		public ArrayList<String> mPicS = new ArrayList<String>();
		/**
		 * 移动版地址
		 */
		public String mMLink = "";
		/**
		 * 简介
		 */
		public String mText = "";

		public AppListItem.Admin mAdmin = new AppListItem.Admin();// 管理员

		/**
		 * The implicit constructor runs TopicResult(), so mAuthor exists when this method fills
		 * it. topic is required, with id, type, boardid, title, posttime, hits, replycnt, favcnt,
		 * lastposttime, cnt_support, topmode, pic, pics, summary, author, supported, contents,
		 * faved, mlink and text inside it.
		 */
		public boolean parseJson(JSONObject jsonObject, Integer action)
				throws JSONException {
			mTopicPostJsonString = jsonObject.toString();

			JSONObject jsonTopic = null;
			jsonTopic = jsonObject.getJSONObject("topic");
			mId = jsonTopic.getInt(KEY_ID);
			mType = jsonTopic.getInt(KEY_TYPE);
			mBoardId = jsonTopic.getInt(KEY_BOARD_ID);
			mTitle = jsonTopic.getString(KEY_TITLE);
			mPostTime = jsonTopic.getString(KEY_POST_TIME);
			mHits = jsonTopic.getString(KEY_HITS);
			mReplyCnt = jsonTopic.getString(KEY_REPLY_CNT);
			mFavCnt = jsonTopic.getString(KEY_FAV_CNT);
			mLastPostTime = jsonTopic.getString(KEY_LAST_POST_TIME);
			mSupportCnt = jsonTopic.getInt(KEY_SUPPORT_CNT);
			mTopMode = jsonTopic.getInt(KEY_TOPMODE);
			mPic = jsonTopic.getString(KEY_PIC);
			// Any exception from tag parsing is swallowed, so a malformed tag value leaves mTags
			// as far as it got and the rest of the parse continues.
			try {
				if (!jsonTopic.isNull(KEY_TAGS))
					parseInfoData(jsonTopic.getString(KEY_TAGS));
			} catch (Exception e) {
			}
			// pics is read with getJSONArray, so it must be present. Each picture link is appended
			// to mPicS in order.
			JSONArray arr = jsonTopic.getJSONArray(KEY_PICS);
			if (arr != null && arr.length() > 0) {
				int i = 0;
				while (i < arr.length()) {
					mPicS.add(arr.getString(i));
					i++;
				}
			}
			mSummary = jsonTopic.getString(KEY_SUMMARY);

			// A missing author makes the first getString throw NullPointerException, because
			// optJSONObject returns null.
			JSONObject authorObj = jsonTopic.optJSONObject("author");
			mAuthor.mAvatar = authorObj.getString("avatar");
			mAuthor.mId = authorObj.getInt("id");
			mAuthor.mName = authorObj.getString("name");
			mAuthor.mJob = authorObj.getString("job");
			mAuthor.mTrade = authorObj.getString("trade");
			mAuthor.mSex = authorObj.getInt("sex");

			if (!jsonTopic.isNull(KEY_SUPPORT_USERS)) {
				JSONArray jsonArray = jsonTopic
						.getJSONArray(KEY_SUPPORT_USERS);

				int usersSize = jsonArray.length();

				if (usersSize > 0) {
					// mAllUsers gets every supporter. mUsers gets indexes 0 to 10, then one type 1
					// row at index 11, so 15 supporters give 15 and 12 entries. With exactly 11
					// supporters there is no type 1 row.
					for (int i = 0; i < usersSize; i++) {
						JSONObject tmp = jsonArray.getJSONObject(i);
						AppListItem.UserListItem item = new AppListItem.UserListItem();
						try {
							item.parseJson(tmp, -999);
							mAllUsers.add(item); // 全部点赞 用户列表
							if (i <= 10) {
								mUsers.add(item);
							} else if (i == 11) {
								AppListItem.UserListItem moreitem = new AppListItem.UserListItem();
								moreitem.type = 1;
								mUsers.add(moreitem);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			mSupported = jsonTopic.getInt("supported");
			mContents = jsonTopic.getString("contents");
			mFaved = jsonTopic.getInt("faved");
			mMLink = jsonTopic.getString(KEY_MLINK);
			mText = jsonTopic.getString(KEY_TEXT);
			return true;
		}

		// 解析标签的信息
		private void parseInfoData(String infoStr) {
			// Private, so it does not override TopicResult's method of the same name; both append
			// to the inherited mTags. A string that is not a JSON array is logged and leaves mTags
			// unchanged. A failing element stops the loop but keeps the tags added before it.
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(infoStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject infoObject = jsonArray.getJSONObject(i);
					TagInfo tagInfo = new TagInfo().getInstance(infoObject);
					mTags.add(tagInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Equal only to an AppListItem.TopicsListItem with the same id and type. Another
		 * TopicPostResult for the same topic compares unequal.
		 */
		public boolean equals(Object obj) {
			if (obj == null || (obj != null && !(obj instanceof AppListItem.TopicsListItem))) {
				return false;
			}
			AppListItem.TopicsListItem p = (AppListItem.TopicsListItem) obj;
			if (mId == p.mTopicsId && mType == p.mType) {
				return true;
			}
			return false;
		}

		public String toString() {
			return mTitle;
		}

	}

	/**
	 * Defaults are page 1 and order timedesc. The ids are ints sent as text, 0 until set.
	 */
	public static class TopicReply extends AbstractBaseProtocol {
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_PAGE = "page";
		public static final String KEY_ORDER = "order";
		/**
		 * 用户ID
		 */
		public String mToken = "";
		/**
		 * 帖子ID
		 */
		public int mTopicId;
		/**
		 * 帖子类型
		 */
		public int mTopicType;
		/**
		 * 当前页码 , 默认 为1
		 */
		public int mPage = 1;

		/**
		 * 排序字段 (默认 timedesc )
		 */
		public String mOrder = "timedesc";

		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));
			mapValue.put(KEY_PAGE, String.valueOf(mPage));
			mapValue.put(KEY_ORDER, mOrder);
			return mapValue;
		}
	}

	/**
	 * next is required and stored in mNext. posts is optional, and replies that fail to parse are
	 * skipped.
	 */
	public static class TopicReplyListResult implements IParseJson {
		public static final String KEY_LEN = "len";
		public static final String KEY_NEXT = "next";
		public static final String KEY_DATALIST = "posts";
		public static final String KEY_PAGE = "page";
		public int mLen;
		public int mPage = 0;
		public int mNext = 0;
		public List<AppListItem.ReplyListItem> mDataList = new ArrayList<AppListItem.ReplyListItem>();

		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			JSONArray jsonArray = null;
			mNext = jsonObject.getInt(KEY_NEXT);
			jsonArray = jsonObject.optJSONArray(KEY_DATALIST);
			if (jsonArray != null) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					AppListItem.ReplyListItem item = new AppListItem.ReplyListItem();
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

	/**
	 * All four values are strings, empty until set. The sort value goes under order.
	 */
	public static class TopicReplyOrder extends AbstractBaseProtocol {

		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KYE_ORDER = "order";

		/**
		 * 用户ID
		 */
		public String mtoken = "";
		/**
		 * 帖子ID
		 */
		public String mTopicid = "";
		/**
		 * 帖子类型
		 */
		public String mTopicType = "";
		/**
		 * 排序字段
		 */
		public String mOrder = "";

		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mtoken);
			mapValue.put(KEY_TOPIC_ID, mTopicid);
			mapValue.put(KEY_TOPIC_TYPE, mTopicType);
			mapValue.put(KYE_ORDER, mOrder);
			return mapValue;
		}
	}

	/**
	 * 帖子举报
	 */
	public static class TopicReport extends AbstractBaseProtocol {

		/**
		 * Every field is written, empty ones included. platform defaults to android.
		 */
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_TYPE = "type";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_PLATFORM = "platform";

		/**
		 * 用户ID
		 */
		public String mToken = "";
		/**
		 * 帖子ID
		 */
		public String mTopicId = "";
		/**
		 * 帖子类型
		 */
		public String mTopicType = "";
		/**
		 * 举报理由
		 */
		public String mType = "";

		/**
		 * 举报详情
		 */
		public String mContents = "";
		/**
		 * 平台, 默认android
		 */
		public String mPlatform = "android";

		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, mTopicId);
			mapValue.put(KEY_TOPIC_TYPE, mTopicType);
			mapValue.put(KEY_TYPE, mType);
			mapValue.put(KEY_CONTENTS, mContents);
			mapValue.put(KEY_PLATFORM, mPlatform);

			return mapValue;
		}
	}

	/**
	 * 帖子评论举报
	 */
	public static class TopicReplyReport extends AbstractBaseProtocol {
		/**
		 * The keys of TopicReport plus postid, which names the reported reply.
		 */
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_TYPE = "type";
		public static final String KEY_POST_ID = "postid";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_PLATFORM = "platform";
		/**
		 * 用户ID
		 */
		public String mToken = "";
		/**
		 * 帖子ID
		 */
		public String mTopicId = "";
		/**
		 * 帖子类型
		 */
		public String mTopicType = "";
		/**
		 * 举报理由
		 */
		public String mType = "";
		/**
		 * 回复ID
		 */
		public String mPostId = "";
		/**
		 * 举报详情
		 */
		public String mContents = "";
		/**
		 * 平台, 默认android
		 */
		public String mPlatform = "android";

		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, mTopicId);
			mapValue.put(KEY_TOPIC_TYPE, mTopicType);
			mapValue.put(KEY_TYPE, mType);
			mapValue.put(KEY_CONTENTS, mContents);
			mapValue.put(KEY_PLATFORM, mPlatform);
			mapValue.put(KEY_POST_ID, mPostId);

			return mapValue;
		}
	}

	/**
	 * 帖子详情页的通用结果 用于处理 TopicsListItem 的mType 类型 和 TopicPostResult 的mType 类型
	 * 不同的解析方式
	 */
	public static class TopicResult implements IParseJson, Serializable {
		/**
		 * Topic detail parser whose topic-type branches fill tag, vote or link data. Only the
		 * no-argument constructor creates mAdmin and mLink. The other constructors carry id, type
		 * and author but cannot be parsed, because parseJson writes mAdmin first.
		 */
		public static final String KEY_MY_ADMIN = "my_admin";
		public static final String KEY_DATALIST = "topic";
		public static final String KEY_ADMIN = "admin";
		public static final String KEY_IS_ADMIN = "is_admin";

		public static final String KEY_AUTHOR = "author";
		public static final String KEY_AUTHOR_ID = "id";
		public static final String KEY_AUTHOR_NAME = "name";
		public static final String KEY_AUTHOR_AVATAR = "avatar";
		public static final String KEY_AUTHOR_JOB = "job";
		public static final String KEY_AUTHOR_TRADE = "trade";
		public static final String KEY_AUTHOR_SEX = "sex";

		public static final String KEY_ID = "id";
		public static final String KEY_BOARD_ID = "boardid";
		public static final String KEY_TITLE = "title";
		public static final String KEY_TYPE = "type";
		public static final String KEY_POST_TIME = "posttime";
		public static final String KEY_REPLY_CNT = "replycnt";
		public static final String KEY_FAV_CNT = "favcnt";
		public static final String KEY_HITS = "hits";
		public static final String KEY_SUPPORT_CNT = "cnt_support";
		public static final String KEY_ISBEST = "isbest";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_PIC = "pic";
		public static final String KEY_SUPPORT_USERS = "support_users";
		public static final String KEY_SUPPORTED = "supported";
		public static final String KEY_FAVED = "faved";

		public static final String KEY_TOPMODE = "topmode";
		public static final String KEY_MLINK = "mlink";
		public static final String KEY_TEXT = "text";
		public static final String KEY_PICS = "pics";
		public static final String KEY_PICSLIST = "pics";
		public static final String KEY_TAGS = "tag";
		// 推荐帖子
		public static final String KEY_ELITE_POSTS = "elite_posts";
		// 黑名单
		public static final String KEY_IN_BLACKLIST = "in_blacklist";
		public static final String KEY_IN_BLACKLIST_ME = "in_blacklist_me";
		// vote
		public static final String KEY_VOTE = "vote";
		// 发起的link
		public static final String KEY_LINK = "link";
		public static final String KEY_LINK_DATA = "linktopic";
		public static final String KEY_LINK_TITLE = "title";
		public static final String KEY_LINK_PIC = "pic";
		public static final String KEY_LINK_LINK = "link";

		private static final long serialVersionUID = 1L;

		public int mId;
		public int mType;
		public int mBoardId;
		public String mTitle = "";
		public String mPostTime = "";
		public int mReplyCnt;
		public int mFavCnt;
		public int mHits;
		public int mSupportCnt;
		public int mIsBest;
		public String mContents = "";
		public String mPic;
		public String mThumbnail;
		public int mSupported;
		public int mFaved;
		public int mTopMode;
		public String mMLink = "";
		public String mText = "";
		public String mTopicJsonString = "";

		public AppListItem.Admin mAdmin;
		public AppListItem.Author mAuthor;
		public int mInBlacklist;
		public int mInBlacklistMe;
		// 点赞页面
		public ArrayList<AppListItem.UserListItem> mUsers = new ArrayList<AppListItem.UserListItem>();
		public ArrayList<AppListItem.UserListItem> mAllUsers = new ArrayList<AppListItem.UserListItem>();
		public ArrayList<AppListItem.TopicElitePost> topicElitePost = new ArrayList<AppListItem.TopicElitePost>();
		// 标签信息
		public List<TagInfo> mTags = new ArrayList<TagInfo>();

		public ArrayList<String> mPics = new ArrayList<String>();

		// vote
		public AppListItem.Vote mVote;
		public int voteType = 0;

		// link
		public AppListItem.Link mLink;

		public AppListItem.TopicsListItem mTopicsListItem;// 把topicItem List传递
															// 作用：不需要在进行数值赋值

		// topicsItem info
		public TopicResult() {
			mAdmin = new AppListItem.Admin();
			mAuthor = new AppListItem.Author();
			mVote = new AppListItem.Vote();
			mTopicsListItem = new AppListItem.TopicsListItem();
			mVote = new AppListItem.Vote();
			mLink = new AppListItem.Link();
		}

		/**
		 * Shares the item's author and vote objects and the item itself rather than copying them.
		 */
		public TopicResult(AppListItem.TopicsListItem topicsListItem) {
			this.mId = topicsListItem.mTopicsId;
			this.mType = topicsListItem.mType;
			this.mAuthor = topicsListItem.mAuthor;
			this.mVote = topicsListItem.mVote;

			this.mTopicsListItem = topicsListItem;
		}

		public TopicResult(AppListItem.SeachTopicListItem topicsListItem) {
			this.mId = topicsListItem.mId;
			this.mType = topicsListItem.mType;
			this.mAuthor = topicsListItem.mAuthor;
		}

		// topicPost info
		public TopicResult(TopicPostResult topicPostResult) {
			this.mId = topicPostResult.mId;
			this.mType = topicPostResult.mType;
			this.mAuthor = topicPostResult.mAuthor;
		}

		/**
		 * admin, in_blacklist, in_blacklist_me, topic and elite_posts are required. Inside topic,
		 * id, boardid, title, type, posttime, replycnt, favcnt, hits, cnt_support, topmode,
		 * isbest, contents, pic, supported, faved, mlink, text and author are required. Elite
		 * posts that fail to parse are skipped.
		 */
		public boolean parseJson(JSONObject jsonObject) throws JSONException {

			JSONObject jsonAdmin = jsonObject.getJSONObject(KEY_ADMIN);
			mAdmin.mIsAdmin = jsonAdmin.getInt(KEY_IS_ADMIN);
			mAdmin.mMyAdmin = jsonAdmin.getString(KEY_MY_ADMIN);

			mInBlacklist = jsonObject.getInt(KEY_IN_BLACKLIST);
			mInBlacklistMe = jsonObject.getInt(KEY_IN_BLACKLIST_ME);

			JSONObject jsonobj = jsonObject.getJSONObject("topic");
			// 推荐帖子
			JSONArray jsonElitePost = jsonObject
					.getJSONArray(KEY_ELITE_POSTS);
			if (jsonElitePost != null) {
				int size = jsonElitePost.length();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						JSONObject tmp = jsonElitePost.getJSONObject(i);
						AppListItem.TopicElitePost item = new AppListItem.TopicElitePost();
						try {
							item.parseJson(tmp);
							topicElitePost.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			Log.i("topicApp", "jsonObject" + jsonObject.toString());
			mTopicJsonString = jsonObject.toString();
			mId = jsonobj.getInt(KEY_ID);
			mBoardId = jsonobj.getInt(KEY_BOARD_ID);
			mTitle = jsonobj.getString(KEY_TITLE);
			mType = jsonobj.getInt(KEY_TYPE);
			mPostTime = jsonobj.getString(KEY_POST_TIME);
			mReplyCnt = jsonobj.getInt(KEY_REPLY_CNT);
			mFavCnt = jsonobj.getInt(KEY_FAV_CNT);
			mHits = jsonobj.getInt(KEY_HITS);
			mSupportCnt = jsonobj.getInt(KEY_SUPPORT_CNT);
			mTopMode = jsonobj.getInt(KEY_TOPMODE);
			mIsBest = jsonobj.getInt(KEY_ISBEST);
			mContents = jsonobj.getString(KEY_CONTENTS);
			mPic = jsonobj.getString(KEY_PIC);
			mSupported = jsonobj.getInt(KEY_SUPPORTED);
			mFaved = jsonobj.getInt(KEY_FAVED);
			mMLink = jsonobj.getString(KEY_MLINK);
			mText = jsonobj.getString(KEY_TEXT);

			JSONArray jsonArray = jsonobj.optJSONArray(KEY_PICSLIST);
			if (jsonArray != null) {
				int size = jsonArray.length();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						String tmp = jsonArray.getString(i);
						mPics.add(tmp);
					}
				}
			}

			// Type 8 reads the tag text and expects a JSON array in it. Type 9 needs a vote object
			// with every field read below. Type 11 needs linktopic with link, title and pic. Any
			// other type reads none of these.
			if (mType == 8) {
				// tag
				parseInfoData(jsonobj.getString(KEY_TAGS));
			} else if (mType == 9) {

				// vote
				JSONObject voteJson = jsonobj.getJSONObject("vote");
				mVote.mVoteId = voteJson.getInt("id");
				mVote.mVoteUid = voteJson.getInt("uid");
				mVote.mVoteTopicId = voteJson.getInt("topic_id");
				mVote.mVoteType = voteJson.getString("vote_type");
				mVote.mVoteTotal = voteJson.getInt("vote_total");
				mVote.mVote1 = voteJson.getString("vote1");
				mVote.mVote2 = voteJson.getString("vote2");
				mVote.mPic1 = voteJson.getString("pic1");
				mVote.mPic2 = voteJson.getString("pic2");

				mVote.mVote1Total = voteJson.getInt("vote1_total");
				mVote.mVote2Total = voteJson.getInt("vote2_total");
				mVote.mVotePostTime = voteJson.getString("posttime");
				mVote.mVoted = voteJson.getInt("voted");

			} else if (mType == 11) {
				JSONObject jsonObjectLink = jsonobj
						.getJSONObject(KEY_LINK_DATA);
				mLink.mLink = jsonObjectLink.getString(KEY_LINK_LINK);
				mLink.mTitle = jsonObjectLink.getString(KEY_LINK_TITLE);
				mLink.mPic = jsonObjectLink.getString(KEY_LINK_PIC);

			}

			// optJSONObject returns null for a missing author, so the first getString then throws
			// NullPointerException.
			JSONObject authorObj = null;
			authorObj = jsonobj.optJSONObject("author");
			mAuthor.mAvatar = authorObj.getString(KEY_AUTHOR_AVATAR);
			mAuthor.mId = authorObj.getInt(KEY_AUTHOR_ID);
			mAuthor.mName = authorObj.getString(KEY_AUTHOR_NAME);
			mAuthor.mJob = authorObj.getString(KEY_AUTHOR_JOB);
			mAuthor.mTrade = authorObj.getString(KEY_AUTHOR_TRADE);
			mAuthor.mSex = authorObj.getInt(KEY_AUTHOR_SEX);

			// As in TopicPostResult, every supporter goes to mAllUsers. The first eleven, set to
			// type 0, go to mUsers, plus one type 1 row when there are at least twelve. The list
			// item is synced only when support_users exists.
			JSONArray jsonSupportArray = jsonobj.optJSONArray(KEY_SUPPORT_USERS);
			if (jsonSupportArray != null) {

				int usersSize = jsonSupportArray.length();

				for (int i = 0; i < usersSize; i++) {
					JSONObject tmp = jsonSupportArray.getJSONObject(i);
					AppListItem.UserListItem item = new AppListItem.UserListItem();
					try {
						item.parseJson(tmp, -999);
						mAllUsers.add(item);
						// topic ..用户列表只显示12 个
						if (i <= 10) {
							item.type = 0;
							mUsers.add(item);
						} else if (i == 11) {
							AppListItem.UserListItem moreitem = new AppListItem.UserListItem();
							moreitem.type = 1;
							mUsers.add(moreitem);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// 处理mTopicsListItem 内容
				mTopicsListItem.mTitle = mTitle;
				mTopicsListItem.mTopicsId = mId;
				mTopicsListItem.mPic = mPic;
				mTopicsListItem.mSummary = mContents;
				mTopicsListItem.mType = mType;
				mTopicsListItem.mAuthor = mAuthor;
				mTopicsListItem.mVote = mVote;
				return true;
			}

			return true;
		}

		// 解析标签的信息
		private void parseInfoData(String infoStr) {
			// A tag string that is not a JSON array is logged and leaves mTags as it was. A
			// failing element stops the loop but keeps earlier tags.
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(infoStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject infoObject = jsonArray.getJSONObject(i);
					TagInfo tagInfo = new TagInfo().getInstance(infoObject);
					mTags.add(tagInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}



	/**
	 * postid is sent only when mIsSupportTopic is false. With it true the request names just the
	 * topic by id and type.
	 */
	public static class TopicSupport extends AbstractBaseProtocol{
		public boolean mIsSupportTopic;
		public String mToken = "";
		public int mTopicId;
		public int mTopicType;
		public int mPostid;
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_POST_ID= "postid";
		
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();					
			mapValue.put(KEY_TOKEN, mToken);	
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));
			if(!mIsSupportTopic){
			  mapValue.put(KEY_POST_ID, String.valueOf(mPostid));
			}
			return mapValue;
		}
	}
	
	/**
	 * optInt returns 0 for a missing err, replacing the initial -1, so an absent code reads as 0.
	 * msg is required.
	 */
	public static class TopicSupportResult implements Serializable,IParseJson{

		private static final long serialVersionUID = 1L;
		public static final String KEY_ERRCODE = "err";
		public static final String KEY_MSG = "msg";
		public int mErrCode =-1;
		public String mMsg;
		@Override
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			mErrCode = jsonObject.optInt(KEY_ERRCODE);
			mMsg = jsonObject.getString(KEY_MSG);			
			return true;
		}
		
	}
	/**
	 * The board id goes under id, and pv is fixed at 5.
	 */
	public static class TopicsList extends AbstractBaseProtocol{
		public String mPage = "";
		public String mToken = "";
		public String mBoardId = "";
		public String mOrder = "";
		public static final String KEY_PAGE = "page";
		public static final String KEY_TOKEN = "token";
		public static final String KEY_ID = "id";
		public static final String KEY_ORDER = "order";
		public static final String KEY_PV = "pv";
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();			
			mapValue.put(KEY_TOKEN, mToken);				
			mapValue.put(KEY_PAGE, mPage);					
			mapValue.put(KEY_ID, mBoardId);
			mapValue.put(KEY_ORDER, mOrder);
			mapValue.put(KEY_PV, "5");
			return mapValue;
		}
	}
	
	public static class TopicsListResult implements IPagePareJson{		
		public static final String KEY_BORAD = "board";
		public static final String KEY_DATALIST = "topics";	
		public static final String KEY_PAGESIZE = "pagesize";
		public AppListItem.BoardListItem mBoardListItem;	
		public List<AppListItem.TopicsListItem> mDataList = new ArrayList<AppListItem.TopicsListItem>();
		public int mPagesize;
		
		/**
		 * 278 equals GET_HOT_TOPICS_MSGIN and requires pagesize. 8 and 263 equal
		 * GET_TOPICS_LIST_MSGID and GET_TOPICS_FOLLOW_LIST_MSGID and require the board object,
		 * parsed into a new mBoardListItem that otherwise stays null. topics is optional; each
		 * item gets requestAction, and failing or non-object items are skipped.
		 */
		public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {	
			if (requestAction == 278) {
			    mPagesize = jsonObject.getInt(KEY_PAGESIZE);
			}
			if(requestAction == 8
					    || requestAction == 263){				 
			    JSONObject mBoradObject = jsonObject.getJSONObject(KEY_BORAD);						
			    mBoardListItem = new AppListItem.BoardListItem();
			    mBoardListItem.parseJson(mBoradObject,requestAction);	
			}
			JSONArray datalist = jsonObject.optJSONArray(KEY_DATALIST);	
			if(datalist != null){
					int count = datalist.length();				
					for (int i = 0; i < count; i++) {
						JSONObject tmp;
						try {
							tmp = datalist.getJSONObject(i);
							AppListItem.TopicsListItem item = new AppListItem.TopicsListItem();
							item.parseJson(tmp,requestAction);
							mDataList.add(item);					
						} catch (JSONException e) {
							e.printStackTrace();
						}				
					}	
			}			
			return true;
		}	
	}

	/**
	 * 我的话题列表 (action 64): the topic list plus the ids of the boards whose blacklist holds the
	 * user.
	 */
	public static class MeTopicsListResult extends TopicsListResult {
		public static final String KEY_BLACKLIST_BIDS = "blacklist_bids";
		public ArrayList<String> mBlacklistBids = new ArrayList<String>();

		/**
		 * Lets TopicsListResult fill the topic rows first, then appends the optional
		 * blacklist_bids entries as strings. It returns true whatever the parent returned, unless
		 * a JSONException escapes.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject, Integer requestAction) throws JSONException {
			super.parseJson(jsonObject, requestAction);
			JSONArray bids = jsonObject.optJSONArray(KEY_BLACKLIST_BIDS);
			if (bids != null) {
				for (int i = 0; i < bids.length(); i++) {
					mBlacklistBids.add(bids.getString(i));
				}
			}
			return true;
		}
	}
	
	/**
	 * 
	 * 上传用户头像
	 *
	 */
	public static class UpdateAvatar extends AbstractBaseProtocol{		
		/**
		 * Token only; the map carries no image data.
		 */
		public String mToken = "";

		public static final String KEY_TOKEN = "token";		
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();							
			mapValue.put(KEY_TOKEN, mToken);			
			return mapValue;
		}
	}
	
	/**
	 * Builds the same keys as TopicCreateReply, with postid included only when mIsSupportTopic is
	 * false. It parses nothing.
	 */
	public static class UpdateAvatarResult extends AbstractBaseProtocol{
		public boolean mIsSupportTopic;
		public String mToken = "";
		public int mTopicId;
		public int mTopicType;
		public int mPostid;
		public int mBoardId;
		public String mContents = "";
		
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_TOPIC_TYPE = "topictype";
		public static final String KEY_BOARDID = "boardid";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_POST_ID= "postid";	
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();					
			mapValue.put(KEY_TOKEN, mToken);	
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));	
			mapValue.put(KEY_BOARDID, String.valueOf(mBoardId));
			mapValue.put(KEY_CONTENTS, mContents);
			if(!mIsSupportTopic){
			  mapValue.put(KEY_POST_ID, String.valueOf(mPostid));
			}
			return mapValue;
		}
	}

	/**
	 * Sends token, course_id and chapter_id, all strings, empty until set.
	 */
	public static class VideoPlayCont extends AbstractBaseProtocol{		
		public static final String KEY_TOKEN = "token";
		public static final String KEY_COURSE_ID = "course_id";
		public static final String KEY_CHAPTER_ID = "chapter_id";
		public String mToken = "";
		public String mCourseId = "";
		public String mChapterId = "";
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);				
			mapValue.put(KEY_COURSE_ID, mCourseId);	
			mapValue.put(KEY_CHAPTER_ID, mChapterId);	
			return mapValue;
		}		
	}
	
	public static class UserLogin extends AbstractBaseProtocol{
		public String mPlatform = "android";
		public String mDid = "";
		public String mName = "";
		public String mPwd = "";
		
		public static final String KEY_NAME = "account";
		public static final String KEY_PWD = "passwd";
		public static final String KEY_DID = "did";
		public static final String KEY_PLATFORM = "platform";
		
		/**
		 * No super call here. The name goes under account, with passwd, did and platform android.
		 */
		@Override
		public Map<String, String> toStringMap() {						
			mapValue.put(KEY_NAME, mName);				
			mapValue.put(KEY_PWD, mPwd);					
			mapValue.put(KEY_DID, mDid);
			mapValue.put(KEY_PLATFORM, mPlatform);			
			return mapValue;
		}
	}

	/**
	 * Parsed login profile plus static helpers that copy part of it to and from the private
	 * login_info preferences file. token and uid are not among the stored keys, so an object from
	 * get() has them unset.
	 */
	public static class UserLoginResult implements IParseJson, Serializable,IPagePareJson {
		
		private static final String TAG = "LoginInfo";
		private static final long serialVersionUID = 1L;
		/**
		 * Name of the preferences file used by get, save, saveRetrieveData and remove.
		 */
		private static final String LOGIN_INFO = "login_info";


		public int mUid;
		public int mId;
		public String mName;
		public int mSex;
		public String mLocation;
		public String mPassword = "";
		public String mToken;	
		public int mFollowingNumber = 0;
		public int mFollowersNumber = 0;
		public int mFavoritesNumber;
		public int mSupportNumber = 0;
		public String mIphone;
		public String mAvatar = "";
		public int level = 0;
		public int isactived;
		public int noreadPm;
		public int followed;
		public String signature;
		public int noreadBbsReply;		
		public int mark;
		public int userid;
		public int isdel;
		public int topicCnt;
		public int bbstopiccnt;
		public int bestCnt;
		public String mJobName;
		public String mTradeName;
		public int mTradeId;
		public int mNeedcheckphone;
		public int isBaninfo;
		public String regkey;
		public long mLatitude;
		public long mLongitude;
		public String mArea;
		public String mHomeTown;		
		public int bbsdelcnt;
		public int bbsbestcnt;
		
		public static final String KEY_UID = "uid";
		public static final String KEY_USERNAME = "username";
		public static final String KEY_TOKEN = "token";	
		public static final String KEY_FOLLOWING_NUMBER = "following_number";
		public static final String KEY_FOLLOWERS_NUMBER = "followers_number";
		public static final String KEY_FAVORITES_NUMBER = "favorites_number";
		public static final String KEY_IPHONE = "iphone";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_LEVEL = "level";
		public static final String KEY_IS_ACTIVED = "isactived"; 
		public static final String KEY_FOLLOWED = "followed";
		public static final String KEY_SIGNATURE = "signature";
		public static final String KEY_NOREAD_BBS_REPLY = "noread_bbs_reply";
		public static final String KEY_NOREAD_PM = "noread_pm";
		public static final String KEY_BBSTOPICS_CNT = "bbstopiccnt";
		public static final String KEY_TOPIC_CNT = "topic_cnt";  
		public static final String KEY_BEST_CNT = "best_cont";  
		public static final String KEY_JOB_NAME = "job_name";
		public static final String KEY_TRADE_NAME = "trade_name";	
		public static final String KEY_TRADE_ID= "trade_id";	
		public static final String KEY_NEED_CHECK_PHONE = "need_check_phone";
		public static final String KEY_ISBAN_INFO = "is_baninfo";
		public static final String KEY_REGKEY = "regkey";
		public static final String KEY_LATITUDE = "latitude";
		public static final String KEY_LONGITUDE = "longitude";
		public static final String KEY_AREA = "area";
		public static final String KEY_HOMETOWN = "hometown";
		public static final String KEY_MARK = "mark";
		public static final String KEY_USER_ID = "userid";
		public static final String KEY_RENAMETIEMS = "renametimes";
		public static final String KEY_SEX = "sex";
		public static final String KEY_LOCATION = "location";
		public static final String KEY_IS_DEL = "isdel";
		public static final String KEY_BBS_DEL_CNT = "bbsdelcnt";
		public static final String KEY_BBSBEST_CNT = "bbsbestcnt";
		public static final int ERRCODER_SUCCESS =0;
				
		public String getShowString() {
			
			StringBuffer stringBuffer = new StringBuffer();

			stringBuffer.append("mId = " + mId + "\n");
			stringBuffer.append("mUid = " + mUid + "\n");
			stringBuffer.append("mName = " + mName + "\n");			
			stringBuffer.append("mPassword = " + mPassword + "\n");
			stringBuffer.append("mToken = " + mToken);
			
			return stringBuffer.toString();
		}
		/**
		 * Builds a fresh object from login_info, with empty-string and 0 defaults for missing
		 * keys. No parsed instance is involved.
		 */
		public static UserLoginResult get(Context context) {

			Log.v(TAG, "LoginInfo get");
			UserLoginResult loginInfo = new UserLoginResult();

			SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO,
					Context.MODE_PRIVATE);
			loginInfo.mAvatar = sp.getString("avatar", "");
			loginInfo.mName = sp.getString("username", "");
			loginInfo.level = sp.getInt("level", 0);
			loginInfo.mFollowingNumber = sp.getInt("following_number", 0);
			loginInfo.mFollowersNumber = sp.getInt("followers_number", 0);
			loginInfo.signature = sp.getString("signature", "");
			loginInfo.signature = sp.getString("signature", "");
			loginInfo.signature = sp.getString("signature", "");
			loginInfo.mJobName = sp.getString("job_name", "");
			loginInfo.mTradeName = sp.getString("trade_name", "");
			loginInfo.mHomeTown = sp.getString("hometown", "");
			loginInfo.mLocation = sp.getString("location", "");
			loginInfo.mLatitude = sp.getLong("latitude", 0);
			loginInfo.mLongitude = sp.getLong("longitude", 0);
			loginInfo.mArea = sp.getString("area", "");
			return loginInfo;
		}

		/**
		 * Reads the stored values back with get(), queues a put for each field that compares as
		 * different, then writes them with commit(), which blocks until stored and whose result is
		 * not checked.
		 */
		public static void save(LorvotraApplication Paidaipplication, UserLoginResult loginInfo) {

			Log.v(TAG, "LoginInfo save");
			SharedPreferences sp = Paidaipplication.getSharedPreferences(LOGIN_INFO,
					Context.MODE_PRIVATE);
			

			SharedPreferences.Editor editor = sp.edit();
			// get() reads the file again, so each comparison is against what is stored, not
			// against another object in memory.
			UserLoginResult loginInfoOld = UserLoginResult.get(Paidaipplication);
			if (!loginInfoOld.mAvatar.equals(loginInfo)) {
				editor.putString("avatar", loginInfo.mAvatar);
			}
			if (!loginInfoOld.mName.equals(loginInfo)) {
				editor.putString("username", loginInfo.mName);
			}
			if (loginInfoOld.level != loginInfo.level) {
				editor.putInt("level", loginInfo.level);
			}
			if (loginInfoOld.mFollowingNumber != loginInfo.mFollowingNumber) {
				editor.putInt("following_number", loginInfo.mFollowingNumber);
			}
			if (loginInfoOld.mFollowersNumber != loginInfo.mFollowersNumber) {
				editor.putInt("followers_number", loginInfo.mFollowersNumber);
			}
			if (!loginInfoOld.mTradeName.equals(loginInfo.mTradeName)) {
				editor.putString("trade_name", loginInfo.mTradeName);
			}
			if (!loginInfoOld.mJobName.equals(loginInfo.mJobName)) {
				editor.putString("job_name", loginInfo.mJobName);
			}
			if (!loginInfoOld.mArea.equals(loginInfo.mArea)) {
				editor.putString("area", loginInfo.mArea);
			}
			if (!loginInfoOld.mHomeTown.equals(loginInfo.mHomeTown)) {
				editor.putString("hometown", loginInfo.mHomeTown);
			}
			if (!loginInfoOld.mLocation.equals(loginInfo.mLocation)) {
				editor.putString("location", loginInfo.mLocation);
			}
			if (loginInfoOld.mLatitude != loginInfo.mLatitude) {
				editor.putLong("latitude", loginInfo.mLatitude);
			}
			if (loginInfoOld.mLongitude != loginInfo.mLongitude) {
				editor.putLong("longitude", loginInfo.mLongitude);
			}
			editor.commit();
		}
		
		
		/**
		 * Like save, but limited to avatar, username, level, the two follow counts, trade name and
		 * job name. area, hometown, location and the coordinates keep their stored values.
		 */
		public static void saveRetrieveData(LorvotraApplication Paidaipplication, UserLoginResult loginInfo) {

			Log.v(TAG, "LoginInfo save");
			SharedPreferences sp = Paidaipplication.getSharedPreferences(LOGIN_INFO,
					Context.MODE_PRIVATE);
			

			SharedPreferences.Editor editor = sp.edit();
			UserLoginResult loginInfoOld = UserLoginResult.get(Paidaipplication);
			if (!loginInfoOld.mAvatar.equals(loginInfo)) {
				editor.putString("avatar", loginInfo.mAvatar);
			}
			if (!loginInfoOld.mName.equals(loginInfo)) {
				editor.putString("username", loginInfo.mName);
			}
			if (loginInfoOld.level != loginInfo.level) {
				editor.putInt("level", loginInfo.level);
			}
			if (loginInfoOld.mFollowingNumber != loginInfo.mFollowingNumber) {
				editor.putInt("following_number", loginInfo.mFollowingNumber);
			}
			if (loginInfoOld.mFollowersNumber != loginInfo.mFollowersNumber) {
				editor.putInt("followers_number", loginInfo.mFollowersNumber);
			}
			if (!loginInfoOld.mTradeName.equals(loginInfo.mTradeName)) {
				editor.putString("trade_name", loginInfo.mTradeName);
			}
			if (!loginInfoOld.mJobName.equals(loginInfo.mJobName)) {
				editor.putString("job_name", loginInfo.mJobName);
			}
			editor.commit();
		}
		
		/**
		 * Removes the twelve keys save can write and commits at once.
		 */
		public void remove(LorvotraApplication Paidaipplication) {
			Log.v(TAG, "LoginInfo remove");
			SharedPreferences sp = Paidaipplication.getSharedPreferences(LOGIN_INFO,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("avatar");
			editor.remove("username");
			editor.remove("level");
			editor.remove("following_number");
			editor.remove("followers_number");
			editor.remove("job_name");
			editor.remove("trade_name");
			editor.remove("hometown");
			editor.remove("location");
			editor.remove("latitude");
			editor.remove("longitude");
			editor.remove("area");

			editor.commit();
		}
		/**
		 * uid, username, token, avatar, sex, iphone, the three counts, level, need_check_phone,
		 * trade_id, trade_name, job_name, area, hometown, latitude, longitude and location are
		 * required. mToken is built from the uid, an @ and the server token: uid 42 and token abc
		 * give 42@abc, the form Paitou splits on @.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			// the response carries the login token, so its content is not logged
			Log.e("LoginInfo", "jsonObject received");
			mUid = jsonObject.getInt(KEY_UID);
			mName = jsonObject.getString(KEY_USERNAME);
			mToken = mUid + "@"	+ jsonObject.getString(KEY_TOKEN);	
			mAvatar = jsonObject.getString(KEY_AVATAR);
			mSex = jsonObject.getInt(KEY_SEX);
			mIphone = jsonObject.getString(KEY_IPHONE);
			mFollowingNumber = jsonObject.getInt(KEY_FOLLOWING_NUMBER);
			mFollowersNumber = jsonObject.getInt(KEY_FOLLOWERS_NUMBER);
			mFavoritesNumber = jsonObject.getInt(KEY_FAVORITES_NUMBER);
			level = jsonObject.getInt(KEY_LEVEL);
			mNeedcheckphone = jsonObject.getInt(KEY_NEED_CHECK_PHONE);
			mTradeId = jsonObject.getInt(KEY_TRADE_ID);
			mTradeName = jsonObject.getString(KEY_TRADE_NAME);
			mJobName = jsonObject.getString(KEY_JOB_NAME);
			mArea = jsonObject.getString(KEY_AREA);
			mHomeTown = jsonObject.getString(KEY_HOMETOWN);
			mLatitude = jsonObject.getLong(KEY_LATITUDE);
			mLongitude = jsonObject.getLong(KEY_LONGITUDE);
			mLocation = jsonObject.getString(KEY_LOCATION);
			return true;
		}

		/**
		 * The paged variant reads the same fields except iphone, area, hometown, latitude,
		 * longitude and location, and builds mToken the same way.
		 */
		public boolean parseJson(JSONObject jsonObject, Integer mRequestAction) throws JSONException {
			// the response carries the login token, so its content is not logged
			Log.e("LoginInfo", "jsonObject received");
			mUid = jsonObject.getInt(KEY_UID);
			mName = jsonObject.getString(KEY_USERNAME);
			mToken = mUid + "@"	+ jsonObject.getString(KEY_TOKEN);	
			mAvatar = jsonObject.getString(KEY_AVATAR);
			mSex = jsonObject.getInt(KEY_SEX);
			mFollowingNumber = jsonObject.getInt(KEY_FOLLOWING_NUMBER);
			mFollowersNumber = jsonObject.getInt(KEY_FOLLOWERS_NUMBER);
			mFavoritesNumber = jsonObject.getInt(KEY_FAVORITES_NUMBER);
			level = jsonObject.getInt(KEY_LEVEL);
			mNeedcheckphone = jsonObject.getInt(KEY_NEED_CHECK_PHONE);
			mTradeId = jsonObject.getInt(KEY_TRADE_ID);
			mTradeName = jsonObject.getString(KEY_TRADE_NAME);
			mJobName = jsonObject.getString(KEY_JOB_NAME);
			return true;
		}

	}

	/**
	 * Pages replies by topicid with the token. All three values are strings, empty until set.
	 */
	public static class VotesReplyList extends AbstractBaseProtocol{
		public String mPage = "";
		public String mToken = "";
		public String mTopicid = "";
		public static final String KEY_PAGE = "page";
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPICID = "topicid";
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();			
			mapValue.put(KEY_TOKEN, mToken);				
			mapValue.put(KEY_PAGE, mPage);	
			mapValue.put(KEY_TOPICID, mTopicid);				
			return mapValue;
		}
	}
	
	/**
	 * postid is written only when mIsSupportVideo is false. topicid is an int sent as text.
	 */
	public static class VideoSupport extends AbstractBaseProtocol{
		public boolean mIsSupportVideo;
		public String mToken = "";
		public int mTopicId;
		public int mPostid;
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPIC_ID = "topicid";
		public static final String KEY_POST_ID= "postid";
		
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();					
			mapValue.put(KEY_TOKEN, mToken);	
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			if(!mIsSupportVideo){
			  mapValue.put(KEY_POST_ID, String.valueOf(mPostid));
			}
			return mapValue;
		}
	}
	
	public static class UpdateUserInfo extends AbstractBaseProtocol{
		public String mToken = "";
		public String mModel= "";
		public String mTrade= "";
		public String mJob= "";
		public String mTradeId= "";	
		public String mSeniority= "";
		public String mHometown= "";
		public String mArea= "";
		public String mSchool= "";
		public String mCompany= "";
		public String mUserName = "";
		public String mSex = "";
		public String mSignature = "";
		
		public static final String KEY_TOKEN = "token";
		public static final String KEY_MODL = "model";
		public static final String KEY_TRADE = "trade";
		public static final String KEY_JOB = "job";
		public static final String KEY_TRADE_ID = "tradeid";	
		public static final String KEY_SENIORITY = "seniority";
		public static final String KEY_HOMETOWN = "hometown";
		public static final String KEY_AREA = "area";
		public static final String KEY_SCHOOL = "school";
		public static final String KEY_COMPANY = "company";
		public static final String KYT_USERNAME = "username";
		public static final String KEY_SEX = "sex";
		public static final String KEY_SIGNATURE = "signature";
		/**
		 * Writes all thirteen profile keys on every call, so fields left unset go out as empty
		 * strings.
		 */
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();					
			mapValue.put(KEY_TOKEN, mToken);				
			mapValue.put(KEY_MODL, mModel);					
			mapValue.put(KEY_TRADE_ID, mTradeId);
			mapValue.put(KEY_TRADE, mTrade);		
			mapValue.put(KEY_JOB, mJob);
			mapValue.put(KEY_SENIORITY, mSeniority);
			mapValue.put(KEY_HOMETOWN, mHometown);
			mapValue.put(KEY_AREA, mArea);
			mapValue.put(KEY_SCHOOL, mSchool);
			mapValue.put(KEY_COMPANY, mCompany);
			mapValue.put(KYT_USERNAME, mUserName);	
			mapValue.put(KEY_SEX, mSex);	
			mapValue.put(KEY_SIGNATURE, mSignature);	
			return mapValue;
		}
	}	
	
	/**
	 * 更改用户位置信息
	 * @ClassName: UpdataUserLocation 
	 */
	public static class UpdataUserLocation extends AbstractBaseProtocol{
		/**
		 * No super call here. Location and coordinates are strings written as given.
		 */
		public String mtoken= "";
		public String mLocation= "";
		public String mLatitude = "";
		public String mLongitude = "";
		public static final String KEY_TOKEN = "token";
		public static final String KEY_LOCATION = "location";
		public static final String KEY_LATITUDE = "latitude";
		public static final String KEY_LONGITUDE = "longitude";
		@Override
		public Map<String, String> toStringMap() {					
			mapValue.put(KEY_TOKEN, mtoken);				
			mapValue.put(KEY_LOCATION, mLocation);					
			mapValue.put(KEY_LATITUDE, mLatitude);
			mapValue.put(KEY_LONGITUDE, mLongitude);				
			return mapValue;
		}
	}	
	
	/**
	 * 更新话题调查
	 * @ClassName: UpdataSurvey 
	 */
	public static class UpdataSurvey extends AbstractBaseProtocol{
		/**
		 * No super call, and all three fields start null, so each must be set before toStringMap.
		 */
		public String mToken;
		public String mTopicId;
		public String mVoteId;
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPICID = "topicid";
		public static final String KEY_VOTEID = "voteid";
		@Override
		public Map<String, String> toStringMap() {					
			mapValue.put(KEY_TOKEN, mToken);				
			mapValue.put(KEY_TOPICID, mTopicId);					
			mapValue.put(KEY_VOTEID, mVoteId);				
			return mapValue;
		}
	}
	
	/**
	 * Sends the new readme text for board bid with the token, each empty until set.
	 */
	public static class UpdateCircleDetail extends AbstractBaseProtocol{
		public String mToken = "";
		public String mBid= "";
		public String mReadme= "";
		
		public static final String KEY_TOKEN = "token";
		public static final String KEY_BID = "bid";
		public static final String KEY_README = "readme";
		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();					
			mapValue.put(KEY_TOKEN, mToken);				
			mapValue.put(KEY_BID, mBid);					
			mapValue.put(KEY_README, mReadme);
			return mapValue;
		}
	}
}
