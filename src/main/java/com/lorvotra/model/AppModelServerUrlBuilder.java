/*
 * Maps integer action codes to the full request URLs of a forum client's server API. getServerURL
 * switches on the code and calls one small getter per endpoint. Almost every getter joins the
 * shared BASE_URL with a path constant declared at the bottom of the class. Only the video-service
 * and business-lookup getters return absolute URLs as they stand. BASE_URL and POLYV_VIDEO_URL are
 * read from system properties when the class is initialized, with built-in fallbacks, and every
 * other constant is a plain literal. No method changes any field, so the same code always maps to
 * the same string for the life of the process and no call order is needed.
 */
package com.lorvotra.model;

/**
 * Declares only static members, so callers use the methods without building an instance; the
 * getters marked public can also be called directly, bypassing the action-code switch.
 */
public class AppModelServerUrlBuilder {
    /**
     * Returns the URL for an action code, or an empty string when no case matches. For example, 1
     * yields BASE_URL + "/pdss/account/login", while 10, 84 or any negative code yields "". The
     * codes are sparse, running from 1 to 338 with gaps such as 10–15 and 26–31, and several codes
     * share one getter through fall-through. Adding a code therefore means adding a case that ends
     * in its own break.
     */
    public static String getServerURL(int action) {
        // Starting empty is what an unmatched code returns. No branch yields null, because string
        // concatenation and the property defaults never give null, so callers must test for an
        // empty result rather than for null.
        String url = "";
        // There is no default branch, so an unknown code skips the switch with url still empty.
        // Case order does not affect matching: the cases are grouped by feature rather than by
        // number, which is why 9 is listed after 102.
        switch (action) {
        // Case 16 has no break, so 16 and 17 both reach getRegisterMmsCodeUrl and get BASE_URL +
        // "/pdss/account/register/sms". The separate codes 82 and 83 use a different SMS path.
        case 16:// 注册获取验证码
        case 17:
            url = getRegisterMmsCodeUrl();
            break;
        case 18:// 注册
            url = getRegisterUrl();
            break;
        // Codes 1 to 3 select the password, QQ and Sina login endpoints, and 4 selects client-info
        // upload. All four getters are public.
        case 1:
            url = getLoginURL();
            break;
        case 2:
            url = getQQLoginURL();
            break;
        case 3:
            url = getSinaLoginURL();
            break;
        case 4:
            url = getClientInfoURL();
            break;
        case 5:
            url = getFavUrl();
            break;
        case 6:
            url = getALLBoardUrl();
            break;
        case 7:
            url = getMyBoardUrl();
            break;
        // 8 falls through to 263's branch, so both codes give BASE_URL + "/pdss/topics".
        case 8:
        case 263:
            url = getTopicsUrl();
            break;
        // 19 checks a user name during registration; it must stay distinct from 18, which posts
        // the registration itself.
        case 19:
            url = getCheckNameUrl();
            break;
        case 20:
            url = getTopicUrl();
            break;
        case 21:
            url = getFollowUrl();
            break;
        case 22:
            url = getUnFollowUrl();
            break;
        case 23:
            url = getSendTopicUrl();
            break;
        case 24:
            url = getPMDialogUrl();
            break;
        case 25:
            url = getPmTimeLineUrl();
            break;
        // 32 creates a message and resolves through the public getCreatePmDialogUrl, which other
        // code may also call directly.
        case 32:
            url = getCreatePmDialogUrl();
            break;
        case 33:// 派头URL
            url = getPaitouUrl();
            break;
        case 34:// 派头动态URL
            url = getPaitouDynamicUrl();
            break;
        case 35:// 派头圈子URL
            url = getPaitouCircleUrl();
            break;
        case 36:// 通知时间线URL
            url = getNoticeUrl();
            break;
        case 37:// 未注目的通知URL
            url = getNoReadUrl();
            break;
        case 38:// 删除所有通知
            url = getDelAllNoticeUrl();
            break;
        // 39 resolves through getTopicReplyUrl, which returns the LORVOTRA_TOPIC_REPLY_ORDER_URL
        // path "/pdss/posts", the same string code 258 gets.
        case 39:// 楼层楼
            url = getTopicReplyUrl();
            break;
        // 48 falls through to 49, so both post to BASE_URL + "/pdss/post/create".
        case 48:// 回复帖子URL
        case 49:
            url = getTopicCreateReplyUrl();
            break;
        case 50:// 主贴喜欢URL
            url = getTopicFavUrl();
            break;
        case 51:// 主贴取消喜欢URL
            url = getTopicUnFavUrl();
            break;
        // 151 gives BASE_URL + "/pdss/board" through LORVOTRA_GET_ASSGIN_CLASSIFY_URL.
        // LORVOTRA_BOARD_URL holds the same literal, but editing one constant does not change the
        // other.
        case 151:// 分配圈子
            url = getAssginCircleClassify();
            break;
        case 152:// 更多圈子分类
            url = getMoreCircleClassify();
            break;
        case 150:// 搜索圈子
            url = getSearchCircle();
            break;
        // 153 resolves to "/pdss/user/update", the same path codes 87 and 88 reach through
        // LORVOTRA_UPDATEUSERINFO_URL. Here it comes from LORVOTRA_PAITOU_EDIT_PERSONALINFO
        // instead.
        case 153:// 派头编辑个人信息
            url = getPaitouEditUrl();
            break;
        case 52:// 随鹿删除
            url = getPmDelUrl();
            break;
        case 53:// 修改用户头像
            url = getUpdateUserAvatarUrl();
            break;
        case 54:// 新用户上次访问后的注目时间线URL
            url = getHomeFollowUrl();
            break;
        case 55:// 派头关注他URL
            url = getPaitouFollowUrl();
            break;
        case 56:// 派头取消关注URL
            url = getPaitouUnFollowUrl();
            break;
        // 57 calls getSeachTopicsListUrl, while 66 and 256 call getSeachTopicListUrl. Both getters
        // return BASE_URL + LORVOTRA_SEACH_TOPICS_URL, so all three codes give "/pdss/search".
        case 57:// 搜索帖子
            url = getSeachTopicsListUrl();
            break;
        case 64:// 获取登录者、其他人的帖子列表
            url = getMeTopicsListUrl();
            break;
        // 65 gives "/pdss/search/user" through LORVOTRA_SEACH_USER_URL. Codes 294 and 320 reach
        // the same literal through TAB_NOTIFY_SEARCH_ALL_USERS_MSGIN_URL.
        case 65:// 所有用户搜索
            url = getSeachUserListUrl();
            break;
        case 66:// 圈子内搜索
        case 256:// 派袋搜索
            url = getSeachTopicListUrl();
            break;
        case 67:// 绑定小米推送
            url = getBindXiaomiPushUrl();
            break;
        case 68:// 主贴删除URL
            url = getDeleteTopicUrl();
            break;
        case 69:// 删除回复URL
            url = getDeleteReplyUrl();
            break;
        // Codes 70 to 73 cover password recovery. 71 and 72 use separate getters and constants,
        // but both give "/pdss/account/forgot/sms".
        case 70:// 通过邮箱找回密码
            url = getEmailRetrievePwdUrl();
            break;
        case 71:// 通过手机找回密码
            url = getPhoneRetrievePwdUrl();
            break;
        case 72:// 通过手机找回密码获取验证码
            url = getPhoneRetrievePwdGetCodeUrl();
            break;
        case 73:// 通过问题找回密码/列表问题
            url = getRetrievePwdQuestionUrl();
            break;
        case 80:// 举报/屏蔽某人主贴URL
            url = getTopicReportUrl();
            break;
        case 81:// 举报/屏蔽某人回复URL
            url = getTopicReplyReportUrl();
            break;
        // 82 and 83 call different getters whose constants hold the same literal, so both give
        // BASE_URL + "/pdss/account/sms".
        case 82:// 验证注册获取验证码
            url = getFirstCheckRegisterMmsCodeUrl();
            break;
        case 83:// 第一次注册获取验证码
            url = getFirstGetRegisterMmsCodeUrl();
            break;
        case 85:// 获取全部职业
            url = getGetJobsUrl();
            break;
        case 86:// 获取全部行业
            url = getTradesUrl();
            break;
        // 87 has no break, so it shares 88's update-user-info URL.
        case 87:
        case 88:// 注册后/或者修改个人信息
            url = getRegOrEditPaitouUpdateUserInfoUrl();
            break;
        case 96:// 首页搜索关键词
            url = getSearchTagContact();
            break;
        case 97:// 获取用户多媒体上传的token
            url = getQiniuTokenUrl();
            break;
        case 98:// 其他人职业信息
            url = getGetOtherJobsUrl();
            break;
        case 99:// 其他人行业信息
            url = getGetOtherTradeUrl();
            break;
        case 100:// 微信注册/绑定
            url = getWeixinRegUrl();
            break;
        case 101:// 微博注册/绑定
            url = getSinaRegUrl();
            break;
        case 102:// qq注册/绑定
            url = getQQRegUrl();
            break;
        // 9 is placed beside the registration codes 100–102; its getter targets the weixin login
        // path, while 100 targets the weixin registration path.
        case 9:// 微信登陆
            url = getWeixinLoginUrl();
            break;
        // 40 falls through to 41, so adding and removing a like use the same URL, "/pdss/support".
        // The separate cancel codes 326 and 328 use "/pdss/cancelsupport" instead.
        case 40:// 点赞URL
        case 41:// 取消点赞URL
            url = getTopicSupportUrl();
            break;
        case 257:// 主贴点赞人列表
            url = getTopicSupportsUrl();
            break;
        case 258:// 楼层楼排序
        	url = getTopicReplyOrderUrl();
        	break;
        // 259 returns DIANPIN_BUSNINESS_URL as it stands, with no BASE_URL prefix, so the
        // lorvotra.server property does not affect it.
        case 259:// 点评Api
            url = getDianpingUrl();
            break;
        case 260:// 在自己关注的人里面搜索
            url = getSearchMyAttentionPerson();
            break;
        case 265:// 搜索圈子用户成员
            url = getBoardUsersUrl();
            break;
        case 262:// 定位更新
            url = getUpdataLocation();
            break;
        case 272:// 投票URL
            url = getUpdataSurvey();
            break;
        case 273:// 新帖/发矿
            url = getTopicPostUrl();
            break;
        case 274:// 投票了该帖子的人
            url = getNoticeVotePeople();
            break;
        case 275:// 点赞了该帖子的人
            url = getNoticeSupportPeople();
            break;
        case 276:// 发现页URL
            url = getDiscoverUrl();
            break;
        case 277:// 获取视频课程列表
            url = getCoursesUrl();
            break;
        case 278:// 热门帖子列表
        case 279:
            url = getHotTopicsOrVotesUrl();
            break;
        case 280:// 视频回复列表
            url = getVoteReplysUrl();
            break;
        // 281 returns POLYV_VIDEO_URL as it stands. That is the lorvotra.video property, or its
        // built-in default when the property is unset.
        case 281:// 获取视频内容
            url = getPolyvVideoUrl();
            break;
        // 288 and 289 use separate getters, but both return BASE_URL + LORVOTRA_VIDEO_SUPPORT.
        case 288:
            url = getVideoSupportURl();
            break;
        case 289:// 视频点赞
            url = getVideoSupportPostUrl();
            break;
        case 290:
            url = getDeleVideoReplyUrl();
            break;
        // 291 and 292 both resolve to LORVOTRA_CREATE_VIDEO_REPLY_URL, so replying to a video and
        // replying to a reply post to the same path.
        case 291:
            url = getCreateVideoReplyUrl();
            break;
        case 292:
            url = getCreateVideoReplyToReplyUrl();
            break;
        case 293:// 最近的人
            url = getTabNotifyDistance();
            break;
        // 294 falls through to 320, so both give "/pdss/search/user".
        case 294:// 搜索全部用户
        case 320:
            url = getTabNotifySearchUsers();
            break;
        case 295:// 普通视频播放
            url = getVideoPlayContUrl();
            break;
        case 296:// 设为置顶
            url = getTopicDetailPopSetTop();
            break;
        case 297:// 设为精帖
            url = getTopicDetailPopSetBest();
            break;
        // 304 and 313 give the same "/pdss/board/blacklist/add" path, and 305 and 312 the same
        // ".../del" path, each through its own constant.
        case 304:// 加入黑名单
            url = getTopicDetailPopAddBlackList();
            break;
        case 305:// 从黑名单中去除
            url = getTopicDetailPopDelBlackList();
            break;
        case 306:// 获取圈子详情
            url = getBoardDetailUrl();
            break;
        case 307:// 更新圈子介绍内容
            url = getUpdateCircleSummaryUrl();
            break;
        case 308:// 圈子成员列表
            url = getCircleMembersList();
            break;
        case 309:// 增加管理员
            url = getCircleMemberAddManager();
            break;
        case 310:// 取消管理员
            url = getCircleMemberDelManager();
            break;
        case 311:// 查看我的黑名单
            url = getBlackListUrl();
            break;
        case 312:// 从黑名单中去除
            url = getDelBlackUrl();
            break;
        case 313:// 加入黑名单
            url = getAddBalckUrl();
            break;
        case 321:// 搜索圈子成员
            url = getSearchMembersListUrl();
            break;
        case 322:// 注册的时候增加精英圈子
            url = getRegisterCircleUrl();
            break;
        case 323:// 批量增加关注圈子
            url = getRegisterAllCircleUrl();
            break;
        case 324:// 派特首页每日一推
            url = getFindDayRecommand();
            break;
        case 325:// 删除通知的其中一条
            url = getNoticeListDelect();
            break;
        // 326 and 328 both call getCancelSupported, giving "/pdss/cancelsupport". 327 uses the
        // course-specific cancel path instead.
        case 326:// 取消点赞
            url = getCancelSupported();
            break;
        case 327:// 取消视频点赞
            url = getCancelCourseSupported();
            break;
        case 328:
            url = getCancelSupported();
            break;
        case 329:// 获取融云token
            url = getRongCloudToken();
            break;
        // 336 gives BASE_URL + "/pdss/user/baseinfo".
        case 336:// 若状态未完整，若状态是完整的，获取baseinfo
            url = getBaseInfoUrl();
            break;
        // 337 and 338 are the highest codes handled; anything above 338 returns "".
        case 337:// 获取拍友的粉丝列表
        	url = getFollowersListUrl();
        	break;
        case 338:// 获取拍友的关注列表
        	url = getFollowingListUrl();
        	break;
        }
        // The result is always non-null: either a matched URL or the initial empty string.
        return url;
    }
    
