/*
 * Fetches a paged list of blacklist entries for a given bid and reports each outcome to an
 * IRequestResult listener. requestRefreshInfo asks for page 1 and requestMoreInfo for the page
 * after mPage. getByPage builds an action-311 packet whose extra holds the refresh or load-more
 * flag, and ClientEngine later calls onSuccess, onRequestFailure or onAnylizeFailure on this
 * object. Those callbacks read the flag back from extra to update mPage and mContentData, and they
 * tell the listener whether the outcome belongs to a load-more.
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

/**
 * 圈子黑名单
 */
public class BlackListRequestProxy implements IRequestDataPacketCallback {

	/** 刷新操作 */
	private final static int FLAG_REFRESH = 0;
	/** 加载更多操作 */
	private final static int FLAG_LOADMORE = 1;

	/**
	 * Page of the last successful parse; it changes only in onSuccess, so after a failed load-more
	 * the next requestMoreInfo asks for the same page again.
	 */
	private int mPage = 1;

	private Context mContext;

	/**
	 * Holds only the most recently parsed page, because refresh and load-more both replace the
	 * list rather than append to it.
	 */
	private List<AppListItem.Blacklist> mContentData = new ArrayList<AppListItem.Blacklist>();

	private ClientEngine mClientEngine;
	private IRequestResult mCallback;

	public BlackListRequestProxy(Context context, IRequestResult callback) {
		mContext = context;
		mCallback = callback;
		mClientEngine = ClientEngine.getInstance(mContext);
	}

	public void requestRefreshInfo(int tag, String bid) {
		getByPage(1, FLAG_REFRESH, tag, bid);
	}

	public void requestMoreInfo(int tag, String bid) {
		getByPage(mPage + 1, FLAG_LOADMORE, tag, bid);
	}

	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}

	public List<AppListItem.Blacklist> getData() {
		return mContentData;
	}

	private void getByPage(int page, int requestType, int tag, String bid) {
		Log.e("page", "page" + page);
		BaseRequestPacket packet = null;
		// Tag values 0 and 1 build the same request, and the page is sent as a string, so page 3
		// becomes "3".
		if (tag == 0) {
			AppModel.GetBlackList object = AppModelBuilder.buildGetBlackList(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,bid);
			packet = new BaseRequestPacket();
			object.mPage = String.valueOf(page);
			packet.action = 311;
			packet.object = object;
		} else if (tag == 1) {
			AppModel.GetBlackList object = AppModelBuilder.buildGetBlackList(
					LorvotraApplication.getInstance().getUserLoginResult().mToken,bid);
			packet = new BaseRequestPacket();
			object.mPage = String.valueOf(page);
			packet.action = 311;
			packet.object = object;
		}

		
		
		// The boxed flag comes back as extra in every callback, which is how each response knows
		// whether it answers a refresh or a load-more.
		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		switch (requestAction) {
		case 311: {
			AppModel.GetBlackListResult object = new AppModel.GetBlackListResult();
			// Unboxes the flag stored by getByPage; the branches below only act on FLAG_REFRESH or
			// FLAG_LOADMORE.
			int type = (Integer) extra;
			try {
				object.parseJson(dataPacket.data);
				Log.e("weicl0423", "mDataList.size = " + object.mBlackListItem.size());
				if (type == FLAG_REFRESH) {
					mContentData = object.mBlackListItem;
					mPage = 1;
					mCallback.onSuccess(false);
				} else if (type == FLAG_LOADMORE) {
					mContentData = object.mBlackListItem;
					// Moves the counter to the page just loaded, e.g. from 1 to 2 after the first
					// load-more.
					mPage++;
					mCallback.onSuccess(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error is reported as an analysis failure, with true only when the request
				// was a load-more.
				mCallback.onAnylizeFailure(type == FLAG_LOADMORE);
			}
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
