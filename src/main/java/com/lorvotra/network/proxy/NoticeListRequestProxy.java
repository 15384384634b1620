/*
 * Loads the notice list for the logged-in user and reports each result to an IRequestResult
 * listener. Paging uses a cursor rather than a page number. A refresh sends action 36 with both
 * ids at zero, and a load more sends the noReadId and lastId returned by the previous successful
 * answer. Answers come back through the IRequestDataPacketCallback methods, and onGetResult stores
 * the new list and cursor before telling the listener. Callers read the items with getData after
 * onSuccess.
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

public class NoticeListRequestProxy implements IRequestDataPacketCallback {

    private ClientEngine mClientEngine;
    /**
     * Cursor values from the last answer that parsed. Both stay 0 until the first success, so a
     * load more before any refresh sends the same ids as a refresh.
     */
    private int noReadId, lastId;
    private int mPage = 1;
    private IRequestResult mCallback;
    private Context mContext;
    private static final int FLAG_REFRESH = 0;
    private static final int FLAG_LOADMORE = 1;
    /**
     * Replaced on each successful parse, so it holds only the latest batch of notices.
     */
    private List<AppListItem.NoticeListItem> mContentData = new ArrayList<AppListItem.NoticeListItem>();

    public NoticeListRequestProxy(Context context, IRequestResult aCallback) {
        mContext = context;
        mCallback = aCallback;
        mClientEngine = ClientEngine.getInstance(mContext);
    }

    public void requestRefreshInfo() {
        // The flag is the only input; getByPage chooses the cursor from it.
        getByPage(FLAG_REFRESH);
    }

    public void requestMoreInfo() {
        getByPage(FLAG_LOADMORE);
    }


    public interface IRequestResult {
        void onSuccess(boolean isLoadMore);

        void onRequestFailure(boolean isLoadMore);

        void onAnylizeFailure(boolean isLoadMore);
    }


    public void cancelRequest() {
        mClientEngine.cancelTask(mContext);
    }


    public List<AppListItem.NoticeListItem> getData() {
        return mContentData;
    }

    private void getByPage(final int type) {

        AppModel.Notice object;
        if (type == FLAG_REFRESH) {
            // Zero for both ids asks for the list from its start.
            object = AppModelBuilder.buildNotice(LorvotraApplication.getInstance().getUserLoginResult().mToken, 0, 0);
        } else {
            // Reuses the cursor saved by the last successful parse, so a failed load more retried
            // later sends the same ids again.
            object = AppModelBuilder.buildNotice(LorvotraApplication.getInstance().getUserLoginResult().mToken,noReadId,lastId);
        }


        BaseRequestPacket request = new BaseRequestPacket();
        request.action = 36;
        request.object = object;

        // The flag travels in extra so that each callback knows which isLoadMore value to pass on.
        request.extra = new Integer(type);
        mClientEngine.httpGetRequestEx(request, this);
    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
                          Object extra) {
        Log.e("respDebug", dataPacket.data + "--------------------------------");
        // Every successful answer goes to onGetResult whatever requestAction is, because getByPage
        // sends only action 36.
        onGetResult(dataPacket, extra);
    }

    @Override
    public void onRequestFailure(int aRequestAction, String content,
                                 Object extra) {
        int type = ((Integer) extra).intValue();
        if (type == FLAG_REFRESH) {
            mCallback.onRequestFailure(false);
        } else if (type == FLAG_LOADMORE) {
            mCallback.onRequestFailure(true);
        }
    }

    @Override
    public void onAnylizeFailure(int aRequestAction, String content,
                                 Object extra) {
        int type = ((Integer) extra).intValue();
        if (type == FLAG_REFRESH) {
            mCallback.onAnylizeFailure(false);
        } else if (type == FLAG_LOADMORE) {
            mCallback.onAnylizeFailure(true);
        }
    }

    private void onGetResult(ResponseDataPacket dataPacket, Object extra) {
        // The cast assumes that extra is the Integer flag set by getByPage.
        int type = (Integer) extra;
        AppModel.NoticeListResult mNoticeListResult = new AppModel.NoticeListResult();
        try {
            mNoticeListResult.parseJson(dataPacket.data);
            Log.e("listDebug", "mDataList.size = " + mNoticeListResult.dataList.size()+" mPage=="+mPage);
            if (type == FLAG_REFRESH) {
                mContentData = mNoticeListResult.dataList;
                // Both branches store the new cursor, so the next load more continues from the
                // batch just received.
                noReadId = mNoticeListResult.mNoreadId;
                lastId = mNoticeListResult.mLastId;
                mCallback.onSuccess(false);


            } else if (type == FLAG_LOADMORE) {
                mContentData = mNoticeListResult.dataList;
                noReadId = mNoticeListResult.mNoreadId;
                lastId = mNoticeListResult.mLastId;
                mCallback.onSuccess(true);
            }

        } catch (JSONException e) {
            // A parse error reports an analysis failure to mCallback and keeps the old cursor and list.
            e.printStackTrace();
            mCallback.onAnylizeFailure(type == FLAG_LOADMORE);
        }
    }

}
