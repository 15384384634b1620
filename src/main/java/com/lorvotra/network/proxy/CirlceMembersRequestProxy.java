/*
 * Loads the members of one circle page by page, using the bid given at construction, and keeps
 * managers, members, a general content list and the caller's admin flag for the getters. getByPage
 * sends an action-308 packet carrying the page and a refresh or load-more flag. onSuccess passes
 * every response to onGetResult whatever its action. onGetResult sets the page counter before
 * parsing and hands that page number to the parser, so the counter moves even when parsing then
 * throws.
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

public class CirlceMembersRequestProxy implements IRequestDataPacketCallback {
	private Context mContext;
	private int mPage = 1;
	/** 刷新操作 */
	private final static int FLAG_REFRESH = 0;
	/** 加载更多操作 */
	private final static int FLAG_LOADMORE = 1;
	/**
	 * Circle id, converted to a string for each request.
	 */
	private int bid = 0;

	public CirlceMembersRequestProxy(Context context, int bid,
			IRequestResult callback) {
		mContext = context;
		mCallback = callback;
		this.bid = bid;
		mClientEngine = ClientEngine.getInstance(mContext);
	}

	private ArrayList<AppListItem.FollowUserListItem> mContentData = new ArrayList<AppListItem.FollowUserListItem>();
	private ArrayList<AppListItem.FollowUserListItem> mManagers = new ArrayList<AppListItem.FollowUserListItem>();
	private ArrayList<AppListItem.FollowUserListItem> mMembers = new ArrayList<AppListItem.FollowUserListItem>();

	private ClientEngine mClientEngine;
	private IRequestResult mCallback;

	public void requestRefreshInfo() {
		getByPage(1, FLAG_REFRESH);
	}

	public void requestMoreInfo() {
		getByPage(mPage + 1, FLAG_LOADMORE);
	}

	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}

	public List<AppListItem.FollowUserListItem> getData() {
		return mContentData;
	}

	public List<AppListItem.FollowUserListItem> getManagers() {
		return mManagers;
	}

	public List<AppListItem.FollowUserListItem> getMembers() {
		return mMembers;
	}

	public AppModel.CircleMembersResult getRequestResult() {
		return mCircleMembersResult;
	}

	/**
	 * Result of the latest response; onGetResult replaces it before parsing, so after a JSON error
	 * it holds whatever the parser filled in before failing.
	 */
	private AppModel.CircleMembersResult mCircleMembersResult;

	public int getIsMyAdamin() {
		return mIsMyAdamin;
	}

	/**
	 * Copied from mAdmin.mIsAdmin only on a refresh.
	 */
	private int mIsMyAdamin;

	/**
	 * Public, so callers can request any page directly; the page sent here does not update mPage,
	 * which changes only in onGetResult.
	 */
	public void getByPage(int page, int requestType) {
		AppModel.GetCircleMembers object = AppModelBuilder
				.buildGetCircleMembers(LorvotraApplication.getInstance()
						.getUserLoginResult().mToken, String.valueOf(bid));
		BaseRequestPacket packet = new BaseRequestPacket();
		// 页码
		object.mPage = page;
		packet.object = object;
		packet.extra = new Integer(requestType);
		packet.action = 308;
		mClientEngine.httpGetRequestEx(packet, this);
	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		onGetResult(dataPacket, extra);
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

	private void onGetResult(ResponseDataPacket dataPacket, Object extra) {
		mCircleMembersResult = new AppModel.CircleMembersResult();
		int type = (Integer) extra;
		try {

			if (type == FLAG_REFRESH) {
				// The parser receives the page number; a refresh then copies the content list, the
				// managers and the admin flag, and leaves mMembers as it was.
				mPage = 1;
				mCircleMembersResult.parseJson(dataPacket.data, mPage);
				mContentData = mCircleMembersResult.mContentData;
				mManagers = mCircleMembersResult.mManagers;
				mIsMyAdamin = mCircleMembersResult.mAdmin.mIsAdmin;
				mCallback.onSuccess(false);
			} else if (type == FLAG_LOADMORE) {
				// Incremented before parsing, so the first load-more after a refresh parses as
				// page 2; if parsing throws, mPage stays advanced and the next requestMoreInfo
				// asks for the page after it.
				++mPage;
				mCircleMembersResult.parseJson(dataPacket.data, mPage);
				mContentData = mCircleMembersResult.mContentData;
				// A load-more copies the content list and members but keeps the managers and admin
				// flag from the last refresh.
				mMembers = mCircleMembersResult.mMembers;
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