    // 获取拍友的粉丝列表
    private static String getFollowersListUrl() {
		// Every path constant joined here starts with "/", and BASE_URL's default has no trailing
		// slash. A lorvotra.server value ending in "/" would therefore produce
		// "//pdss/relation/followers".
		return BASE_URL + GET_FOLLOWERS_URL;
	}
    // 获取拍友的关注列表
    private static String getFollowingListUrl() {
		// Pairs with the followers getter above; both live under "/pdss/relation", as do the
		// follow and unfollow paths used by codes 55 and 56.
		return BASE_URL + GET_FOLLOWING_URL;
	}

	// 若状态未完整，若状态是完整的，获取baseinfo
    private static String getBaseInfoUrl() {
		// BASE_URL is read when the class is initialized, so setting lorvotra.server after that
		// point does not change the URLs returned here or below.
		return BASE_URL + GET_BASEINFO_URL;
	}

    // 获取融云token
	private static String getRongCloudToken() {
      // Used only for code 329 and yields BASE_URL + "/pdss/rongcloud/token".
      return BASE_URL + GET_RONGCLOUD_TOKEN_URL;
	}

	// 取消视频点赞
	private static String getCancelCourseSupported() {
    	// Course cancellation lives under "/pdss/course", apart from the topic cancel path
    	// returned by getCancelSupported.
    	return BASE_URL + CANCEL_COURSE_SUPPORTED_URL;
	}

