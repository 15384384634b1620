package com.lorvotra.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request and response models for the server API. Each request class flattens its fields into a
 * string map through toStringMap.
 */
public class AppModel {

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
			// The base map is filled first. The puts below then add to mapValue and replace any
			// key of the same name set by the base.
			super.toStringMap();					
			mapValue.put(KEY_TOKEN, mToken);	
			mapValue.put(KEY_TOPIC_ID, String.valueOf(mTopicId));
			mapValue.put(KEY_TOPIC_TYPE, String.valueOf(mTopicType));
			// postid is sent only when mIsSupportTopic is false. When it is true, the request
			// names the topic alone.
			if(!mIsSupportTopic){
			  mapValue.put(KEY_POST_ID, String.valueOf(mPostid));
			}
			return mapValue;
		}
	}
	
	public static class TopicSupportResult implements Serializable,IParseJson{

		private static final long serialVersionUID = 1L;
		public static final String KEY_ERRCODE = "err";
		public static final String KEY_MSG = "msg";
		public int mErrCode =-1;
		public String mMsg;
		@Override
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			// optInt yields 0 when "err" is absent or not numeric. The initial -1 therefore
			// survives only if parseJson is never called. A missing "msg" throws JSONException.
			mErrCode = jsonObject.optInt(KEY_ERRCODE);
			mMsg = jsonObject.getString(KEY_MSG);			
			return true;
		}
		
	}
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
			// pv is always sent as the fixed value "5", whatever the other fields hold.
			mapValue.put(KEY_PV, "5");
			return mapValue;
		}
	}
	
	/**
	 * Which parts of the response are read depends on requestAction; the topics list is read for
	 * every action.
	 */
	public static class TopicsListResult implements IPagePareJson{		
		public static final String KEY_BORAD = "board";
		public static final String KEY_DATALIST = "topics";	
		public static final String KEY_PAGESIZE = "pagesize";
		public AppListItem.BoardListItem mBoardListItem;	
		public List<AppListItem.TopicsListItem> mDataList = new ArrayList<AppListItem.TopicsListItem>();
		public int mPagesize;
		
		/**
		 * requestAction is unboxed by each == comparison, so a null value throws
		 * NullPointerException before anything is parsed. Action 278 requires "pagesize", and
		 * actions 8 and 263 require a "board" object; if either is missing, a JSONException is
		 * thrown.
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
			// A missing "topics" array leaves the list as it was. An entry that throws
			// JSONException is logged and skipped, and the rest are still added. mDataList is
			// never cleared here, so parsing into the same instance again appends to the earlier
			// items.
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
	 * 
	 * 上传用户头像
	 *
	 */
	public static class UpdateAvatar extends AbstractBaseProtocol{		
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
	 * Despite its name, this builds a request map. postid is added only when mIsSupportTopic is
	 * false.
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
		/**
		 * The platform defaults to "android" and is sent with every login unless it is reassigned.
		 */
		public String mPlatform = "android";
		public String mDid = "";
		public String mName = "";
		public String mPwd = "";
		
		public static final String KEY_NAME = "account";
		public static final String KEY_PWD = "passwd";
		public static final String KEY_DID = "did";
		public static final String KEY_PLATFORM = "platform";
		
		/**
		 * Unlike most requests here, this does not call super.toStringMap(). The map holds only
		 * what mapValue already contained plus these four keys.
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

	public static class UserLoginResult implements IParseJson, Serializable,IPagePareJson {
		
		private static final String TAG = "LoginInfo";
		private static final long serialVersionUID = 1L;
		/**
		 * This is the name of the preferences file that get, save, saveRetrieveData and remove all
		 * share.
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
				
		/**
		 * Lists id, uid, name, password and token, one per line. No newline follows the token.
		 */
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
		 * Builds a profile from the private "login_info" preferences. Absent keys fall back to ""
		 * or 0, so the string fields read here are never null. Fields not stored there, such as
		 * uid and token, keep their initial values.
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
		 * Compares each field with what get() returns and writes only the keys that differ, then
		 * commits on the calling thread. The old strings come from get(), so calling equals on
		 * them cannot throw. A null new value compares unequal and is passed to putString, which
		 * removes the key.
		 */
		public static void save(LorvotraApplication Paidaipplication, UserLoginResult loginInfo) {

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
			// The new value is compared field to field, so an unchanged trade name leaves the
			// stored entry untouched.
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
		 * Same as save, but writes only the first seven keys. Area, hometown, location and the
		 * coordinates keep their stored values.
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
		 * Removes exactly the twelve keys that save writes. After commit, get returns its defaults
		 * for all of them.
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
		@Override
		public boolean parseJson(JSONObject jsonObject) throws JSONException {
			// the response carries the login token, so its content is not logged
			Log.e("LoginInfo", "jsonObject received");
			// Every key read below is required. A missing key throws JSONException partway
			// through, leaving the fields assigned before it already overwritten.
			mUid = jsonObject.getInt(KEY_UID);
			mName = jsonObject.getString(KEY_USERNAME);
			// The stored token is the uid and the server token joined by "@". For example, uid 42
			// and token "abc" give "42@abc".
			mToken = mUid + "@"	+ jsonObject.getString(KEY_TOKEN);	
			mAvatar = jsonObject.getString(KEY_AVATAR);
			mSex = jsonObject.getInt(KEY_SEX);
			mIphone = jsonObject.getString(KEY_IPHONE);
			mFollowingNumber = jsonObject.getInt(KEY_FOLLOWING_NUMBER);
			mFollowersNumber = jsonObject.getInt(KEY_FOLLOWING_NUMBER);
			mFavoritesNumber = jsonObject.getInt(KEY_FAVORITES_NUMBER);
			level = jsonObject.getInt(KEY_LEVEL);
			mNeedcheckphone = jsonObject.getInt(KEY_NEED_CHECK_PHONE);
			mTradeId = jsonObject.getInt(KEY_TRADE_ID);
			mTradeName = jsonObject.getString(KEY_TRADE_NAME);
			mJobName = jsonObject.getString(KEY_JOB_NAME);
			mArea = jsonObject.getString(KEY_AREA);
			mHomeTown = jsonObject.getString(KEY_HOMETOWN);
			// getLong truncates a fractional number, so 31.9 is stored as 31.
			mLatitude = jsonObject.getLong(KEY_LATITUDE);
			mLongitude = jsonObject.getLong(KEY_LONGITUDE);
			mLocation = jsonObject.getString(KEY_LOCATION);
			return true;
		}

		/**
		 * Reads a subset of the keys that the one-argument variant reads. iphone, area, hometown,
		 * location and the coordinates keep whatever values they held before.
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
			mFollowersNumber = jsonObject.getInt(KEY_FOLLOWING_NUMBER);
			mFavoritesNumber = jsonObject.getInt(KEY_FAVORITES_NUMBER);
			level = jsonObject.getInt(KEY_LEVEL);
			mNeedcheckphone = jsonObject.getInt(KEY_NEED_CHECK_PHONE);
			mTradeId = jsonObject.getInt(KEY_TRADE_ID);
			mTradeName = jsonObject.getString(KEY_TRADE_NAME);
			mJobName = jsonObject.getString(KEY_JOB_NAME);
			return true;
		}

	}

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
			// postid is sent only when mIsSupportVideo is false.
			if(!mIsSupportVideo){
			  mapValue.put(KEY_POST_ID, String.valueOf(mPostid));
			}
			return mapValue;
		}
	}
	
	/**
	 * Every key is sent on each call, including empty ones. The "" defaults keep the values
	 * non-null unless a field is set to null.
	 */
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
		public String mtoken= "";
		public String mLocation= "";
		public String mLatitude = "";
		public String mLongitude = "";
		public static final String KEY_TOKEN = "token";
		public static final String KEY_LOCATION = "location";
		public static final String KEY_LATITUDE = "latitude";
		public static final String KEY_LONGITUDE = "longitude";
		/**
		 * Does not call super.toStringMap(), so only these four keys are added to whatever
		 * mapValue already holds.
		 */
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
		public String mToken;
		public String mTopicId;
		public String mVoteId;
		public static final String KEY_TOKEN = "token";
		public static final String KEY_TOPICID = "topicid";
		public static final String KEY_VOTEID = "voteid";
		/**
		 * Does not call super.toStringMap(). The fields have no default, so any that are unset are
		 * put into the map as null values.
		 */
		@Override
		public Map<String, String> toStringMap() {					
			mapValue.put(KEY_TOKEN, mToken);				
			mapValue.put(KEY_TOPICID, mTopicId);					
			mapValue.put(KEY_VOTEID, mVoteId);				
			return mapValue;
		}
	}
	
	/**
	 * Sends the token, the bid and the readme text, with "" as the default for each.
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
