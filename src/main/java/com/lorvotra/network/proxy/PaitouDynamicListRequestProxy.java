/*
 * Loads pages of dynamic items for the user held in a PaitouResult and reports each result to an
 * IRequestResult listener. getByPage builds a PaitouDynamic request (action 34) from that user's
 * id and token plus a page number, then sends it through ClientEngine with this proxy as the
 * callback. onSuccess routes action 34 to onGetResult, which parses the answer, replaces
 * mContentData, moves mPage and notifies the listener. Request and parse failures only notify it,
 * so the page counter stays on the last page that parsed.
 */
package com.lorvotra.network.proxy;

import android.content.Context;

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

public class PaitouDynamicListRequestProxy implements IRequestDataPacketCallback {

    private ClientEngine mClientEngine;
    private int mPage = 1;
    private IRequestResult mCallback;
    private Context mContext;
    private static final int FLAG_REFRESH = 0;
    private static final int FLAG_LOADMORE = 1;
    private List<AppListItem.PaitouDynamicListItem> mContentData = new ArrayList<AppListItem.PaitouDynamicListItem>();
    /**
     * Supplies both the user id and the token for every request, so it must be non-null before
     * requestRefreshInfo or requestMoreInfo is called.
     */
    AppModel.PaitouResult paitou;

    public PaitouDynamicListRequestProxy(Context context, AppModel.PaitouResult paitou, IRequestResult aCallback) {
        mContext = context;
        mCallback = aCallback;
        this.paitou = paitou;
        mClientEngine = ClientEngine.getInstance(mContext);
    }

    /**
     * refresh
     */
    public void requestRefreshInfo() {
        // Always asks for page 1; mPage is reset only when that answer parses.
        getByPage(1, FLAG_REFRESH);
    }

    /**
     * more
     */
    public void requestMoreInfo() {
        // With mPage at 1 this asks for page 2, and a failure leaves mPage at 1 so the next call
        // asks for page 2 again.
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
    public List<AppListItem.PaitouDynamicListItem> getData() {
        return mContentData;
    }

    private void getByPage(int page, final int type) {
        // The token comes from paitou rather than from the application's login result.
        AppModel.PaitouDynamic object = AppModelBuilder.buildPaitouDynamic(String.valueOf(paitou.mUserId), paitou.mToken);
        BaseRequestPacket request = new BaseRequestPacket();
        object.mPage = page;
        request.action = 34;
        request.object = object;
        // The boxed flag comes back as extra, so every callback can tell a refresh from a load
        // more.
        request.extra = new Integer(type);
        mClientEngine.httpGetRequestEx(request, this);
    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
                          Object extra) {
        // Only action 34, the one getByPage sends, is parsed; other actions are ignored without
        // notifying mCallback.
        switch (requestAction) {
            case 34:
                onGetResult(dataPacket, extra);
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

    private void onGetResult(ResponseDataPacket dataPacket, Object extra) {
        AppModel.PaitouDynamicListResult object = new AppModel.PaitouDynamicListResult();
        // The cast assumes that extra is the Integer flag set in getByPage.
        int type = (Integer) extra;
        try {
            object.parseJson(dataPacket.data);
            Log.e("listDebug", "mDataList.size = " + object.dataList.size() + " mPage==" + mPage);
            if (type == FLAG_REFRESH) {
                // Replaces the list, so getData holds only the items of the page just parsed.
                mContentData = object.dataList;
                mPage = 1;
                mCallback.onSuccess(false);
            } else if (type == FLAG_LOADMORE) {
                mPage = mPage + 1;
                mContentData = object.dataList;
                mCallback.onSuccess(true);
            }
        } catch (JSONException e) {
            // A parse error calls onAnylizeFailure and leaves mPage and the data unchanged.
            e.printStackTrace();
            mCallback.onAnylizeFailure(type == FLAG_LOADMORE);
        }
    }
}