	// 取消点赞
	private static String getCancelSupported() {
    	// Shared by codes 326 and 328.
    	return BASE_URL + CANCEL_SUPPORTED_URL;
	}

	// 删除通知的其中一条
	private static String getNoticeListDelect() {
    	// Removes one notice via "/pdss/remind/delete"; getDelAllNoticeUrl uses
    	// "/pdss/remind/deleteall" to remove them all.
    	return BASE_URL + NOTICE_LIST_DELECT_ITEM_URL;
	}

	// 派特推荐的内容
	private static String getFindDayRecommand() {
    	// Used by code 324 and yields BASE_URL + "/pdss/daily".
    	return BASE_URL + FIND_DAY_RECOMMAND_URL;
	}

	// 批量增加关注圈子
	private static String getRegisterAllCircleUrl() {
    	// Batch-follows boards via "/pdss/board/follow/batch", a sibling of the single-board
    	// follow path used by code 21.
    	return BASE_URL + REGISTER_ADD_ALL_CIRCLE;
	}
	// 注册的时候增加精英圈子
	private static String getRegisterCircleUrl() {
    	// Used by code 322 and yields BASE_URL + "/pdss/board/elite".
    	return BASE_URL + REGISTER_ADD_CIRCLE;
	}

	// 搜索圈子成员
	private static String getSearchMembersListUrl() {
    	// Searching members uses "/pdss/board/members/search", while listing them (code 308) uses
    	// "/pdss/board/members".
    	return BASE_URL + CIRCLE_SEACH_MEMBERS_URL;
	}

	/**
	 * Serves code 313; code 304 reaches the same literal through TOPIC_DETAIL_POP_ADD_BLACKLIST.
	 */
	private static String getAddBalckUrl() {
    	return BASE_URL + ADD_BLACK_URL;
	}
	/**
	 * Serves code 312; code 305 reaches the same literal through TOPIC_DETAIL_POP_DEL_BLACKLIST.
	 */
	private static String getDelBlackUrl() {
    	return BASE_URL + DEL_BLACK_URL;
	}

	// 我的黑名单
	private static String getBlackListUrl() {
    	// Used by code 311 and yields BASE_URL + "/pdss/board/blacklist", the parent path of the
    	// add and del entries.
    	return BASE_URL + GET_BLACK_LIST_RUL;
	}

	// 更新圈子介绍
	private static String getUpdateCircleSummaryUrl() {
    	// Used by code 307 and returns the "/pdss/board/readme" path.
    	return BASE_URL + UPDATE_CIRCLE_README_URL;
	}

	// 圈子详情
	private static String getBoardDetailUrl() {
    	// Used by code 306 and returns "/pdss/board/info".
    	return BASE_URL + BOARD_DETAIL_URL;
	}

	// 视频播放
	private static String getVideoPlayContUrl() {
    	// Serves code 295 through the platform's own "/pdss/course/play" path, unlike code 281,
    	// which returns the external video URL.
    	return BASE_URL + LORVOTRA_VIDEO_PLAY_CONT_URL;
	}

	// 视频回复大神
	private static String getCreateVideoReplyToReplyUrl() {
    	// Returns the same constant as getCreateVideoReplyUrl; only the action code (292 versus
    	// 291) differs.
    	return BASE_URL + LORVOTRA_CREATE_VIDEO_REPLY_URL;
	}

	// 创建视频回复
	private static String getCreateVideoReplyUrl() {
    	return BASE_URL + LORVOTRA_CREATE_VIDEO_REPLY_URL;
	}

	// 删除视频回复
	private static String getDeleVideoReplyUrl() {
    	// Used by code 290 and returns "/pdss/course/post/delete".
    	return BASE_URL + LORVOTRA_DELETE_VIDEO_REPLY_URL;
	}

	// 视频点赞
	private static String getVideoSupportPostUrl() {
    	// Serves code 289; getVideoSupportURl below serves 288 with the same constant.
    	return BASE_URL + LORVOTRA_VIDEO_SUPPORT;
	}
	// 视频点赞
	private static String getVideoSupportURl() {
    	return BASE_URL + LORVOTRA_VIDEO_SUPPORT;
	}

	// 点播视频服务的URL
	private static String getPolyvVideoUrl() {
    	// The only getter besides getDianpingUrl with no BASE_URL prefix; its value comes from the
    	// lorvotra.video property or its default.
    	return POLYV_VIDEO_URL;
	}

	// 视频回复列表
	private static String getVoteReplysUrl() {
    	// Used by code 280 and returns "/pdss/course/posts".
    	return BASE_URL + LORVOTRA_VOTE_REPLYS_URL;
	}

	// 热门帖子列表
	private static String getHotTopicsOrVotesUrl() {
    	// Shared by codes 278 and 279 and returns "/pdss/hot".
    	return BASE_URL + LORVOTRA_HOT_TOPICS_OR_VOTES;
	}

	// 视频课程列表
	private static String getCoursesUrl() {
    	// Used by code 277 and returns "/pdss/course/courses".
    	return BASE_URL + LORVOTRA_COURSES_URL;
	}

