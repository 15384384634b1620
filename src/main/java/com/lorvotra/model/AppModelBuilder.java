/*
 * Static factory methods that turn plain arguments into the request objects nested in AppModel,
 * returning a new object on each call so callers never fill those fields by hand. Most methods
 * copy their parameters straight into fields and return. No argument is checked, trimmed or
 * converted, so null or empty values reach the request unchanged. Five methods take a Context.
 * Four of them read the stored "xiaomi.push.id" entry through SharedPreferencesUtil, one of those
 * also reads a stored client id, and buildClientInfo gathers device details from DevicesUtils. The
 * class keeps no state, so results depend only on the arguments and, for the Context methods, on
 * what was stored earlier.
 */
package com.lorvotra.model;

import android.content.Context;

import com.lorvotra.model.AppModel.*;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.SharedPreferencesUtil;
import com.umeng.socialize.utils.Log;

/**
 * Holds only static builders and no fields. Nothing caches or reuses a built object, so a caller
 * may change each returned request without affecting later calls.
 */
public class AppModelBuilder {

    /**
     * Builds a login request from the typed name and password, which are stored exactly as given,
     * then attaches the stored push id as mDid.
     */
    public static UserLogin buildUserLogin(Context context, String name, String pwd) {
        UserLogin userLogin = new UserLogin();
        userLogin.mName = name;
        userLogin.mPwd = pwd;
        // The fallback passed is "", so the null test below skips the assignment only if getValue
        // itself returns null; an empty result still passes the test and is copied into mDid.
        String did = SharedPreferencesUtil.getValue(context, "xiaomi.push.id", "");
        if (null != did) {
            // Logs at error level under the tag "mpush". The id is appended with no separator, so
            // an id abc gives "lorvotra didabc".
            Log.e("mpush", "lorvotra did" + did);
            userLogin.mDid = did;
        }
        return userLogin;
    }

    /**
     * Builds the third-party login request from an access token and open id, then adds the stored
     * client id and push id when they are available.
     */
    public static QQOrWeixinOrSinaLogin buildQQOrWeixinOrSinaLogin(Context context, String accessToken, String openId) {
        QQOrWeixinOrSinaLogin qQOrWeixinOrSinaLogin = new QQOrWeixinOrSinaLogin();
        qQOrWeixinOrSinaLogin.mAccessToken = accessToken;
        qQOrWeixinOrSinaLogin.mOpenId = openId;
        // -1 is the fallback, so it stands for "nothing stored". A stored 42 becomes mClientId
        // "42" through String.valueOf, while -1 leaves mClientId at whatever value the new object
        // already holds.
        int clientId = SharedPreferencesUtil.getValue(context, ClientInfoResult.clientId, -1);
        if (-1 != clientId) {
            qQOrWeixinOrSinaLogin.mClientId = String.valueOf(clientId);
        }
        // Same push-id lookup as buildUserLogin, except that here the value is assigned before it
        // is logged and the log prefix is "QQ   did".
        String did = SharedPreferencesUtil.getValue(context, "xiaomi.push.id", "");
        if (null != did) {
            qQOrWeixinOrSinaLogin.mDid = did;
            Log.e("mpush", "QQ   did" + did);
        }
        return qQOrWeixinOrSinaLogin;
    }

    /**
     * Collects device and app details into a ClientInfo. Whatever getSysVersion returns is turned
     * into text with String.valueOf, so an int 23 would become "23".
     */
    public static ClientInfo buildClientInfo(Context context) {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.did = DevicesUtils.getIMEI(context);
        // The fixed text "android" is the only value in this method that is not read from
        // DevicesUtils.
        clientInfo.platform = "android";
        clientInfo.cv = DevicesUtils.getVersionName(context);
        clientInfo.ds = DevicesUtils.getChannel(context);
        clientInfo.wh = DevicesUtils.getWH(context);
        clientInfo.mn = DevicesUtils.getModelName();
        clientInfo.sv = String.valueOf(DevicesUtils.getSysVersion());
        return clientInfo;
    }

    /**
     * Unlike the other builders, this one passes the phone through the RegisterMMSCode constructor
     * rather than a field assignment, so whatever that constructor does with it applies here.
     */
    public static RegisterMMSCode buildRegisterMMS(String phone) {
        return new RegisterMMSCode(phone);
    }

    /**
     * The parameter order is token then phone. The next two builders put the code first and the
     * token second.
     */
    public static FirstRegisterMMSCode buildFristRegisterMMS(String token, String phone) {
        FirstRegisterMMSCode mmsCode = new FirstRegisterMMSCode();
        mmsCode.mPhone = phone;
        mmsCode.mToken = token;
        return mmsCode;
    }

    /**
     * Takes code then token, the reverse of buildFristRegisterMMS. Both are Strings, so a swapped
     * call still compiles and silently fills the wrong fields.
     */
    public static FirstCheckMMSCode buildFirstCheckMMSCode(String code, String token) {
        FirstCheckMMSCode mmsCode = new FirstCheckMMSCode();
        mmsCode.mToken = token;
        mmsCode.mCode = code;
        return mmsCode;
    }

