/*
 * Requests the board list with the user's token and splits the response into followed, elite and
 * general lists plus a today count, which callers read through getters after a listener callback.
 * getByPage sends an action-7 packet tagged with the refresh or load-more flag, and onSuccess
 * hands action-7 responses to onGetResult. A refresh replaces all three lists and the count. A
 * load-more only updates the elite list and empties the general list. Failures reach the listener
 * with a boolean that is true for a load-more.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 请求信息
 *
 */
public class CircleListRequestProxy implements IRequestDataPacketCallback{
	
	private Context mContext;
	/**
	 * Taken from mDynamicToday on each successful refresh; load-more leaves it unchanged.
	 */
	private int todaynum;
	/**
	 * Nothing in this class changes it, so requestRefreshInfo always passes 1 and requestMoreInfo
	 * always passes 2.
	 */
	private int mPage = 1;
	/** 刷新操作 */
	private final static int FLAG_REFRESH = 0;
	/** 加载更多操作 */
	private final static int FLAG_LOADMORE = 1;
	private List<AppListItem.BoardListItem> mFollowList = new ArrayList<AppListItem.BoardListItem>();
	private List<AppListItem.BoardListItem> mEliteList = new ArrayList<AppListItem.BoardListItem>();
	private List<AppListItem.BoardListItem> mContentData=new ArrayList<AppListItem.BoardListItem>();
	private ClientEngine mClientEngine;
	private IRequestResult mCallback;
	
	public CircleListRequestProxy(Context context, IRequestResult callback) {
		mContext = context;
		mCallback = callback;
		mClientEngine = ClientEngine.getInstance(mContext);
	}
	
	public int getTodaynum() {
		return todaynum;
	}

	public void setTodaynum(int todaynum) {
		this.todaynum = todaynum;
	}

	public void requestRefreshInfo(){
		getByPage(mPage, FLAG_REFRESH);
	}
	
	public void requestMoreInfo() {
		getByPage(mPage + 1, FLAG_LOADMORE);
	}
	
	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}

	public List<AppListItem.BoardListItem> getData() {
		return mContentData;
	}
	
	public List<AppListItem.BoardListItem> getFollowListData(){
		return mFollowList;
	}
	
	public List<AppListItem.BoardListItem> getEliteListData(){
		return mEliteList;
	}

	
	/**
	 * The page argument is not put into the request: each call sends the same token-only
	 * board-list request, and only the flag in extra differs.
	 */
	private void getByPage(int page, int requestType) {
		AppModel.BoardList object = AppModelBuilder.buildBoardList(
				LorvotraApplication.getInstance().getUserLoginResult().mToken);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 7;
		packet.object = object;
		// The boxed flag returns as extra in each callback so the result handlers can tell a
		// refresh from a load-more.
		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);
	}
	
	
	
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		switch (requestAction) {
		case 7:
			onGetResult(dataPacket, extra);
			break;
		}
	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		int type = (Integer)extra;
		if (type == FLAG_REFRESH) {
			mCallback.onRequestFailure(false);
		} else if (type == FLAG_LOADMORE) {
			mCallback.onRequestFailure(true);
		}
		
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		int type = (Integer)extra;
		if (type == FLAG_REFRESH) {
			mCallback.onAnylizeFailure(false);
		} else if (type == FLAG_LOADMORE) {
			mCallback.onAnylizeFailure(true);
		}
	}

	private void onGetResult(ResponseDataPacket dataPacket, Object extra) {
		AppModel.BoardListResult object = new AppModel.BoardListResult();
		int type = (Integer)extra;
		try {
			// This parser takes the Context as well as the raw response data.
			object.parseJson(mContext, dataPacket.data);
			// The elite list is assigned before the flag check, so it is replaced on both refresh
			// and load-more.
			mEliteList = object.eliteList;
			if (type == FLAG_REFRESH) {//首次加载
				mFollowList = object.followList;
				setTodaynum(object.mDynamicToday);
				mContentData=object.dataList;
				mCallback.onSuccess(false);
			} else if (type == FLAG_LOADMORE) {//加载更多
				// After a load-more, getData() returns a new empty list, while the follow list and
				// today count keep their values from the last refresh.
				mContentData = new ArrayList<AppListItem.BoardListItem>();
				mCallback.onSuccess(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error becomes an analysis failure, flagged true only for a load-more.
			mCallback.onAnylizeFailure(type == FLAG_LOADMORE);
		}
	}

	public interface IRequestResult {
		void onSuccess(boolean isLoadMore);
		void onRequestFailure(boolean isLoadMore);
		void onAnylizeFailure(boolean isLoadMore);
	}

}
