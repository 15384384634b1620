package com.lorvotra.model;

import com.lorvotra.tag.TagInfo;
import com.lorvotra.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {

	// 帖子详情
	/**
	 * 收藏或取消收藏帖子请求
	 */
	public static class TopicFavOrUnFav extends AbstractBaseProtocol {
		/**
		 * This request names its parameters "id" and "type", while the other topic requests use
		 * "topicid" and "topictype".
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
			// The base map is filled first, then these keys are put on top of it. A base entry
			// with the same key would be overwritten. The returned map is the shared mapValue, not
			// a copy.
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			// Int ids are sent as decimal strings, so an id that was never set goes out as "0".
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));
			return mapValue;
		}
	}

	/**
	 * 评论列表查询
	 */
	public static class TopicPost extends AbstractBaseProtocol {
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
			// The base map is filled first, then these keys are put on top of it. The returned map
			// is the shared mapValue.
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
		 * This is fixed at 1. Changing the serialized fields without raising it can make stored
		 * instances fail to read back.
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

		public boolean parseJson(JSONObject jsonObject, Integer action)
				throws JSONException {
			// The raw response is stored before any field is read, so it is kept even if a later
			// required key throws.
			mTopicPostJsonString = jsonObject.toString();

			JSONObject jsonTopic = null;
			// "topic" and the scalar fields below are required. A missing key throws JSONException
			// to the caller and leaves the fields read so far already set.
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
			// Tag errors of any kind are swallowed here, so a malformed "tag" value only leaves
			// mTags incomplete. A JSON null skips tag parsing.
			try {
				if (!jsonTopic.isNull(KEY_TAGS))
					parseInfoData(jsonTopic.getString(KEY_TAGS));
			} catch (Exception e) {
			}
			// "pics" is required in this response. A missing key throws before the summary, author
			// and support fields are read.
			JSONArray arr = jsonTopic.getJSONArray(KEY_PICS);
			if (arr != null && arr.length() > 0) {
				int i = 0;
				while (i < arr.length()) {
					mPicS.add(arr.getString(i));
					i++;
				}
			}
			mSummary = jsonTopic.getString(KEY_SUMMARY);

			// The author object must be present. Without it the reads below fail and end the
			// parse.
			JSONObject authorObj = jsonTopic.optJSONObject("author");
			mAuthor.mAvatar = authorObj.getString("avatar");
			mAuthor.mId = authorObj.getInt("id");
			mAuthor.mName = authorObj.getString("name");
			mAuthor.mJob = authorObj.getString("job");
			mAuthor.mTrade = authorObj.getString("trade");
			mAuthor.mSex = authorObj.getInt("sex");

			// A missing or null support_users leaves mUsers and mAllUsers empty.
			if (!jsonTopic.isNull(KEY_SUPPORT_USERS)) {
				JSONArray jsonArray = jsonTopic
						.getJSONArray(KEY_SUPPORT_USERS);

				int usersSize = jsonArray.length();

				if (usersSize > 0) {
					for (int i = 0; i < usersSize; i++) {
						JSONObject tmp = jsonArray.getJSONObject(i);
						AppListItem.UserListItem item = new AppListItem.UserListItem();
						try {
							// A JSONException here skips just this user. The index i still counts,
							// so the 11-entry cut-off is by position in the array, not by users
							// parsed.
							item.parseJson(tmp, -999);
							mAllUsers.add(item); // 全部点赞 用户列表
							// Only indices 0 to 10 go into mUsers, so it holds at most 11 real
							// users. Index 11 adds one placeholder item with type 1, and from
							// index 12 on users go only into mAllUsers. Example: 20 users give
							// mAllUsers 20 entries and mUsers 12 (11 real plus the placeholder).
							// With exactly 12 users, the 12th shows only as the placeholder.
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
			// The base map is filled first, then these keys are put on top of it.
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));
			// Pages start at 1 by default, and the value is sent as a decimal string.
			mapValue.put(KEY_PAGE, String.valueOf(mPage));
			mapValue.put(KEY_ORDER, mOrder);
			return mapValue;
		}
	}

	public static class TopicReplyListResult implements IParseJson {
		public static final String KEY_LEN = "len";
		public static final String KEY_NEXT = "next";
		public static final String KEY_DATALIST = "posts";
		public static final String KEY_PAGE = "page";
		public int mLen;
		public int mPage = 0;
		public int mNext = 0;
		public List<AppListItem.ReplyListItem> mDataList = new ArrayList<AppListItem.ReplyListItem>();

		/**
		 * "next" is required. "posts" is optional, and if it is missing mDataList stays empty.
		 * mLen and mPage are not set here. A reply that fails to parse is skipped.
		 */
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			JSONArray jsonArray = null;
			mNext = jsonObject.getInt(KEY_NEXT);
			jsonArray = jsonObject.optJSONArray(KEY_DATALIST);
			if (jsonArray != null) {
				int size = jsonArray.length();
				// Items are appended, never cleared, so parsing into the same instance twice
				// doubles the list.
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
			// The base map is filled first, then these keys are put on top of it. The empty
			// defaults are sent as empty strings.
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
			// The base map is filled first, then these keys are put on top of it. Empty fields are
			// sent as empty strings.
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
			// The base map is filled first, then these keys are put on top of it. This is the same
			// set as TopicReport plus postid.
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

		/**
		 * This is fixed at 1. Changing the serialized fields without raising it can make stored
		 * instances fail to read back.
		 */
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
		 * Author and vote are shared by reference with the list item, not copied, so later writes
		 * through this result also change the list item.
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
		 * admin, in_blacklist, in_blacklist_me, topic and elite_posts are all read with get*, so
		 * if any is missing the whole parse throws. A bad single elite post is skipped.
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

			// This logs the full response, including the admin and blacklist flags.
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

			// Unlike TopicPostResult, "pics" is optional here. When it is absent, mPics stays
			// empty.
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

			// mType picks the extra payload to read. Type 8 reads the "tag" array, type 9 the
			// required "vote" object, and type 11 the required "linktopic" object. Any other type
			// reads none of them.
			if (mType == 8) {
				// tag
				parseInfoData(jsonobj.getString(KEY_TAGS));
			} else if (mType == 9) {

				// vote
				JSONObject voteJson = jsonobj.getJSONObject("vote");
				// Every vote key here is required. If one is missing, the parse throws and the
				// vote is left partly filled.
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
				// Type 11 requires linktopic with link, title and pic. If any is missing, the
				// parse throws.
				JSONObject jsonObjectLink = jsonobj
						.getJSONObject(KEY_LINK_DATA);
				mLink.mLink = jsonObjectLink.getString(KEY_LINK_LINK);
				mLink.mTitle = jsonObjectLink.getString(KEY_LINK_TITLE);
				mLink.mPic = jsonObjectLink.getString(KEY_LINK_PIC);

			}

			JSONObject authorObj = null;
			authorObj = jsonobj.optJSONObject("author");
			mAuthor.mAvatar = authorObj.getString(KEY_AUTHOR_AVATAR);
			mAuthor.mId = authorObj.getInt(KEY_AUTHOR_ID);
			mAuthor.mName = authorObj.getString(KEY_AUTHOR_NAME);
			mAuthor.mJob = authorObj.getString(KEY_AUTHOR_JOB);
			mAuthor.mTrade = authorObj.getString(KEY_AUTHOR_TRADE);
			mAuthor.mSex = authorObj.getInt(KEY_AUTHOR_SEX);

			// support_users is optional. When it is absent, both user lists stay empty.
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

}
