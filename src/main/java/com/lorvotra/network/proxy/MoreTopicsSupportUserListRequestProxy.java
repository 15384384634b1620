/*
 * Fetches paged search results of users or topics for the logged-in user and hands each page to an
 * IRequestResult listener. The public refresh and load-more methods feed getByPage, which builds a
 * GetSeachUserOrTopicList packet from the login token, the search text and a page number. It sends
 * the packet through the ClientEngine with this proxy as the callback. Answers come back through
 * onSuccess, onRequestFailure or onAnylizeFailure, and only onGetChatResult changes mContentData
 * and mPage. Callers read the new page through getData once onSuccess fires.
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

public class MoreTopicsSupportUserListRequestProxy implements IRequestDataPacketCallback {
    private ClientEngine mClientEngine;
    /**
     * Last page that parsed successfully; it moves only in onGetChatResult, so a failed or
     * unparsable request does not advance it.
     */
    private int mPage = 1;
    private IRequestResult mCallback;
    private Context mContext;
    /**
     * Stored in request.extra and read back from extra in every callback, so the listener learns
     * whether an answer belongs to a refresh or a load more.
     */
    private static final int FLAG_REFRESH = 0;
    private static final int FLAG_LOADMORE = 1;
    /**
     * Replaced, not appended to, on each successful parse, so it holds only the items of the
     * latest page.
     */
    private List<AppListItem.Seach> mContentData = new ArrayList<AppListItem.Seach>();

    public MoreTopicsSupportUserListRequestProxy(Context context, IRequestResult aCallback) {
        mContext = context;
        mCallback = aCallback;
        mClientEngine = ClientEngine.getInstance(mContext);
    }

    /**
     * refresh
     */
    public void requestRefreshInfo(int type) {
        // Here type is the request kind (0, 1 or 2) and lands in getByPage's tag parameter, while
        // the flag lands in its type parameter. A refresh always asks for page 1, and the counter
        // is reset only when that answer parses.
        getByPage(1, FLAG_REFRESH, type, "");
    }

    /**
     * more
     */
    public void requestMoreInfo(int type) {
        // Asks for the page after the last one that parsed: with mPage at 1 this requests page 2,
        // and if that fails the next call asks for page 2 again.
        getByPage(mPage + 1, FLAG_LOADMORE, type, "");
    }


    /**
     * refresh
     */
    public void requestRefreshInfo(int type, String param) {
        // Works like requestRefreshInfo(int) but sends param as the search text instead of an
        // empty string.
        getByPage(1, FLAG_REFRESH, type, param);
    }

    /**
     * more
     */
    public void requestMoreInfo(int type, String param) {
        getByPage(mPage + 1, FLAG_LOADMORE, type, param);
    }

    /**
     * 抛出返回状态
     */
    public interface IRequestResult {
        /**
         * isLoadMore is true when the answer belongs to a load-more request and false for a
         * refresh.
         */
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
    public List<AppListItem.Seach> getData() {
        return mContentData;
    }

    // tag selects the request action: 0 -> 66, 1 -> 65, 2 -> 256
    private void getByPage(int page, int type, int tag, String param) {

        Log.e("page", "page" + page);
        BaseRequestPacket request = null;
        if (tag == 0) {
            AppModel.GetSeachUserOrTopicList object = AppModelBuilder.buildGetSeachUserOrTopicList(LorvotraApplication.getInstance().getUserLoginResult().mToken, param);
            // The request model carries the page number as a string.
            object.mPage = String.valueOf(page);
            request = new BaseRequestPacket();
            request.action = 66;
            request.object = object;
        } else if (tag == 1) {
            AppModel.GetSeachUserOrTopicList object = AppModelBuilder.buildGetSeachUserOrTopicList(LorvotraApplication.getInstance().getUserLoginResult().mToken, param);
            object.mPage = String.valueOf(page);
            request = new BaseRequestPacket();
            request.action = 65;
            request.object = object;
        } else if (tag == 2) {
            AppModel.GetSeachUserOrTopicList object = AppModelBuilder.buildGetSeachUserOrTopicList(LorvotraApplication.getInstance().getUserLoginResult().mToken, param);
            object.mPage = String.valueOf(page);
            request = new BaseRequestPacket();
            request.action = 256;
            request.object = object;
        }

        // Boxes the refresh or load-more flag so that the callbacks can recover it from extra.
        request.extra = new Integer(type);
        mClientEngine.httpGetRequestEx(request, this);
    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
                          Object extra) {
        // Only actions 65, 66 and 256, the ones getByPage can send, are parsed; any other action
        // is dropped without notifying mCallback.
        switch (requestAction) {
            case 65:
            case 66:
            case 256:
                onGetChatResult(requestAction,dataPacket, extra);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestFailure(int aRequestAction, String content,
                                 Object extra) {
        // The cast assumes that extra carries the Integer flag that getByPage put in
        // request.extra.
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

    private void onGetChatResult(int tag, ResponseDataPacket dataPacket,
                                 Object extra) {
        AppModel.SeachListResult object = new AppModel.SeachListResult();
        int type = ((Integer) extra).intValue();
        try {
            // The request action is passed on so that parseJson reads the answer according to the
            // kind of request that was sent.
            object.parseJson(dataPacket.data, tag);
            Log.e("listDebug", "mDataList.size = " + object.mDataList.size());
            if (type == FLAG_REFRESH) {
                mContentData = object.mDataList;
                mPage = 1;
                mCallback.onSuccess(false);
            } else if (type == FLAG_LOADMORE) {
                mContentData = object.mDataList;
                // Advances by one from the stored value rather than taking the page number that
                // was requested.
                mPage = mPage + 1;
                mCallback.onSuccess(true);
            }
        } catch (JSONException e) {
            // On a parse error, mCallback hears onAnylizeFailure, and mPage and the old data stay
            // as they were.
            e.printStackTrace();
            if (type == FLAG_REFRESH) {
                mCallback.onAnylizeFailure(false);
            } else if (type == FLAG_LOADMORE) {
                mCallback.onAnylizeFailure(true);
            }
        }
    }

}
