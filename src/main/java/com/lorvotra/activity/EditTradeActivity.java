/*
 * Loads a list of trades from the server with request action 86 and switches between a loading
 * spinner, a retry view and the list as the request starts, fails or succeeds. Each list row shows
 * a trade name over a grid of up to five of its sub-trades plus a "更多" cell. Picking a sub-trade
 * returns it at once, "更多" opens EditSubTradeActivity with request code 3 and forwards its pick,
 * and the title's right text opens a panel where a custom name is typed into the last trade from
 * the server. Every outcome is passed back with setResult under the extra key "trade". onSuccess
 * also handles action 87, dismissing mPDialog after a short timer.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.model.AppListItem.SubTradesListItem;
import com.lorvotra.model.AppListItem.TradesListItem;
import com.lorvotra.model.AppModel.GetTrades;
import com.lorvotra.model.AppModel.GetTradesListResult;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomTradesGridView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

/*修改行业*/
public class EditTradeActivity extends BaseActivity implements IRequestDataPacketCallback, OnClickListener {

    private TitleBarView mTitleBarView;
    private Context mContext;
    private ClientEngine mClientEngine;
    private View mContentView;
    private View mLoadView;
    private View mFailView;
    private ImageView mAnimationView;
    private View mImageFailBut;
    /**
     * Dismissed when an action-87 response arrives and in onDestroy, each time only after checking
     * isShowing.
     */
    private CustomDialog mPDialog;

    private ListView mListView;

    //data
    private List<TradesListItem> mTradeData = new ArrayList<>();//分类数据
    /**
     * Built over the same list object as mTradeData, so refreshData hands it the list it already
     * holds and mainly triggers a redraw.
     */
    private TradeAdapter mAdapter;
    /**
     * Read only in the action-87 success path and left at its default false in this class, so that
     * path opens MainActivity.
     */
    private boolean mIsFromEdit;