    /**
     * Same inputs and order as buildFirstCheckMMSCode but produces a CheckMMSCode, so the two
     * request types differ only by which method the caller picks.
     */
    public static CheckMMSCode buildCheckMMSCode(String code, String token) {
        CheckMMSCode mmsCode = new CheckMMSCode();
        mmsCode.mCode = code;
        mmsCode.mToken = token;
        return mmsCode;
    }

    /**
     * Carries only the username; no token field is set.
     */
    public static CheckUserName buildCheckName(String username) {
        CheckUserName name = new CheckUserName();
        name.mUsername = username;
        return name;
    }

    /**
     * Builds a registration request from ten parameters, all stored as given, plus the stored push
     * id. The trade arguments arrive as id then name, while mTrade takes the name and mTradeId the
     * id, so passing them in the wrong order swaps the two fields with no error. sex is an int
     * here, but buildEditPersonalInfo and buildUpdateUserInfo take it as a String.
     */
    public static Register buildRegister(Context mContext, String openid, String accessToken,
            String token, String username, String tradeid, String tradeName, String jobname, int sex, String pwd) {
        Register reg = new Register();
        reg.mOpenId = openid;
        reg.mAccessToken = accessToken;
        reg.mToken = token;
        reg.mUsername = username;
        reg.mTrade = tradeName;
        reg.mTradeId = tradeid;
        reg.mJob = jobname;
        reg.mSex = sex;
        reg.mPasswd = pwd;
        // Same push-id lookup as the login builders: an empty result still overwrites mDid, and
        // only null skips it.
        String did = SharedPreferencesUtil.getValue(mContext, "xiaomi.push.id", "");
        if (null != did) {
            Log.e("mpush", "lorvotra did" + did);
            reg.mDid = did;
        }
        return reg;
    }

    public static FavList buildFavList(String token) {
        FavList list = new FavList();
        list.mToken = token;
        return list;
    }

    public static BoardList buildBoardList(String token) {
        BoardList list = new BoardList();
        list.mToken = token;
        return list;
    }

    /**
     * Takes boardId, token and order, all Strings. The overload further down takes two Strings and
     * returns GetMeTopicsList, so the number of arguments alone decides which request type is
     * built.
     */
    public static TopicsList buildTopicsList(String boardId, String token, String order) {
        TopicsList topicsList = new TopicsList();
        topicsList.mBoardId = boardId;
        topicsList.mToken = token;
        topicsList.mOrder = order;
        return topicsList;
    }
    
    /**
     * Returns HotTopicsOrVotesList and sets only the token.
     */
    public static HotTopicsOrVotesList buildHotTopicsList(String token) {
        HotTopicsOrVotesList topicsList = new HotTopicsOrVotesList();
        topicsList.mToken = token;
        return topicsList;
    }
    
    /**
     * Ids and type are Strings here. buildTopicReply, buildTopicSupport and buildCreateReply take
     * them as ints, so callers must convert to whichever form the chosen builder expects.
     */
    public static Topic buildTopic(String topicId, String TopicType, String token){
        Topic topic = new Topic();
        topic.mTopicId = topicId;
        topic.mTopicType = TopicType;
        topic.mToken = token;
        return topic;
    }

    public static BoardFollowOrUnFollow buildBoardFollowOrUnFollow(String BoardId, String token) {
        BoardFollowOrUnFollow boardFollowOrUnFollow = new BoardFollowOrUnFollow();
        boardFollowOrUnFollow.mBoardId = BoardId;
        boardFollowOrUnFollow.mToken = token;
        return boardFollowOrUnFollow;
    }

    /**
     * boardId is an int, while content, tagJson and pic are Strings stored unchanged. Nothing here
     * builds or checks the JSON, so the caller must supply the finished text.
     */
    public static SendTopic buildSendTopic(int boardId, String token, String content, String tagJson, String pic) {
        SendTopic sendTopic = new SendTopic();
        sendTopic.mBoardId = boardId;
        sendTopic.mToken = token;
        sendTopic.mContent = content;
        sendTopic.mTagJson = tagJson;
        sendTopic.mPic = pic;
        return sendTopic;
    }

    public static PMTimeLine buildTimeLine(String token) {
        PMTimeLine timeLine = new PMTimeLine();
        timeLine.mToken = token;
        return timeLine;
    }

    /**
     * startid goes to the PMDialog constructor, and token and uid are set as fields only after
     * that constructor has run.
     */
    public static PMDialog buildDialog(String token, String uid, String startid) {
        PMDialog pmDialog = new PMDialog(startid);
        pmDialog.mToken = token;
        pmDialog.mUid = uid;
        return pmDialog;
    }

    /**
     * Token, uid and message text are copied as given; an empty content string is not rejected
     * here.
     */
    public static CreatePMDialog buildCreatePMDialog(String token, String uid, String content) {
        CreatePMDialog dialog = new CreatePMDialog();
        dialog.mToken = token;
        dialog.mUid = uid;
        dialog.mContent = content;
        return dialog;
    }

