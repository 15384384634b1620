/*
 * Sends paged favourites requests and leaves parsing to the caller. Successful responses are
 * passed unchanged to an IGetResult, and failures go to an IRequestResult with a load-more
 * boolean. The caller picks the list kind with mFlag, and only the value 5 builds a request.
 * onSuccess updates mPage before it hands the response on, without knowing whether the caller can
 * parse it.
 */
package com.lorvotra.network.proxy;

import android.content.Context;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;

/**
 * 我的收藏
 *
 */
public class ListRequestProxy implements IRequestDataPacketCallback {
	/** 刷新操作 */
	private final static int FLAG_REFRESH = 0;
	/** 加载更多操作 */
	private final static int FLAG_LOADMORE = 1;

	private int mPage = 1;

	private Context mContext;
	
	/**
	 * Application object that supplies the login token for requests.
	 */
	private LorvotraApplication app;

	private ClientEngine mClientEngine;
	private IRequestResult mCallback;
	private IGetResult mGetResult;

	public ListRequestProxy(LorvotraApplication papp, Context context, IRequestResult callback,
			IGetResult getResult) {
		mContext = context;
		mCallback = callback;
		mGetResult = getResult;
		mClientEngine = ClientEngine.getInstance(mContext);
		app = papp;
	}

	public void requestRefresh(int mFlag) {
		getByPage(mFlag, 1, FLAG_REFRESH);
	}

	public void requestMore(int mFlag) {
		getByPage(mFlag, mPage + 1, FLAG_LOADMORE);
	}

	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}

	private void getByPage(int mFlag, int page, int requestType) {
		BaseRequestPacket packet = new BaseRequestPacket();
		switch (mFlag) {
		case 5:
			AppModel.FavList object = AppModelBuilder.buildFavList(app
					.getUserLoginResult().mToken);
			object.mPage = String.valueOf(page);
			packet.action = 5;
			packet.object = object;
			// The flag travels with the packet and returns as extra in each callback.
			packet.extra = new Integer(requestType);
			break;
		}
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		switch (requestAction) {
		case 5:
			int type = (Integer) extra;
			// The counter follows transport success alone: a load-more moves it, e.g. from 1 to 2,
			// even if the IGetResult later fails to parse the data.
			if (type == FLAG_REFRESH) {
				mPage = 1;
			} else if (type == FLAG_LOADMORE) {
				mPage++;
			}
			// The raw packet and the original flag are passed on so the IGetResult can tell a
			// refresh from a load-more itself.
			mGetResult.onGetResult(dataPacket, extra);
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

	/**
	 * Receives each successful action-5 response for parsing; this proxy keeps no list of its own.
	 */
	public interface IGetResult {

		void onGetResult(ResponseDataPacket dataPacket, Object extra);

	}
}
