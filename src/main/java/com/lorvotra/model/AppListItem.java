/*
 * Converts JSON objects from server responses into model objects, some of which carry list-display
 * markers. Each nested class copies named keys from an org.json JSONObject into public fields in a
 * parseJson method. That method is either the one-argument IParseJson form or a two-argument form
 * whose Integer option picks which keys to read. Parsers fill nested holders such as Author, Vote,
 * Course, Link, Source, Thumb and Chapter in place, and several also set an integer type or image
 * flag that records which shape was parsed. Required keys use getX, so a missing or mistyped key
 * throws JSONException after earlier fields are already written; optional keys are guarded with
 * isNull, has or optX, and most sub-item loops catch, print and skip a failing element.
 */
package com.lorvotra.model;

import android.graphics.Bitmap;

import com.lorvotra.tag.TagInfo;
import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields or methods of its own; every type below is a static nested member, referenced from
 * elsewhere as AppListItem.X, as BoardDetails does for its sibling types.
 */
public class AppListItem {

	/**
	 * Two-argument parse contract whose Integer option chooses among key sets. Find declares the
	 * same method, so a class reaching both, as TopicsListItem does through BoardListItem,
	 * satisfies them with one parseJson(JSONObject, Integer). Implementations that compare the
	 * option with int literals unbox it, so passing null throws NullPointerException.
	 */
	public static interface Seach {
		public boolean parseJson(JSONObject jsonObject, Integer action) throws JSONException;
	}
	
	/**
	 * Same signature as Seach; implemented here by TopicsListItem and CourseListItem, and
	 * CourseListItem ignores the option entirely.
	 */
	public static interface Find{
		public boolean parseJson(JSONObject jsonObject, Integer action) throws JSONException;
	}
	
	/**
	 *管理员对象
	 */
	public static class Admin implements Serializable{
		private static final long serialVersionUID = 1L;
		public int mIsAdmin;//是否是管理员
		public String mMyAdmin;//权限
	}
	
	/**
	 * 关注用户数据结构类
	 */
	public static class AllMyAttentionItem implements Serializable, IParseJson {
		private static final long serialVersionUID = 1L;
		public static final String KEY_ID = "id";
		public static final String KEY_USERNAME = "username";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_SEX = "sex";
		public static final String KEY_FOLLOWED = "followed";
		public static final String KEY_TRADE = "trade";
		public static final String KEY_JOB = "job";

		public int mMark;
		public int mMoney;
		public String mTrade;
		public String mJob;

		public int mId;
		public String mUserName;
		public String mAvatar;
		public int mSex;
		public int mFollowed;

		/**
		 * Reads all seven keys with required getters, so id, username, avatar, sex, followed,
		 * trade and job must all be present. If one is missing, the JSONException leaves earlier
		 * fields written and later ones untouched. Returns true whenever it completes.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mUserName = jsonObject.getString(KEY_USERNAME);
			mAvatar = jsonObject.getString(KEY_AVATAR);
			mSex = jsonObject.getInt(KEY_SEX);
			mFollowed = jsonObject.getInt(KEY_FOLLOWED);
			mTrade = jsonObject.getString(KEY_TRADE);
			mJob = jsonObject.getString(KEY_JOB);
			return true;
		}
	}
	
	/**
	 * 作者对象
	 */
	public static class Author implements Serializable{
		private static final long serialVersionUID = 1L;
		public String mName;
		public String mAvatar;
		public int mId;
		public int mSex;
		/**
		 * These defaults keep values usable when a parser skips job, trade or is_admin. For
		 * example, TopicsListItem with option 64 reads only avatar, id and name, so on a fresh
		 * Author mJob and mTrade stay empty and mIsAdmin stays 0.
		 */
		public String mJob="";
		public String mTrade="";
		public int mIsAdmin=0;
		
		/**
		 * Debug text with only id, name and avatar; job, trade, sex and the admin flag are left
		 * out.
		 */
		@Override
		public String toString(){
			return "Author mId:"+mId+",mName:"+mName+",mAvatar:"+mAvatar;
		}
	}

	/**
	 * 讨论组用户列表数据结构类
	 */
	public static class BoardUserListItem implements Seach ,IPagePareJson, Serializable {
		public static final String KEY_ID = "id";
		public static final String KEY_USER_NAME = "username";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_MARK = "mark";
		public static final String KEY_MONEY = "money";
		public static final String KEY_SEX = "sex";
		public static final String KEY_TITLE = "title";
		public static final String KEY_FOLLOWED = "followed";
		public static final String KEY_AUTHOR_TRADE = "trade";
		public static final String KEY_AUTHOR_JOB = "job";
		public static final String KEY_SUPPORT_TIME = "supporttime";
		private static final long serialVersionUID = 1L;

		/**
		 * Empty defaults keep these non-null when the branch taken does not read them. The
		 * full-user branch never reads supporttime, so mSupportTime stays empty there.
		 */
		public String mJob = "";
		public String mTrade = "";
		public String mSupportTime="";
		public int mMark;
		public int mMoney;

		public int mId;
		public String mUserName;
		public String mAvatar;
		public int mSex;
		/**
		 * Records which branch of parseJson filled the item: 0 for the short shape chosen by
		 * option -999 or 257, 1 for the full shape.
		 */
		public int type;
		public String mTitle;
		public int mFollowed;


		@Override
		public boolean parseJson(JSONObject jsonObject, Integer option)
				throws JSONException {
			// Option -999 or 257 selects the short shape. The user name comes from "name" rather
			// than "username", supporttime is required, and mark, money, title and followed are
			// not read, so they keep 0 or null. Comparing the Integer option with int literals
			// unboxes it, so a null option throws NullPointerException.
			if(option==-999||option==257){
				mId = jsonObject.getInt(KEY_ID);
				mUserName = jsonObject.getString("name");
				mAvatar = jsonObject.getString(KEY_AVATAR);
				mSex = jsonObject.getInt(KEY_SEX);
				mJob = jsonObject.getString(KEY_AUTHOR_JOB);
				mTrade = jsonObject.getString(KEY_AUTHOR_TRADE);
				mSupportTime=jsonObject.getString(KEY_SUPPORT_TIME);
				type=0;
			}else {
				mId = jsonObject.getInt(KEY_ID);
				mUserName = jsonObject.getString(KEY_USER_NAME);
				mAvatar = jsonObject.getString(KEY_AVATAR);
				mMark = jsonObject.getInt(KEY_MARK);
				mMoney = jsonObject.getInt(KEY_MONEY);
				mSex = jsonObject.getInt(KEY_SEX);
				mTitle = jsonObject.getString(KEY_TITLE);
				mFollowed = jsonObject.getInt(KEY_FOLLOWED);
				mJob = jsonObject.getString(KEY_AUTHOR_JOB);
				mTrade = jsonObject.getString(KEY_AUTHOR_TRADE);
				type=1;
			}


			return true;
		}
	}

	/**
	 * 用户列表数据结构类
	 */
	public static class UserListItem implements Seach ,IPagePareJson, Serializable {
		public static final String KEY_ID = "id";
		public static final String KEY_USER_NAME = "username";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_MARK = "mark";
		public static final String KEY_MONEY = "money";
		public static final String KEY_SEX = "sex";
		public static final String KEY_TITLE = "title";
		public static final String KEY_FOLLOWED = "followed";
		public static final String KEY_AUTHOR_TRADE = "trade";
		public static final String KEY_AUTHOR_JOB = "job";
		public static final String KEY_SUPPORT_TIME = "supporttime";
		public static final String KEY_VOTE_TIME = "votetime";
		private static final long serialVersionUID = 1L;

		public String mJob = "";
		public String mTrade = "";
		public String mSupportTime="";
		/**
		 * Filled only when option is 274; every other short-shape option fills mSupportTime
		 * instead. A single parse therefore sets at most one of the two time fields.
		 */
		public String mVoteTime="";
		public int mMark;
		public int mMoney;

		public int mId;
		public String mUserName;
		public String mAvatar;
		public int mSex;
		public int type;
		public String mTitle;
		public int mFollowed;

		@Override
		public boolean parseJson(JSONObject jsonObject, Integer option)
				throws JSONException {
			// The five listed options select the short shape. Any other value, for example 1,
			// reads the full shape with username, mark, money, title and followed and sets type to
			// 1. A null option throws NullPointerException on unboxing.
			if(option!=-999&&option!=20&&option!=257&&option!=274&&option!=275){
				mId = jsonObject.getInt(KEY_ID);
				mUserName = jsonObject.getString(KEY_USER_NAME);
				mAvatar = jsonObject.getString(KEY_AVATAR);
				mMark = jsonObject.getInt(KEY_MARK);
				mMoney = jsonObject.getInt(KEY_MONEY);
				mSex = jsonObject.getInt(KEY_SEX);
				mTitle = jsonObject.getString(KEY_TITLE);
				mFollowed = jsonObject.getInt(KEY_FOLLOWED);
				mJob = jsonObject.getString(KEY_AUTHOR_JOB);
				mTrade = jsonObject.getString(KEY_AUTHOR_TRADE);
				type=1;
			}else {
				mId = jsonObject.getInt(KEY_ID);
				// The short shape names the user with "name" instead of "username". TopicsListItem
				// passes -999 here for each entry of its support_users array, so those entries
				// must carry supporttime.
				mUserName = jsonObject.getString("name");
				mAvatar = jsonObject.getString(KEY_AVATAR);
				mSex = jsonObject.getInt(KEY_SEX);
				mJob = jsonObject.getString(KEY_AUTHOR_JOB);
				mTrade = jsonObject.getString(KEY_AUTHOR_TRADE);
				// Worked case: option 274 reads votetime and leaves mSupportTime empty; option 20
				// reads supporttime and leaves mVoteTime empty.
				if(option==274){
					mVoteTime=jsonObject.getString(KEY_VOTE_TIME);
				}else{
					mSupportTime=jsonObject.getString(KEY_SUPPORT_TIME);
				}
				type=0;
			}
			return true;
		}
	}

	/**
	 * 讨论组列表数据结构类
	 */
	public static class BoardListItem implements Seach  , IParseJson , Serializable {
		public static final String KEY_ID = "id";
		public static final String KEY_NAME = "name";
		public static final String KEY_ICON = "icon";
		public static final String KEY_READ_ME = "readme";
		public static final String KEY_GROUP_ID = "groupid";
		public static final String KEY_FOLLOWER = "follower";
		public static final String KEY_HOMETOWN = "hometown";
		public static final String KEY_LOCATION = "location";
		public static final String KEY_TEXT = "txt";
		public static final String KEY_TODDY_NUM = "todaynum";
		public static final String KEY_TOPIC_NUM = "topicnum";
		public static final String KEY_FOLLOWED = "followed";
		public static final String KEY_LATITUDE = "latitude";
		public static final String KEY_LONGITUDE = "longitude";
		public static final String KEY_AUTHOR_AVATAR = "avatar";
		public static final String KEY_AUTHOR_SEX = "sex";
		public static final String KEY_AUTHOR_TRADE = "trade";
		public static final String KEY_AUTHOR_JOB = "job";
		public static final String KEY_ANNOUNCEMENT = "announcement";
		public static final String KEY_OWNER_UID = "owner_uid";
		public static final String KEY_OWNERNAME = "owner_name";
		public static final String KEY_IN_BLACKLIST = "in_blacklist";
		public static final String KEY_ALLOWPOSTING = "allowposting";
		public static final String KEY_LAST_TOPIC = "last_topic";
		public static final String KEY_LAST_TOPIC_IDX = "last_topic_idx";
		public static final String KEY_AUTHOR_ISCLOSED = "isclosed";
		public static final String KEY_SHOW_BEST = "show_best";
		public static final String KEY_IS_ADMIN = "is_admin";
		public static final String KEY_MY_ADMIN = "my_admin";
		private static final long serialVersionUID = 1L;
		/**
		 * Written only by the one-argument parser when mtag is 2, or by the two-argument parser
		 * with option 322.
		 */
		public int mAllowPosting;
		public ArrayList<Slides> mSlides;

		public int mId;
		public  String mName = "";
		public  String mIcon = "";
		public  String mReadMe = "";
		/**
		 * Must be set before calling parseJson(JSONObject), which branches on it. A value of 5
		 * reads member-style keys, 2 reads the base board keys plus last-topic fields, and any
		 * other value reads only the base board keys. The two-argument parser neither reads nor
		 * changes it.
		 */
		public  int mtag = 0;
		public int mGroupid;
		/**
		 * Read with getLong here, whereas MoreCircleListItem reads the same follower key as int.
		 */
		public long mFollower;
		public  String mText = "";
		public  int mTodayNum;
		public long mTopicNum;
		public int mFollowed;
		public int mFollow;
		public String mJob = "";
		public String mTrade = "";
		public String mHometown = "";
		public String mLocation = "";
		public String mLatitude = "";
		public String mLongitude = "";
		public String mAvatar;
		public int mSex;
		public int mIsClosed;
		public String mAnnouncement = "";
		public int mOwnerUid;
		public String mOwnerName = "";

		/**
		 * Set only by the mtag 5 branch, which stores the name key here and leaves mName empty.
		 */
		public String mFollowName;

		public int mShowBest = 0;
		public int mIsAdmin;
		public String mMyAdamin;
		public int mInBlacklist;
		/**
		 * 该对象在列表中的展示是item 还是 loadmore
		 */
		public int type;
		//表示列表中item 位置
		public  int mItemList=0;
		/**
		 * Static, so a single value is shared by every BoardListItem and every subclass instance.
		 */
		public static int isHaveChange=0;
		public String mLastTopic;
		public int mLastTopicIdx;

		public boolean isNeedShowAddCircleGuide;


		public ArrayList<String> mAvatarPath=new ArrayList<String>();//九宫格显示圈子成员头像；