    /**
     * Full-screen overlay behind the panel; tapping it closes the panel through onClick.
     */
    private View mOtherTradeContent;//弹出框内容
    private View mOtherTrade;//其他行业
    /**
     * Created on the UI thread, so the delayed Runnable in hide() also runs there and may touch
     * views.
     */
    private Handler mHandler = new Handler();
    private ClearEditText mEtOherTrade;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Last trade of the parsed server list, filled with the typed name on Confirm. It stays null
     * until trades load, and Confirm does nothing while it is null.
     */
    private TradesListItem mOtherTradesItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ed_trades);


        // Views must be looked up first, because initData calls switchToLoadView, which changes
        // their visibility and starts the spinner.
        findViewById();
        initData();
        initTitle();

    }

    private void initTitle() {
        mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
        mTitleBarView.setTitleText("选择行业");
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTradeActivity.this.finish();
            }
        });
        // The right title text opens the custom-trade panel instead of moving to another screen.
        mTitleBarView.setTitleRight(R.string.edit_job_other);
        mTitleBarView.getTitleRight().setTextColor(getResources().getColor(R.color.red_text_select));
        mTitleBarView.setRightTextOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    /**
     * mContext is set before switchToLoadView, which needs it to load the spinner animation and
     * also sends the trades request.
     */
    private void initData() {
        mContext = this;
        mClientEngine = ClientEngine.getInstance(mContext);
        mPDialog = new CustomDialog(this);
        switchToLoadView();
        mAdapter = new TradeAdapter(mContext, mTradeData);
        mListView.setAdapter(mAdapter);

    }

    private void findViewById() {
        mContentView = findViewById(R.id.content_view);
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mLoadView = findViewById(R.id.loading);
        mAnimationView = (ImageView) findViewById(R.id.animation);
        mFailView = findViewById(R.id.rl_fail);
        TextView tVContact = (TextView) findViewById(R.id.tv_failtocontact);
        TextView failTV = (TextView) findViewById(R.id.tv_check_net);
        mImageFailBut = findViewById(R.id.image_fail);
        mImageFailBut.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);

        findViewPopId();
    }

    //弹出框初始化
    private void findViewPopId() {
        mOtherTradeContent = findViewById(R.id.other_job_content);
        mOtherTrade = findViewById(R.id.other_job);
        TextView job_other_title = (TextView) findViewById(R.id.other_job_title);
        mEtOherTrade = (ClearEditText) findViewById(R.id.et_other_job);
        mTvCancel = (TextView) findViewById(R.id.bnCancel);
        mTvConfirm = (TextView) findViewById(R.id.bnConfirm);
        mOtherTradeContent.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // Typed text is stripped to letters, digits and CJK ideographs and cut to 10 characters as
        // it changes.
        mEtOherTrade.addTextChangedListener(new MaxLengthWatcher(10, mEtOherTrade));
    }

    /**
     * Slides the panel up and fades the overlay in, then gives the input field focus so typing can
     * start at once.
     */
    private void pop() {
        new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_show).setLinearInterpolator().startAnimation(mOtherTrade);
        mOtherTrade.setVisibility(View.VISIBLE);
        new AnimationUtil(getApplicationContext(), R.anim.alpha_show).setLinearInterpolator().startAnimation(mOtherTradeContent);
        mOtherTradeContent.setVisibility(View.VISIBLE);
        //同时设置EditText的Focus
        mEtOherTrade.requestFocus();
        mEtOherTrade.setFocusable(true);
        mEtOherTrade.setFocusableInTouchMode(true);
    }


    /**
     * The panel is hidden right away, but the overlay stays visible for 200 ms so its fade-out can
     * play before it is removed.
     */
    private void hide() {
        new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_hide).setLinearInterpolator().startAnimation(mOtherTrade);
        mOtherTrade.setVisibility(View.GONE);
        new AnimationUtil(getApplicationContext(), R.anim.alpha_gone).setLinearInterpolator().startAnimation(mOtherTradeContent);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOtherTradeContent.setVisibility(View.GONE);
            }
        }, 200);
    }

    private void switchToFailView() {
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);
        mFailView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * Used both at start-up and by the retry image. Each call restarts the spinner and sends a new
     * trades request.
     */
    private void switchToLoadView() {
        mContentView.setVisibility(View.GONE);
        mLoadView.setVisibility(View.VISIBLE);
        mFailView.setVisibility(View.GONE);
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimationView.startAnimation(mAnimation);
        mAnimationView.setVisibility(View.VISIBLE);
        startNetLink();
    }

    /**
     * Action 86 tags this request; onSuccess and onRequestFailure branch on the same number to
     * tell its reply apart.
     */
    private void startNetLink() {
        GetTrades request = AppModelBuilder.buildTrades();
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.action = 86;
        packet.object = request;
        mClientEngine.httpGetRequestEx(packet, this);
    }

    private void switchToContentView() {
        mLoadView.setVisibility(View.GONE);
        mAnimationView.clearAnimation();
        mAnimationView.setVisibility(View.GONE);

        mFailView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int requestAction, ResponseDataPacket dataPacket, final Object extra) {
        // The content view is shown before parsing, so a JSON error leaves an empty but visible
        // list.
        if (requestAction == 86) {
            switchToContentView();
            onGetTradesResult(dataPacket, extra);
        } else if (requestAction == 87) {
            if (dataPacket.errCode == 0) {

                // 400 ms countdown with ticks ignored. Only onFinish matters: it delays dismissing
                // the dialog and opening MainActivity.
                new CountDownTimer(400, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (null != mPDialog && mPDialog.isShowing()) {
                            mPDialog.dismiss();
                        }
                        //提交信息成功，返回到主页
                        if (!mIsFromEdit) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                }.start();

            } else {
                // A non-zero errCode shows the server's message and stays on this screen.
                if (null != mPDialog && mPDialog.isShowing()) {
                    mPDialog.dismiss();
                }

                Toast.makeText(mContext, dataPacket.msg, Toast.LENGTH_SHORT).show();
                return;
            }
        }

    }

    /**
     * Reads the last element before filtering, so the parsed list must hold at least one trade.
     * Only trades with a non-empty mSubarr are appended. For example, a reply [A with 3 subs, B
     * with 0, Other with 0] lists only A and keeps Other as mOtherTradesItem.
     */
    private void onGetTradesResult(ResponseDataPacket dataPacket, Object extra) {
        GetTradesListResult result = new GetTradesListResult();
        try {
            result.parseJson(dataPacket.data);
            mOtherTradesItem = result.mTrades.get(result.mTrades.size() - 1);

            for (int i = 0; i < result.mTrades.size(); i++) {
                TradesListItem item = result.mTrades.get(i);
                if (item.mSubarr != null && item.mSubarr.size() > 0) {
                    mTradeData.add(item);
                }
            }


            mAdapter.refreshData(mTradeData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
        // A failed trades request shows the retry view, while a failed action 87 only shows a
        // toast.
        if (requestAction == 86) {
            switchToFailView();
        } else if (requestAction == 87) {
            Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onAnylizeFailure(int requestAction, String content, Object extra) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mPDialog && mPDialog.isShowing()) {
            mPDialog.dismiss();
        }
        mClientEngine.cancelTask(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the overlay outside the panel cancels it just like the Cancel button.
            case R.id.other_job_content:
                hide();
                break;
            case R.id.bnCancel:
                hide();
                break;
            case R.id.bnConfirm:
                String otherJob = mEtOherTrade.getText().toString().trim();
                if (mOtherTradesItem == null) {
                    break;
                }
                // The name is written before the length check, so an empty entry still clears the
                // stored item's name but returns nothing.
                mOtherTradesItem.mName = otherJob;
                // A non-empty name returns the edited last server trade, keeping its id, to the
                // caller and closes this screen.
                if (otherJob.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("trade", mOtherTradesItem);
                    setResult(RESULT_OK, intent);
                    hide();
                    finish();
                } else {
                    Toast.makeText(mContext, "请填写一个行业", Toast.LENGTH_LONG).show();
                }
                break;
            // The retry image reloads: spinner back on and the request sent again.
            case R.id.image_fail:
                switchToLoadView();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 3 is the request code used by the "更多" cell. The trade picked in
        // EditSubTradeActivity is forwarded unchanged to this activity's caller. Cancelled results
        // return early, so the user stays here.
        switch (requestCode) {
            case 3:
                Intent intent = new Intent();
                TradesListItem trade = (TradesListItem) data.getSerializableExtra("trade");
                intent.putExtra("trade", trade);
                setResult(RESULT_OK, intent);
                finish();
                return;
        }
    }


    /**
     * One row per top-level trade, each with a nested grid built on every bind.
     */
    private class TradeAdapter extends BaseAdapter {
        private List<TradesListItem> mTradeData = new ArrayList<>();
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        ArrayList<SubTradesListItem> subTradesListItems;

        private TradeAdapter(Context context, List<TradesListItem> tradesData) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            mTradeData = tradesData;
        }

        private void refreshData(List<TradesListItem> tradesData) {
            mTradeData = tradesData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTradeData.size();
        }

        @Override
        public TradesListItem getItem(int position) {
            return mTradeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TradesListItem item = mTradeData.get(position);
            // A fresh holder is made on every call, but it is kept only when a view is inflated;
            // recycled rows take theirs from the tag.
            this.holder = new ViewHolder();

            if (null == convertView) {
                convertView = inflater.inflate(R.layout.listitem_edit_trade, null);
                this.holder.gridView = (CustomTradesGridView) convertView.findViewById(R.id.gv_jobs_ar);
                this.holder.name = (TextView) convertView.findViewById(R.id.trade_name);
                convertView.setTag(this.holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            this.holder.name.setText(item.mName);
            // Cells are the first min(5, size) sub-trades in order plus a "更多" sentinel. For
            // example, 8 sub-trades give 6 cells and 2 give 3.
            final ArrayList<SubTradesListItem> subTradesListItems = new ArrayList<>();

            //嵌套gridView，最多显示5个子行业
            int listSize = item.mSubarr.size();
            for (int i = 0; i < Math.min(5, listSize); i++) {
                SubTradesListItem subTradesListItem = item.mSubarr.get(i);
                subTradesListItems.add(subTradesListItem);
            }
            SubTradesListItem subTradesListItem = new SubTradesListItem();
            subTradesListItem.mName = "更多";
            subTradesListItems.add(subTradesListItem);
            final TradeDetailAdapter adapter = new TradeDetailAdapter(mContext, subTradesListItems);
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position here is the grid cell index. The sentinel is recognised by its
                    // name, so a real sub-trade named "更多" would also open the sub-trade screen.
                    SubTradesListItem item1 = subTradesListItems.get(position);
                    if (item1.mName.equals("更多")) {
                        Intent intent = new Intent(mContext, EditSubTradeActivity.class);
                        intent.putExtra("trade", item);
                        // Request code 3 is the one onActivityResult forwards.
                        UiUtils.launchActivityForResult((Activity) mContext, intent, 3);
                    } else {
                        // Grid positions 0 to 4 match the same index in mSubarr because cells were
                        // copied in order from index 0.
                        SubTradesListItem subTradesListItem = item.mSubarr.get(position);
                        Intent intent = new Intent();
                        // The returned trade is a new object carrying only the sub-trade's name
                        // and id.
                        TradesListItem tradesListItem = new TradesListItem();
                        tradesListItem.mName = subTradesListItem.mName;
                        tradesListItem.mId = subTradesListItem.mId;
                        intent.putExtra("trade", tradesListItem);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            CustomTradesGridView gridView;
            TextView name;

        }
    }

    /**
     * Renders one cell per sub-trade name in the nested grid.
     */
    private class TradeDetailAdapter extends BaseAdapter {
        private List<SubTradesListItem> mTradeData = new ArrayList<>();
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;

        private TradeDetailAdapter(Context context, ArrayList<SubTradesListItem> tradesData) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            mTradeData = tradesData;
        }

        private void refreshData(List<SubTradesListItem> tradesData) {
            mTradeData = tradesData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTradeData.size();
        }

        @Override
        public SubTradesListItem getItem(int position) {
            return mTradeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubTradesListItem item = mTradeData.get(position);
            this.holder = new ViewHolder();

            if (null == convertView) {
                convertView = inflater.inflate(R.layout.gridview_item_trade_detail, null);
                this.holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(this.holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The colour is set on every bind because a recycled cell would otherwise keep the
            // sentinel's theme colour or the grey.
            if (item.mName.equals("更多")) {
                this.holder.name.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                this.holder.name.setTextColor(getResources().getColor(R.color.common_gray));
            }
            this.holder.name.setText(item.mName);
            return convertView;
        }

        class ViewHolder {
            TextView name;

        }
    }

    /**
     * On each change it filters first, then truncates. Typing "ab-c" becomes "abc" with the cursor
     * at the end; pasting 12 allowed characters with maxLen 10 keeps the first 10 and clamps the
     * cursor to 10.
     */
    public class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = editText.getText();

            String stringEditable = editable.toString();
            String str = stringFilter(stringEditable.toString());
            if (!stringEditable.equals(str)) {
                // setText fires this watcher again. The second pass finds the text already
                // filtered and short enough, so it makes no further change and the recursion
                // stops.
                editText.setText(str);
                editable = editText.getText();
                Selection.setSelection(editable, editable.length());
            }

            int len = editable.length();
            if (len > maxLen) {
                // The cursor end is read before setText replaces the text, then clamped to the new
                // length, so a cursor at 12 moves to 10.
                int selEndIndex = Selection.getSelectionEnd(editable);
                String strNew = editable.toString();

                //截取新字符串
                strNew = strNew.substring(0, maxLen);
                editText.setText(strNew);
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 过滤字符串
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许汉子和数字和大小写英文字母、数字
        String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5]";
        // Removes each character outside ASCII letters, digits and U+4E00 to U+9FA5, spaces
        // included. For example, "a b!中1" becomes "ab中1". The pattern is compiled again on every
        // call.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