    /**
     * Sets uid, token and mUserName. The two related builders below take only uid and token.
     */
    public static Paitou buildPaitou(String uid, String token,String username) {
        Paitou paitou = new Paitou();
        paitou.mUid = uid;
        paitou.mToken = token;
        paitou.mUserName=username;
        return paitou;
    }

    public static PaitouDynamic buildPaitouDynamic(String uid, String token) {
        PaitouDynamic dynamic = new PaitouDynamic();
        dynamic.mUid = uid;
        dynamic.mToken = token;
        return dynamic;
    }

    public static PaitouCircle buildPaitouCircle(String uid, String token) {
        PaitouCircle paitouCircle = new PaitouCircle();
        paitouCircle.mUid = uid;
        paitouCircle.mToken = token;
        return paitouCircle;
    }
    
    /**
     * noreadid and lastId are ints stored unchanged. There is no range check, so 0 or negative
     * values pass through.
     */
    public static Notice buildNotice(String token,int noreadid,int lastId){
        Notice notice=new Notice();
        notice.mToken=token;
        notice.mNoreadId=noreadid;
        notice.mLastId=lastId;
        return notice;
    }
    
    public static Noread buildNoread(String token){
        Noread noread=new Noread();
        noread.mToken=token;
        return noread;
    }

    public static DelAllNotice buildDelAllNotice(String token) {
        DelAllNotice delAllNotice = new DelAllNotice();
        delAllNotice.mToken = token;
        return delAllNotice;
    }

    /**
     * All ids and the page number are ints. page has no lower bound check, so 0 or a negative
     * value reaches the request as given.
     */
    public static TopicReply buildTopicReply(String token, int topicId, int topicType, int page) {
        TopicReply topicReply = new TopicReply();
        topicReply.mToken = token;
        topicReply.mTopicId = topicId;
        topicReply.mTopicType = topicType;
        topicReply.mPage = page;
        return topicReply;
    }

    /**
     * Uses the same int ids as buildTopicReply, with postid in place of page.
     */
    public static TopicSupport buildTopicSupport(String token, int topicId, int topicType,int postid){
        TopicSupport topicSupport=new TopicSupport();
        topicSupport.mToken=token;
        topicSupport.mTopicId=topicId;
        topicSupport.mTopicType=topicType;
        topicSupport.mPostid=postid;
        return topicSupport;
    }

    /**
     * Takes the token, then board, topic, topic type and post as ints, then the reply text last;
     * each value lands in the matching field.
     */
    public static TopicCreateReply buildCreateReply(String token, int boardId, int topicId, int topicType, int postid,
            String contents) {
        TopicCreateReply reply = new TopicCreateReply();
        reply.mToken = token;
        reply.mBoardId = boardId;
        reply.mTopicId = topicId;
        reply.mTopicType = topicType;
        reply.mPostid = postid;
        reply.mContents = contents;
        return reply;
    }

    public static TopicFavOrUnFav buildFavOrUnFav(String token, int topicId, int topicType) {
        TopicFavOrUnFav favOrUnFavBean = new TopicFavOrUnFav();
        favOrUnFavBean.mToken = token;
        favOrUnFavBean.mTopicId = topicId;
        favOrUnFavBean.mTopicType = topicType;
        return favOrUnFavBean;
    }

    /**
     * The uid argument is stored as mAuthorId, so the name changes between caller and request.
     */
    public static PmDel buildPmDel(String token, int uid) {
        PmDel pmDel = new PmDel();
        pmDel.mToken = token;
        pmDel.mAuthorId = uid;
        return pmDel;
    }

    public static UpdateAvatar buildUpdateAvatar(String token) {
        UpdateAvatar updateAvatar = new UpdateAvatar();
        updateAvatar.mToken = token;
        return updateAvatar;
    }

    public static HomeFollow buildHomeFollow(String token) {
        HomeFollow homeFollow = new HomeFollow();
        homeFollow.mToken = token;
        return homeFollow;
    }

    /**
     * The int uid is stored in a field named plainly uid rather than in an m-prefixed one.
     */
    public static PaitouFollow buildPaitouFollow(String token, int uid) {
        PaitouFollow follow = new PaitouFollow();
        follow.mToken = token;
        follow.uid = uid;
        return follow;
    }


    /**
     * Unlike most builders here, this one sets no token, only the board id and keyword.
     */
    public static SeachTopicsList buildSeachTopicsList(String boardId, String keyWord) {
        SeachTopicsList topicsList = new SeachTopicsList();
        topicsList.mBoardId = boardId;
        topicsList.mKeyWord = keyWord;
        return topicsList;
    }


    /**
     * Overload of buildTopicsList taking uid then token. It returns GetMeTopicsList, not
     * TopicsList, so any two-argument call lands here.
     */
    public static GetMeTopicsList buildTopicsList(String uid, String token) {
        GetMeTopicsList topicsList = new GetMeTopicsList();
        topicsList.mUid = uid;
        topicsList.mToken = token;
        return topicsList;
    }