		@Override
		public boolean parseJson(JSONObject json) throws JSONException {
			// Member-style shape: id, name, avatar, sex, job, trade, hometown, location and
			// latitude are required. Longitude uses optString, so an absent key gives an empty
			// string instead of throwing. Latitude and longitude stay as text here, unlike
			// FollowUserListItem, which reads them as double.
			if(mtag==5){
				mId = json.getInt(KEY_ID);
				mFollowName = json.getString(KEY_NAME);
				mAvatar = json.getString(KEY_AUTHOR_AVATAR);
				mSex = json.getInt(KEY_AUTHOR_SEX);
				mJob = json.getString(KEY_AUTHOR_JOB);
				mTrade = json.getString(KEY_AUTHOR_TRADE);
				mHometown=json.getString(KEY_HOMETOWN);
				mLocation=json.getString(KEY_LOCATION);
				mLatitude=json.getString(KEY_LATITUDE);
				mLongitude=json.optString(KEY_LONGITUDE);
			}else{
				mId = json.getInt(KEY_ID);
				mName = json.getString(KEY_NAME);
				mIcon = json.getString(KEY_ICON);
				mReadMe = json.getString(KEY_READ_ME);
				mFollower = json.getLong(KEY_FOLLOWER);
				mTodayNum = json.getInt(KEY_TODDY_NUM);
				mTopicNum = json.getLong(KEY_TOPIC_NUM);
				mFollowed = json.getInt(KEY_FOLLOWED);
				mText =json.getString(KEY_TEXT);
				mAnnouncement = json.getString(KEY_ANNOUNCEMENT);
				mOwnerUid = json.getInt(KEY_OWNER_UID);
				mShowBest=json.getInt(KEY_SHOW_BEST);
				// mtag 2 additionally requires last_topic, last_topic_idx and allowposting; a
				// missing one throws after the base fields are already set.
				if(mtag==2){
					mLastTopic=json.getString(KEY_LAST_TOPIC);
					mLastTopicIdx=json.getInt(KEY_LAST_TOPIC_IDX);
					mAllowPosting=json.getInt(KEY_ALLOWPOSTING);
				}
			}
			// Both parse methods set type to 3 on every path that completes, so any board that
			// parsed successfully carries 3. A JSONException leaves type at its previous value.
			type=3;
			return true;
		}

		/**
		 * Two boards are equal only when both carry the same non-zero mId, so an item whose mId is
		 * 0 never equals anything. Because of the instanceof test, a subclass that does not
		 * override equals, such as BoardDetails, can match a plain BoardListItem with the same id.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj!=null&&obj instanceof BoardListItem){
				BoardListItem p=(BoardListItem)obj;
				if(this.mId!=0&&this.mId==p.mId){
					return true;
				}
			}
			return false;
		}

		/**
		 * Yields only the id with no separator; mId 12 prints as mId12.
		 */
		@Override
		public String toString() {
			return "mId"+mId;
		}

		/**
		 * Reads the base board keys for any option, then adds key groups by option. Option 8 adds
		 * announcement, owner, admin flags and blacklist state; 322 adds announcement, owner and
		 * allowposting; any other value stops at the base keys. mtag is neither read nor changed.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject, Integer option)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mIcon = jsonObject.getString(KEY_ICON);
			mReadMe = jsonObject.getString(KEY_READ_ME);
			mFollower = jsonObject.getLong(KEY_FOLLOWER);
			mTodayNum = jsonObject.getInt(KEY_TODDY_NUM);
			mTopicNum = jsonObject.getLong(KEY_TOPIC_NUM);
			mText = jsonObject.getString(KEY_TEXT);
			mFollowed = jsonObject.getInt(KEY_FOLLOWED);
			// Option 8 needs is_admin as an int and my_admin as text, in addition to announcement,
			// owner_uid and in_blacklist.
			if(option==8){
				mAnnouncement = jsonObject.getString(KEY_ANNOUNCEMENT);
				mOwnerUid = jsonObject.getInt(KEY_OWNER_UID);
				mIsAdmin = jsonObject.getInt(KEY_IS_ADMIN);
				mMyAdamin = jsonObject.getString(KEY_MY_ADMIN);
				mInBlacklist = jsonObject.getInt(KEY_IN_BLACKLIST);
			}
			// Option 322 needs allowposting. The two checks are separate ifs, but a single option
			// value can match only one of them.
			if(option==322){
				mAnnouncement = jsonObject.getString(KEY_ANNOUNCEMENT);
				mOwnerUid = jsonObject.getInt(KEY_OWNER_UID);
				mAllowPosting = jsonObject.getInt(KEY_ALLOWPOSTING);
			}
			type=3;
			return true;
		}
	}

	/**
	 * 论坛话题列表数据结构类
	 */
	public static class TopicsListItem extends BoardListItem implements Find , IPagePareJson , Serializable{
		public static final int CIRCLE_FOLLOW_OR_UNFOLLOW = 0;
		// 概要
		public static final String KEY_SUMMARY="summary";
		// 作者
		public static final String KEY_AUTHOR = "author";
		/**
		 * Same key text as KEY_AUTHOR; the parsers look the author object up with this one.
		 */
		public static final String KEY_AUTHOR_DATA = "author";
		// 可使用标签
		public static final String KEY_TAGS = "tag";
		public static final String KEY_TAG = "tag";
		//回复列表
		public static final String KEY_REPLYS_DATALIST = "replys";
		//点赞用户
		public static final String KEY_SUPPORT_USERS="support_users";

		// 发布时间
		public static final String KEY_POST_TIME = "posttime";
		public static final String KEY_POSTTIME = "posttime";
		public static final String KEY_REPLY_CNT = "replycnt";
		public static final String KEY_FAV_CNT = "favcnt";
		public static final String KEY_HITS = "hits";
		public static final String KEY_IS_ADMIN = "is_admin";
		public static final String KEY_PIC = "pic";
		public static final String KEY_PICS = "pics";
		public static final String KEY_PIC_THUMB = "pic_thumb";
		public static final String KEY_PIC_WIDTH = "pic_width";
		public static final String KEY_PIC_HEIGHT = "pic_height";
		public static final String KEY_TYPE = "type";
		public static final String KEY_TITLE = "title";
		public final static String KEY_LAST_POST_TIME = "lastposttime";
		public static final String KEY_CATID = "catid";
		public static final String KEY_TOPMODE = "topmode";
		public static final String KEY_TOPICID = "topicid";
		public static final String KEY_POSTID = "postid";
		public static final String KEY_TOPICTYPE = "topictype";
		public static final String KEY_AUTHOR_ID = "id";
		public static final String KEY_AUTHOR_NAME = "name";
		public static final String KEY_AUTHOR_AVATAR = "avatar";
		public static final String KEY_AUTHOR_SEX = "sex";
		public static final String KEY_AUTHOR_TRADE = "trade";
		public static final String KEY_AUTHOR_JOB = "job";
		public static final String KEY_ID = "id";
		// 获赞总数
		public static final String KEY_CONT_SUPPORT = "cnt_support";
		// 是否赞过
		public static final String KEY_SUPPORT="supported";
		//投票
		public static final String KEY_VOTE_DATA = "vote";
		public static final String KEY_VOTE_ID = "id";
		public static final String KEY_VOTE_UID = "uid";
		public static final String KEY_VOTE_TOPIC_ID = "topic_id";
		public static final String KEY_VOTE_VOTE_TYPE = "vote_type";
		//总投票数
		public static final String KEY_VOTE_VOTE_TOTAL = "vote_total";
		//投票PK选项1
		public static final String KEY_VOTE_VOTE1 = "vote1";
		//投票PK选项2
		public static final String KEY_VOTE_VOTE2 = "vote2";
		//投票PK选项图片1地址
		public static final String KEY_VOTE_PIC1 = "pic1";
		//投票PK选项图片2地址
		public static final String KEY_VOTE_PIC2 = "pic2";
		//  投票1
		public static final String KEY_VOTE_VOTE1_TOTAL = "vote1_total";
		//投票2
		public static final String KEY_VOTE_VOTE2_TOTAL = "vote2_total";
		// 时间
		public static final String KEY_VOTE_POSTTIME = "posttime";
		//投过票
		public static final String KEY_VOTE_VOTED = "voted";
		/**
		 * Holds the same key that the parser passes as the literal "isvote" when filling mIsVote.
		 */
		private static final String KEY_VOTE_ISVOTE = "isvote";
		//课程
		public static final String KEY_COURSE_DATA = "course";
		public static final String KEY_COURSE_ID = "id";
		public static final String KEY_COURSE_TITLE = "title";
		public static final String KEY_COURSE_PIC = "pic";
		public static final String KEY_COURSE_CONTENTS = "contents";
		public static final String KEY_COURSE_POST_TIME = "posttime";
		public static final String KEY_COURSE_ORDER_ID = "order_id";
		public static final String KEY_COURSE_IS_DEL = "isdel";
		public static final String KEY_COURSE_HITS = "hits";
		public static final String KEY_COURSE_SUPPORTED = "supported";
		public static final String KEY_COURSE_PALY_CNT = "playcnt";
		public static final String KEY_COURSE_REPLY_CNT = "replycnt";
		public static final String KEY_COURSE_FAV_CNT = "favcnt";
		public static final String KEY_COURSE_CHAPTER = "chapter";

		// 链接
		public static final String KEY_LINK_DATA = "linktopic";
		public static final String KEY_LINK_TITLE = "title";
		public static final String KEY_LINK_LINK = "link";
		public static final String KEY_LINK_PIC = "pic";
		// boardid
		public static final String KEY_BOARD_ID = "boardid";
		public static final String KEY_BOARDID = "boardid";

		public static final String KYE_COURSE_CNT_SUPPORT = "cnt_support";
		private static final long serialVersionUID = 1L;

		public int mTopicType;

		/**
		 * 列表项类型：1 有回复无图 2 有回复有图 3 无回复无图 4 无回复有图 5 有回复投票 6 无回复文字投票 7 无回复图片投票
		 */
		public static final int HAVE_REPLY_TYPE = 1;
		public static final int HAVE_REPLY_PIC_TYPE = 2;
		public static final int HAVE_NO_REPLY_TYPE = 3;
		public static final int HAVE_NO_REPLY_PIC_TYPE = 4;
		public static final int HAVE_REPLY_SURVEY_TYPE = 5;
		public static final int HAVE_NO_REPLY_SURVEY_TEXT_TYPE = 6;
		public static final int HAVE_NO_REPLY_SURVEY_PIC_TYPE = 7;
		/**
		 * Set only in the option 263 branch, to one of the seven constants above. The other
		 * branches leave it unchanged and set hasImage instead.
		 */
		public int mItemType;

		public String mTitle = "";
		public String mPostTime = "";
		public String mHits = "";
		public String mReplyCnt = "";
		public String mFavCnt = "";
		public String mIsBest = "";
		public String mSummary = "";
		public String mIsHot = "";
		public String mLastPostTime = "";
		public String mPostTimeStr = "";
		public String mTagsStr = "";

		public boolean isFromFeedbak =false;
		public Author mAuthor;
		public List<TagInfo> mTags=new ArrayList<TagInfo>();
		public ArrayList<UserListItem> mUsers = new ArrayList<UserListItem>();
		public ArrayList<UserListItem> mAllUsers = new ArrayList<UserListItem>();
		public String mMyFaved = "";

		public String mLastPostTimeStr = "";

		public String mDate;
		public String mDay;
		public String mMonth;
		public String mAction;
		public long follower;
		public long topicnum;
		public int mCatid;
		public int mIsVote;
		public int mSupportCnt;
		public int mSupported;


		public Vote mVote;
		public Course mCourse;

		public Link mLink;
		public String mPicThumb;
		public String mPic = "";

		public boolean mIsLocal = false;
		public String clientVersion;
		public String phoneModel;
		public String systemVersion;
		public boolean isFollowCircle,isHaveTop;
		public long localTime;
		public int localId;
		public ArrayList<String> localImgList;
		public double mPicWidth;
		public double mPicHeight;

		public  int mBoardId;
		public  int mTopicsId;

		/**
		 * Topic kind from the type key. The parsers branch on 9, 10 and 11, which their own
		 * comments mark as vote, course and link; any other value is handled as a plain or picture
		 * topic.
		 */
		public  int  mType;
		/**
		 * Set only by the two constructors that take a BoardListItem; parseJson does not touch it.
		 */
		public BoardListItem mBoardItem;
		public int headTag=0;
		public int mPostId;
		/**
		 * Appended to by parseJson and never cleared, so parsing twice into the same instance
		 * repeats every URL.
		 */
		public ArrayList<String> mPicS = new ArrayList<String>();

		/**
		 * Read from topmode. The default parse branch consults it only for option 8, where a
		 * positive value forces hasImage to 4.
		 */
		public int mTopMode=0;
		/**
		 * The default parse branch sets this to 0 without a picture and 1 with one. It sets 4 for
		 * option 8 with a positive mTopMode, 5 or 6 for text or other votes under the listed
		 * options, and 8 for links; a course leaves it unchanged.
		 */
		public int hasImage=0;//无图片

		/**
		 * Only this constructor creates mAuthor, mVote, mCourse and mLink; the others leave them
		 * null. Every parse path except option 324 writes into these holders directly, so an item
		 * that will be parsed that way must come from this constructor.
		 */
		public TopicsListItem(){

			this.mAuthor=new Author();
			this.mVote=new Vote();
			this.mCourse=new Course();
			this.mLink=new Link();
		}
		/**
		 * Wraps a board: keeps the reference and copies only its mId and mName into the inherited
		 * board fields. Topic fields keep their defaults.
		 */
		public TopicsListItem(BoardListItem item){
			this.mBoardItem=item;
			this.mId=item.mId;
			this.mName=item.mName;
		}
		/**
		 * Builds an item from locally known values without parsing: type becomes mType and topicid
		 * becomes mTopicsId. mAuthor, mVote, mCourse and mLink stay null.
		 */
		public TopicsListItem(BoardListItem item,int topicid,int type,int boardId,String summary,String tags,String pic,String PostTime){
			this.mType=type;
			this.mBoardItem=item;
			this.mTopicsId=topicid;
			this.mBoardId=boardId;
			this.mSummary=summary;
			this.mTagsStr=tags;
			this.mPic=pic;
			this.mPostTime=PostTime;

		}

