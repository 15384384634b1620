/*
 * Loads paged topic lists for several screens through ClientEngine and keeps the most recent page
 * in mContentData. getByPage turns an int tag into a request model and an action code, stamps the
 * page and the refresh/load-more flag, and sends the request with this object as callback.
 * onSuccess parses replies into TopicsListResult, replaces the list, resets or advances mPage and
 * notifies IRequestResult. Tags 1, 2, 3, 4 and 7 read mTypeData.mId, so for those the board must
 * come from the three-argument constructor or from setmTypeData first.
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

public class TopicsListRequestProxy implements IRequestDataPacketCallback {

	private static final int FLAG_REFRESH = 0;
	private static final int FLAG_LOADMORE = 1;

	private ClientEngine mClientEngine;

	private Context mContext;

	private IRequestResult mCallback;

	/**
	 * Last page applied by a successful reply. Load-more requests mPage + 1, and failures leave it
	 * unchanged.
	 */
	private int mPage = 1;

	/**
	 * Set only from action 278 replies and stays 0 until one arrives.
	 */
	private int mPageSize;

	/**
	 * Board whose id is sent by the board-specific tags. It is null after the two-argument
	 * constructor until it is set.
	 */
	private AppListItem.BoardListItem mTypeData;

	private List<AppListItem.TopicsListItem> mContentData = new ArrayList<AppListItem.TopicsListItem>();

	public TopicsListRequestProxy(Context context,
			IRequestResult callback) {
		mContext = context;
		mCallback = callback;
		mClientEngine = ClientEngine.getInstance(mContext);
	}
	
	public TopicsListRequestProxy(Context context, AppListItem.BoardListItem typeData,
			IRequestResult callback) {
		mContext = context;
		mCallback = callback;
		mTypeData = typeData;
		mClientEngine = ClientEngine.getInstance(mContext);
	}

	/**
	 * Tag table in getByPage: 0 sends 54, 1 sends 8 with "auto", 2 sends 57 with st, 3 sends 8
	 * with "jinghua", 4 sends 263 with "follow", 5 sends 278, 7 sends 8 with "new", 8 sends 276
	 * and 9 sends 324.
	 */
	public void requestRefreshInfo(int tag) {
		getByPage(1, FLAG_REFRESH, tag,"");
	}

	public void requestMoreInfo(int tag) {
		getByPage(mPage + 1, FLAG_LOADMORE, tag,"");
	}
	
	public void requestRefreshInfo(int tag,String st) {
		getByPage(1, FLAG_REFRESH, tag,st);
	}

	public void requestMoreInfo(int tag,String st) {
		getByPage(mPage + 1, FLAG_LOADMORE, tag,st);
	}

	public void cancelRequest() {
		mClientEngine.cancelTask(mContext);
	}
	
	public AppListItem.BoardListItem getmTypeData() {
		return mTypeData;
	}

	public void setmTypeData(AppListItem.BoardListItem mTypeData) {
		this.mTypeData = mTypeData;
	}

	public List<AppListItem.TopicsListItem> getData() {
		return mContentData;

	}

	public int getPageSize() {
		return mPageSize;

	}

	/**
	 * Tags 1, 3 and 7 use the same builder and action 8 and differ only in the third argument. Tag
	 * 4 uses that builder too, but with action 263.
	 */
	private void getByPage(int page, int requestType, int tag, String st) {

		Log.e("page", "page" + page);
		BaseRequestPacket packet = null;
		if (tag == 0) {
			AppModel.HomeFollow object = AppModelBuilder.buildHomeFollow(LorvotraApplication
					.getInstance().getUserLoginResult().mToken);
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 54;
			packet.object = object;
		} else if (tag == 1) {
			AppModel.TopicsList object = AppModelBuilder.buildTopicsList(
					String.valueOf(mTypeData.mId),
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					"auto");
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 8;
			packet.object = object;
		} else if (tag == 2) {
			// This search request carries no session token, only the board id and the search text.
			AppModel.SeachTopicsList object = AppModelBuilder.buildSeachTopicsList(
					String.valueOf(mTypeData.mId),
					st);
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 57;
			packet.object = object;
		} else if (tag == 3) {
			AppModel.TopicsList object = AppModelBuilder.buildTopicsList(
					String.valueOf(mTypeData.mId),
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					"jinghua");
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 8;
			packet.object = object;
		} else if (tag == 4) {
			AppModel.TopicsList object = AppModelBuilder.buildTopicsList(
					String.valueOf(mTypeData.mId),
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					"follow");
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 263;
			packet.object = object;
		} else if (tag == 5) {
			AppModel.HotTopicsOrVotesList object = AppModelBuilder.buildHotTopicsList(LorvotraApplication
					.getInstance().getUserLoginResult().mToken);
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 278;
			packet.object = object;
		} else if (tag == 6) {

		} else if (tag == 7) {
			AppModel.TopicsList object = AppModelBuilder.buildTopicsList(
					String.valueOf(mTypeData.mId),
					LorvotraApplication.getInstance().getUserLoginResult().mToken,
					"new");
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 8;
			packet.object = object;
		} else if (tag == 8) {
			AppModel.GetCoursesAndHotTopic object = AppModelBuilder.buildGetCoursesAndHotTopic(LorvotraApplication
					.getInstance().getUserLoginResult().mToken);
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 276;
			packet.object = object;
		}else if (tag == 9) {
			AppModel.FindDayRecommand object = AppModelBuilder.buildFindDayRecommand(LorvotraApplication
					.getInstance().getUserLoginResult().mToken);
			object.mPage = String.valueOf(page);
			packet = new BaseRequestPacket();
			packet.action = 324;
			packet.object = object;
		}
		

		// The flag is boxed into extra so that each callback can recover it with an (Integer)
		// cast.
		packet.extra = new Integer(requestType);
		mClientEngine.httpGetRequestEx(packet, this);

	}

	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
			Object extra) {
		// Actions 8, 54, 57, 276, 263 and 324 share this branch. Action 278 has its own branch,
		// which also records the page size. Replies for any other action are ignored.
		switch (requestAction) {
		case 8:
		case 54:
		case 57:
		case 276:
		case 263:
		case 324:

			AppModel.TopicsListResult object = new AppModel.TopicsListResult();
			int type = (Integer) extra;
			try {
				object.parseJson(dataPacket.data, requestAction);
				if (type == FLAG_REFRESH) {
					mContentData = object.mDataList;
					Log.e("data", mContentData.toString());
					// Only on a refresh of action 8 or 263 does the parsed board replace
					// mTypeData. Later load-more requests then send the board id taken from that
					// reply.
					if (requestAction == 8
							|| requestAction == 263) {
						setmTypeData(object.mBoardListItem);
					}
					mPage = 1;
					mCallback.onSuccess(false);
				} else if (type == FLAG_LOADMORE) {
					mContentData = object.mDataList;
					mPage = mPage + 1;
					mCallback.onSuccess(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is routed through onAnylizeFailure, so the listener gets the
				// matching isLoadMore value while mPage stays as it was.
				onAnylizeFailure(requestAction, null, extra);
			}
			break;
			case 278:
				AppModel.TopicsListResult topicOrVoteobject = new AppModel.TopicsListResult();
				int topicOrVotetype = (Integer) extra;
				try {
					topicOrVoteobject.parseJson(dataPacket.data, requestAction);
					// The page size is stored before the flag is checked, so it updates on refresh
					// and load-more alike.
					mPageSize = topicOrVoteobject.mPagesize;
					if (topicOrVotetype == FLAG_REFRESH) {
						mContentData = topicOrVoteobject.mDataList;
						mPage = 1;
						mCallback.onSuccess(false);
					} else if (topicOrVotetype == FLAG_LOADMORE) {
						mContentData = topicOrVoteobject.mDataList;
						mPage = mPage + 1;
						mCallback.onSuccess(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onAnylizeFailure(requestAction, null, extra);
				}
				break;

		}
	}

	/**
	 * A network failure only maps the flag to isLoadMore. List, page and board are left as they
	 * were.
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

	public interface IRequestResult {

		void onSuccess(boolean isLoadMore);

		void onRequestFailure(boolean isLoadMore);

		void onAnylizeFailure(boolean isLoadMore);
	}

}
