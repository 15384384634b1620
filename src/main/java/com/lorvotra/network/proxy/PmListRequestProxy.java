/*
 * Loads pages of the private-message list for the logged-in user and reports each result to an
 * IRequestResult listener. getByPage builds a PMTimeLine request (action 25) from the login token
 * and a page number and sends it through ClientEngine with this proxy as the callback. onSuccess
 * routes action 25 to onGetPMResult, which parses the answer, replaces mContentData, updates the
 * page counter and notifies the listener. The page counter is a static field, so every instance of
 * this class reads and advances the same value.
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

public class PmListRequestProxy implements IRequestDataPacketCallback{

    private ClientEngine mClientEngine;
    /**
     * Static, so a refresh parsed by any instance resets the page to 1 for all instances, and a
     * load more on one instance moves it for the others.
     */
    private static int mPage = 1;
    private IRequestResult mCallback;
    private Context mContext;
    private static final int FLAG_REFRESH = 0;
    private static final int FLAG_LOADMORE = 1;
    private List<AppListItem.PMListItem> mContentData = new ArrayList<AppListItem.PMListItem>();

    public PmListRequestProxy(Context context, IRequestResult aCallback) {
        mContext = context;
        mCallback = aCallback;
        mClientEngine = ClientEngine.getInstance(mContext);
    }

    /**
     * refresh
     */
    public void requestRefresh() {
        // Always asks for page 1; the shared counter is reset only when that answer parses.
        getByPage(1, FLAG_REFRESH);
    }

    /**
     * more
     */
    public void requestMore() {
        // With mPage at 2 this asks for page 3; the counter moves only after the answer parses.
        getByPage(mPage + 1, FLAG_LOADMORE);
    }

    /**
     * 抛出返回状态
     */
    public interface IRequestResult {
        void onSuccess(boolean isLoadMore);

        void onRequestFailure(boolean isLoadMore);

        void onAnylizeFailure(boolean isLoadMore);
    }

    /**
     * 取消还在进行中的请求
     */
    public void cancelRequest() {
        mClientEngine.cancelTask(mContext);
    }

    /**
     * 获取当前已有的数据
     */
    public List<AppListItem.PMListItem> getData() {
        return mContentData;
    }
    private void getByPage(int page, final int type) {

        // The request carries only the token and the page number.
        AppModel.PMTimeLine object = AppModelBuilder.buildTimeLine(LorvotraApplication.getInstance().getUserLoginResult().mToken);
        Log.e("page", "page" + page);
        object.mPage = String.valueOf(page);
        BaseRequestPacket request = new BaseRequestPacket();
        request.action = 25;
        request.object = object;
        // The boxed flag is returned as extra, which the callbacks use to choose isLoadMore.
        request.extra = new Integer(type);
        mClientEngine.httpGetRequestEx(request, this);
    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
                          Object extra) {
        switch (requestAction) {
            case 25:
                onGetPMResult(dataPacket, extra);
                break;
            default:
                break;
        }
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

    private void onGetPMResult(ResponseDataPacket dataPacket, Object extra) {
        AppModel.PMListResult object = new AppModel.PMListResult();
        // The cast assumes that extra is the Integer flag set in getByPage.
        int type = ((Integer) extra).intValue();
        try {
            object.parseJson(dataPacket.data);
            Log.e("respDebug", dataPacket.data + "----------");
            if (type == FLAG_REFRESH) {
                // Replaces the list, so getData returns only the items of this page.
                mContentData = object.mDataList;
                mPage = 1;
                mCallback.onSuccess(false);
            } else if (type == FLAG_LOADMORE) {
                mContentData = object.mDataList;
                // An empty load-more page does not advance the counter: with mPage at 3, an empty
                // answer leaves it at 3, and the next requestMore asks for page 4 again.
                if(object.mDataList.size()>0)
                {
                    mPage = mPage + 1;
                }
                mCallback.onSuccess(true);
            }

        } catch (JSONException e) {
            // A parse error calls onAnylizeFailure and leaves mPage and the data unchanged.
            e.printStackTrace();
            mCallback.onAnylizeFailure(type == FLAG_LOADMORE);
        }
    }
}