		/**
		 * Handles three response shapes, chosen by option. 324 reads a compact topic, 263 reads a
		 * topic with support users and sets mItemType, and every other value reads the full topic
		 * and sets hasImage, with further option checks inside. A null option throws
		 * NullPointerException when unboxed.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject,
								 Integer option) throws JSONException {
			// Compact shape: id, type, title, pic, cnt_support, posttime and supported are
			// required. Nothing else is touched, not even the author.
			if (option == 324) {
				mTopicsId = jsonObject.getInt(KEY_ID);
				mType= jsonObject.getInt(KEY_TYPE);
				mTitle = jsonObject.getString(KEY_TITLE);
				mPic = jsonObject.getString(KEY_PIC);
				mSupportCnt = jsonObject.getInt(KEY_CONT_SUPPORT);
				mPostTime = jsonObject.getString(KEY_POST_TIME);
				mSupported=jsonObject.getInt(KEY_SUPPORT);
				// Takes the text before the first single space, splits it on hyphens, and parses
				// the last piece as the day and the second piece as the month, so leading zeros
				// drop: pieces "05" and "09" give mMonth "5" and mDay "9". Fewer than two hyphen
				// pieces throws ArrayIndexOutOfBoundsException, and a non-numeric piece throws
				// NumberFormatException; neither is a JSONException.
				mDate=mPostTime.split("\\ ")[0];
				String[] time=mDate.split("-");
				mDay=String.valueOf(Integer.parseInt(time[time.length-1]));
				mMonth=String.valueOf(Integer.parseInt(time[1]));
			}
			else if(option==263)	{
				// This shape stores id in the inherited board mId and topicid in mTopicsId. Catid,
				// topmode and postid are required here, although the default branch treats topmode
				// as optional.
				mId=jsonObject.getInt("id");
				mCatid=jsonObject.getInt("catid");
				mTopMode=jsonObject.getInt("topmode");
				mTopicsId = jsonObject.getInt("topicid");
				mPostId=jsonObject.getInt("postid");
				// pics must be an array; each entry is appended to mPicS.
				JSONArray arr = jsonObject.getJSONArray("pics");
				if (arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						mPicS.add(arr.getString(i));
					}
				}
				// pic must be read before the classification below, which tests mPic for
				// emptiness.
				mPicThumb=jsonObject.getString("pic_thumb");
				mPic=jsonObject.getString("pic");
				JSONArray jsonArray = jsonObject.getJSONArray("support_users");
				int usersSize = jsonArray.length();
				// For indexes 0 to 10, each parsed user goes into both lists. At index 11 the user
				// is added to mAllUsers, then a type 1 marker is added to mUsers and the loop
				// stops. So 20 users give 12 in mAllUsers, and 11 users plus the marker in mUsers.
				// An entry that fails to parse is printed and skipped but still uses up its index.
				if (usersSize > 0) {
					for (int i = 0; i < usersSize; i++) {
						JSONObject tmp = jsonArray.getJSONObject(i);
						UserListItem item = new UserListItem();
						try {
							item.parseJson(tmp, -999);
							mAllUsers.add(item);
							if (i > 10) {
								UserListItem moreitem = new UserListItem();
								moreitem.type = 1;
								mUsers.add(moreitem);
								break;
							}
							mUsers.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				mPostTime = jsonObject.getString("posttime");
				// The author object must be present: optJSONObject returns null when the key is
				// absent, and the reads below dereference it directly.
				JSONObject authorObj=jsonObject.optJSONObject(KEY_AUTHOR_DATA);
				mAuthor.mAvatar=authorObj.getString(KEY_AUTHOR_AVATAR);
				mAuthor.mId=authorObj.getInt(KEY_AUTHOR_ID);
				mAuthor.mName=authorObj.getString(KEY_AUTHOR_NAME);
				mAuthor.mJob=authorObj.getString(KEY_AUTHOR_JOB);
				mAuthor.mTrade=authorObj.getString(KEY_AUTHOR_TRADE);
				mAuthor.mSex=authorObj.getInt(KEY_AUTHOR_SEX);
				mTopicType=jsonObject.getInt("topictype");
				mType=jsonObject.getInt("type");
				// Vote topics need the whole vote object, including voted. A topic with a positive
				// postid becomes HAVE_REPLY_SURVEY_TYPE whatever the vote type; otherwise
				// vote_type "text" gives the text constant and any other value gives the picture
				// one.
				if (mType == 9) {// 投票
					JSONObject jsonObjectVote = jsonObject
							.getJSONObject(KEY_VOTE_DATA);
					mVote.mVoteId = jsonObjectVote.getInt(KEY_VOTE_ID);
					mVote.mVoteUid = jsonObjectVote.getInt(KEY_VOTE_UID);
					mVote.mVoteTopicId = jsonObjectVote
							.getInt(KEY_VOTE_TOPIC_ID);
					mVote.mVoteType = jsonObjectVote
							.getString(KEY_VOTE_VOTE_TYPE);
					mVote.mVoteTotal = jsonObjectVote
							.getInt(KEY_VOTE_VOTE_TOTAL);
					mVote.mVote1 = jsonObjectVote.getString(KEY_VOTE_VOTE1);
					mVote.mVote2 = jsonObjectVote.getString(KEY_VOTE_VOTE2);
					mVote.mPic1 = jsonObjectVote.getString(KEY_VOTE_PIC1);
					mVote.mPic2 = jsonObjectVote.getString(KEY_VOTE_PIC2);
					mVote.mVote1Total = jsonObjectVote
							.getInt(KEY_VOTE_VOTE1_TOTAL);
					mVote.mVote2Total = jsonObjectVote
							.getInt(KEY_VOTE_VOTE2_TOTAL);
					mVote.mVotePostTime = jsonObjectVote
							.getString(KEY_VOTE_POSTTIME);
					mVote.mVoted = jsonObjectVote.getInt(KEY_VOTE_VOTED);
					if (mPostId > 0) {
						mItemType = HAVE_REPLY_SURVEY_TYPE;
					} else if (mVote.mVoteType.equals("text")) {
						mItemType = HAVE_NO_REPLY_SURVEY_TEXT_TYPE;
					} else {
						mItemType = HAVE_NO_REPLY_SURVEY_PIC_TYPE;
					}
				} else {
					// Non-vote topics are classified by postid and pic. For example, postid 7 with
					// an empty pic gives HAVE_REPLY_TYPE, while postid 0 with a picture URL gives
					// HAVE_NO_REPLY_PIC_TYPE.
					if (mPostId > 0) {
						if (mPic.equals("")) {
							mItemType = HAVE_REPLY_TYPE;
						} else {
							mItemType = HAVE_REPLY_PIC_TYPE;
						}
					} else {
						if (mPic.equals("")) {
							mItemType = HAVE_NO_REPLY_TYPE;
						} else {
							mItemType = HAVE_NO_REPLY_PIC_TYPE;
						}
					}
				}
				// These keys are read after classification, so a missing boardid, replycnt,
				// cnt_support, favcnt, summary or title throws with mItemType already set.
				mBoardId= jsonObject.getInt("boardid");
				mReplyCnt = jsonObject.getString(KEY_REPLY_CNT);
				mSupportCnt = jsonObject.getInt(KEY_CONT_SUPPORT);
				mFavCnt = jsonObject.getString(KEY_FAV_CNT);
				mSummary=jsonObject.getString(KEY_SUMMARY);
				mTitle=jsonObject.getString(KEY_TITLE);
			}else {
				// Full shape: id, type, title, posttime, hits, replycnt, favcnt, supported,
				// boardid and pic are required. Lastposttime, cnt_support, summary, topmode and
				// isvote are optional. isNull is true both for a missing key and for JSON null,
				// and either leaves the field at its previous value.
				mTopicsId = jsonObject.getInt(KEY_ID);
				mType= jsonObject.getInt(KEY_TYPE);
				mTitle = jsonObject.getString(KEY_TITLE);
				mPostTime = jsonObject.getString(KEY_POST_TIME);
				mHits = jsonObject.getString(KEY_HITS);
				mReplyCnt = jsonObject.getString(KEY_REPLY_CNT);
				mFavCnt = jsonObject.getString(KEY_FAV_CNT);
				if(!jsonObject.isNull(KEY_LAST_POST_TIME)){
					mLastPostTime=jsonObject.getString(KEY_LAST_POST_TIME);
				}
				mSupported = jsonObject.getInt(KEY_SUPPORT);
				if(!jsonObject.isNull(KEY_CONT_SUPPORT)){
					mSupportCnt=jsonObject.getInt(KEY_CONT_SUPPORT);
				}
				if(!jsonObject.isNull(KEY_SUMMARY)){
					mSummary = jsonObject.getString(KEY_SUMMARY);
				}
				mBoardId= jsonObject.getInt(KEY_BOARD_ID);
				mPic=jsonObject.getString(KEY_PIC);
				// The closing brace and the next if share a line but are two independent checks.
				// The mTopMode read here is what the option 8 tests further down rely on.
				if(!jsonObject.isNull("topmode")){
					mTopMode=jsonObject.getInt("topmode");
				}if(!jsonObject.isNull("isvote")){
					mIsVote=jsonObject.getInt("isvote");
				}
				// Same date split as the compact shape, with the same exceptions for a posttime
				// that lacks a second hyphen piece or holds non-digits.
				mDate=mPostTime.split("\\ ")[0];
				String[] time=mDate.split("-");
				mDay=String.valueOf(Integer.parseInt(time[time.length-1]));
				mMonth=String.valueOf(Integer.parseInt(time[1]));
				// Logs the topic type at error level on every full-shape parse, through the
				// imported Log utility.
				Log.e("AppListItem", mType+"--------");
				// Link topics need linktopic with title, link and pic; hasImage becomes 8
				// regardless of option.
				if (mType == 11) {// 链接
					JSONObject jsonObjectLink = jsonObject
							.getJSONObject(KEY_LINK_DATA);
					mLink.mTitle = jsonObjectLink.getString(KEY_LINK_TITLE);
					mLink.mLink = jsonObjectLink.getString(KEY_LINK_LINK);
					mLink.mPic = jsonObjectLink.getString(KEY_LINK_PIC);
					hasImage=8;
				}else if (mType == 9) {// 投票
					JSONObject jsonObjectVote = jsonObject
							.getJSONObject(KEY_VOTE_DATA);
					mVote.mVoteId = jsonObjectVote.getInt(KEY_VOTE_ID);
					mVote.mVoteUid = jsonObjectVote.getInt(KEY_VOTE_UID);
					mVote.mVoteTopicId = jsonObjectVote
							.getInt(KEY_VOTE_TOPIC_ID);
					mVote.mVoteType = jsonObjectVote
							.getString(KEY_VOTE_VOTE_TYPE);
					mVote.mVoteTotal = jsonObjectVote
							.getInt(KEY_VOTE_VOTE_TOTAL);
					mVote.mVote1 = jsonObjectVote.getString(KEY_VOTE_VOTE1);
					mVote.mVote2 = jsonObjectVote.getString(KEY_VOTE_VOTE2);
					mVote.mPic1 = jsonObjectVote.getString(KEY_VOTE_PIC1);
					mVote.mPic2 = jsonObjectVote.getString(KEY_VOTE_PIC2);
					mVote.mVote1Total = jsonObjectVote
							.getInt(KEY_VOTE_VOTE1_TOTAL);
					mVote.mVote2Total = jsonObjectVote
							.getInt(KEY_VOTE_VOTE2_TOTAL);
					mVote.mVotePostTime = jsonObjectVote
							.getString(KEY_VOTE_POSTTIME);
					mVote.mVoted = jsonObjectVote.getInt(KEY_VOTE_VOTED);
					// Option 8 reads topmode again, this time as required. A positive top mode
					// gives 4 before the vote type is looked at; otherwise text gives 5 and any
					// other type gives 6.
					if(option==8){
						mTopMode=jsonObject.getInt("topmode");
						if(mTopMode>0){
							hasImage=4;
						}else{
							if (mVote.mVoteType.equals("text")) {
								hasImage=5;
							} else {
								hasImage=6;
							}
						}
					}
					else if(option==64||option==278||option==54){
						if (mVote.mVoteType.equals("text")) {
							hasImage=5;
						} else {
							hasImage=6;
						}
					}

				}else if (mType == 10) {// 课程
					JSONObject jsonObjectCource = jsonObject
							.getJSONObject(KEY_COURSE_DATA);
					mCourse.mId = jsonObjectCource.getInt(KEY_COURSE_ID);
					mCourse.mTitle = jsonObjectCource
							.getString(KEY_COURSE_TITLE);
					mCourse.mContents = jsonObjectCource
							.getString(KEY_COURSE_CONTENTS);
					mCourse.mPic = jsonObjectCource.getString(KEY_COURSE_PIC);
					mCourse.mPostTime = jsonObjectCource
							.getString(KEY_COURSE_POST_TIME);
					mCourse.mOrderId = jsonObjectCource
							.getString(KEY_COURSE_ORDER_ID);
					mCourse.mIsdel = jsonObjectCource
							.getString(KEY_COURSE_IS_DEL);
					mCourse.mHits = jsonObjectCource.getString(KEY_COURSE_HITS);
					mCourse.mSupportCont = jsonObjectCource.getInt(KYE_COURSE_CNT_SUPPORT);
					mCourse.mSupported = jsonObjectCource
							.getInt(KEY_COURSE_SUPPORTED);
					mCourse.mPlayCnt = jsonObjectCource
							.getInt(KEY_COURSE_PALY_CNT);
					mCourse.mFavCnt = jsonObjectCource.getInt(KEY_FAV_CNT);
					mCourse.mReplyCnt = jsonObjectCource
							.getInt(KEY_COURSE_REPLY_CNT);
					// chapter is optional. Each element is parsed into a Chapter and appended to
					// mCourse.mChapters; one that fails is printed and skipped.
					if (!jsonObjectCource.isNull(KEY_COURSE_CHAPTER)) {
						JSONArray jsonArray = jsonObjectCource
								.getJSONArray(KEY_COURSE_CHAPTER);
						int chapterSize = jsonArray.length();
						if (chapterSize > 0) {
							for (int j = 0; j < chapterSize; j++) {
								JSONObject tmp = jsonArray.getJSONObject(j);
								Chapter item = new Chapter();
								try {
									item.parseJson(tmp);
									mCourse.mChapters.add(item);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else if (mPic != null && !"".equals(mPic)) {
					hasImage = 1;
					if(!jsonObject.isNull("pic_width")){
						mPicWidth=jsonObject.getInt("pic_width");
					}
					if(!jsonObject.isNull("pic_height")){
						mPicHeight=jsonObject.getInt("pic_height");
					}
					// For option 8, a positive top mode overrides the picture flag with 4; a top
					// mode of 0 or less keeps 1.
					if(option==8){
						if(mTopMode>0){
							hasImage=4;
						}else{
							hasImage = 1;
						}
					}
				} else {
					hasImage = 0;
					if(option==8){
						if(mTopMode>0){
							hasImage=4;
						}else{
							hasImage = 0;
						}
					}
				}
				// pics is required as an array on every full-shape parse, whichever type branch
				// ran above.
				JSONArray arr = jsonObject.getJSONArray("pics");
				if (arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						mPicS.add(arr.getString(i));
					}
				}
				// tag is in effect optional. A missing key, or any exception raised while handling
				// it, is swallowed here, and whatever parseInfoData added before the failure stays
				// in mTags.
				try {
					if (jsonObject.getString("tag") != null) {
						parseInfoData(jsonObject.getString("tag"));
					}
				} catch (Exception e) {
				}
				// Support users are read only for options 8, 54, 64 and 278. Every parsed user
				// goes into mAllUsers, and indexes 0 to 10 also go into mUsers. At index 11 a type
				// 1 marker is added to mUsers, and the loop continues. So 20 users give 20 in
				// mAllUsers, and 11 plus the marker in mUsers, unlike the option 263 branch, which
				// stops at index 11.
				if (option == 8||option==54||option==64||option==278) {
					JSONArray jsonArray = jsonObject.getJSONArray(KEY_SUPPORT_USERS);
					int usersSize = jsonArray.length();
					if (usersSize > 0) {
						for (int i = 0; i < usersSize; i++) {
							JSONObject tmp = jsonArray.getJSONObject(i);
							UserListItem item = new UserListItem();
							try {
								item.parseJson(tmp, -999);
								mAllUsers.add(item);
								if (i <= 10) {
									mUsers.add(item);
								} else if (i == 11) {
									UserListItem moreitem = new UserListItem();
									moreitem.type = 1;
									mUsers.add(moreitem);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				if(!jsonObject.isNull("isvote")){
					mIsVote= jsonObject.getInt("isvote");
				}
				// The author object must be present, as in the option 263 branch; avatar, id and
				// name are required for every option.
				JSONObject authorObj=jsonObject.optJSONObject(KEY_AUTHOR_DATA);
				mAuthor.mAvatar=authorObj.getString(KEY_AUTHOR_AVATAR);
				mAuthor.mId=authorObj.getInt(KEY_AUTHOR_ID);
				mAuthor.mName=authorObj.getString(KEY_AUTHOR_NAME);
				// Option 64 stops after those three keys, so job, trade and sex keep their current
				// values, which on a fresh item are empty text and 0. Other options require them,
				// and option 8 also requires is_admin.
				if(option!=64){
					mAuthor.mJob=authorObj.getString(KEY_AUTHOR_JOB);
					mAuthor.mTrade=authorObj.getString(KEY_AUTHOR_TRADE);
					mAuthor.mSex=authorObj.getInt(KEY_AUTHOR_SEX);
					if(option==8){
						mAuthor.mIsAdmin=authorObj.getInt(KEY_IS_ADMIN);
					}
				}
			}

			return true;
		}

		/**
		 * Parses the tag text as a JSON array and turns each element into a TagInfo appended to
		 * mTags. A JSONException ends the loop early and is printed, keeping the tags added before
		 * it. mTags is never cleared, so reparsing appends again.
		 */
		private void parseInfoData(String infoStr) {
			try {
				JSONArray jsonArray = new JSONArray(infoStr);
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject infoObject = jsonArray.getJSONObject(j);
					TagInfo tagInfo = new TagInfo().getInstance(infoObject);
					mTags.add(tagInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		/**
		 * Two topics are equal when both mTopicsId and mType match. Unlike BoardListItem there is
		 * no zero guard, so two items that were never parsed compare equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj!=null&&obj instanceof TopicsListItem){
				TopicsListItem p=(TopicsListItem)obj;
				if(this.mTopicsId==p.mTopicsId){
					if(this.mType==p.mType){
						return true;
					}
				}
			}
			return false;
		}
		/**
		 * Returns the title, which stays empty until a parse or a caller sets it.
		 */
		@Override
		public String toString() {
			return mTitle;
		}
	}

	/**
	 * 搜索话题列表数据结构类
	 */
	public static class SeachTopicListItem implements Seach, IPagePareJson, Serializable {
		public static final String KEY_AUTHOR = "author";
		public static final String KEY_AUTHOR_AVATAR = "avatar";
		public static final String KEY_AUTHOR_ID = "id";
		public static final String KEY_AUTHOR_JOB = "job";
		public static final String KEY_AUTHOR_NAME = "name";
		public static final String KEY_AUTHOR_SEX = "sex";
		public static final String KEY_AUTHOR_TRADE = "trade";
		public static final String KEY_BOARDID = "boardid";
		public static final String KEY_BOARDID_NAME = "boardname";
		public static final String KEY_BOARD_ICON = "boardicon";
		public static final String KEY_CNT_SPUPPORT = "cnt_support";
		public static final String KEY_FAV_CNT = "favcnt";
		public static final String KEY_HITS = "hits";
		public static final String KEY_ID = "id";
		public static final String KEY_LAST_POSTTIME = "lastposttime";
		public static final String KEY_ODER_BY_TIME = "orderByTime";
		public static final String KEY_PIC = "pic";
		public static final String KEY_PICS = "pics";
		public static final String KEY_POST_TIME = "posttime";
		public static final String KEY_REPLY_CNT = "replycnt";
		public static final String KEY_SUMMARY = "summary";
		public static final String KEY_SUPPORTED = "supported";
		public static final String KEY_TITLE = "title";
		public static final String KEY_TYPE = "type";

		public int mId;
		public int mType;
		/**
		 * Set to 3 by parseJson, the same marker value BoardListItem uses for parsed items.
		 */
		public int type;
		public String mBoardName;
		public ArrayList<String> mPics = new ArrayList<String>();
		public String mPic = "";
		public String mOderbyTime = "";
		public String mTitle = "";
		public String mPostTime = "";
		public String mSummary = "";
		/**
		 * 1 when pic is non-empty text, 0 when it is empty; the pics array plays no part.
		 */
		public int mHasImage=0;
		public String mBoardIcon ="";
		public Author mAuthor=new Author();
		public BoardListItem mBoardListItem=new BoardListItem();

		/**
		 * Ignores option. Id, type, pic, boardicon, boardname, orderByTime, title, posttime and
		 * summary are all required and read in that order, so a failure partway leaves the earlier
		 * fields written.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject, Integer option)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mType = jsonObject.getInt(KEY_TYPE);
			mPic = jsonObject.getString(KEY_PIC);
			if(mPic.length()>0){
				mHasImage=1;
			}else{
				mHasImage=0;
			}
			mBoardIcon=jsonObject.getString(KEY_BOARD_ICON);
			mBoardName = jsonObject.getString(KEY_BOARDID_NAME);
			mOderbyTime = jsonObject.getString(KEY_ODER_BY_TIME);
			mTitle = jsonObject.getString(KEY_TITLE);
			mPostTime = jsonObject.getString(KEY_POST_TIME);
			mSummary = jsonObject.getString(KEY_SUMMARY);
			// author must be present as a nested object: optJSONObject yields null when it is
			// absent, and the reads below dereference it.
			JSONObject authorObj=jsonObject.optJSONObject(KEY_AUTHOR);
			mAuthor.mAvatar=authorObj.getString(KEY_AUTHOR_AVATAR);
			mAuthor.mId=authorObj.getInt(KEY_AUTHOR_ID);
			mAuthor.mName=authorObj.getString(KEY_AUTHOR_NAME);
			mAuthor.mJob=authorObj.getString(KEY_AUTHOR_JOB);
			mAuthor.mTrade=authorObj.getString(KEY_AUTHOR_TRADE);
			mAuthor.mSex=authorObj.getInt(KEY_AUTHOR_SEX);
			type=3;
			return true;
		}
	}

	/**
	 * 评论列表数据结构类
	 */
	public static class ReplyListItem implements Serializable, IParseJson {
		public static final String KEY_REPLY_ID = "id";
		public static final String KEY_REPLY_AUTHOR_NAME = "author_name";
		public static final String KEY_REPLY_AUTHOR_ID = "author_id";
		public static final String KEY_REPLY_CONTENTS = "contents";
		public static final String KEY_REPLY_POST_TIME = "posttime";
		private static final long serialVersionUID = 1L;
		//  作者头像
		public static final String KEY_RPELY_AUTHOR_AVATAR = "author_avatar";

		public int mId;
		public String mAuthorName;
		/**
		 * Read with getString, so a numeric author_id is stored as its text form.
		 */
		public String mAuthor_id;
		public String mContents;
		public String mPostTime;
		public String mTimeStr;
		/**
		 * Debug text with id, author name and contents only.
		 */
		@Override
		public String toString() {
			return "reply  mId:"+mId+",mAuthorName:"+mAuthorName+",mContents:"+mContents;
		}
		/**
		 * Reads id, author_name, author_id, contents and posttime, all required; mTimeStr is not
		 * set here.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_REPLY_ID);
			mAuthorName = jsonObject.getString(KEY_REPLY_AUTHOR_NAME);
			mAuthor_id = jsonObject.getString(KEY_REPLY_AUTHOR_ID);
			mContents = jsonObject.getString(KEY_REPLY_CONTENTS);
			mPostTime = jsonObject.getString(KEY_REPLY_POST_TIME);
			return true;
		}



	}

	/**
	 * 私信列表数据结构
	 */
	public static class PMListItem implements IParseJson, Serializable {
		public static final String KEY_PM_ID = "pmid";
		public static final String KEY_PM_TYPE = "pm_type";
		public static final String KEY_CONTENT_FORMAT = "content_format";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_DIALOG_CNT = "dialog_cnt";
		public static final String KEY_NOREAD_CNT = "noread_cnt";
		public static final String KEY_POST_TIME = "posttime";
		public static final String KEY_POST_TIME_STR = "posttime_str";
		public static final String KEY_AUTHOR = "author";
		public static final String KEY_AUTHOR_ID = "id";
		public static final String KEY_AUTHOR_NAME = "name";
		public static final String KEY_AUTHOR_AVATAR = "avatar";
		public static final String KEY_JOB="job";
		public static final String KEY_TRADE="trade";
		public static final String KEY_SENDER_AUTHOR = "sender_author";

		public int mPmId;
		public String mPmType = "";
		public String mContentFormat = "";
		public String mContents = "";
		public int mDialogCnt;
		public int mNoReadCnt;
		public String mPostTime = "";
		public String mPostTimeStr = "";
		public Author mAuthor = new Author();
		public Author mSenderAuthor = new Author();
		/**
		 * Defaults to 1 and is not changed by parseJson.
		 */
		public int mType=1;

		/**
		 * All scalar keys are required. author and sender_author must both be present objects,
		 * since optJSONObject returns null for a missing one and the reads below dereference it.
		 * The sender gets only avatar, id and name, so its job and trade stay empty.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mPmId = jsonObject.getInt(KEY_PM_ID);
			mPmType = jsonObject.getString(KEY_PM_TYPE);
			mContentFormat = jsonObject.getString(KEY_CONTENT_FORMAT);
			mContents = jsonObject.getString(KEY_CONTENTS);
			mDialogCnt = jsonObject.getInt(KEY_DIALOG_CNT);
			mNoReadCnt = jsonObject.getInt(KEY_NOREAD_CNT);
			mPostTime = jsonObject.getString(KEY_POST_TIME);
			mPostTimeStr = jsonObject.getString(KEY_POST_TIME_STR);
			JSONObject authorObj = jsonObject.optJSONObject(KEY_AUTHOR);
			mAuthor.mAvatar = authorObj.getString(KEY_AUTHOR_AVATAR);
			mAuthor.mId = authorObj.getInt(KEY_AUTHOR_ID);
			mAuthor.mName = authorObj.getString(KEY_AUTHOR_NAME);
			mAuthor.mTrade=authorObj.getString(KEY_TRADE);
			mAuthor.mJob=authorObj.getString(KEY_JOB);
			JSONObject senderAuthorObj = jsonObject
					.optJSONObject(KEY_SENDER_AUTHOR);
			mSenderAuthor.mAvatar = senderAuthorObj.getString(KEY_AUTHOR_AVATAR);
			mSenderAuthor.mId = senderAuthorObj.getInt(KEY_AUTHOR_ID);
			mSenderAuthor.mName = senderAuthorObj.getString(KEY_AUTHOR_NAME);
			return true;
		}
		
		/**
		 * Equal only when both carry the same non-zero pmid; items with pmid 0 never match.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj!=null&&obj instanceof PMListItem){
				PMListItem p=(PMListItem)obj;
				if(this.mPmId!=0&&this.mPmId==p.mPmId){
						return true;
				}
			}
			return false;
		}
		
	}

	/**
	 * 私信对话列表数据结构
	 */
	public static class PMDialogListItem implements IParseJson, Serializable {
		public static final String KEY_UID = "uid";
		public static final String KEY_PM_ID = "pmid";
		public static final String KEY_PM_TYPE = "pm_type";
		public static final String KEY_CONTENT_FORMAT = "content_format";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_POST_TIME = "posttime";
		public static final String KEY_POST_TIME_STR = "posttime_str";
		public static final String KEY_FROM_TOPIC= "from_topic";
		public static final String KEY_SOURCE= "source";
		public static final String KEY_THUMB= "thumb";
		public static final String KEY_LINK= "link";
		public static final String KEY_URL= "url";
		public static final String KEY_WIDTH= "width";
		public static final String KEY_HEIGHT= "height";
		public static final String KEY_TITLE= "title";
		public static final String KEY_SUMMARY= "summary";

		public String mUid = "";
		public int mPmId;
		public String mPmType = "";
		public String mContentFormat = "";
		public String mContents = "";
		public String mPostTime = "";
		public String mPostTimeStr = "";
		public String mTitle = "";
		public String mLink = "";
		public String mSummary = "";
		public boolean isFromDraft = false;//判断是否是从草稿中来
		public boolean isFromInputBoxDraft = false;//判断是否是从输入框草稿中来的
		public Author mAuthor = new Author();

		public Source mSource=new Source();
		public Thumb mThumb=new Thumb();
		/**
		 * Holds the topic a message refers to. It is built with the no-argument TopicsListItem
		 * constructor, so its mVote exists for the vote branch of parseJson.
		 */
		public TopicsListItem mTopicListItem=new TopicsListItem();

		public boolean isSendedFail;//是否发送失败


		//		for sending local message to server
		public int progress;
		public String localSourcePath;
		/**
		 * The only field equals compares; it is 0 on items parsed from the server.
		 */
		public int localId;
		/**
		 * Marked transient, so Java serialization leaves it out and a deserialized item has a null
		 * bitmap.
		 */
		public transient Bitmap localBitmap;
		public boolean isFailed;
		public boolean isLocal;

		/**
		 * Sets the referenced topic id to -1. parseJson replaces it only when from_topic has a
		 * non-null id, so -1 remains on messages without a topic.
		 */
		public PMDialogListItem(){
			mTopicListItem.mTopicsId=-1;
		}

		/**
		 * Reads pm_type first and lets it pick the shape. The empty string reads uid, pmid,
		 * contents and both time keys. "pic" reads the same keys plus required source and thumb
		 * objects, each with url, width and height. Any other type reads nothing more here apart
		 * from from_topic.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mPmType = jsonObject.getString(KEY_PM_TYPE);
			if(("").equals(mPmType)){
				mAuthor.mId = jsonObject.getInt(KEY_UID);
				mPmId = jsonObject.getInt(KEY_PM_ID);
				mContents = jsonObject.getString(KEY_CONTENTS);
				mPostTimeStr = jsonObject.getString(KEY_POST_TIME_STR);
				mPostTime = jsonObject.getString(KEY_POST_TIME);
			}
			else if("pic".equals(mPmType)){
				mPostTime = jsonObject.getString(KEY_POST_TIME);
				mContents = jsonObject.getString(KEY_CONTENTS);
				mPostTimeStr = jsonObject.getString(KEY_POST_TIME_STR);
				mPmId = jsonObject.getInt(KEY_PM_ID);
				JSONObject sourceObj = jsonObject.getJSONObject(KEY_SOURCE);
				mSource.url = sourceObj.getString(KEY_URL);
				mSource.width = sourceObj.getInt(KEY_WIDTH);
				mSource.height = sourceObj.getInt(KEY_HEIGHT);
				JSONObject thumbObj = jsonObject.getJSONObject(KEY_THUMB);
				mThumb.url = thumbObj.getString(KEY_URL);
				mThumb.width = thumbObj.getInt(KEY_WIDTH);
				mThumb.height = thumbObj.getInt(KEY_HEIGHT);
				mAuthor.mId = jsonObject.getInt(KEY_UID);
			}

			// from_topic is optional, and so is its id. Once id is present, title, type, summary
			// and pic are required, and type 9 also requires the full vote object.
			if(!jsonObject.isNull(KEY_FROM_TOPIC)){
				JSONObject topicObj = jsonObject.getJSONObject(KEY_FROM_TOPIC);
				if(!topicObj.isNull("id")){
					mTopicListItem.mTopicsId=topicObj.getInt("id");
					mTopicListItem.mTitle=topicObj.getString(KEY_TITLE);
					mTopicListItem.mType=topicObj.getInt("type");
					mTopicListItem.mSummary=topicObj.getString(KEY_SUMMARY);
					mTopicListItem.mPic=topicObj.getString("pic");

					// Uses TopicsListItem's key constants, so the vote keys match those parsed for
					// topic lists, including voted.
					if(mTopicListItem.mType == 9){//投票
						JSONObject jsonObjectVote = topicObj
								.getJSONObject(TopicsListItem.KEY_VOTE_DATA);
						mTopicListItem.mVote.mVoteId = jsonObjectVote.getInt(TopicsListItem.KEY_VOTE_ID);
						mTopicListItem.mVote.mVoteUid = jsonObjectVote.getInt(TopicsListItem.KEY_VOTE_UID);
						mTopicListItem.mVote.mVoteTopicId = jsonObjectVote
								.getInt(TopicsListItem.KEY_VOTE_TOPIC_ID);
						mTopicListItem.mVote.mVoteType = jsonObjectVote
								.getString(TopicsListItem.KEY_VOTE_VOTE_TYPE);
						mTopicListItem.mVote.mVoteTotal = jsonObjectVote
								.getInt(TopicsListItem.KEY_VOTE_VOTE_TOTAL);
						mTopicListItem.mVote.mVote1 = jsonObjectVote
								.getString(TopicsListItem.KEY_VOTE_VOTE1);
						mTopicListItem.mVote.mVote2 = jsonObjectVote
								.getString(TopicsListItem.KEY_VOTE_VOTE2);
						mTopicListItem.mVote.mPic1 = jsonObjectVote
								.getString(TopicsListItem.KEY_VOTE_PIC1);
						mTopicListItem.mVote.mPic2 = jsonObjectVote
								.getString(TopicsListItem.KEY_VOTE_PIC2);
						mTopicListItem.mVote.mVote1Total = jsonObjectVote
								.getInt(TopicsListItem.KEY_VOTE_VOTE1_TOTAL);
						mTopicListItem.mVote.mVote2Total = jsonObjectVote
								.getInt(TopicsListItem.KEY_VOTE_VOTE2_TOTAL);
						mTopicListItem.mVote.mVotePostTime = jsonObjectVote
								.getString(TopicsListItem.KEY_VOTE_POSTTIME);
						mTopicListItem.mVote.mVoted = jsonObjectVote.getInt(TopicsListItem.KEY_VOTE_VOTED);
					}
				}
			}
			return true;
		}



		/**
		 * Compares localId only, not mPmId. Two items parsed from the server both have localId 0
		 * and never match, while locally created items match on a shared non-zero localId.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj!=null&&obj instanceof PMDialogListItem){
				PMDialogListItem p=(PMDialogListItem)obj;
				if(this.localId!=0&&this.localId==p.localId){
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * 收藏列表数据结构类
	 */
	public static class FavListItem implements IParseJson, Serializable {
		public static final String KEY_FID = "id";
		public static final String KEY_FAV_TYPE = "type";
		public static final String KEY_FAV_TIME = "favtime";
		public static final String KEY_AUTHOR = "author";
		public static final String KEY_AUTHOR_ID = "id";
		public static final String KEY_AUTHOR_NAME = "name";
		public static final String KEY_AUTHOR_AVATAR = "avatar";
		public static final String KEY_BOARDID = "boardid";
		public static final String KEY_BOARDID_NAME = "boardname";
		public static final String KEY_POST_TIME = "posttime";
		public static final String KEY_PICS = "pics";
		public static final String KEY_PIC_WIDTH = "pic_width";
		public static final String KEY_PIC_HEIGHT = "pic_height";
		public static final String KEY_TITLE = "title";
		private static final long serialVersionUID = 1L;

		//投票
		public static final String KEY_VOTE_DATA = "vote";
		public static final String KEY_VOTE_ID = "id";
		public static final String KEY_VOTE_UID = "uid";
		public static final String KEY_VOTE_TOPIC_ID = "topic_id";
		//投票类型
		public static final String KEY_VOTE_VOTE_TYPE = "vote_type";
		//总投票数
		public static final String KEY_VOTE_VOTE_TOTAL = "vote_total";
		//投票PK选项1
		public static final String KEY_VOTE_VOTE1 = "vote1";
		//投票PK选项2
		public static final String KEY_VOTE_VOTE2 = "vote2";
		//投票PK选项图片1地址
		public static final String KEY_VOTE_PIC1 = "pic1";
		//投票PK选项图片2地址
		public static final String KEY_VOTE_PIC2= "pic2";
		//  投票1
		public static final String KEY_VOTE_VOTE1_TOTAL = "vote1_total";
		//投票2
		public static final String KEY_VOTE_VOTE2_TOTAL = "vote2_total";
		// 时间
		public static final String KEY_VOTE_POSTTIME = "posttime";

		public static final String KEY_LINK_DATA = "linktopic";
		public static final String KEY_LINK_TITLE = "title";
		public static final String KEY_LINK_LINK = "link";
		public static final String KEY_LINK_PIC = "pic";
		public static final String KEY_BOARD_ICON = "boardicon";


		public int mFavId;
		public int mFavType;
		public String mFavTime = "";
		
		/**
		 * Set by parseJson: 2 for type 11, and 3 or 4 for type 9 with a text or other vote type.
		 * Otherwise it is 1 when pics is non-empty and 0 when it is empty.
		 */
		public int mHasImage=0;
		public Author mAuthor=new Author();
		public int mBoardId;
		public String mBoardIcon ="";
		public String mBoardName;
		public String mPostTime = "";
		public String mTitle = "";
		public ArrayList<String> mPics = new ArrayList<String>();
		public int mPicWidth;
		public int mPicHeight;
		public Vote mVote=new Vote();
		public Link mLink=new Link();

		/**
		 * id, type and pics are required up front. boardid, pic_width and pic_height are optional
		 * and keep their current values, 0 on a fresh item, when absent.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mFavId = jsonObject.getInt(KEY_FID);
			mFavType = jsonObject.getInt(KEY_FAV_TYPE);
			JSONArray arr = jsonObject.getJSONArray(KEY_PICS);
			if(arr.length() > 0){
				for(int i = 0;i < arr.length();i++){
					mPics.add(arr.getString(i));
				}
			}
			if(!jsonObject.isNull(KEY_BOARDID)){
				mBoardId=jsonObject.getInt(KEY_BOARDID);
			}
			if(!jsonObject.isNull(KEY_PIC_WIDTH)){
				mPicWidth=jsonObject.getInt(KEY_PIC_WIDTH);
			}
			if(!jsonObject.isNull(KEY_PIC_HEIGHT)){
				mPicHeight=jsonObject.getInt(KEY_PIC_HEIGHT);
			}

			// Type decides the flag before pictures do. A type 9 item with three pics still gets 3
			// or 4 from its vote type; only other types fall back to the pics count, so type 1
			// with two pics gives 1.
			if (mFavType == 11) {// 链接
				JSONObject jsonObjectLink = jsonObject
						.getJSONObject(KEY_LINK_DATA);
				mLink.mTitle = jsonObjectLink.getString(KEY_LINK_TITLE);
				mLink.mLink = jsonObjectLink.getString(KEY_LINK_LINK);
				mLink.mPic = jsonObjectLink.getString(KEY_LINK_PIC);
				mHasImage=2;
			}else if (mFavType == 9) {// 投票
				// Reads the vote keys except voted, so mVote.mVoted keeps 0 on a fresh item,
				// unlike in the topic parsers.
				JSONObject jsonObjectVote = jsonObject
						.getJSONObject(KEY_VOTE_DATA);
				mVote.mVoteId = jsonObjectVote.getInt(KEY_VOTE_ID);
				mVote.mVoteUid = jsonObjectVote.getInt(KEY_VOTE_UID);
				mVote.mVoteTopicId = jsonObjectVote
						.getInt(KEY_VOTE_TOPIC_ID);
				mVote.mVoteType = jsonObjectVote
						.getString(KEY_VOTE_VOTE_TYPE);
				mVote.mVoteTotal = jsonObjectVote
						.getInt(KEY_VOTE_VOTE_TOTAL);
				mVote.mVote1 = jsonObjectVote.getString(KEY_VOTE_VOTE1);
				mVote.mVote2 = jsonObjectVote.getString(KEY_VOTE_VOTE2);
				mVote.mPic1 = jsonObjectVote.getString(KEY_VOTE_PIC1);
				mVote.mPic2 = jsonObjectVote.getString(KEY_VOTE_PIC2);
				mVote.mVote1Total = jsonObjectVote
						.getInt(KEY_VOTE_VOTE1_TOTAL);
				mVote.mVote2Total = jsonObjectVote
						.getInt(KEY_VOTE_VOTE2_TOTAL);
				mVote.mVotePostTime = jsonObjectVote
						.getString(KEY_VOTE_POSTTIME);
				if (mVote.mVoteType.equals("text")) {
					mHasImage=3;
				} else {
					mHasImage=4;
				}
			}else if(mPics.size()>0){
				mHasImage=1;
			}else{
				mHasImage=0;
			}
			// These five keys are required and read after the type branch, so a missing one throws
			// with mHasImage and the vote or link data already set.
			mBoardIcon=jsonObject.getString(KEY_BOARD_ICON);
			mBoardName = jsonObject.getString(KEY_BOARDID_NAME);
			mFavTime = jsonObject.getString(KEY_FAV_TIME);
			mTitle = jsonObject.getString(KEY_TITLE);
			mPostTime = jsonObject.getString(KEY_POST_TIME);
			return true;
		}
		
	}

	/**
	 * 带选择的课程表
	 */
	public static class Chapter implements Serializable, IParseJson {

		public static final String KEY_ID = "id";
		public static final String KEY_COURSE_ID = "course_id";
		public static final String KEY_ORDER_ID = "order_id";
		public static final String KEY_TITLE = "title";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_VID = "vid";
		public static final String KEY_PIC = "pic";
		public static final String KEY_POST_TIME = "posttime";
		public static final String KEY_IS_DEL = "isdel";
		public static final String KEY_PLAY_CNT = "playcnt";
		public static final String KEY_DURATION="duration";

		private static final long serialVersionUID = 1L;

		public int mId;
		public int mCourseId;
		public String mTitle;
		public String mContents;
		public String mVid;
		public String mPic;
		public String mPostTime;
		public int mIsdel;
		public int mPlaycnt;
		public String mDuration;
		//内部数据从是否属于同一小节，用于显示不同类型
		public int type=0;
		/**
		 * Selection state; parseJson does not set it.
		 */
		public boolean isSelect=false;
		@Override
		public String toString() {
			return "Chapter  mId:" + mId + ",mVid:" + mVid + ",mContents:"
					+ mContents;
		}

		/**
		 * All ten keys are required: isdel and playcnt must be ints, while duration is read as
		 * text. The course parsers call this per element and skip any element whose parse throws.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mCourseId = jsonObject.getInt(KEY_COURSE_ID);
			mTitle = jsonObject.getString(KEY_TITLE);
			mContents = jsonObject.getString(KEY_CONTENTS);
			mVid = jsonObject.getString(KEY_VID);
			mPic = jsonObject.getString(KEY_PIC);
			mPostTime = jsonObject.getString(KEY_POST_TIME);
			mIsdel = jsonObject.getInt(KEY_IS_DEL);
			mPlaycnt = jsonObject.getInt(KEY_PLAY_CNT);
			mDuration=jsonObject.getString(KEY_DURATION);

			return true;
		}

	}
	
	/**
	 * 图片原图
	 */
	public static class Source implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Set by PMDialogListItem for pic messages from the source object; Thumb receives the
		 * thumb object in the same way.
		 */
		public String url;
		public int width;
		public int height;
	}
	
	/**
	 * 图片缩略图
	 */
	public static class Thumb implements Serializable{
		private static final long serialVersionUID = 1L;
		public String url;
		public int width;
		public int height;
	}
	
	/**
	 * 投票
	 */
	public static class Vote implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public int mVoteId;
		public int mVoteUid;
		public int mVoteTopicId;
		//投票类型
		public String mVoteType;
		//总投票数
		public int mVoteTotal;
		//投票PK选项1
		public String mVote1;
		//投票PK选项2
		public String mVote2;
		//投票PK选项图片1地址
		public String mPic1;
		//投票PK选项图片2地址
		public String mPic2;
		//PK选项图片3地址
		public String mPic3;
		//PK选项3
		public String mVote3;
		//  投票1
		public int mVote1Total;
		//投票2
		public int mVote2Total;
		// 时间
		public String mVotePostTime;
		// 投票项目
		public String mAction;
		/**
		 * Read from the voted key. undoVote treats 1 as the first option, 2 as the second, and any
		 * other value as neither.
		 */
		public int mVoted;

		/** Takes back a vote counted here before the server answered: the total, the chosen option's count and mVoted. */
		public void undoVote() {
			// The total drops by one whatever mVoted holds. Worked case: totals 10, 4 and 6 with
			// mVoted 2 become 9, 4 and 5, and mVoted becomes 0.
			mVoteTotal = mVoteTotal - 1;
			if (mVoted == 1) {
				mVote1Total = mVote1Total - 1;
			} else if (mVoted == 2) {
				mVote2Total = mVote2Total - 1;
			}
			mVoted = 0;
		}
	}
	
	/**
	 * 课程
	 */
	public static class Course implements Serializable{

		private static final long serialVersionUID = 1L;
		public int mId;
		public String mTitle;
		public String mContents;
		public String mPic;
		public String mPostTime;
		public String mOrderId;
		/**
		 * Read as text here, whereas Chapter reads its isdel as int.
		 */
		public String mIsdel;
		public String mHits;
		public int mSupportCont;
		public int mSupported;
		public int mPlayCnt;
		public int mFavCnt;
		public int mReplyCnt;
		/**
		 * Filled for course topics by TopicsListItem from the optional chapter array; never
		 * cleared, so reparsing appends.
		 */
		public ArrayList<Chapter> mChapters=new ArrayList<Chapter>();
	}

	/**
	 * 课程列表数据结构类
	 */
	public static class CourseListItem implements Find, Serializable {
		public static final String KEY_CHAPTER = "chapter";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_FAV_CNT = "favcnt";
		public static final String KEY_HITS = "hits";
		public static final String KEY_ID = "id";
		public static final String KEY_IS_DEL = "isdel";
		public static final String KEY_ORDER_ID = "order_id";
		public static final String KEY_PALY_CNT = "playcnt";
		public static final String KEY_PIC = "pic";
		public static final String KEY_POST_TIME = "posttime";
		public static final String KEY_REPLY_CNT = "replycnt";
		public static final String KEY_TITLE = "title";
		public static final String KYE_CNT_SUPPORT = "cnt_support";
		private static final long serialVersionUID = 1L;

		public int mId;
		public String mTitle;
		public String mPic;
		public String mContents;
		public String mPostTime;
		public int mSupportCont;
		public int mSupported;
		public int mPlayCont;
		public int mType;
		public ArrayList<Chapter> mChapters=new ArrayList<Chapter>();

		@Override
		public String toString() {
			return "CourseListItem  mId:" + mId + ",mTitle:" + mTitle + ",mContents:"
					+ mContents;
		}

		/**
		 * Ignores option. Id, title, pic, contents, posttime, cnt_support, supported and playcnt
		 * are required. chapter is optional: each element that parses is appended to mChapters,
		 * and a failing one is printed and skipped.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject, Integer option)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mTitle = jsonObject.getString(KEY_TITLE);
			mPic = jsonObject.getString(KEY_PIC);
			mContents = jsonObject.getString(KEY_CONTENTS);
			mPostTime = jsonObject.getString(KEY_POST_TIME);
			mSupportCont = jsonObject.getInt(KYE_CNT_SUPPORT);
			mSupported = jsonObject.getInt("supported");
			mPlayCont = jsonObject.getInt(KEY_PALY_CNT);
			if (!jsonObject.isNull(KEY_CHAPTER)) {
				JSONArray jsonArray = jsonObject.getJSONArray(KEY_CHAPTER);
				int chapterSize = jsonArray.length();
				if (chapterSize > 0) {
					for (int i = 0; i < chapterSize; i++) {
						JSONObject tmp = jsonArray.getJSONObject(i);
						Chapter item = new Chapter();
						try {
							item.parseJson(tmp);
							mChapters.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return true;
		}
	}
	
	/**
	 * 超链接
	 */
	public static class Link implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * Filled for type 11 items by TopicsListItem and FavListItem from the linktopic object.
		 */
		public String mTitle;
		public String mLink;
		public String mPic;
	}

	/**
	 * 点赞用户数据结构类
	 */
	public static class TheyAllSupportMeItem implements IParseJson, Serializable {
		private static final long serialVersionUID = 1L;
		public static final String KEY_ID = "id";
		public static final String KEY_NAME = "name";
		public static final String KEY_SEX = "sex";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_TRADE = "trade";
		public static final String KEY_JOB = "job";
		public static final String KEY_SUPPORTTIME = "supporttime";

		public int mId;
		/**
		 * Text here, read with getString, which on Android turns a numeric sex value such as 1
		 * into "1". Author and the other user items keep sex as an int.
		 */
		public String mSex;
		public String mName;
		public String mAvatar;
		public String mTrade;
		public String mJob;
		public String mSupportTime;
		/**
		 * All seven keys are required; NoticeListItem calls this once per supporter and skips any
		 * that throw.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mSex = jsonObject.getString(KEY_SEX);
			mAvatar = jsonObject.getString(KEY_AVATAR);
			mTrade = jsonObject.getString(KEY_TRADE);
			mJob = jsonObject.getString(KEY_JOB);
			mSupportTime=jsonObject.getString(KEY_SUPPORTTIME);
			return true;
		}

	}

	/**
	 * 投票用户数据结构类
	 */
	public static class TheyAllVoteToMe implements IParseJson, Serializable {
		private static final long serialVersionUID = 1L;
		public static final String KEY_ID = "id";
		public static final String KEY_NAME = "name";
		public static final String KEY_SEX = "sex";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_TRADE = "trade";
		public static final String KEY_JOB = "job";
		public static final String KEY_VOTETIME = "votetime";

		public int mId;
		public String mSex;
		public String mName;
		public String mAvatar;
		public String mTrade;
		public String mJob;
		public String mVoteTime;
		/**
		 * Same as TheyAllSupportMeItem, except the time comes from votetime; NoticeListItem uses
		 * it for vote reminders.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mSex = jsonObject.getString(KEY_SEX);
			mAvatar = jsonObject.getString(KEY_AVATAR);
			mTrade = jsonObject.getString(KEY_TRADE);
			mJob = jsonObject.getString(KEY_JOB);
			mVoteTime=jsonObject.getString(KEY_VOTETIME);
			return true;
		}

	}
	/**
	 * Notice entry whose remind_type chooses between a vote payload and a list of supporters.
	 */
	public static class NoticeListItem implements IParseJson, Serializable {
		public static final String KEY_ID = "id";
		public static final String KEY_TOPICTYPE = "topictype";
		public static final String KEY_TOPICID = "topicid";
		public static final String KEY_POSTTIME = "posttime";
		public static final String KEY_POSTID = "postid";
		public static final String KEY_AUTHOR_ID = "author_id";
		public static final String KEY_AUTHOR_NAME = "author_name";
		public static final String KEY_AUTHOR_AVATAR = "author_avatar";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_CONTENTS_ME = "contents_me";
		public static final String KEY_CONTENTS_PIC = "contents_pic";
		public static final String KEY_NOTICE_TYPE= "notice_type";
		public static final String KEY_IS_SUPPORT= "issupport";
		public static final String KEY_SUPPORT_USERS = "support_users";
		public static final String KEY_CNT_SUPPORT = "cnt_support";
		public static final String KEY_AUTHOR_TRADE = "author_trade";
		public static final String KEY_AUTHOR_JOB = "author_job";

		public static final String KEY_REMIND_TYPE= "remind_type";
		//未读标记
		public static final String kEY_IS_READ= "isread";
		//投票
		public static final String KEY_VOTE = "vote";
		public static final String KEY_VOTE_ID = "id";
		public static final String KEY_VOTE_UID = "uid";
		public static final String KEY_VOTE_TOPIC_ID = "topic_id";
		public static final String KEY_VOTE_VOTE_TYPE = "vote_type";
		public static final String KEY_VOTE_VOTE_TOTAL = "vote_total";
		public static final String KEY_VOTE_VOTE1 = "vote1";
		public static final String KEY_VOTE_VOTE2 = "vote2";
		public static final String KEY_VOTE_PIC1 = "pic1";
		public static final String KEY_VOTE_PIC2 = "pic2";
		public static final String KEY_VOTE_VOTE1_TOTAL = "vote1_total";
		public static final String KEY_VOTE_VOTE2_TOTAL = "vote2_total";
		public static final String KEY_VOTE_POSTTIME = "posttime";
		public static final String KEY_VOTE_USERS="vote_users";

		private static final long serialVersionUID = 1L;

		public int mId;
		public int mTopictype;
		public int mTopicId;
		public String mNoticetype ="";
		public String mPostTime ="";
		public String mContents="";
		public String mContentsMe="";
		public String mContentsPic="";
		public String mAuthorName;
		public int mAuthorId;
		public String mAuhtorAvatar;
		public String mAuthorTrade;
		public String mAuthorJob;
		/**
		 * Filled only on the vote path; voted is not read, so mVoted keeps 0 on a fresh item.
		 */
		public Vote mVote=new Vote();
		public int mPostId;
		public int mIssupport;
		public String mRemindType;
		public int mCntSupport;
		public int mIsRead=0;
		
		/**
		 * Set only on the non-vote path; vote notices keep its previous value.
		 */
		public int mHasImage=0;

		public Author mAuthor=new Author();
		
		/**
		 * Supporters for non-vote notices; vote notices fill mVoteContentData instead. Neither
		 * list is cleared before parsing.
		 */
		public ArrayList<TheyAllSupportMeItem> mContentData = new ArrayList<TheyAllSupportMeItem>();
		public ArrayList<TheyAllVoteToMe> mVoteContentData=new ArrayList<TheyAllVoteToMe>();
		/**
		 * Reads the scalar keys first, all required, then branches on remind_type. A missing
		 * scalar throws before the branch, leaving both lists untouched.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mNoticetype=jsonObject.getString(KEY_NOTICE_TYPE);
			mTopictype= jsonObject.getInt(KEY_TOPICTYPE);
			mTopicId = jsonObject.getInt(KEY_TOPICID);
			mPostId=jsonObject.getInt(KEY_POSTID);
			mPostTime = jsonObject.getString(KEY_POSTTIME);
			mAuthorId=jsonObject.getInt(KEY_AUTHOR_ID);
			mAuthorName=jsonObject.getString(KEY_AUTHOR_NAME);
			mAuhtorAvatar=jsonObject.getString(KEY_AUTHOR_AVATAR);
			mPostTime=jsonObject.getString(KEY_POSTTIME);
			mContents = jsonObject.getString(KEY_CONTENTS);
			mContentsMe=jsonObject.getString(KEY_CONTENTS_ME);
			mContentsPic=jsonObject.getString(KEY_CONTENTS_PIC);
			mIssupport=jsonObject.getInt(KEY_IS_SUPPORT);
			mAuthorTrade = jsonObject.getString(KEY_AUTHOR_TRADE);
			mAuthorJob = jsonObject.getString(KEY_AUTHOR_JOB);
			mCntSupport=jsonObject.getInt(KEY_CNT_SUPPORT);
			mRemindType=jsonObject.getString(KEY_REMIND_TYPE);
			mIsRead=jsonObject.getInt(kEY_IS_READ);
			// Only an exact "vote" selects the vote path; every other remind_type value is handled
			// as a support notice.
			if(mRemindType.equals("vote")){//消息是投票
				// vote_users must be present as an array. Each entry becomes a TheyAllVoteToMe,
				// and one that fails is printed and skipped.
				JSONArray jsonArrayVote = jsonObject.getJSONArray(NoticeListItem.KEY_VOTE_USERS);
				if (jsonArrayVote != null) {
					for (int i = 0; i < jsonArrayVote.length(); i++) {
						JSONObject tmp = jsonArrayVote.getJSONObject(i);
						TheyAllVoteToMe item = new TheyAllVoteToMe();
						try {
							item.parseJson(tmp);
							mVoteContentData.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// The vote object is required on this path and uses the same key names as the
				// topic parsers, minus voted.
				JSONObject jsonObjectVote = jsonObject
						.getJSONObject(NoticeListItem.KEY_VOTE);
				if(jsonObjectVote!=null){
					mVote.mVoteId = jsonObjectVote
							.getInt(NoticeListItem.KEY_VOTE_ID);
					mVote.mVoteUid = jsonObjectVote
							.getInt(NoticeListItem.KEY_VOTE_UID);
					mVote.mVoteTopicId = jsonObjectVote
							.getInt(NoticeListItem.KEY_VOTE_TOPIC_ID);
					mVote.mVoteType = jsonObjectVote
							.getString(NoticeListItem.KEY_VOTE_VOTE_TYPE);
					mVote.mVoteTotal = jsonObjectVote
							.getInt(NoticeListItem.KEY_VOTE_VOTE_TOTAL);
					mVote.mVote1 = jsonObjectVote
							.getString(NoticeListItem.KEY_VOTE_VOTE1);
					mVote.mVote2 = jsonObjectVote
							.getString(NoticeListItem.KEY_VOTE_VOTE2);
					mVote.mPic1 = jsonObjectVote
							.getString(NoticeListItem.KEY_VOTE_PIC1);
					mVote.mPic2 = jsonObjectVote
							.getString(NoticeListItem.KEY_VOTE_PIC2);
					mVote.mVote1Total = jsonObjectVote
							.getInt(NoticeListItem.KEY_VOTE_VOTE1_TOTAL);
					mVote.mVote2Total = jsonObjectVote
							.getInt(NoticeListItem.KEY_VOTE_VOTE2_TOTAL);
					mVote.mVotePostTime = jsonObjectVote
							.getString(NoticeListItem.KEY_VOTE_POSTTIME);
				}
			}else{//消息是点赞
				// Worked case: an empty contents_pic gives 0, and any non-empty URL gives 1.
				if(mContentsPic.equals("")){
					mHasImage=0;
				}else{
					mHasImage=1;
				}
				// support_users is required on this path. Each entry becomes a
				// TheyAllSupportMeItem; failures are printed and skipped.
				JSONArray jsonArray = jsonObject.getJSONArray(NoticeListItem.KEY_SUPPORT_USERS);
				if (jsonArray == null) {
					return true;
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					TheyAllSupportMeItem item = new TheyAllSupportMeItem();
					try {
						item.parseJson(tmp);
						mContentData.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Logs the topic type at error level once the branch has finished.
			Log.e("luluTag", mTopictype+"--------");
			return true;
		}

	}

	/**
	 * Job option read from id, name and icon, all required. type defaults to 0 and is not set by
	 * parsing.
	 */
	public static class JobsListItem implements Serializable, IParseJson {

		public final static String KEY_ID = "id";
		public final static String KEY_NAME = "name";
		public final static String KEY_ICON = "icon";

		private static final long serialVersionUID = 1L;

		public int mId;
		public String mName;
		public String mIcon;
		public int type=0;
		@Override
		public String toString() {
			return "reply  mId:"+mId+",mName:"+mName+",mIcon:"+mIcon;
		}
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mIcon = jsonObject.getString(KEY_ICON);
			return true;
		}
	}

	public static class TradesListItem implements Serializable, IParseJson {

		public final static String KEY_ID = "id";
		public final static String KEY_NAME = "name";
		public final static String KEY_ICON = "icon";
		public final static String KEY_SUBTRADE = "subtrade";

		private static final long serialVersionUID = 1L;

		public int mId;
		public String mName;
		public String mIcon;
		public ArrayList<SubTradesListItem> mSubarr = new ArrayList<SubTradesListItem>();
		public ArrayList<SubSubTradesListItem> mSubSubArr = new ArrayList<SubSubTradesListItem>();
		@Override
		public String toString() {
			return "reply  mId:"+mId+",mName:"+mName+",mIcon:"+mIcon;
		}
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mIcon = jsonObject.getString(KEY_ICON);
			// subtrade is optional: optJSONArray yields null when it is absent or not an array,
			// leaving mSubarr empty. Each element becomes a SubTradesListItem that reads its own
			// subtrade array, so one call builds a three-level tree. For example, a trade with two
			// subtrades of three children each gives two mSubarr entries, each holding three in
			// mSubsubarr.
			JSONArray jsonArray = jsonObject.optJSONArray(KEY_SUBTRADE);
			if (jsonArray != null) {
				int size=jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					SubTradesListItem item = new SubTradesListItem();
					try {
						item.parseJson(tmp);
						mSubarr.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
	}

	public static class SubTradesListItem implements Serializable, IParseJson {

		public final static String KEY_ID = "id";
		public final static String KEY_NAME = "name";
		public final static String KEY_ICON = "icon";
		public final static String KEY_SUBTRADE = "subtrade";

		public int mId;
		public String mName;
		public String mIcon;
		public ArrayList<SubSubTradesListItem> mSubsubarr = new ArrayList<SubSubTradesListItem>();
		@Override
		public String toString() {
			return "reply  mId:"+mId+",mName:"+mName+",mIcon:"+mIcon;
		}
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mIcon = jsonObject.getString(KEY_ICON);
			// Same optional subtrade rule one level down; failing children are printed and
			// skipped.
			JSONArray jsonArray = jsonObject.optJSONArray(KEY_SUBTRADE);
			if (jsonArray != null) {
				int size=jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					SubSubTradesListItem item = new SubSubTradesListItem();
					try {
						item.parseJson(tmp);
						mSubsubarr.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
	}

	public static class SubSubTradesListItem implements Serializable, IParseJson {

		public final static String KEY_ID = "id";
		public final static String KEY_NAME = "name";
		public final static String KEY_ICON = "icon";
		public final static String KEY_SUBTRADE = "subtrade";

		public int mId;
		public String mName;

		public String mIcon;

		/**
		 * Leaf of the trade tree: reads only id, name and icon and does not descend further.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mIcon = jsonObject.getString(KEY_ICON);
			return true;
		}
	}

	/**
	 * 标签
	 */
	public static class Tag implements Serializable, IParseJson {

		public final static String KEY_NAME = "name";
		public final static String KEY_POS = "pos";
		public final static String KEY_TYPE = "type";
		public final static String KEY_X = "x";
		public final static String KEY_Y = "y";

		public String name = "";
		public int type;
		public double x;
		public double y;
		public int pos;

		/**
		 * All five keys are required: x and y are read as double, pos and type as int.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			name = jsonObject.getString(KEY_NAME);
			type = jsonObject.getInt(KEY_TYPE);
			y = jsonObject.getDouble(KEY_Y);
			x = jsonObject.getDouble(KEY_X);
			pos = jsonObject.getInt(KEY_POS);
			return true;
		}
	}

	/**
	 * 点赞人作品的列表数据类
	 */
	public static class PaitouDynamicListItem implements IParseJson,
			Serializable {
		public static final String KEY_ID = "id";
		public static final String KEY_CATID = "catid";
		public static final String KEY_TOPICID = "topicid";
		public static final String KEY_POSTTIME = "posttime";
		public static final String KEY_POSTID = "postid";
		public static final String KEY_TOPICTYPE = "topictype";
		public static final String KEY_TITLE = "title";
		private static final long serialVersionUID = 1L;
		//判断帖子是否有图片
		public int hasImage = 0;
		// 图片
		public static final String KEY_PICS = "pics";
		public ArrayList<String> mPics = new ArrayList<String>();


		public int mId;

		/**
		 * catid and postid are kept as text here, while topicid and topictype are ints.
		 */
		public String mCatid = "";
		public int mTopicId = 0;
		public int mTopicType = 0;
		public String mPostId = "";
		public String mPostTime = "";
		public String mTitle = "";

		/**
		 * id, catid, topicid, postid, posttime, topictype and title are required, while pics is
		 * optional. With pics absent, hasImage and mPics keep their values. With pics present,
		 * hasImage is 1 for a non-empty array and 0 for an empty one, and each URL is appended, so
		 * three URLs give hasImage 1 and three entries.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mCatid = jsonObject.getString(KEY_CATID);
			mTopicId = jsonObject.getInt(KEY_TOPICID);
			mPostId = jsonObject.getString(KEY_POSTID);
			mPostTime = jsonObject.getString(KEY_POSTTIME);
			mTopicType = jsonObject.getInt(KEY_TOPICTYPE);
			mTitle = jsonObject.getString(KEY_TITLE);
			JSONArray jsonArray=jsonObject.optJSONArray(KEY_PICS);
			if(jsonArray!=null){
				int size=jsonArray.length();
				if(size==0){
					hasImage=0;
				}else{
					hasImage=1;
				}
				for(int i=0;i<size;i++){
					String image=jsonArray.getString(i);
					mPics.add(image);
				}
			}
			return true;
		}

	}

	/**
	 * 点赞人圈子的列表数据类
	 */
	public static class PaitouBoardListItem extends BoardListItem implements
			IParseJson, Serializable {
		public static final String KEY_ID = "id";
		public static final String KEY_NAME = "name";
		public static final String KEY_ICON = "icon";
		public static final String KEY_READ_ME = "readme";
		public static final String KEY_FOLLOWER = "follower";
		public static final String KEY_TODDY_NUM = "todaynum";
		public static final String KEY_TOPIC_NUM = "topicnum";
		public static final String KEY_FOLLOWED = "followed";
		public static final String KEY_GROUP_ID = "groupid";

		private static final long serialVersionUID = 1L;

		/**
		 * These declarations hide the same-named BoardListItem fields. parseJson writes the ones
		 * declared here, so code reading through a BoardListItem-typed reference sees the
		 * inherited fields instead, still at their defaults.
		 */
		public int mId;
		public String mName = "";
		public String mIcon = "";
		public String mReadMe = "";
		public  int mtag = 0;
		public int mGroupid;
		public long mFollower;
		public int mTodayNum;
		public long mTopicNum;
		public int mFollowed;

		/**
		 * Eight required keys, after which this class's own mtag becomes 2. The inherited type is
		 * not set, unlike in the BoardListItem parsers.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mIcon = jsonObject.getString(KEY_ICON);
			mReadMe = jsonObject.getString(KEY_READ_ME);
			mFollower = jsonObject.getLong(KEY_FOLLOWER);
			mTodayNum = jsonObject.getInt(KEY_TODDY_NUM);
			mTopicNum = jsonObject.getLong(KEY_TOPIC_NUM);
			mFollowed = jsonObject.getInt(KEY_FOLLOWED);
			mtag=2;
			return true;
		}
		
		/**
		 * Compares the mId declared in this class, which parseJson fills. Items with mId 0 are
		 * never equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof PaitouBoardListItem){
				PaitouBoardListItem p=(PaitouBoardListItem)obj;
				return this.mId!=0&&this.mId==p.mId;
			}
			return false;
		}

	}

	/**
	 * 点赞人关注的圈子
	 */
	public static class PaitouBoardFollowListItem implements IParseJson,
			Serializable {
		public static final String KEY_BoardName = "name";
		public static final String KEY_BoardIcon = "icon";
		private static final long serialVersionUID = 1L;
		public String mBoardName;
		public String mBoardIcon;

		/**
		 * optString returns an empty string for an absent key, so this parser does not throw on a
		 * missing name or icon, and it returns true.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mBoardName = jsonObject.optString(KEY_BoardName);
			mBoardIcon = jsonObject.optString(KEY_BoardIcon);
			return true;
		}
	}

	/**
	 * Business entry read from business_id, name, branch_name and address, all required. mType
	 * defaults to 0 and parseJson leaves it alone.
	 */
	public static class DianpingBusinessListItem implements Serializable,
			IParseJson {
		public static final String KEY_ID = "business_id";
		public static final String KEY_NAME = "name";
		public static final String KEY_BRANCH_NAME = "branch_name";
		public static final String KEY_ADDRESS = "address";

		private static final long serialVersionUID = 1L;

		public int mId;
		public String mName;
		public String mBranchName;
		public String mAddress;
		
		public int mType = 0;

		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mBranchName = jsonObject.getString(KEY_BRANCH_NAME);
			mAddress = jsonObject.getString(KEY_ADDRESS);
			return true;
		}
	}

	/**
	 * Post whose author arrives as flat author_* keys rather than a nested object, together with a
	 * list of sub-replies.
	 */
	public static class TopicElitePost implements Serializable, IParseJson {
		private static final long serialVersionUID = 1L;
		public static final String KEY_ID = "id";
		public static final String KEY_AUTHOR_NAME = "author_name";
		public static final String KEY_AUTHOR_ID = "author_id";
		public static final String KEY_AUTHOR_SEX = "author_sex";
		public static final String KEY_AUTHOR_TRADE = "author_trade";
		public static final String KEY_AUTHOR_JOB = "author_job";
		public static final String KEY_AUTHOR_AVATAR = "author_avatar";
		public static final String KEY_CNT_SUPPORT = "cnt_support";
		public static final String KEY_CNT_REPLY = "cnt_reply";
		public static final String KEY_POSTTIME = "posttime";
		public static final String KEY_CONTENTS = "contents";
		public static final String KEY_SUPPORTED = "supported";
		public static final String KEY_SUB_REPLY="sub_reply";

		public int mId;
		public Author mAuthor = new Author();
		public int cntSupport;
		public int cntReply;
		public String mPosttime;
		public String mContents;
		public int supported;
		public ArrayList<TopicElitePostSubReply> elitePostSubReply=new ArrayList<TopicElitePostSubReply>();
		/**
		 * All scalar keys are required, including the author ones, which fill mAuthor in place.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mContents = jsonObject.getString(KEY_CONTENTS);
			mPosttime = jsonObject.getString(KEY_POSTTIME);
			cntSupport = jsonObject.getInt(KEY_CNT_SUPPORT);
			cntReply = jsonObject.getInt(KEY_CNT_REPLY);
			supported=jsonObject.getInt(KEY_SUPPORTED);
			mAuthor.mId = jsonObject.getInt(KEY_AUTHOR_ID);
			mAuthor.mAvatar = jsonObject.getString(KEY_AUTHOR_AVATAR);
			mAuthor.mName = jsonObject.getString(KEY_AUTHOR_NAME);
			mAuthor.mSex = jsonObject.getInt(KEY_AUTHOR_SEX);
			mAuthor.mTrade=jsonObject.getString(KEY_AUTHOR_TRADE);
			mAuthor.mJob=jsonObject.getString(KEY_AUTHOR_JOB);
			// sub_reply must be present as an array, since getJSONArray throws otherwise. Each
			// element becomes a TopicElitePostSubReply; one that fails is printed and skipped, so
			// the post keeps its readable replies.
			JSONArray jsonArray=jsonObject.getJSONArray(KEY_SUB_REPLY);
			if (jsonArray != null && jsonArray.length() > 0) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					TopicElitePostSubReply item = new TopicElitePostSubReply();
					try {
						item.parseJson(tmp);
						elitePostSubReply.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

	}

	/**
	 * Sub-reply with the same flat author keys as TopicElitePost, but no supported flag and no
	 * nested replies.
	 */
	public static class TopicElitePostSubReply implements Serializable, IParseJson {
		private static final long serialVersionUID = 1L;
		public static final String KEY_ID = "id";
		public static final String KEY_AUTHOR_NAME = "author_name";
		public static final String KEY_AUTHOR_ID = "author_id";
		public static final String KEY_AUTHOR_SEX = "author_sex";
		public static final String KEY_AUTHOR_TRADE = "author_trade";
		public static final String KEY_AUTHOR_JOB = "author_job";
		public static final String KEY_AUTHOR_AVATAR = "author_avatar";
		public static final String KEY_CNT_SUPPORT = "cnt_support";
		public static final String KEY_CNT_REPLY = "cnt_reply";
		public static final String KEY_POSTTIME = "posttime";
		public static final String KEY_CONTENTS = "contents";

		public int mId;
		public Author mAuthor = new Author();
		public int cntSupport;
		public int cntReply;
		public String mPosttime;
		public String mContents;
		/**
		 * Reads all eleven keys as required, filling mAuthor from the flat author fields.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mContents = jsonObject.getString(KEY_CONTENTS);
			mPosttime = jsonObject.getString(KEY_POSTTIME);
			cntSupport = jsonObject.getInt(KEY_CNT_SUPPORT);
			cntReply = jsonObject.getInt(KEY_CNT_REPLY);
			mAuthor.mId = jsonObject.getInt(KEY_AUTHOR_ID);
			mAuthor.mName = jsonObject.getString(KEY_AUTHOR_NAME);
			mAuthor.mAvatar = jsonObject.getString(KEY_AUTHOR_AVATAR);
			mAuthor.mSex = jsonObject.getInt(KEY_AUTHOR_SEX);
			mAuthor.mTrade=jsonObject.getString(KEY_AUTHOR_TRADE);
			mAuthor.mJob=jsonObject.getString(KEY_AUTHOR_JOB);
			return true;
		}

	}

	/**
	 * 更多圈子分类数据结构
	 */
	public static class MoreCircleClassifyItem implements Serializable, IParseJson {
		public static final String KEY_ID = "id";	
        public static final String KEY_NAME = "name";
        public static final String KEY_BOARD = "board";

		private static final long serialVersionUID = 1L;

		public int mId;
		public String mName;
		public ArrayList<MoreCircleListItem> mMoreCircleListItem = new ArrayList<MoreCircleListItem>();

		/**
		 * id, name and the board array are required. Each board element becomes a
		 * MoreCircleListItem; a failing one is printed and skipped.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);

			JSONArray jsonArray = jsonObject.getJSONArray(KEY_BOARD);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					MoreCircleListItem item = new MoreCircleListItem();
					try {
						item.parseJson(tmp);
						mMoreCircleListItem.add(item);		
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			return true;
		}

	}

	public static class MoreCircleListItem implements Serializable, IParseJson {
		public static final String KEY_ID = "id";
		public static final String KEY_NAME = "name";
		public static final String KEY_ICON = "icon";
		public static final String KEY_README = "readme";
		public static final String KEY_FOLLOWER = "follower";
		public static final String KEY_TODAYNUM = "todaynum";
		public static final String KEY_TOPICNUM = "topicnum";
		public static final String KEY_FOLLOED = "followed";

		private static final long serialVersionUID = 1L;

		public int mId;
		public String mName;
		public String mIcon;
		public String mReadme;
		/**
		 * Counts are ints here, while BoardListItem reads follower and topicnum as long. All eight
		 * keys are required by parseJson.
		 */
		public int mFollower;
		public int mTodaynum;
		public int mTopicnum;
		public int mFollowed;
		

		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mIcon = jsonObject.getString(KEY_ICON);
			mReadme = jsonObject.getString(KEY_README);
			mFollower = jsonObject.getInt(KEY_FOLLOWER);
			mTodaynum = jsonObject.getInt(KEY_TODAYNUM);
			mTopicnum = jsonObject.getInt(KEY_TOPICNUM);
			mFollowed = jsonObject.getInt(KEY_FOLLOED);
			return true;
		}

	}

	/**
	 * Slide entry that extends BoardListItem but declares its own id, type, pic and title. Its
	 * parser fills only those, so the inherited board fields keep their defaults.
	 */
	public static class Slides extends BoardListItem implements Serializable, IParseJson {

		private static final long serialVersionUID = 1L;
		public int id;
		/**
		 * Hides BoardListItem.type; parseJson writes this one.
		 */
		public int type;
		public String pic;
		public String editTime;
		public String title;
		public String block_type;

		public Slides() {
		}

		/**
		 * Uses opt getters throughout, so missing keys give 0 or an empty string and nothing
		 * throws; edittime is stored in editTime. It returns false, the only parser here that
		 * does.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			id = jsonObject.optInt("id");
			type = jsonObject.optInt("type");
			pic = jsonObject.optString("pic");
			block_type = jsonObject.optString("block_type");
			title = jsonObject.optString("title");
			editTime = jsonObject.optString("edittime");
			return false;
		}
	}

	/**
	 * Board detail read from a nested board object, with capped lists of managers, members and
	 * blacklisted users.
	 */
	public static class BoardDetails extends BoardListItem implements Serializable, IParseJson {
		private static final long serialVersionUID = 1L;
		public static final String KEY_MEMBERS = "members";
		public static final String KEY_BLACKLIST = "blacklist";
		public static final String KEY_MANAGERS = "managers";
		public static final String KEY_CREATETIME = "createtime";
		/**
		 * Stay null unless parseJson finds a non-empty array, so an empty managers, members or
		 * blacklist array leaves its list null rather than empty.
		 */
		public ArrayList<Managers> mManagers = null;
		public ArrayList<Members> mMembers = null;
		public ArrayList<Blacklist> mBlacklist = null;
		public String mCreateTime="";
		public BoardDetails() {
		}
		@Override
		public boolean parseJson(JSONObject json) throws JSONException {
			// The whole detail sits under the required board key; nothing else is read from the
			// outer object.
			JSONObject jsonObject = json.getJSONObject("board");
			mId = jsonObject.getInt(KEY_ID);
			mName = jsonObject.getString(KEY_NAME);
			mIcon = jsonObject.getString(KEY_ICON);
			mReadMe = jsonObject.getString(KEY_READ_ME);
			mFollower = jsonObject.getLong(KEY_FOLLOWER);
			// todaynum, topicnum, txt and followed are optional. createtime, announcement,
			// owner_uid, owner_name, is_admin, my_admin and the three arrays are required.
			if(!jsonObject.isNull(KEY_TODDY_NUM)){
				mTodayNum = jsonObject.getInt(KEY_TODDY_NUM);
			}
			if(!jsonObject.isNull(KEY_TOPIC_NUM)){
				mTopicNum = jsonObject.getLong(KEY_TOPIC_NUM);
			}
			if(!jsonObject.isNull(KEY_TEXT)){
				mText = jsonObject.getString(KEY_TEXT);
			}
			if(!jsonObject.isNull(KEY_FOLLOWED)){
				mFollowed = jsonObject.getInt(KEY_FOLLOWED);
			}
			mCreateTime=jsonObject.getString(KEY_CREATETIME);
			mAnnouncement = jsonObject.getString(AppListItem.BoardListItem.KEY_ANNOUNCEMENT);
			mOwnerUid = jsonObject.getInt(AppListItem.BoardListItem.KEY_OWNER_UID);
			mOwnerName = jsonObject.getString(AppListItem.BoardListItem.KEY_OWNERNAME);
			mIsAdmin=jsonObject.getInt(AppListItem.BoardListItem.KEY_IS_ADMIN);
			mMyAdamin = jsonObject.getString(AppListItem.BoardListItem.KEY_MY_ADMIN);

			// Every manager is parsed, but only indexes 0 to 4 are kept, so eight managers give
			// five. A failed parse inside that range leaves a gap rather than pulling a later
			// manager forward.
			JSONArray managersjsonArray = jsonObject.getJSONArray(AppListItem.BoardDetails.KEY_MANAGERS);
			int managerSize = managersjsonArray.length();
			if (managerSize > 0) {
				mManagers = new ArrayList<AppListItem.Managers>();
				for (int i = 0; i < managerSize; i++) {
					JSONObject tmp = managersjsonArray.getJSONObject(i);
					AppListItem.Managers item = new AppListItem.Managers();
					try {
						item.parseJson(tmp);
						if(i<5){
							mManagers.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Indexes 0 to 7 are parsed and added. At index 8 a fresh Members with type 1 is added
			// instead and the loop stops, so twelve members give eight plus the marker. The check
			// runs before parsing, so the ninth entry is never read.
			JSONArray membersjsonArray = jsonObject.getJSONArray(AppListItem.BoardDetails.KEY_MEMBERS);
			int membersSize = membersjsonArray.length();
			if (membersSize > 0) {
				mMembers = new ArrayList<AppListItem.Members>();
				for (int i = 0; i < membersSize; i++) {
					JSONObject tmp = membersjsonArray.getJSONObject(i);
					AppListItem.Members item = new AppListItem.Members();
					try {
						if(i>7){
							AppListItem.Members moreitem = new AppListItem.Members();
							moreitem.type=1;
							mMembers.add(moreitem);
							break;
						}
						item.parseJson(tmp);
						mMembers.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Indexes 0 to 5 are kept, so ten blacklisted users give six; later entries are still
			// parsed and then dropped.
			JSONArray blackListjsonArray = jsonObject.getJSONArray(AppListItem.BoardDetails.KEY_BLACKLIST);
			int blackListSize = blackListjsonArray.length();
			if (blackListSize > 0) {
				mBlacklist = new ArrayList<AppListItem.Blacklist>();
				for (int i = 0; i < blackListSize; i++) {
					JSONObject tmp = blackListjsonArray.getJSONObject(i);
					AppListItem.Blacklist item = new AppListItem.Blacklist();
					try {
						item.parseJson(tmp);
						if(i<=5){
							mBlacklist.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

	}

	/**
	 * 成员模型
	 */
	public static class FollowUserListItem implements Seach,IParseJson,
			Serializable {
		private static final long serialVersionUID = 1L;
		public static final String KEY_ID = "id";
		public static final String KEY_USER_NAME = "name";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_HOMETOWN = "hometown";
		public static final String KEY_COMPANY="company";
		public static final String KEY_AUTHOR_JOB = "job";
		public static final String KEY_AUTHOR_TRADE = "trade";
		public static final String KEY_LONGITUDE = "longitude";
		public static final String KEY_LATITUDE = "latitude";
		public static final String KEY_LOCATION = "location";
		public static final String KEY_SEX = "sex";
		public static final String KEY_DISTANCE = "distance";
		public static final String KEY_BOARD_OWNER = "board_owner";
		public static final String KEY_IN_BLACKLIST = "in_blacklist";
		public static final String KEY_IS_ADMIN = "is_admin";

		public String mJob="";
		public String mTrade="";
		public int mId;
		public String mUserName;
		public String mAvatar;
		public String mHometown;
		public String mCompany;
		public double mLongitude;
		public double mLatitude;
		public String mLocation;
		public int mSex;
		/**
		 * Not written by either parser; the member marker in BoardDetails sets it to 1.
		 */
		public int type;
		public int number;
		public double mDistance;
		public String boardOwner="";
		/**
		 * Set to 2 when board_owner is present; otherwise it keeps its previous value.
		 */
		public int mType;
		public int mInBlacklist;
		public int mIsAdmin;

		/**
		 * Requires id, name, avatar, sex, company, hometown, longitude, latitude, location, trade
		 * and job, with the coordinates read as double. board_owner, in_blacklist and is_admin are
		 * checked with has first, so absent ones keep their defaults.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mUserName = jsonObject.getString(KEY_USER_NAME);
			mAvatar = jsonObject.getString(KEY_AVATAR);
			mSex=jsonObject.getInt(KEY_SEX);
			mCompany=jsonObject.getString(KEY_COMPANY);
			mHometown=jsonObject.getString(KEY_HOMETOWN);
			mLongitude=jsonObject.getDouble(KEY_LONGITUDE);
			mLatitude=jsonObject.getDouble(KEY_LATITUDE);
			mLocation=jsonObject.getString(KEY_LOCATION);
			mTrade =jsonObject.getString(KEY_AUTHOR_TRADE);
			mJob =jsonObject.getString(KEY_AUTHOR_JOB);
			if(jsonObject.has(KEY_BOARD_OWNER)){
				boardOwner=jsonObject.getString(KEY_BOARD_OWNER);
				mType=2;
			}
			if(jsonObject.has(KEY_IN_BLACKLIST)){
				mInBlacklist=jsonObject.getInt(KEY_IN_BLACKLIST);
			}
			if(jsonObject.has(KEY_IS_ADMIN)){
				mIsAdmin=jsonObject.getInt(KEY_IS_ADMIN);
			}
			return true;
		}

		/**
		 * Reads company only when option is 293, which also requires distance; other options leave
		 * mCompany and mDistance unchanged. The remaining keys match the one-argument form, minus
		 * the board and admin flags.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject,
								 Integer option) throws JSONException {
			mId = jsonObject.getInt(KEY_ID);
			mUserName = jsonObject.getString(KEY_USER_NAME);
			mAvatar = jsonObject.getString(KEY_AVATAR);
			mSex=jsonObject.getInt(KEY_SEX);
			mJob =jsonObject.getString(KEY_AUTHOR_JOB);
			if(option==293){
				mCompany=jsonObject.getString(KEY_COMPANY);
				mDistance=jsonObject.getDouble(KEY_DISTANCE);
			}
			mHometown=jsonObject.getString(KEY_HOMETOWN);
			mLongitude=jsonObject.getDouble(KEY_LONGITUDE);
			mLatitude=jsonObject.getDouble(KEY_LATITUDE);
			mLocation=jsonObject.getString(KEY_LOCATION);
			mTrade =jsonObject.getString(KEY_AUTHOR_TRADE);
			mJob =jsonObject.getString(KEY_AUTHOR_JOB);
			return true;
		}
	}

	/**
	 * 黑名单
	 */
	public static class Blacklist extends FollowUserListItem implements
			Serializable, IParseJson {

		/**
		 * Delegates to the one-argument FollowUserListItem parser; this is the element type of
		 * BoardDetails.mBlacklist.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			super.parseJson(jsonObject);
			return true;
		}
	}

	/**
	 * 讨论组内管理员数据model
	 */
	public static class Managers extends FollowUserListItem implements
			Serializable, IParseJson {

		/**
		 * Delegates to the one-argument FollowUserListItem parser; this is the element type of
		 * BoardDetails.mManagers.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			super.parseJson(jsonObject);
			return true;
		}

	}

	/**
	 * 讨论组内成员数据model
	 */
	public static class Members extends FollowUserListItem implements
			Serializable, IParseJson {

		/**
		 * Delegates to the one-argument FollowUserListItem parser; this is the element type of
		 * BoardDetails.mMembers, whose type 1 marker is never parsed.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject)
				throws JSONException {
			super.parseJson(jsonObject);
			return true;
		}
	}

}
