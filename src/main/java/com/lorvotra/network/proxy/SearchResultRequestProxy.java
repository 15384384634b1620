/*
 * Fetches paged member search results for a numeric id and a keyword as action 321 through
 * ClientEngine, and keeps the latest page in mContentData. requestRefreshInfo asks for page 1 and
 * requestMoreInfo for mPage + 1. The refresh/load-more flag rides in the packet's extra and
 * returns to onSuccess, which parses the reply, replaces the list, sets or advances mPage and then
 * notifies IRequestResult.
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

public class SearchResultRequestProxy implements IRequestDataPacketCallback {

	private static final int FLAG_REFRESH = 0;
	private static final int FLAG_LOADMORE = 1;

	private ClientEngine mClientEngine;

	private Context mContext;

	private IRequestResult mCallback;
	

	private List<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();
	
	/**
	 * Last page applied by a successful reply. Failures leave it unchanged, so a retried load-more
	 * requests the same page.
	 */
	private int mPage = 1;

	public SearchResultRequestProxy(Context context, IRequestResult callback) {
		mContext = context;
		mCallback = callback;
		mClientEngine = ClientEngine.getInstance(mContext);

	}

	public void requestRefreshInfo(int mBid,String keyword) {
		getByPage(1, FLAG_REFRESH, mBid,keyword);
	}

	public void requestMoreInfo(int mBid,String keyword) {
		getByPage(mPage + 1, FLAG_LOADMORE, mBid, keyword);
	}

	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}
	
	public List<AppListItem.FollowUserListItem> getData(){
		return mContentData;
		
	}



	/**
	 * mBid is sent as a string together with the session token and the keyword. The page number is
	 * stored on the model as a string.
	 */
	private void getByPage(int page, int requestType, int mBid,String keyword) {
		BaseRequestPacket packet = new BaseRequestPacket();
		AppModel.SearchMembers object =AppModelBuilder.buildMembers(LorvotraApplication
		.getInstance().getUserLoginResult().mToken, String.valueOf(mBid), keyword);
	
		packet.action = 321;
		packet.object = object;
		object.mPage = String.valueOf(page);
		packet.extra =  new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);

	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {

		switch (requestAction) {
		case 321:

			AppModel.GetSearchMembersResult object = new AppModel.GetSearchMembersResult();
			int type = (Integer) extra;
			try {
				// parseJson receives mPage as it stands before this reply is applied. On a
				// load-more of page 3 it gets 2, because the increment comes afterwards.
				object.parseJson(dataPacket.data,mPage);
			
				if (type == FLAG_REFRESH) {
					mContentData = object.mContentData;
					Log.e("data", mContentData.toString());
					mPage = 1;
					mCallback.onSuccess(false);
				} else if (type == FLAG_LOADMORE) {
					mContentData = object.mContentData;
					mPage = mPage + 1;
					mCallback.onSuccess(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure passes null as content. The listener learns only isLoadMore.
				onAnylizeFailure(requestAction, null, extra);
			}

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

	public interface IRequestResult {

		void onSuccess(boolean isLoadMore);

		void onRequestFailure(boolean isLoadMore);

		void onAnylizeFailure(boolean isLoadMore);
	}

}
