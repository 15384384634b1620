/*
 * Fetches paged course lists as action 277 through ClientEngine and keeps only the latest page.
 * Refresh requests page 1 and load-more requests mPage + 1. The flag placed in the packet's extra
 * returns through onSuccess to onGetResult, which updates mContentData and mPage and notifies
 * IRequestResult. Network and parse failures reach the listener with mPage unchanged.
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

public class VideoListRequestProxy implements IRequestDataPacketCallback {

	private static final int FLAG_REFRESH = 0;
	private static final int FLAG_LOADMORE = 1;

	private ClientEngine mClientEngine;

	private Context mContext;

	private IRequestResult mCallback;
	/**
	 * Last page applied by a successful reply. After a refresh it is 1, so the next load-more
	 * requests page 2.
	 */
	private int mPage = 1;
	
	private List<AppListItem.CourseListItem> mContentData = new ArrayList<AppListItem.CourseListItem>();

	public VideoListRequestProxy(Context context, IRequestResult callback) {
		mContext = context;
		mCallback = callback;
		mClientEngine = ClientEngine.getInstance(mContext);
	}

	public void requestRefreshInfo() {
		getByPage(1, FLAG_REFRESH);
	}

	public void requestMoreInfo() {
		getByPage(mPage+1, FLAG_LOADMORE);
	}

	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}

	public List<AppListItem.CourseListItem> getData() {
		return mContentData;
	}

	/**
	 * Here the page number is stored on the model as an int, and the flag is boxed into extra for
	 * the callbacks.
	 */
	private void getByPage(int page, int requestType) {
		AppModel.GetCourses object = AppModelBuilder.buildGetCourses(LorvotraApplication
				.getInstance().getUserLoginResult().mToken);
		object.mPage = page;
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 277;
		packet.object = object;
		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {

		// Only action 277 is handled. A reply for any other action is dropped without telling the
		// listener.
		switch (requestAction) {
		case 277:
			onGetResult(dataPacket,extra);
			break;
		}
	}

	/**
	 * A network failure leaves mPage and mContentData as they were, so a retried load-more asks
	 * for the same page.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		int type = (Integer)extra;		
		if(type == FLAG_REFRESH){
			mCallback.onRequestFailure(false);
		}else if(type == FLAG_LOADMORE){
			mCallback.onRequestFailure(true);
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		int type = (Integer)extra;		
		if(type == FLAG_REFRESH){
			mCallback.onAnylizeFailure(false);
		}else if(type == FLAG_LOADMORE){
			mCallback.onAnylizeFailure(true);
		}
	}

	/**
	 * Applies one parsed course page. A refresh sets mPage to 1 and a load-more adds one; either
	 * way mContentData becomes only this page's courses. A JSONException is logged and the
	 * listener hears onAnylizeFailure.
	 */
	private void onGetResult(ResponseDataPacket dataPacket, Object extra) {

		AppModel.CoursesResult object = new AppModel.CoursesResult();
		int type = (Integer) extra;
		try {
			object.parseJson(dataPacket.data, 277);
			Log.e("devtag0423", "mDataList.size = " + object.mCurses.size()+" mPage=="+mPage);
			if (type == FLAG_REFRESH) {
				
				mContentData = object.mCurses;
				mPage = 1;
				mCallback.onSuccess(false);
			} else if (type == FLAG_LOADMORE) {
				mPage = mPage+1;
				mContentData = object.mCurses;
				mCallback.onSuccess(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mCallback.onAnylizeFailure(type == FLAG_LOADMORE);
		}

	}

	public interface IRequestResult {

		void onSuccess(boolean isLoadMore);

		void onRequestFailure(boolean isLoadMore);

		void onAnylizeFailure(boolean isLoadMore);
	}

}