	// 发现页
	private static String getDiscoverUrl() {
    	// Used by code 276 and returns "/pdss/discover".
    	return BASE_URL + LORVOTRA_DISCOVER_URL;
	}

	// 发帖的URL
	private static String getTopicPostUrl() {
    	// Code 273 posts to "/pdss/topic/post", while code 23 creates a topic at
    	// "/pdss/topic/create".
    	return BASE_URL + LORVOTRA_TOPIC_POST_URL;
	}

	// 圈子内搜索相关人
	private static String getBoardUsersUrl() {
    	// Used by code 265 and returns "/pdss/board/users".
    	return BASE_URL + LORVOTRA_BOARD_USERS_URL;
	}

	// 点评
	private static String getDianpingUrl() {
		// The constant already carries its query string, so callers adding parameters must append
		// them with "&", not "?".
		return DIANPIN_BUSNINESS_URL;
	}

	/**
	 * Serves code 258 and returns "/pdss/posts", the same string as getTopicReplyUrl and as
	 * LORVOTRA_GET_TOPIC_REPLY_URL.
	 */
	private static String getTopicReplyOrderUrl() {
		return BASE_URL + LORVOTRA_TOPIC_REPLY_ORDER_URL;
	}

	// 获取主贴点赞人的列表
	private static String getTopicSupportsUrl() {
		return BASE_URL + LORVOTRA_TOPIC_SUPPORTS_URL;
	}

	// QQ 注册 绑定
	private static String getQQRegUrl() {
		// Registration and binding for QQ use ".../qq/reg", while login (code 2) uses
		// ".../qq/login".
		return BASE_URL + LORVOTRA_QQ_REG_URL;
	}

	// 微博 注册 绑定
	private static String getSinaRegUrl() {
		// Used by code 101 and returns ".../weibo/reg", beside the ".../weibo/login" path of code
		// 3.
		return BASE_URL + LORVOTRA_SINA_REG_URL;
	}

	// 微信 注册 绑定
	private static String getWeixinRegUrl() {
		// Used by code 100 and returns ".../weixin/reg", beside the ".../weixin/login" path of
		// code 9.
		return BASE_URL + LORVOTRA_WEIXIN_REG_URL;
	}

	// 其他用户的行业信息
	private static String getGetOtherTradeUrl() {
		// Other users' trades are searched at "/pdss/search/trade", while the full trade list
		// (code 86) is "/pdss/trades".
		return BASE_URL + LORVOTRA_GET_OTHER_TRADES_URL;
	}

	// 获取用户多媒体上传的token
	private static String getQiniuTokenUrl() {
		// Used by code 97 and returns "/pdss/topic/create/uptoken".
		return BASE_URL + LORVOTRA_GET_QINIU_TOKEN_URL;
	}

	// 注册后/或者修改个人信息
	private static String getRegOrEditPaitouUpdateUserInfoUrl() {
		// Shared by codes 87 and 88 and returns "/pdss/user/update".
		return BASE_URL + LORVOTRA_UPDATEUSERINFO_URL;
	}

	// 获取全部行业信息
	private static String getTradesUrl() {
		return BASE_URL + LORVOTRA_GET_TRADES_URL;
	}

	// 获取全部职业信息
	private static String getGetJobsUrl() {
		// The full job list at "/pdss/jobs" pairs with "/pdss/search/job" for other users' jobs
		// below.
		return BASE_URL + LORVOTRA_GET_JOBS_URL;
	}

	// 其他用户的职业信息
	private static String getGetOtherJobsUrl() {
		return BASE_URL + LORVOTRA_GET_OTHER_JOB_URL;
	}

	// 验证 注册获取验证码
	private static String getFirstCheckRegisterMmsCodeUrl() {
		// Serves code 82; getFirstGetRegisterMmsCodeUrl below serves 83 and yields the same
		// "/pdss/account/sms".
		return BASE_URL + LORVOTRA_FRIST_CHECK_GET_MMS_CODE_URL;
	}

	// 第一次注册获取验证码
	private static String getFirstGetRegisterMmsCodeUrl() {
		return BASE_URL + LORVOTRA_FRIST_REGISTER_GET_MMS_CODE_URL;
	}

	// 回复举报
	private static String getTopicReplyReportUrl() {
		// Reply reports go to "/pdss/report/post" and topic reports to "/pdss/report/topic",
		// matching codes 81 and 80.
		return BASE_URL + LORVOTRA_REPLY_REPORT_URL;
	}

	// 主贴举报
	private static String getTopicReportUrl() {
		return BASE_URL + LORVOTRA_TOPIC_REPORT_URL;
	}

	// 通过安全问题找回密码 列表问题
	private static String getRetrievePwdQuestionUrl() {
		// Used by code 73 and returns "/pdss/account/question".
		return BASE_URL + LORVOTRA_RETRIEVE_PWD_QUESTION_URL;
	}

	// 通过手机找回密码
	private static String getPhoneRetrievePwdUrl() {
		// Serves code 71; code 72's getter below returns the same "/pdss/account/forgot/sms" from
		// a different constant.
		return BASE_URL + LORVOTRA_PHONE_RETRIEVE_PWD_URL;
	}

	// 通过手机找回密码获取验证码
	private static String getPhoneRetrievePwdGetCodeUrl() {
		return BASE_URL + LORVOTRA_PHONE_RETRIEVE_PWD_GET_CODE_URL;
	}

	// 通过邮箱找回密码
	private static String getEmailRetrievePwdUrl() {
		// Used by code 70 and returns "/pdss/account/forgot/email".
		return BASE_URL + LORVOTRA_EMAIL_RETRIEVE_PWD_URL;
	}

	// 删除回复的URL
	private static String getDeleteReplyUrl() {
		// Replies are deleted at "/pdss/post/delete" and topics at "/pdss/topic/delete".
		return BASE_URL + LORVOTRA_DELETE_REPLY_URL;
	}

	// 删除帖子的URL
	private static String getDeleteTopicUrl() {
		return BASE_URL + LORVOTRA_DELETE_TOPIC_URL;
	}

	// 绑定小米推送
	private static String getBindXiaomiPushUrl() {
		// Used by code 67 and returns "/pdss/devicetoken".
		return BASE_URL + LORVOTRA_BIND_XIAOMI_PUSH_URL;
	}

	// 搜索帖子
	private static String getSeachTopicListUrl() {
		// Serves codes 66 and 256; getSeachTopicsListUrl returns the identical value for code 57.
		return BASE_URL + LORVOTRA_SEACH_TOPICS_URL;
	}

	// 用户列表内容
	private static String getSeachUserListUrl() {
		// Used by code 65 and returns "/pdss/search/user".
		return BASE_URL + LORVOTRA_SEACH_USER_URL;
	}

	// 获取自己/其他人 的帖子列表
	private static String getMeTopicsListUrl() {
		// Used by code 64 and returns "/pdss/user/topics".
		return BASE_URL + LORVOTRA_GET_ME_TOPIC_URL;
	}

	// 搜索帖子
	private static String getSeachTopicsListUrl() {
		return BASE_URL + LORVOTRA_SEACH_TOPICS_URL;
	}

