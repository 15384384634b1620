package com.lorvotra.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {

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

		public PMDialog(String startid) {
			mStartID = startid;
		}

		public PMDialog() {
		}

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_UID, mUid);
			// KEY_PLATFORM is "android" and is used as both key and value, so the request carries
			// android=android.
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
			// startid is left out while mStartID is empty, which requests the first page.
			if (!"".equals(mStartID))
				mapValue.put(KEY_STARTID, mStartID);
			// The protocol version is fixed at "2" for this request.
			mapValue.put(KEY_PV, "2");
			mapValue.put(KEY_PAGE, mPage);

			return mapValue;
		}

	}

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
				// A failed item parse is logged and that item is skipped. A non-object entry still
				// throws from getJSONObject and ends the loop. Results are appended to mDataList
				// and never cleared, so reusing this object adds onto earlier pages.
				for (int i = 0; i < size; ++i) {
					JSONObject tmp = jsonArray.getJSONObject(i);
					AppListItem.PMListItem item = new AppListItem.PMListItem();
					// Set before parsing, so every row from this list carries NOTIFY_CONTENT_TYPE
					// rather than NOTIFY_TOP_TYPE.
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

	public static class PMMDialogListResult implements IParseJson {

		public static final String KEY_DATALIST = "pms";
		public static final String KEY_SELF = "self";
		public static final String KEY_ID = "id";
		public static final String KEY_NAME = "name";
		public static final String KEY_AVATAR = "avatar";
		public static final String KEY_COUNTERPART = "counterpart";

		public List<AppListItem.PMDialogListItem> mDataList = new ArrayList<AppListItem.PMDialogListItem>();
		public AppListItem.Author mSelf = new AppListItem.Author();
		public AppListItem.Author mCunterpart = new AppListItem.Author();

		public PMMDialogListResult() {

		}

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			// Both "self" and "counterpart" must be present, each with avatar, id and name. A
			// missing key throws JSONException, and the whole parse fails before the pm list is
			// read.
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
				// Same skip rule as the pm list: a bad item is logged and dropped, but a
				// non-object entry aborts the parse.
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

			// As in PMDialog, the key and value here are both "android".
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);

			mapValue.put(KEY_PAGE, mPage);

			return mapValue;
		}

	}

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
			// The author id goes under the "uid" key. An unset id sends "0".
			mapValue.put(KEY_AUTHOR_ID, String.valueOf(mAuthorId));
			return mapValue;
		}
	}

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
			// Key and value are both "android". The page number starts at 1 and is sent as a
			// decimal string.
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

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			JSONArray jsonArray = elDuang.optJSONArray(KEY_DATALIST);
			if (jsonArray != null) {
				int size = jsonArray.length();
				// There is no per-item catch here. One bad board ends the parse, and the boards
				// already added stay in dataList.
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
			// Key and value are both "android". The page starts at 1.
			mapValue.put(KEY_PLATFORM, KEY_PLATFORM);
			mapValue.put(KEY_PAGE, String.valueOf(mPage));
			return mapValue;
		}
	}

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
				// There is no per-item catch here. One bad entry ends the parse, and earlier
				// entries stay in dataList.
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

		public RegisterMMSCode(String phone) {
			mPhone = phone;
			mToken = "";
		}

		public RegisterMMSCode(String token, String phone) {
			mPhone = phone;
			mToken = token;
		}

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			// The token goes out only when non-empty. The phone-only constructor leaves it blank,
			// so that request carries just the phone and model.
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
			// Only the token is read, and a missing token throws JSONException. The other fields
			// keep their defaults.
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
			// No token is sent, even though mToken exists.
			mapValue.put(KEY_PHONE, mPhone);
			mapValue.put(KEY_MODEL, model);

			return mapValue;
		}

	}

	public static class RetrievePhonePwdGetCodeResult implements IParseJson,
			Serializable {

		private static final long serialVersionUID = 1L;

		public static String KEY_TOKEN = "token";
		public String mToken = "";

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			// A response without "token" throws JSONException.
			mToken = elDuang.getString(KEY_TOKEN);

			return true;
		}
	}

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

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			// Third-party credentials and the token are sent only when non-empty. Plain
			// registration sends neither. Sex defaults to 2 and is sent as its decimal string.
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

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			// The ids are wrapped in brackets, so "3,5" goes out as "[3,5]". mIds must not include
			// its own brackets.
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

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();

			mapValue.put(KEY_TOKEN, mToken);
			mapValue.put(KEY_VID, mVid);
			mapValue.put(KEY_METHOD, mMethod);

			return mapValue;
		}
	}

	public static class PolyVVideoResult implements IParseJson {

		/** 数据 */
		public static final String KEY_DATA = "data";
		public String mp4Link;
		public ArrayList<String> mVideos = new ArrayList<String>();
		public int mDf = 0;

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {

			// A missing or null "data" key, or an empty array, leaves mp4Link null, mDf 0 and
			// mVideos empty.
			if (!elDuang.isNull(KEY_DATA)) {
				JSONArray videoarr = elDuang.getJSONArray(KEY_DATA);
				if (videoarr.length() > 0) {
					// Every element overwrites mp4Link, so the last element's "mp4" wins. mVideos
					// is cleared only when an element carries "df", so the last element with "df"
					// decides the list. An element without it keeps the earlier mDf and list.
					for (int i = 0; i < videoarr.length(); i++) {
						JSONObject video = videoarr.getJSONObject(i);
						mp4Link = video.getString("mp4");
						if (!video.isNull("df")) {
							mDf = video.getInt("df");
							mVideos.clear();
							// df gives the number of numbered links to read: 1 reads mp4_1, and 3
							// reads mp4_1 to mp4_3. Any other value leaves mVideos empty.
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
		 * Base-class entries are not added. The request carries only these six keys, plus whatever
		 * mapValue already holds.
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
		public static final String KEY_TOKEN = "token";
		public static final String KEY_UID = "uid";
		public String mToken = "";
		public int uid;

		@Override
		public Map<String, String> toStringMap() {
			super.toStringMap();
			mapValue.put(KEY_TOKEN, mToken);
			// An unset uid sends "0".
			mapValue.put(KEY_UID, String.valueOf(uid));
			return mapValue;
		}

	}

	/**
	 * 保存修改个人资料<br>
	 */
	public static class PaitouEditPersonalInfo extends AbstractBaseProtocol {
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
			// Every profile field goes out on each call, including empty ones. The model defaults
			// to "all".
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
		 * Chooses how the user is identified. If mUid is positive, it is sent as uid. If mUid is 0
		 * and mUserName is empty, the uid is taken from the token text before the first "@" and
		 * also written back into mUid; for example, token "123@abc" sends uid "123". Any other
		 * case, including a negative uid, sends the username instead. mUid must hold a decimal
		 * integer, or Integer.parseInt throws NumberFormatException.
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
			// Key and value are both "android".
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
		public List<AppListItem.PaitouBoardListItem> paitouBoardFollowListItem = new ArrayList<AppListItem.PaitouBoardListItem>();

		@Override
		public boolean parseJson(JSONObject elDuang) throws JSONException {
			// The followed boards are parsed before any user field. A JSONException from a board
			// item stops the method, so none of the fields below get set.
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
			// Seniority must be a decimal integer string, or Integer.parseInt throws. The value 11
			// becomes "10年以上"; any other number gets "年" appended, so "3" becomes "3年".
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
}
