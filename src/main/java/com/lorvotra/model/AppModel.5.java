package com.lorvotra.model;

import com.lorvotra.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {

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

		@Override
		public Map<String, String> toStringMap() {
			// Base entries go in first, then this request's fields. A later put with the same key
			// replaces the earlier value.
			super.toStringMap();
			mapValue.put(KEY_PAGE, mPage);
			mapValue.put(KEY_ID, mBoardId);
			mapValue.put(KEY_KEYWORD, mKeyWord);
			return mapValue;
		}

	}

	public static class SeachListResult implements IPagePareJson {
		public static final int TYPE = 0;
		public static final int TYPE2 = 1;
		public static final int TYPE3 = 2;
		public static final int TYPE4 = 3;
		public static final int TYPE5 = 4;
		public static final String KEY_DATALIST_USERS = "users";
		public static final String KEY_DATALIST_BOARDS = "boards";
		public static final String KEY_DATALIST_TOPICS = "topics";

		public List<AppListItem.Seach> mDataList;

		public SeachListResult() {
			mDataList = new ArrayList<AppListItem.Seach>();
		}

		/**
		 * Builds one flat list in which the type field tells row kinds apart. It only appends to
		 * mDataList, so parsing twice into one instance keeps both results. Unknown request
		 * actions add nothing and still return true.
		 */
		@Override
		public boolean parseJson(JSONObject jsonObject, Integer requestAction)
				throws JSONException {

			// Combined search reads users, boards, then topics, in that order. Each non-empty
			// section is a header row followed by its items. Users also get a trailing TYPE3 row,
			// and boards and topics are each preceded by a type-7 row. Header rows are built here,
			// not parsed. For example, 2 users and 1 topic give header, user, user, TYPE3 row,
			// type-7 row, topic header, topic: 7 rows.
			if (requestAction == 0x42) {
				// 综合搜索：用户、圈子、主题
				JSONArray jsonArray = jsonObject.optJSONArray(KEY_DATALIST_USERS);
				int size = jsonArray.length();
				
				if (size > 0) {
					AppListItem.UserListItem user = new AppListItem.UserListItem();
					user.type = TYPE;
					user.mUserName="用户";
					AppListItem.Seach userSeach = user;
					mDataList.add(userSeach);
					for (int i = 0; i < size; i++) {
						JSONObject tmp = jsonArray.getJSONObject(i);
						AppListItem.UserListItem item = new AppListItem.UserListItem();
						// A user entry that fails to parse is logged and left out. The section
						// header and footer are still added.
						try {
							item.parseJson(tmp, requestAction);
							item.type=TYPE2;
							mDataList.add(item);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					AppListItem.UserListItem lookuser = new AppListItem.UserListItem();
					lookuser.type = TYPE3;
					AppListItem.Seach lookuserSeach = lookuser;
					mDataList.add(lookuserSeach);

				}
				JSONArray boardjsonArray = jsonObject.optJSONArray(KEY_DATALIST_BOARDS);
				int Boardsize = boardjsonArray.length();
				if (Boardsize > 0) {
					
					AppListItem.UserListItem user = new AppListItem.UserListItem();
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
				
				if (topicsSize > 0) {
					
					AppListItem.UserListItem user = new AppListItem.UserListItem();
					user.type = 7;
					AppListItem.Seach userSeach = user;
					mDataList.add(userSeach);
					AppListItem.SeachTopicListItem topic = new AppListItem.SeachTopicListItem();
					// The topic header and items use 5 and 6, outside the TYPE constants (0 to 4),
					// so their row types differ from every user and board row.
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
				// Topic match reads only the topics array. A missing array leaves the list empty.
				// Items get type 6, like topic rows in combined search.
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
				// User match serves several request actions. No type is set here, so entries keep
				// whatever type UserListItem starts with.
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
				// Same as user match, but builds FollowUserListItem entries.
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

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));
			mapValue.put(KEY_BOARDID, String.valueOf(mBoardId));
			mapValue.put(KEY_CONTENTS, mContents);
			// With mIsSupportTopic false (the default), postid is always sent, as 0 if mPostid was
			// never set.
			if (!mIsSupportTopic)
				mapValue.put(KEY_POST_ID, String.valueOf(mPostid));
			return mapValue;
		}
	}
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
		/**
		 * No default, so unless set, null is what goes into the map under pic.
		 */
		public String mPic;

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_BOARD_ID, String.valueOf(mBoardId));
			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_PIC, mPic);
			mapValue.put(KEY_CONTENT, mContent);
			// The constant is both key and value, so the entry sent is android=android.
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
			mapValue.put(KEY_TAG, mTagJson);
			return mapValue;
		}
	}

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

	public static class SearchMyAttentionPerson extends AbstractBaseProtocol { // 搜索我关注的人
		public static final String KEY_KEYWORD = "keyword";
		public static final String KEY_TOKEN = "token";
		public String mKeyword = "";
		public String mtoken = "";

		@Override
		public Map<String, String> toStringMap() {
			// Unlike the other requests, this does not call super.toStringMap() first, so only
			// these two entries are added to mapValue here.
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

		/**
		 * Creates the objects that parseJson writes into. The other constructors copy references
		 * from a list item or post result and leave mAdmin unset.
		 */
		public TopicDayRecommandResult() {
			//初始化需要的参数值
			mAdmin = new AppListItem.Admin();
			mAuthor = new AppListItem.Author();
			mVote = new AppListItem.Vote();
			mTopicsListItem = new AppListItem.TopicsListItem();
			mVote = new AppListItem.Vote();
		}
		public TopicDayRecommandResult(AppListItem.TopicsListItem topicsListItem) {
			this.mId = topicsListItem.mTopicsId;
			this.mType = topicsListItem.mType;
			this.mAuthor = topicsListItem.mAuthor;
			this.mVote = topicsListItem.mVote;
			this.mTopicsListItem = topicsListItem;
		}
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
		 * Fills this object from a topic-detail response. admin, in_blacklist, in_blacklist_me,
		 * topic and elite_posts are required: a missing one throws JSONException before the later
		 * fields are set. It writes into mAdmin and mAuthor, so the instance must already hold
		 * them, and only the no-arg constructor creates mAdmin.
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
					// A malformed elite post is logged and skipped, and the rest are still read.
					try {
						item.parseJson(tmp);
						topicElitePost.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Keeps the whole response, not just the topic object.
			mTopicJsonString = jsonObject.toString();
			// isNull is true for a missing key as well as for JSON null. In either case mBoardid
			// keeps its default of 0.
			if (!jsonobj.isNull(KEY_BOARDID))
				mBoardid = jsonobj.getInt(KEY_BOARDID);
			mTitle = jsonobj.getString(KEY_TITLE);
			mMLink = jsonobj.getString(KEY_MLINK);
			mLink = jsonobj.getString(KEY_LINK);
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

			// mPics stays null when pics is missing or empty, so readers must check for null.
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
			JSONArray jsonSupportArray = jsonobj.optJSONArray(KEY_SUPPORT_USERS);
			if (jsonSupportArray != null) {
				int Supportsize = jsonSupportArray.length();
				// Keeps at most eight supporters (indices 0 to 7). When a ninth exists, a type-2
				// placeholder row is appended instead and the loop stops. With 3 supporters,
				// mUsers ends as 3 users plus the placeholder at index 3. With 12, it ends as 8
				// users plus the placeholder.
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
						// Runs only for the last supporter, so a list of at most eight supporters
						// also ends with the type-2 placeholder.
						if(i==Supportsize-1){
						AppListItem.UserListItem moreitem=new AppListItem.UserListItem();
						moreitem.type=2;
						mUsers.add(Supportsize,moreitem);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Copies the parsed fields into mTopicsListItem, sharing the same mAuthor and
				// mVote objects. This happens only when support_users is present. mId is not read
				// from the JSON in this method, so mTopicsId gets whatever mId already held.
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
}
