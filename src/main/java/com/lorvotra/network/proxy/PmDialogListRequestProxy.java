/*
 * Loads a private-message conversation selected by mAid and reports each answer to an
 * IRequestResult listener. A refresh sends action 24 for page 1 with an empty string in the third
 * builder argument. A load more sends the next page number plus the mPmId of the first item held,
 * and is skipped when nothing has been loaded. onGetPMResult parses the answer, stores both
 * participants, replaces mContentData and moves mPage, then notifies the listener. A refresh must
 * therefore succeed once before requestMore sends anything.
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

public class PmDialogListRequestProxy implements IRequestDataPacketCallback {

    private ClientEngine mClientEngine;
    private int mPage = 1;
    private IRequestResult mCallback;
    private Context mContext;
    /**
     * Set from the last successfully parsed answer and null until then, as is mCunterpart.
     */
    private AppListItem.Author mSelf;

    public AppListItem.Author getSelf() {
        return mSelf;
    }

    public AppListItem.Author getCunterpart() {
        return mCunterpart;
    }

    private AppListItem.Author mCunterpart;
    private static final int FLAG_REFRESH = 0;
    private static final int FLAG_LOADMORE = 1;
    /**
     * Replaced on every successful parse, so its first item, which getMorePage uses as the anchor,
     * comes from the most recent page.
     */
    private List<AppListItem.PMDialogListItem> mContentData = new ArrayList<AppListItem.PMDialogListItem>();

    public PmDialogListRequestProxy(Context context, IRequestResult aCallback) {
        mContext = context;
        mCallback = aCallback;
        mClientEngine = ClientEngine.getInstance(mContext);
    }

    /**
     * refresh
     */
    public void requestRefresh(String mAid) {
        // Always asks for page 1; mPage returns to 1 only when that answer parses.
        getByPage(mAid, 1, FLAG_REFRESH);
    }

    /**
     * more
     */
    public void requestMore(String mAid) {
        // With mPage at 1 this asks for page 2, anchored on the first message now held.
        getMorePage(mAid, mPage + 1, FLAG_LOADMORE);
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
    public List<AppListItem.PMDialogListItem> getData() {
        return mContentData;
    }

    private void getByPage(String mAid, int page, final int type) {
        // A refresh passes an empty string where getMorePage passes a message id.
        AppModel.PMDialog object = AppModelBuilder.buildDialog(LorvotraApplication.getInstance().getUserLoginResult().mToken, mAid, "");
        object.mPage = String.valueOf(page);

        BaseRequestPacket request = new BaseRequestPacket();
        request.action = 24;
        request.object = object;

        request.extra = new Integer(type);
        mClientEngine.httpGetRequestEx(request, this);
    }

    // loads older messages, using the first loaded message id as the anchor
    private void getMorePage(String mAid, int mPage, int type) {
        // With no loaded messages there is no id to anchor on, so nothing is sent and the listener
        // receives no callback. The mPage parameter shadows the field: it is the requested page,
        // while the field changes only in onGetPMResult.
        if (mContentData != null && !mContentData.isEmpty()) {
            AppModel.PMDialog object = AppModelBuilder.buildDialog(LorvotraApplication.getInstance().getUserLoginResult().mToken, mAid, String.valueOf(mContentData.get(0).mPmId));
            object.mPage = String.valueOf(mPage);
            Log.e("pm", "page" + mPage);
            BaseRequestPacket request = new BaseRequestPacket();
            request.action = 24;
            request.object = object;
            request.extra = new Integer(type);
            mClientEngine.httpGetRequestEx(request, this);
        } else {
            Log.e("pm Dialog null", "mContentData.size() ==" + (mContentData == null ? 0 : mContentData.size()));
        }

    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket,
                          Object extra) {
        // Only action 24, the one both request methods send, is parsed; other actions are dropped
        // silently.
        switch (requestAction) {
            case 24:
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
        AppModel.PMMDialogListResult object = new AppModel.PMMDialogListResult();
        // The cast assumes that extra is the Integer flag that the request methods stored.
        int type = ((Integer) extra).intValue();
        try {
            object.parseJson(dataPacket.data);
            Log.e("listDebug", "mDataList.size = " + object.mDataList.size());
            // The participants are stored before the flag is checked, so any answer that parses
            // updates them.
            mSelf = object.mSelf;
            mCunterpart = object.mCunterpart;

            if (type == FLAG_REFRESH) {
                mContentData = object.mDataList;
                mPage = 1;
                mCallback.onSuccess(false);
            } else if (type == FLAG_LOADMORE) {
                mContentData = object.mDataList;
                // Advances from the stored value: after a refresh it becomes 2 once the first load
                // more parses.
                mPage = mPage + 1;
                mCallback.onSuccess(true);
            }

        } catch (JSONException e) {
            // A parse error calls onAnylizeFailure and leaves mPage, the participants and
            // the data unchanged.
            e.printStackTrace();
            mCallback.onAnylizeFailure(type == FLAG_LOADMORE);
        }
    }


}