    public static GetSeachUserOrTopicList buildGetSeachUserOrTopicList(String token, String keyword) {
        GetSeachUserOrTopicList userOrTopicList = new GetSeachUserOrTopicList();
        userOrTopicList.mtoken = token;
        userOrTopicList.mKeyWord = keyword;
        return userOrTopicList;
    }
    
    /**
     * Pairs the session token with mid. The login builders above read "xiaomi.push.id" themselves,
     * but this one takes its id as an argument.
     */
    public static BindXMpush buildBindXMpush(String token,String mid) {
        BindXMpush xMpush=new BindXMpush();
        xMpush.mtoken=token;
        xMpush.mMid=mid;
        return xMpush;
    }
    
    /**
     * Uses String ids like buildTopic. The variant below sets the same three fields plus a reason.
     */
    public static DeleteTopics buildDeleteTopics(String topicId, String TopicType, String token)    {
        DeleteTopics topicsBean = new DeleteTopics();
        topicsBean.mTopicId = topicId;
        topicsBean.mTopicType = TopicType;
        topicsBean.mToken = token;
        return topicsBean;
    }
    /**
     * Same fields as buildDeleteTopics plus the reason text, which is not checked for null or
     * empty.
     */
    public static DeleteTopicsWithResaon buildDeleteTopicsWithReason(String topicId, String TopicType, String token,String reason)    {
        DeleteTopicsWithResaon topicsBean = new DeleteTopicsWithResaon();
        topicsBean.mTopicId = topicId;
        topicsBean.mTopicType = TopicType;
        topicsBean.mToken = token;
        topicsBean.mReason = reason;
        return topicsBean;
    }

    /**
     * Parameter order is topicId, TopicType, postid, token, which differs from the assignment
     * order in the body. All four are Strings, so a swapped call compiles.
     */
    public static DeleteReply buildDeleteRelpy(String topicId, String TopicType,String postid, String token){
        DeleteReply deleteReply = new DeleteReply();
        deleteReply.mTopicId = topicId;
        deleteReply.mPostId = postid;
        deleteReply.mTopicType = TopicType;
        deleteReply.mToken = token;
        return deleteReply;
    }
    
    
    /**
     * Same order and fields as buildDeleteRelpy, with the reason added last.
     */
    public static DeleteReplyWithReason buildDeleteRelpyWithReason(String topicId, String TopicType,String postid, String token,String reason){
        DeleteReplyWithReason deleteReply = new DeleteReplyWithReason();
        deleteReply.mTopicId = topicId;
        deleteReply.mPostId = postid;
        deleteReply.mTopicType = TopicType;
        deleteReply.mToken = token;
        deleteReply.mReason = reason;
        return deleteReply;
    }

    /**
     * No token is set because the method takes none; only the email is carried.
     */
    public static RetrieveEmailPwd buildRetrieveEmailPwd(String email) {
        RetrieveEmailPwd pwd = new RetrieveEmailPwd();
        pwd.mEmail = email;
        return pwd;
    }

    /**
     * Carries only the phone number.
     */
    public static RetrievePhonePwdGetCode buildRetrievePhonePwdGetCode(String phone) {
        RetrievePhonePwdGetCode code = new RetrievePhonePwdGetCode();
        code.mPhone = phone;
        return code;
    }

    /**
     * Five Strings in the order code, token, pwd, phone, model. Callers must keep this exact
     * order, because a mix-up is not caught at compile time.
     */
    public static RetrievePhoneUpdatePwd buildRetrievePhoneUpdatePwd(String code, String token, String pwd, String phone,String model) {
        RetrievePhoneUpdatePwd updatePwd = new RetrievePhoneUpdatePwd();
        updatePwd.mPhone = phone;
        updatePwd.mCode = code;
        updatePwd.mPwd = pwd;
        updatePwd.mToken = token;
        updatePwd.mModel=model;
        return updatePwd;
    }

    /**
     * Builds a request from the contents and contact text, then adds the stored push id in the
     * same way as buildUserLogin, logging it under "mpush".
     */
    public static RetrievePwdQuestion buildRetrievePwdQuestion(Context mContext , String contents, String contact) {
        RetrievePwdQuestion pwdQuestion = new RetrievePwdQuestion();
        pwdQuestion.mContents = contents;
        pwdQuestion.mContact = contact;
        String did = SharedPreferencesUtil.getValue(mContext, "xiaomi.push.id", "");
        if (null != did) {
            Log.e("mpush", "lorvotra did" + did);
            pwdQuestion.mDid = did;
        }
        return pwdQuestion;
    }

    /**
     * type and contents are Strings stored as given. The reply-report builder below adds postId as
     * its last parameter.
     */
    public static TopicReport buildTopicReport(String topicId, String TopicType, String token,String type,String contents){
        TopicReport topicReport = new TopicReport();
        topicReport.mTopicId = topicId;
        topicReport.mTopicType = TopicType;
        topicReport.mToken = token;
        topicReport.mType=type;
        topicReport.mContents=contents;
        return topicReport;
    }
    public static TopicReplyReport buildReplyReport(String topicId, String TopicType, String token,String type,String contents,String postId){
        TopicReplyReport topicReplyReport = new TopicReplyReport();
        topicReplyReport.mTopicId = topicId;
        topicReplyReport.mTopicType = TopicType;
        topicReplyReport.mToken = token;
        topicReplyReport.mType=type;
        topicReplyReport.mContents=contents;
        topicReplyReport.mPostId=postId;
        return topicReplyReport;
    }
    