	// 派头取消关注URL
	private static String getPaitouUnFollowUrl() {
		// Unfollowing a user uses "/pdss/relation/unfollow", unlike unfollowing a board (code 22),
		// which uses "/pdss/board/unfollow".
		return BASE_URL + LORVOTRA_PAITOU_UN_FOLLOW_URL;
	}

	// 关注派头URL
	private static String getPaitouFollowUrl() {
		return BASE_URL + LORVOTRA_PAITOU_FOLLOW_URL;
	}

	// 新用户上次访问后的注目时间线URL
	private static String getHomeFollowUrl() {
		// Used by code 54 and returns "/pdss/remind/dynamic".
		return BASE_URL + LORVOTRA_HOME_FOLLOW_URL;
	}

	// 修改用户头像的URL
	private static String getUpdateUserAvatarUrl() {
		// Used by code 53 and returns "/pdss/account/avatar".
		return BASE_URL + LORVOTRA_UPDATE_AVATAR;
	}

	// 随鹿的删除信息
	private static String getPmDelUrl() {
		// Used by code 52 and returns "/pdss/pm/Destroy_all"; the literal's mixed case is kept
		// exactly as the constant holds it.
		return BASE_URL + LORVOTRA_PM_DELETE;
	}

	// 主贴取消喜欢
	private static String getTopicUnFavUrl() {
		// Used by code 51 and returns "/pdss/favorites/destroy", the counterpart of ".../create"
		// below.
		return BASE_URL + LORVOTRA_TOPIC_UN_FAV;
	}

	// 添加喜欢 创建收藏
	private static String getTopicFavUrl() {
		return BASE_URL + LORVOTRA_TOPIC_FAV;
	}

	// 回复帖子
	private static String getTopicCreateReplyUrl() {
		// Shared by codes 48 and 49.
		return BASE_URL + LORVOTRA_TOPIC_CREATE_REPLY;
	}

	// 支持/反对按钮URL
	private static String getTopicSupportUrl() {
		// Shared by codes 40 and 41 and returns "/pdss/support".
		return BASE_URL + LORVOTRA_TOPIC_SUPPORT_URL;
	}

	// 楼层楼URL
	private static String getTopicReplyUrl() {
		// Returns LORVOTRA_TOPIC_REPLY_ORDER_URL, the same constant getTopicReplyOrderUrl returns,
		// so codes 39 and 258 give one URL.
		return BASE_URL + LORVOTRA_TOPIC_REPLY_ORDER_URL;
	}

	// 删除所有通知
	private static String getDelAllNoticeUrl() {
		// Used by code 38 and returns "/pdss/remind/deleteall".
		return BASE_URL + LORVOTRA_DELALL_NOTICE;
	}

	// 未注目的通知URL
	private static String getNoReadUrl() {
		// Used by code 37 and returns "/pdss/remind/noread".
		return BASE_URL + LORVOTRA_NOREAD_URL;
	}

	// 通知时间线URL
	private static String getNoticeUrl() {
		// Used by code 36 and returns "/pdss/remind/timeline".
		return BASE_URL + LORVOTRA_NOTICE_URL;
	}

	// 派头圈子URL
	private static String getPaitouCircleUrl() {
		// Used by code 35 and returns "/pdss/user/board".
		return BASE_URL + LORVOTRA_PAITOU_CIRCLE_URL;
	}

	// 派头动态URL
	private static String getPaitouDynamicUrl() {
		// Unlike its neighbours, this path sits under "/pdss/my" rather than "/pdss/user".
		return BASE_URL + LORVOTRA_PAITOU_DYNAMIC_URL;
	}

	// 派头URL
	private static String getPaitouUrl() {
		// Used by code 33 and returns "/pdss/user/userinfo".
		return BASE_URL + LORVOTRA_PAITOU_URL;
	}

	// 派头编辑个人信息
	private static String getPaitouEditUrl() {
		// Returns "/pdss/user/update", the same literal as LORVOTRA_UPDATEUSERINFO_URL.
		return BASE_URL + LORVOTRA_PAITOU_EDIT_PERSONALINFO;
	}

	/* 创建随鹿URL */
	public static String getCreatePmDialogUrl() {
		// Public, so it can be called without going through code 32.
		return BASE_URL + LORVOTRA_CREATE_PM_URL;
	}

	/* 随鹿时间线URL */
	private static String getPmTimeLineUrl() {
		// Used by code 25 and returns "/pdss/pm/timeline".
		return BASE_URL + LORVOTRA_PM_TIME_LINE_URL;
	}

	/* 获取随鹿信息URL */
	private static String getPMDialogUrl() {
		// The only path constant here named with a PAIDIA prefix; it returns "/pdss/pm/dialog" for
		// code 24.
		return BASE_URL + PAIDIA_PM_DIALOG_URL;

	}

	/* 创建主贴URL */
	private static String getSendTopicUrl() {
		// Serves code 23 and returns "/pdss/topic/create".
		return BASE_URL + LORVOTRA_SEND_TOPIC_URL;
	}

	/* 取消注目某个圈子的URL */
	private static String getUnFollowUrl() {
		// Board unfollow and follow (codes 22 and 21) differ only in their final path segment.
		return BASE_URL + LORVOTRA_UNFOLLOW_URL;
	}

	/* 注目某个圈子的URL */
	private static String getFollowUrl() {
		return BASE_URL + LORVOTRA_FOLLOW_URL;
	}

	/* 检查用户手机是否已经注册Url */
	private static String getCheckNameUrl() {
		// Used by code 19 and returns "/pdss/account/register/checkname".
		return BASE_URL + LORVOTRA_CHECK_USERNAME_URL;
	}

	/* 上传客户端信息 */
	public static String getClientInfoURL() {
		// Public entry for code 4; returns "/pdss/infoupload".
		return BASE_URL + LORVOTRA_CLIENT_INFO_RUL;

	}

	/* 得到注册URL */
	private static String getRegisterUrl() {
		// Used by code 18 and returns "/pdss/account/register".
		return BASE_URL + LORVOTRA_REGISTER;
	}

	/* 得到注册获取验证码URL */
	private static String getRegisterMmsCodeUrl() {
		// Shared by codes 16 and 17.
		return BASE_URL + LORVOTRA_REGISTER_GET_MMS_CODE_URL;
	}

	/* 得到登陆URL */
	public static String getLoginURL() {
		// Public entry for code 1; returns "/pdss/account/login".
		return BASE_URL + LORVOTRA_LOGIN_URL;
	}

	/* QQ登陆URL */
	public static String getQQLoginURL() {
		return BASE_URL + LORVOTRA_QQ_LOGIN_URL;
	}

	/* 微博登录URL */
	public static String getSinaLoginURL() {
		return BASE_URL + LORVOTRA_SINA_LOGIN_URL;
	}

	/* 得到微信登陆URL */
	public static String getWeixinLoginUrl() {
		// Public entry for code 9; returns ".../weixin/login".
		return BASE_URL + LORVOTRA_WEIXIN_LOGIN_URL;
	}

