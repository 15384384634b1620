/*
 * Loads a paged topic list for either the logged-in user or another user, and keeps the latest
 * page plus the blacklist bids from the response. The constructor's isFromMeTab decides whose id
 * goes into each request: the logged-in user's mUid, or the mUserId of the PaitouResult passed in.
 * getByPage sends an action-64 packet tagged with the refresh or load-more flag. onSuccess
 * forwards action-64 responses, with the action code, to onGetMeTopicsResult, which parses them,
 * stores the results, updates mPage and notifies the listener.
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

public class MeTopicListRequestProxy implements IRequestDataPacketCallback {
	/** 刷新操作 */
	private final static int FLAG_REFRESH = 0;
	/** 加载更多操作 */
	private final static int FLAG_LOADMORE = 1;

	/** 黑名单id */
	private ArrayList<String> mBlacklistBids;

	/**
	 * Page of the last successful parse; failed requests leave it unchanged.
	 */
	private int mPage = 1;

	private Context mContext;

	/**
	 * Fixed at construction; when it is false, mPaitouResult must be non-null for getByPage to
	 * build a request.
	 */
	private boolean isFromMeTab;

	private List<AppListItem.TopicsListItem> mContentData = new ArrayList<AppListItem.TopicsListItem>();

	/**
	 * Supplies the other user's id when isFromMeTab is false.
	 */
	private AppModel.PaitouResult mPaitouResult;

	private ClientEngine mClientEngine;
	private IRequestResult mCallback;

	public MeTopicListRequestProxy(Context context,
			AppModel.PaitouResult paitouResult, boolean isFromMeTab, IRequestResult callback) {
		this.isFromMeTab=isFromMeTab;
		mPaitouResult = paitouResult;
		mContext = context;
		mCallback = callback;
		mClientEngine = ClientEngine.getInstance(mContext);
	}

	public void requestRefresh() {
		getByPage(1, FLAG_REFRESH);
	}

	public void requestMore() {
		getByPage(mPage + 1, FLAG_LOADMORE);
	}

	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}

	public List<AppListItem.TopicsListItem> getData() {
		return mContentData;
	}

	/**
	 * Null until the first successful response, then replaced by each parse.
	 */
	public ArrayList<String> getmBlacklistBids() {
		return mBlacklistBids;
	}

	private void getByPage(int page, int requestType) {
		AppModel.GetMeTopicsList object=null;
		// User ids are sent as strings, built by appending "" to the numeric id.
		if(isFromMeTab){
			object = AppModelBuilder.buildTopicsList(LorvotraApplication.getInstance().getUserLoginResult().mUid+"",
					LorvotraApplication.getInstance().getUserLoginResult().mToken);
		}else {
			object = AppModelBuilder.buildTopicsList(mPaitouResult.mUserId+"",
					LorvotraApplication.getInstance().getUserLoginResult().mToken);
		}
		// The page is sent as a string, e.g. "3" for the second load-more after a refresh.
		object.mPage = String.valueOf(page);
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 64;
		packet.object = object;
		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);
		Log.e("luluTag", "MeTopicListRequestProxy---");
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		switch (requestAction) {
		case 64:
			onGetMeTopicsResult(dataPacket, extra, requestAction);
			break;
		}
	}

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

	private void onGetMeTopicsResult(ResponseDataPacket dataPacket,
			Object extra, int requestAction) {
		AppModel.MeTopicsListResult object = new AppModel.MeTopicsListResult();
		int type = (Integer) extra;
		try {
			// The parser receives the action code along with the raw data.
			object.parseJson(dataPacket.data, requestAction);
			Log.e("weicl0423", "mDataList.size = " + object.mDataList.size());
			// The bids are taken before the flag check, so refresh and load-more both replace
			// them.
			mBlacklistBids=object.mBlacklistBids;
			if (type == FLAG_REFRESH) {
				mContentData = object.mDataList;
				mPage = 1;
				mCallback.onSuccess(false);
			} else if (type == FLAG_LOADMORE) {
				// A load-more replaces the list with the new page only.
				mContentData = object.mDataList;
				++mPage;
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