    /**
     * Ten String parameters copied one to one. There is no trade id here, unlike
     * buildUpdateUserInfo, which also takes tradeid, model and signature.
     */
    public static PaitouEditPersonalInfo buildEditPersonalInfo(String token,String trade,String job,String seniority,String hometown,
    		String area,String school,String company,String username,String sex){
    	PaitouEditPersonalInfo paitouEditPersonalInfo=new PaitouEditPersonalInfo();
    	paitouEditPersonalInfo.mToken=token;
    	paitouEditPersonalInfo.mTrade=trade;
    	paitouEditPersonalInfo.mJob=job;
    	paitouEditPersonalInfo.mSeniority=seniority;
    	paitouEditPersonalInfo.mHometown=hometown;
    	paitouEditPersonalInfo.mArea=area;
    	paitouEditPersonalInfo.mSchool=school;
    	paitouEditPersonalInfo.mCompany=company;
    	paitouEditPersonalInfo.mUsername=username;
    	paitouEditPersonalInfo.mSex=sex;
    	return paitouEditPersonalInfo;
    }
    
    /**
     * Leaves every field of GetOtherJobs as its constructor sets it, mKeyword included.
     * buildGetOtherJobs below builds the same type with a keyword set.
     */
    public static GetOtherJobs buildOtherJobs(){
        GetOtherJobs getOtherJobs = new GetOtherJobs();
        return getOtherJobs;
    }
    
    /**
     * tradeId is an int here, while buildRegisterAddCircle takes a trade id as a String.
     */
    public static GetJobs buildJobs(int tradeId){
        GetJobs getJobs= new GetJobs();
        getJobs.tradeId=tradeId;
        return getJobs;
    }
    
    /**
     * Returns a GetTrades with no fields set.
     */
    public static GetTrades buildTrades(){
        GetTrades getTrades=new GetTrades();
        return getTrades;
    }
    
    public static GetOtherJobs buildGetOtherJobs(String keyword){
        GetOtherJobs getOtherJobs = new GetOtherJobs();
        getOtherJobs.mKeyword=keyword;
        return getOtherJobs;
    }
    
    public static GetOtherTrade buildGetOtherTrade(String keyword){
        GetOtherTrade getOtherTrade = new GetOtherTrade();
        getOtherTrade.mKeyword=keyword;
        return getOtherTrade;
    }
    
    public static SearchTagContact buildSearchTagContact(String keyword){
        SearchTagContact searchTagContact = new SearchTagContact();
        searchTagContact.mKeyword=keyword;
        return searchTagContact;
    }
    
    /**
     * Thirteen String parameters, with model second before tradeid and trade. The body assigns
     * them in a different order, so callers must follow the parameter list, not the body.
     */
    public static UpdateUserInfo buildUpdateUserInfo(String token,String model ,String tradeid,String trade,String job,String seniority,String hometown,
            String area,String school,String company,String username,String sex,String signature){
        UpdateUserInfo updateUserInfo=new UpdateUserInfo();
        updateUserInfo.mToken=token;
        updateUserInfo.mTradeId=tradeid;
        updateUserInfo.mModel=model;
        updateUserInfo.mJob=job;
        updateUserInfo.mTrade=trade;
        updateUserInfo.mSeniority=seniority;
        updateUserInfo.mHometown=hometown;
        updateUserInfo.mArea=area;
        updateUserInfo.mSchool=school;
        updateUserInfo.mCompany=company;
        updateUserInfo.mUserName=username;
        updateUserInfo.mSex=sex;
        updateUserInfo.mSignature=signature;
        return updateUserInfo;
    }
    
    /**
     * Wraps only the token in a GetQiniuToken.
     */
    public static GetQiniuToken buildQiniuToken(String token){
        GetQiniuToken qiniuTokenBean = new GetQiniuToken();
        qiniuTokenBean.mToken=token;
        return qiniuTokenBean;
    }
    /**
     * Like several builders below, this one fills the lower-case mtoken field, so the field name
     * differs from the mToken used elsewhere.
     */
    public static GetMoreCircleClassify buildMoreCircleClassify(String token){
        GetMoreCircleClassify getMoreCircleClassify = new GetMoreCircleClassify();
        getMoreCircleClassify.mtoken=token;
        return getMoreCircleClassify;
    }
    
    
    /**
     * The grougId argument is stored as mGroupId.
     */
    public static GetAssginCircle buildAssginCircle(String token,String grougId){
        GetAssginCircle getAssginCircle = new GetAssginCircle();
        getAssginCircle.mtoken=token;
        getAssginCircle.mGroupId=grougId;
        return getAssginCircle;
    }
    