	/* 得到收藏列表 */
	public static String getFavUrl() {
		// Public entry for code 5; returns "/pdss/favorites".
		return BASE_URL + LORVOTRA_FAV_URL;
	}

	/* 圈子列表 */
	public static String getALLBoardUrl() {
		// Public entry for code 6; returns "/pdss/board/all".
		return BASE_URL + LORVOTRA_BOARD_All_URL;
	}

	/* 我的圈子列表 */
	public static String getMyBoardUrl() {
		// Code 7's board list comes from LORVOTRA_HOME_URL, which is "/pdss/home" rather than a
		// "/pdss/board" path.
		return BASE_URL + LORVOTRA_HOME_URL;

	}

	/* 获取某圈子帖子列表 */
	public static String getTopicsUrl() {
		// Public entry for codes 8 and 263.
		return BASE_URL + LORVOTRA_TOPICS_URL;
	}

	/* 获取特定主贴 */
	public static String getTopicUrl() {
		// Public entry for code 20; returns "/pdss/topic", the singular of code 8's
		// "/pdss/topics".
		return BASE_URL + LORVOTRA_TOPIC_URL;

	}

	/* 首页搜索关键词 */
	public static String getSearchTagContact() {
		// Public entry for code 96; returns "/pdss/search/tag".
		return BASE_URL + LORVOTRA_SEARCH_TAG_CONTACT;

	}

	/* 更多圈子列表 */
	public static String getMoreCircleClassify() {
		// Public entry for code 152; returns "/pdss/board/group".
		return BASE_URL + LORVOTRA_GET_MORE_CLASSIFY_URL;
	}

	/* 分配圈子列表 */
	public static String getAssginCircleClassify() {
		// Public entry for code 151; returns the bare "/pdss/board" path.
		return BASE_URL + LORVOTRA_GET_ASSGIN_CLASSIFY_URL;
	}

	/* 搜索圈子 */
	public static String getSearchCircle() {
		// Public entry for code 150; returns "/pdss/board/search".
		return BASE_URL + LORVOTRA_SEARCH_CIRCLE_URL;
	}

	/* 搜索自己关注的人 */
	public static String getSearchMyAttentionPerson() {
		// Public entry for code 260; returns "/pdss/relation/following/search", a sub-path of the
		// following list used by code 338.
		return BASE_URL + SEARCH_MY_ATTENTION_PERSON_URL;
	}

	/* 更新地址 */
	public static String getUpdataLocation() {
		// Public entry for code 262; returns "/pdss/user/location".
		return BASE_URL + UPDATA_LOCATION_URL;
	}

	/* 发帖投票 */
	public static String getUpdataSurvey() {
		// Public entry for code 272; returns "/pdss/topic/vote".
		return BASE_URL + LORVOTRA_UPDATA_SURVEY_URL;
	}

	/* 投票了该帖子的人 */
	public static String getNoticeVotePeople() {
        // Public entry for code 274; returns "/pdss/votes".
        return BASE_URL + NOTICE_VOTE_PEOPLE;
    }

	/* 点赞了该帖子的人 */
	public static String getNoticeSupportPeople() {
        // Public entry for code 275; returns "/pdss/supports". Code 257's getter uses the longer
        // "/pdss/topic/supports".
        return BASE_URL + NOTICE_SUPPORT_PEOPLE;
    }

	/* 最近的人 */
	public static String getTabNotifyDistance() {
		// Public entry for code 293; returns "/pdss/user/distance".
		return BASE_URL + TAB_NOTIFY_DISTANCE_URL;
	}

	/* 搜索全部用户 */
	public static String getTabNotifySearchUsers() {
		// Public entry for codes 294 and 320.
		return BASE_URL + TAB_NOTIFY_SEARCH_ALL_USERS_MSGIN_URL;
	}

	// 帖子详情，弹窗的功能
	/* 设定置顶 */
	public static String getTopicDetailPopSetTop() {
		// Public entry for code 296; returns "/pdss/topic/settop".
		return BASE_URL + TOPIC_DETAIL_POP_SET_TOP;
	}

	/* 精帖设定 */
	public static String getTopicDetailPopSetBest() {
		// Public entry for code 297; returns "/pdss/topic/setbest".
		return BASE_URL + TOPIC_DETAIL_POP_SET_BEST;
	}

	/* 加入到黑名单 */
	public static String getTopicDetailPopAddBlackList() {
		// Public entry for code 304; the literal matches ADD_BLACK_URL.
		return BASE_URL + TOPIC_DETAIL_POP_ADD_BLACKLIST;
	}

	/* 从黑名单中删除 */
	public static String getTopicDetailPopDelBlackList() {
		// Public entry for code 305; the literal matches DEL_BLACK_URL.
		return BASE_URL + TOPIC_DETAIL_POP_DEL_BLACKLIST;
	}

	/* 圈子详情页面，获取 圈子成员列表 */
	public static String getCircleMembersList() {
		// Public entry for code 308; returns "/pdss/board/members".
		return BASE_URL + CIRCLE_MEMBERS_URL;
	}

	/* 圈子详情页面，圈子成员——添加为管理员 */
	public static String getCircleMemberAddManager() {
		// Public entry for code 309; returns "/pdss/board/manager/add".
		return BASE_URL + CIRCLE_MEMBERS_ADD_MANAGER;
	}

	/* 圈子详情页面，圈子成员——取消为管理员 */
	public static String getCircleMemberDelManager() {
		// Public entry for code 310; returns "/pdss/board/manager/del".
		return BASE_URL + CIRCLE_MEMBERS_DEL_MANAGER;
	}

	/* 服务器地址: the setting lorvotra.server points it at another machine */
	public static final String BASE_URL = System.getProperty("lorvotra.server", "http://m.api.forum.example");
	
	/*拍友粉丝列表*/
	public static final String GET_FOLLOWERS_URL = "/pdss/relation/followers";
	/*拍友关注列表*/
	public static final String GET_FOLLOWING_URL = "/pdss/relation/following";
	
	/*若状态未完整，若状态是完整的，获取baseinfo*/
	public static final String GET_BASEINFO_URL = "/pdss/user/baseinfo";
	
	/*获取融云token*/
	public static final String GET_RONGCLOUD_TOKEN_URL = "/pdss/rongcloud/token";
	
