/*
 * Sends paged list requests for user and topic search results, board users, supports, vote people
 * and support people through ClientEngine, with this object as the reply callback. Each public
 * refresh or load-more method calls a getByPage overload, which builds a model with the session
 * token, sets the page, wraps it in a BaseRequestPacket with an action code and puts the
 * refresh/load-more flag in extra. onSuccess parses every handled reply into SeachListResult,
 * replaces mContentData, resets or advances mPage and then tells IRequestResult whether the reply
 * answered a load-more. Listeners read the new items through getData after that notification.
 */
package com.lorvotra.network.proxy;

import android.content.Context;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SeachTopicsAndUserListRequestProxy implements IRequestDataPacketCallback {

	/**
	 * These flags travel in packet.extra as an Integer and come back through every callback to
	 * tell a refresh reply from a load-more reply.
	 */
	private static final int FLAG_REFRESH = 0;
	private static final int FLAG_LOADMORE = 1;

	private ClientEngine mClientEngine;

	private Context mContext;

	private IRequestResult mCallback;

	/**
	 * Last page applied by a successful reply. It starts at 1 and a successful refresh sets it
	 * back to 1, so load-more asks for mPage + 1.
	 */
	private int mPage = 1;

	/**
	 * Holds only the latest page. Each successful reply replaces the list instead of appending to
	 * it, so a listener that wants earlier pages has to keep them itself.
	 */
	private List<AppListItem.Seach> mContentData = new ArrayList<AppListItem.Seach>();

	public SeachTopicsAndUserListRequestProxy(Context context, IRequestResult callback) {
		mContext = context;
		mCallback = callback;
		mClientEngine = ClientEngine.getInstance(mContext);

	}
	
	/**
	 * tag picks the action code in getByPage: 0 sends 66, 1 sends 65 and 2 sends 256. The empty
	 * string is sent as the search text.
	 */
	public void requestRefreshInfo(int tag) {
		getByPage(1, FLAG_REFRESH, tag,"");
	}

	/**
	 * The page number is taken from mPage now, but mPage moves only when a reply succeeds. A
	 * failed load-more therefore leaves it unchanged, and the next call asks for the same page
	 * again.
	 */
	public void requestMoreInfo(int tag) {
		getByPage(mPage + 1, FLAG_LOADMORE, tag,"");
	}
	
	public void requestRefreshInfo(int tag,String st) {
		getByPage(1, FLAG_REFRESH, tag,st);
	}

	public void requestMoreInfo(int tag,String st) {
		getByPage(mPage + 1, FLAG_LOADMORE, tag,st);
	}
	/**
	 * Board users always go out as action 265, with boardId sent as a string.
	 */
	public void requestRefreshBoardUsers(int boardId , String tag) {
		getByPage(1, FLAG_REFRESH, boardId, tag, "");
	}

	public void requestMoreBoardUsers(int boardId , String tag) {
		getByPage(mPage + 1, FLAG_LOADMORE, boardId, tag, "");
	}
	public void requestRefreshInfo(String topicId,String type) {
		getByPage(1, FLAG_REFRESH, topicId, type);
	}

	public void requestMoreInfo(String topicId,String type) {
		getByPage(mPage + 1, FLAG_LOADMORE, topicId, type);
	}

	/**
	 * Vote people (action 274) carry no page number. Refresh and load-more build the same request
	 * and differ only in the flag, which still decides whether mPage resets to 1 or advances.
	 */
	public void requestRefreshVotePeople(String topicId) {
		getByPage(FLAG_REFRESH, topicId);
	}
	public void requestMoreVotePeople(String topicId) {
		getByPage(FLAG_LOADMORE, topicId);
	}

	public void requestRefreshSupportPeople(String topicId, String topicType,String postId) {
		getByPage(1, FLAG_REFRESH, topicId, topicType, postId);
	}
	public void requestMoreSupportPeople(String topicId, String topicType,String postId) {
		getByPage(mPage + 1, FLAG_LOADMORE, topicId, topicType, postId);
	}

	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}
	
	/**
	 * Returns the held list itself. After each successful reply this field points to a new list.
	 */
	public List<AppListItem.Seach> getData(){
		return mContentData;
		
	}

	
	

	/**
	 * All three tags build the same GetSeachUserOrTopicList from the token and search text and
	 * differ only in the action code. The page number is stored as a string.
	 */
	private void getByPage(int page, int requestType, int tag, String st) {

		Log.e("page", "page" + page);
		BaseRequestPacket packet = null;
	if(tag == 0){
		AppModel.GetSeachUserOrTopicList object = AppModelBuilder.buildGetSeachUserOrTopicList(LorvotraApplication.getInstance().getUserLoginResult().mToken,
				st);
		object.mPage = String.valueOf(page);
		packet = new BaseRequestPacket();
		packet.action = 66;

		packet.object = object;
	}else if(tag == 1){
		AppModel.GetSeachUserOrTopicList object = AppModelBuilder.buildGetSeachUserOrTopicList(LorvotraApplication.getInstance().getUserLoginResult().mToken,
				st);
		object.mPage = String.valueOf(page);
		packet = new BaseRequestPacket();
		packet.action = 65;
		packet.object = object;
	}else if(tag == 2){
		AppModel.GetSeachUserOrTopicList object = AppModelBuilder.buildGetSeachUserOrTopicList(LorvotraApplication.getInstance().getUserLoginResult().mToken,
				st);
		object.mPage = String.valueOf(page);
		packet = new BaseRequestPacket();
		packet.action = 256;

		packet.object = object;
	}
		
	
		// The flag is boxed into extra so that the callbacks can recover it with an (Integer)
		// cast.
		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);

	}
	
	
	
	private void getByPage(int page, int requestType, int boardId , String tag,
			String emphasis) {

		Log.e("page", "page" + page);

				AppModel.BoardUsers object =null;
				BaseRequestPacket packet = null;
				object = AppModelBuilder.buildBoardUsers(LorvotraApplication
						.getInstance().getUserLoginResult().mToken,  String.valueOf(boardId), tag);
						object.mPage = String.valueOf(page);
						packet = new BaseRequestPacket();
						packet.action = 265;

						packet.object = object;

	
	

		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);

	}

	private void getByPage(int page, int requestType, String topicId,
			String type) {

		Log.e("page", "page" + page);

		AppModel.Getsupports object = AppModelBuilder.buildGetsupports(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
				topicId, type);

		object.mPage = String.valueOf(page);

		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 257;

		packet.object = object;

		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);

	}

	

	/**
	 * This overload sets no page on the request object.
	 */
	private void getByPage(int requestType, String topic_id) {

		AppModel.GetNoticeVotePeopleResult object = AppModelBuilder
				.buildNoticeVotePeople(LorvotraApplication.getInstance()
						.getUserLoginResult().mToken, topic_id);

		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 274;
		packet.object = object;

		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);

	}

	private void getByPage(int page, int requestType, String topic_id,
			String topic_type, String post_id) {

		AppModel.GetNoticeSupportPeopleResult object = AppModelBuilder
				.buildNoticeSupportPeople(LorvotraApplication.getInstance()
						.getUserLoginResult().mToken, topic_id, topic_type, post_id);

		BaseRequestPacket packet = new BaseRequestPacket();
		object.mPage = String.valueOf(page);
		packet.action = 275;
		packet.object = object;

		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);

	}

	/**
	 * All seven action codes sent by this class share one parser, and the action code is passed to
	 * parseJson along with the data. Replies for any other action are ignored and the listener is
	 * not told.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		switch (requestAction) {
		case 66:
		case 256:
		case 65:
		case 265:
		case 257:
		case 274:
		case 275:
			AppModel.SeachListResult object = new AppModel.SeachListResult();
			int type = (Integer) extra;
			try {
				object.parseJson(dataPacket.data,requestAction);
				Log.e("devtag0423", "mDataList.size = " + object.mDataList.size());
				// Example: after pages 1 and 2 have succeeded, mPage is 2. A load-more then
				// requests page 3, and this branch sets mPage to 3 only after parsing has worked.
				if (type == FLAG_REFRESH) {
					mContentData = object.mDataList;
					mPage = 1;
					mCallback.onSuccess(false);
				} else if (type == FLAG_LOADMORE) {
					mContentData = object.mDataList;
					mPage = mPage + 1;
					mCallback.onSuccess(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onAnylizeFailure(requestAction, e.getMessage(), extra);
			}
			break;

		}
	}

	/**
	 * Network failure maps the flag to isLoadMore and leaves mPage and mContentData untouched.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		int type = (Integer) extra;
		if (type == FLAG_REFRESH) {
			mCallback.onRequestFailure(false);
		} else if (type == FLAG_LOADMORE) {
			mCallback.onRequestFailure(true);
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		int type = (Integer) extra;
		if (type == FLAG_REFRESH) {
			mCallback.onAnylizeFailure(false);
		} else if (type == FLAG_LOADMORE) {
			mCallback.onAnylizeFailure(true);
		}
	}

	/**
	 * isLoadMore is true when the reply answered a load-more call and false when it answered a
	 * refresh.
	 */
	public interface IRequestResult {

		void onSuccess(boolean isLoadMore);

		void onRequestFailure(boolean isLoadMore);

		void onAnylizeFailure(boolean isLoadMore);
	}

	
}