    public static GetSearchCircle buildSearchCircle(String token,String keyword){
        GetSearchCircle getSearchCircle = new GetSearchCircle();
        getSearchCircle.mtoken=token;
        getSearchCircle.mKeyword=keyword;
        return getSearchCircle;
    }
    
    /**
     * Topic id and type arrive as Strings, unlike the int forms taken by buildTopicSupport.
     */
    public static Getsupports buildGetsupports(String token,String topicid,String topictype){
        Getsupports getsupports = new Getsupports();
        getsupports.mtoken=token;
        getsupports.mTopicid=topicid;
        getsupports.mTopicType=topictype;
        return getsupports;
    }
    
    /**
     * order is stored as given; nothing here limits it to particular values.
     */
    public static TopicReplyOrder buildReplyOrder(String token,String topicid,String topictype,String order){
        TopicReplyOrder topicReplyOrder = new TopicReplyOrder();
        topicReplyOrder.mtoken=token;
        topicReplyOrder.mTopicid=topicid;
        topicReplyOrder.mTopicType=topictype;
        topicReplyOrder.mOrder=order;
        return topicReplyOrder;
    }
    
    public static SearchMyAttentionPerson buildSearchAttention(String token,String keyword){
        SearchMyAttentionPerson searchMyAttentionPerson = new SearchMyAttentionPerson();
        searchMyAttentionPerson.mtoken=token;
        searchMyAttentionPerson.mKeyword=keyword;
        return searchMyAttentionPerson;
    }
    
    /**
     * Coordinates arrive as Strings and are copied without parsing or range checks. No token is
     * set.
     */
    public static DianpingBusiness buildDianpingBusiness(String latitude,String longitude,String keyword){
        DianpingBusiness dianpingBusiness = new DianpingBusiness();
        dianpingBusiness.mLatitude=latitude;
        dianpingBusiness.mLongitude=longitude;
        dianpingBusiness.mKeyword=keyword;
        return dianpingBusiness;
    }
    
    /**
     * Takes location text plus latitude and longitude, all Strings, together with the token.
     */
    public static UpdataUserLocation buildUpdataUserLocation(String token,String location,String latitude,String longitude){
        UpdataUserLocation updataUserLocation = new UpdataUserLocation();
        updataUserLocation.mtoken=token;
        updataUserLocation.mLocation=location;
        updataUserLocation.mLatitude=latitude;
        updataUserLocation.mLongitude=longitude;
        return updataUserLocation;
    }
    
    /**
     * model is a String stored unchanged beside the board id.
     */
    public static BoardUsers buildBoardUsers(String token,String boardid,String model){
    	BoardUsers boardUsers = new BoardUsers();
    	boardUsers.mtoken=token;
    	boardUsers.mBoardId=boardid;
    	boardUsers.mModel=model;
        return boardUsers;
    }
    
    /**
     * Three Strings: token, topic id and vote id.
     */
    public static UpdataSurvey buildUpdataSurvey(String token,String topicId,String voteId) {
        UpdataSurvey updataSurvey = new UpdataSurvey();
        updataSurvey.mToken=token;
        updataSurvey.mTopicId=topicId;
        updataSurvey.mVoteId=voteId;
        return updataSurvey;
    }
    
    public static TopicPost buildTopicPost(String topicId, String TopicType, String token,String postid) {
        TopicPost topicPost = new TopicPost();
        topicPost.mTopicId=topicId;
        topicPost.mTopicType=TopicType;
        topicPost.mToken=token;
        topicPost.mPostId=postid;
        return topicPost;
    }
    
    /**
     * Built like the other requests, with token and topic id only.
     */
    public static GetNoticeVotePeopleResult buildNoticeVotePeople(String token,String topicId) {
        GetNoticeVotePeopleResult topicPost = new GetNoticeVotePeopleResult();
        topicPost.mToken=token;
        topicPost.mTopicId=topicId;
        return topicPost;
    }
    
    /**
     * Fills the lower-case mtoken and mTopicid fields, while buildNoticeVotePeople fills mToken
     * and mTopicId.
     */
    public static GetNoticeSupportPeopleResult buildNoticeSupportPeople(String token,String topicId,String topicType,String postId) {
        GetNoticeSupportPeopleResult topicPost = new GetNoticeSupportPeopleResult();
        topicPost.mtoken=token;
        topicPost.mTopicid=topicId;
        topicPost.mTopicType=topicType;
        topicPost.mPostid=postId;
        return topicPost;
    }
    
    public static GetCoursesAndHotTopic buildGetCoursesAndHotTopic(String token){
        GetCoursesAndHotTopic getCoursesAndHotTopic = new GetCoursesAndHotTopic();
        getCoursesAndHotTopic.mtoken=token;
        return getCoursesAndHotTopic;
    }
    
    public static GetCourses buildGetCourses(String token){
        GetCourses getCourses = new GetCourses();
        getCourses.mtoken=token;
        return getCourses;
    }
    
    /**
     * page is a String here, unlike buildTopicReply, where it is an int.
     */
    public static VotesReplyList buildVotesReplyList(String token,String topicId,String page){
        VotesReplyList votesReplyList = new VotesReplyList();
        votesReplyList.mToken=token;
        votesReplyList.mTopicid=topicId;
        votesReplyList.mPage=page;
        return votesReplyList;
    }