	/*取消点赞*/
	public static final String CANCEL_SUPPORTED_URL = "/pdss/cancelsupport";
	/*取消视频点赞*/
	public static final String CANCEL_COURSE_SUPPORTED_URL = "/pdss/course/cancelsupport";
	/*删除通知的其中一条*/
	public static final String NOTICE_LIST_DELECT_ITEM_URL = "/pdss/remind/delete"; 
	/*派特推荐的内容*/
	public static final String FIND_DAY_RECOMMAND_URL = "/pdss/daily";
	/*批量增加关注圈子*/
	public static final String REGISTER_ADD_ALL_CIRCLE = "/pdss/board/follow/batch";
	/*注册的时候增加精英圈子*/
	public static final String REGISTER_ADD_CIRCLE = "/pdss/board/elite";
	/*搜索圈子成员*/
	public static final String CIRCLE_SEACH_MEMBERS_URL = "/pdss/board/members/search";
	/*加入到黑名单*/
	public static final String ADD_BLACK_URL = "/pdss/board/blacklist/add";
	/*从黑名单中删除*/
	public static final String DEL_BLACK_URL = "/pdss/board/blacklist/del";
	/*获取我的黑名单*/
	public static final String GET_BLACK_LIST_RUL = "/pdss/board/blacklist";
	/*更新圈子介绍内容*/
	public static final String UPDATE_CIRCLE_README_URL = "/pdss/board/readme";
	/*圈子详情页面，获取 圈子成员列表*/
	public static final String CIRCLE_MEMBERS_URL = "/pdss/board/members";
	/*圈子详情页面，圈子成员——增加为管理员*/
	public static final String CIRCLE_MEMBERS_ADD_MANAGER = "/pdss/board/manager/add";
	/*圈子详情页面，圈子成员——取消为管理员*/
	public static final String CIRCLE_MEMBERS_DEL_MANAGER = "/pdss/board/manager/del";
	/*获取圈子详情*/
	public static final String BOARD_DETAIL_URL = "/pdss/board/info";
	/*视频普通播放*/
	public static final String LORVOTRA_VIDEO_PLAY_CONT_URL = "/pdss/course/play";
	/*设为精帖*/
	public static final String TOPIC_DETAIL_POP_SET_BEST = "/pdss/topic/setbest";
	/*设为置顶*/
	public static final String TOPIC_DETAIL_POP_SET_TOP = "/pdss/topic/settop";
	/*帖子详情加入黑名单*/
	public static final String TOPIC_DETAIL_POP_ADD_BLACKLIST = "/pdss/board/blacklist/add";
	/*帖子详情从黑名单中删除*/
	public static final String TOPIC_DETAIL_POP_DEL_BLACKLIST = "/pdss/board/blacklist/del";
	/*分享帖子的固定URL  由两部分组成*/
	public static final String TOPIC_LIST_SHARE_URL_BASE ="http://app.forum.example/pdss/board.php?";
	/**
	 * The base ends with "?", so appending ID, an id value, UID and a uid value forms the query.
	 * For example, base + "id=" + "42" + "&uid=" + "7" ends in "?id=42&uid=7".
	 */
	public static final String TOPIC_LIST_SHARE_URL_ID = "id=";
	/**
	 * Starts with "&" because it always follows the id pair; used first, it would leave "?&uid="
	 * in the query.
	 */
	public static final String TOPIC_LIST_SHARE_URL_UID = "&uid=";
	// 微信分享给个人
    public static final String TAB_NOTIFY_WEIXIN_SHARE_URL = "http://m.forum.example/download.html";
    /*发现搜索全部用户*/ 
    public static final String TAB_NOTIFY_SEARCH_ALL_USERS_MSGIN_URL = "/pdss/search/user";
    /*最近的人  长按导航的距离*/
    public static final String TAB_NOTIFY_DISTANCE_URL = "/pdss/user/distance";
    /*小视频回复大神*/
    public static final String LORVOTRA_CREATE_VIDEO_REPLY_URL = "/pdss/course/post/create";
    /*视频回复列表*/
    public static final String LORVOTRA_VOTE_REPLYS_URL = "/pdss/course/posts";
    /*删除视频回复*/
    public static final String LORVOTRA_DELETE_VIDEO_REPLY_URL = "/pdss/course/post/delete";
    /*小视频支持与反对*/
    public static final String LORVOTRA_VIDEO_SUPPORT = "/pdss/course/support";
    /*发现页*/
    public static final String LORVOTRA_DISCOVER_URL = "/pdss/discover";
    /*视频课程列表*/
    public static final String LORVOTRA_COURSES_URL = "/pdss/course/courses";
    /*视频服务商: the setting lorvotra.video points it at another machine*/
    public static final String POLYV_VIDEO_URL = System.getProperty("lorvotra.video", "http://v.polyv.net/uc/services/rest");
    /*点评商户查询*/ 
    public static final String DIANPIN_BUSNINESS_URL = "http://api.dianping.com/v1/business/find_businesses?appkey=YOUR_APP_KEY";
    /*点赞了该帖子的人*/
    public static final String NOTICE_SUPPORT_PEOPLE = "/pdss/supports";
    /*投票了该帖子的人*/
    public static final String NOTICE_VOTE_PEOPLE = "/pdss/votes";
    /*发送主贴时候的path*/
    public static final String LORVOTRA_TOPIC_POST_URL = "/pdss/topic/post";
    /*圈子内搜索相关人*/
    public static final String LORVOTRA_BOARD_USERS_URL = "/pdss/board/users";
    /*发帖投票的URL*/
    public static final String LORVOTRA_UPDATA_SURVEY_URL = "/pdss/topic/vote";
    /*主贴点赞人的列表*/
    public static final String LORVOTRA_TOPIC_SUPPORTS_URL = "/pdss/topic/supports";
    /*验证注册获取验证码*/
    public static final String LORVOTRA_FRIST_CHECK_GET_MMS_CODE_URL = "/pdss/account/sms";
    /*第一次注册获取验证码*/
    public static final String LORVOTRA_FRIST_REGISTER_GET_MMS_CODE_URL = "/pdss/account/sms";
    /* 定位更新 */
    public static final String UPDATA_LOCATION_URL = "/pdss/user/location";
    /*微博注册绑定*/
    public static final String LORVOTRA_SINA_REG_URL = "/pdss/account/openid/weibo/reg";
    /*得到微信登陆URL*/
    public static final String LORVOTRA_WEIXIN_LOGIN_URL = "/pdss/account/openid/weixin/login";
    /*微信注册、绑定*/
    public static final String LORVOTRA_WEIXIN_REG_URL = "/pdss/account/openid/weixin/reg";
    /*其他的用户行业信息*/
    public static final String LORVOTRA_GET_OTHER_TRADES_URL = "/pdss/search/trade";
    /*其他用户的职业信息*/
    public static final String LORVOTRA_GET_OTHER_JOB_URL = "/pdss/search/job";
    /*在自己关注的人里面搜索*/
    public static final String SEARCH_MY_ATTENTION_PERSON_URL = "/pdss/relation/following/search";
    /* 获取用户多媒体上传的token */
    public static final String LORVOTRA_GET_QINIU_TOKEN_URL = "/pdss/topic/create/uptoken";
    /* 首页搜索关键词 */
    public static final String LORVOTRA_SEARCH_TAG_CONTACT = "/pdss/search/tag";
    /* 圈子搜索 */
    public static final String LORVOTRA_SEARCH_CIRCLE_URL = "/pdss/board/search";
    /*支持/反对按钮URL*/
    public static final String LORVOTRA_TOPIC_SUPPORT_URL = "/pdss/support";
    /* QQ注册绑定 */
    public static final String LORVOTRA_QQ_REG_URL = "/pdss/account/openid/qq/reg";
    /*分配圈子*/
    public static final String LORVOTRA_GET_ASSGIN_CLASSIFY_URL = "/pdss/board";
    /*圈子*/
    public static final String LORVOTRA_BOARD_URL = "/pdss/board";
    /*更多圈子分类*/
    public static final String LORVOTRA_GET_MORE_CLASSIFY_URL = "/pdss/board/group";
    /*注册后、修改个人信息*/
    public static final String LORVOTRA_PAITOU_EDIT_PERSONALINFO = "/pdss/user/update";
    /*更新用户信息*/
    public static final String LORVOTRA_UPDATEUSERINFO_URL = "/pdss/user/update";
    /*获取全部行业信息*/
    public static final String LORVOTRA_GET_TRADES_URL = "/pdss/trades";
    /*获取全部职业信息*/
    public static final String LORVOTRA_GET_JOBS_URL = "/pdss/jobs";
    /* 回复举报的URL */
    public static final String LORVOTRA_REPLY_REPORT_URL = "/pdss/report/post";
    /*主贴举报*/
    public static final String LORVOTRA_TOPIC_REPORT_URL = "/pdss/report/topic";
    /* 登陆的URL */
    public static final String LORVOTRA_LOGIN_URL = "/pdss/account/login";
    /* QQ 登陆的URL */
    public static final String LORVOTRA_QQ_LOGIN_URL = "/pdss/account/openid/qq/login";
    //|| 新浪微博Login
    public static final String LORVOTRA_SINA_LOGIN_URL = "/pdss/account/openid/weibo/login";
    /*获取登录者、帖子或者其它人的帖子列表*/
    public static final String LORVOTRA_GET_ME_TOPIC_URL = "/pdss/user/topics";
    /*圈子内搜索帖子或/圈子外搜索群组*/
    public static final String LORVOTRA_SEACH_TOPICS_URL = "/pdss/search";
    /*所有用户搜索*/
    public static final String LORVOTRA_SEACH_USER_URL = "/pdss/search/user";
    //|| 绑定小米推送设备id
    public static final String LORVOTRA_BIND_XIAOMI_PUSH_URL = "/pdss/devicetoken";
    /*主贴删除URL*/
    public static final String LORVOTRA_DELETE_TOPIC_URL = "/pdss/topic/delete";
    /*删除回复URL*/
    public static final String LORVOTRA_DELETE_REPLY_URL = "/pdss/post/delete";
    /*通过邮箱找回密码*/
    public static final String LORVOTRA_EMAIL_RETRIEVE_PWD_URL = "/pdss/account/forgot/email";
    /*通过手机找回密码*/
    public static final String LORVOTRA_PHONE_RETRIEVE_PWD_URL = "/pdss/account/forgot/sms";
    /*通过手机找回密码获取验证码*/
    public static final String LORVOTRA_PHONE_RETRIEVE_PWD_GET_CODE_URL = "/pdss/account/forgot/sms";
    /*通过安全问题找回密码/获取密码安全问题列表*/
    public static final String LORVOTRA_RETRIEVE_PWD_QUESTION_URL = "/pdss/account/question";
    /*主贴喜欢URL*/
    public static final String LORVOTRA_TOPIC_FAV = "/pdss/favorites/create";
    /* 主贴取消喜欢URL */
    public static final String LORVOTRA_TOPIC_UN_FAV = "/pdss/favorites/destroy";
    /* 删除随鹿信息URL */
    public static final String LORVOTRA_PM_DELETE = "/pdss/pm/Destroy_all";
    /* 回复帖子URL */
    public static final String LORVOTRA_TOPIC_CREATE_REPLY = "/pdss/post/create";
    /* 注册URL */
    public static final String LORVOTRA_REGISTER = "/pdss/account/register";
    /* 检查用户手机是否已经注册Url */
    public static final String LORVOTRA_CHECK_USERNAME_URL = "/pdss/account/register/checkname";
    /* 上传客户端信息的URL */
    public static final String LORVOTRA_CLIENT_INFO_RUL = "/pdss/infoupload";
    /* 全部圈子URL */
    public static final String LORVOTRA_BOARD_All_URL = "/pdss/board/all";
    /* 注册发送短信验证码URL */
    public static final String LORVOTRA_REGISTER_GET_MMS_CODE_URL = "/pdss/account/register/sms";
    /* 收藏列表 */
    public static final String LORVOTRA_FAV_URL = "/pdss/favorites";
    /* 圈子列表 */
    public static final String LORVOTRA_HOME_URL = "/pdss/home";
    /* 帖子列表URL */
    public static final String LORVOTRA_TOPICS_URL = "/pdss/topics";
    /* 新用户上次访问后的注目时间线URL */
    public static final String LORVOTRA_HOME_FOLLOW_URL = "/pdss/remind/dynamic";
    /* 修改用户头像的URL */
    public static final String LORVOTRA_UPDATE_AVATAR = "/pdss/account/avatar";
    /* 获取特定主贴 */
    public static final String LORVOTRA_TOPIC_URL = "/pdss/topic";
    /* 注目某个圈子URL */
    public static final String LORVOTRA_FOLLOW_URL = "/pdss/board/follow";
    /* 取消注目某个圈子URL */
    public static final String LORVOTRA_UNFOLLOW_URL = "/pdss/board/unfollow";
    /* 创建主贴URL */
    public static final String LORVOTRA_SEND_TOPIC_URL = "/pdss/topic/create";
    /* 获取随鹿信息URL */
    public static final String PAIDIA_PM_DIALOG_URL = "/pdss/pm/dialog";
    /* 随鹿时间线URL */
    public static final String LORVOTRA_PM_TIME_LINE_URL = "/pdss/pm/timeline";
    /* 创建随鹿URL */
    public static final String LORVOTRA_CREATE_PM_URL = "/pdss/pm/create";
    /* 派头URL */
    public static final String LORVOTRA_PAITOU_URL = "/pdss/user/userinfo";
    /* 派头动态URL */
    public static final String LORVOTRA_PAITOU_DYNAMIC_URL = "/pdss/my/dynamic";
    /* 派头圈子URL */
    public static final String LORVOTRA_PAITOU_CIRCLE_URL = "/pdss/user/board";
    /* 通知时间线URL */
    public static final String LORVOTRA_NOTICE_URL = "/pdss/remind/timeline";
    /* 未注目的通知URL */
    public static final String LORVOTRA_NOREAD_URL = "/pdss/remind/noread";
    /* 删除所有通知 */
    public static final String LORVOTRA_DELALL_NOTICE = "/pdss/remind/deleteall";
    /* 获取帖子回复 */
    public static final String LORVOTRA_GET_TOPIC_REPLY_URL = "/pdss/posts";
    /* 回复的URL */
    public static final String LORVOTRA_TOPIC_REPLY_ORDER_URL = "/pdss/posts";
    /* 关注派头URL */
    public static final String LORVOTRA_PAITOU_FOLLOW_URL = "/pdss/relation/follow";
    /* 取消关注URL */
    public static final String LORVOTRA_PAITOU_UN_FOLLOW_URL = "/pdss/relation/unfollow";
    /* 热门帖子或投票列表 */
    public static final String LORVOTRA_HOT_TOPICS_OR_VOTES = "/pdss/hot";
    
}