    /**
     * Carries only the vid, with no token.
     */
    public static PolyVVideo buildPolyVVideo(String vid){
        PolyVVideo polyVVideo=new PolyVVideo();
        polyVVideo.mVid=vid;
        return polyVVideo;
    }
    /**
     * Takes int ids like buildTopicSupport, but with no topic type.
     */
    public static VideoSupport buildVideoSupport(String token, int topicId,int postid){
        VideoSupport videoSupport=new VideoSupport();
        videoSupport.mToken=token;
        videoSupport.mTopicId=topicId;
        videoSupport.mPostid=postid;
        return videoSupport;
    }

    /**
     * The token comes last in this parameter list, after topicId and postid.
     */
    public static DeleteVideoReply buildDeleteVideoReply(String topicId,String postid, String token){
        DeleteVideoReply deleteVideoReply=new DeleteVideoReply();
        deleteVideoReply.mTopicId=topicId;
        deleteVideoReply.mPostId=postid;
        deleteVideoReply.mToken=token;
        return deleteVideoReply;
    }

    /**
     * Parameter order is topicId, postid, token, contents.
     */
    public static CreateVideoReply buildCreateVideoReply(String topicId,String postid, String token,String contents){
        CreateVideoReply videoReply=new CreateVideoReply();
        videoReply.mTopicid=topicId;
        videoReply.mToken=token;
        videoReply.mPostId=postid;
        videoReply.mContents=contents;
        return videoReply;
    }

	/**
	 * Two coordinates as Strings plus the token.
	 */
	public static TabNotifyDistance buildTabNotifyDistance(String token,String latitude, String longitude) {
		TabNotifyDistance tabNotifyDistance =new TabNotifyDistance();
		tabNotifyDistance.mToken=token;      
		tabNotifyDistance.mLatitude=latitude;
        tabNotifyDistance.mLongitude=longitude;
	    return tabNotifyDistance;
	}

	/**
	 * keyword and model are copied as given; an empty keyword is not filtered out.
	 */
	public static TabNotifySearchAllUsers buildTabNotifySearch(String token,String keyword, String model) {
		TabNotifySearchAllUsers tabNotifySearchAllUsers=new TabNotifySearchAllUsers();
		tabNotifySearchAllUsers.mToken=token;
		tabNotifySearchAllUsers.mKeyword=keyword;
		tabNotifySearchAllUsers.mModel=model;
	    return tabNotifySearchAllUsers;
	}

	/**
	 * Course and chapter ids arrive as Strings.
	 */
	public static VideoPlayCont buildVideoPlayCont(String token,String courseid,String chapterid){
        VideoPlayCont videoPlayCont=new VideoPlayCont();
        videoPlayCont.mToken=token;
        videoPlayCont.mCourseId=courseid;
        videoPlayCont.mChapterId=chapterid;
        return videoPlayCont;
    }
	
	/**
	 * top is a String copied as given; nothing here limits what it may hold.
	 */
	public static TopicDetailPopSetTop buildTopicDetailSetPop(String token,String topicid,String topictype,String top){
        TopicDetailPopSetTop getSetPop=new TopicDetailPopSetTop();
        getSetPop.mToken=token;
        getSetPop.mTopicId=topicid;
        getSetPop.mTopicType=topictype;
        getSetPop.mTop=top;
        return getSetPop;
    }
	
	/**
	 * Mirrors buildTopicDetailSetPop, with best in place of top.
	 */
	public static TopicDetailPopSetBest buildTopicDetailSetBest(String token,String topicid,String topictype,String best){
        TopicDetailPopSetBest getSetBest=new TopicDetailPopSetBest();
        getSetBest.mToken=token;
        getSetBest.mTopicId=topicid;
        getSetBest.mTopicType=topictype;
        getSetBest.mBest=best;
        return getSetBest;
    }
	
	/**
	 * Parameter order is token, bid, uid.
	 */
	public static TopicDetailPopSetBlackList buildTopicDetailSetBlackList(String token,String bid,String uid){
        TopicDetailPopSetBlackList getSetBlackList=new TopicDetailPopSetBlackList();
        getSetBlackList.mToken=token;
        getSetBlackList.mBid=bid;
        getSetBlackList.mUid=uid;
        return getSetBlackList;
    }

	public static BoardDetail buildBoardDetail(String token,String bid){
        BoardDetail boardDetail=new BoardDetail();
        boardDetail.mToken=token;
        boardDetail.mBid=bid;
        return boardDetail;
    }
	
	/**
	 * The readme text is stored unchanged.
	 */
	public static UpdateCircleDetail buildUpdateCircleDetail(String token,String bid,String readme){
	    UpdateCircleDetail updateCircleDetail=new UpdateCircleDetail();
	    updateCircleDetail.mToken=token;
	    updateCircleDetail.mBid=bid;
	    updateCircleDetail.mReadme=readme;
        return updateCircleDetail;
    }
	
	public static GetCircleMembers buildGetCircleMembers(String token,String bid){
	    GetCircleMembers getCircleMembers=new GetCircleMembers();
	    getCircleMembers.mToken=token;
	    getCircleMembers.mBid=bid;
        return getCircleMembers;
    }
	
	/**
	 * Carries token, bid and uid; the request has no field that selects an action.
	 */
	public static CircleMembersEditManager buildCircleMembersEditManager(String token,String bid,String uid){
	    CircleMembersEditManager circleMembersEditManager=new CircleMembersEditManager();
	    circleMembersEditManager.mToken=token;
	    circleMembersEditManager.mBid=bid;
	    circleMembersEditManager.mUid=uid;
        return circleMembersEditManager;
    }
	
	public static GetBlackList buildGetBlackList(String token,String bid){
	    GetBlackList getBlackList=new GetBlackList();
	    getBlackList.mToken=token;
	    getBlackList.mBid=bid;
        return getBlackList;
    }
	
	
	/**
	 * No field here says whether to add or remove. Only token, bid and uid are set.
	 */
	public static AddOrDelBalck buildAddOrDelBalck(String token,String bid,String uid){
	    AddOrDelBalck addOrDelBalck=new AddOrDelBalck();
	    addOrDelBalck.mToken=token;
	    addOrDelBalck.mBid=bid;
	    addOrDelBalck.mUid=uid;
        return addOrDelBalck;
    }
	
	/**
	 * Returns SearchMembers with a keyword set alongside the board id.
	 */
	public static SearchMembers buildMembers(String token,String bid,String keyWord){
	    SearchMembers searchMembers=new SearchMembers();
	    searchMembers.mToken=token;
	    searchMembers.mBid=bid;
	    searchMembers.mKeyword=keyWord;
        return searchMembers;
    }
	
	/**
	 * A single trade id as a String, whereas buildJobs takes one as an int.
	 */
	public static RegisterAddCircle buildRegisterAddCircle(String token,String mTradeId){
	    RegisterAddCircle registerAddCircle=new RegisterAddCircle();
	    registerAddCircle.mToken=token;
	    registerAddCircle.mTradeId=mTradeId;
        return registerAddCircle;
    }
	
	/**
	 * ids is one String, so any list must already be joined by the caller.
	 */
	public static RegisterAddAllCircle buildRegisterAddAllCircle(String token,String ids){
	    RegisterAddAllCircle registerAddAllCircle=new RegisterAddAllCircle();
	    registerAddAllCircle.mToken=token;
	    registerAddAllCircle.mIds=ids;
        return registerAddAllCircle;
    }
	
	public static FindDayRecommand buildFindDayRecommand(String token){
	    FindDayRecommand findDayRecommand=new FindDayRecommand();
	    findDayRecommand.mToken=token;
        return findDayRecommand;
    }
	
	
	/**
	 * Sets the token and the id of the notice item.
	 */
	public static NoticListDelectItem buildNoticeListDelectItem(String token,String id){
	    NoticListDelectItem noticListDelectItem=new NoticListDelectItem();
	    noticListDelectItem.mToken=token;
	    noticListDelectItem.mId=id;
        return noticListDelectItem;
    }
	
	/**
	 * Carries the topic only. The next builder adds postid for a reply.
	 */
	public static CancelSupported buildCancelSupported(String token,String topicId,String topicType){
	    CancelSupported cancelSupported=new CancelSupported();
	    cancelSupported.mToken=token;
	    cancelSupported.mTopicId=topicId;
	    cancelSupported.mTopicType=topicType;
        return cancelSupported;
    }
	
	/**
	 * Same as buildCancelSupported plus postid.
	 */
	public static CancelReplySupported buildCancelReplySupported(String token,String topicId,String topicType,String postid){
	    CancelReplySupported cancelReplySupported=new CancelReplySupported();
	    cancelReplySupported.mToken=token;
	    cancelReplySupported.mTopicId=topicId;
	    cancelReplySupported.mTopicType=topicType;
	    cancelReplySupported.mPostid=postid;
        return cancelReplySupported;
    }
	
	/**
	 * Wraps only the token in a GetRongCloudToken.
	 */
	public static GetRongCloudToken buildGetRongCloudToken(String token){
	    GetRongCloudToken rongCloudToken =new GetRongCloudToken();
	    rongCloudToken.mToken=token;
	    return rongCloudToken;
	}
	
	/**
	 * The usdid argument is stored as mUid.
	 */
	public static GetBaseInfo buildGetBaseInfo(String token,String usdid){
	    GetBaseInfo rongCloudToken =new GetBaseInfo();
	    rongCloudToken.mToken=token;
	    rongCloudToken.mUid=usdid;
        return rongCloudToken;
    }
	
	/**
	 * The usdid argument is stored as mUid, the same as in buildGetBaseInfo.
	 */
	public static GetFollowersList buildFollowersList(String token,String usdid){
	    GetFollowersList followersList =new GetFollowersList();
	    followersList.mToken=token;
	    followersList.mUid=usdid;
        return followersList;
    }

}
