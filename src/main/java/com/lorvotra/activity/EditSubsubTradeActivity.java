/*
 * Shows in a grid the sub-trades carried by the SubTradesListItem that arrives as the "trade"
 * extra, and adds a 其他 entry when the list has none. Tapping an ordinary entry returns that entry,
 * renamed as parent name, a space and entry name, as the "trade" result with RESULT_OK. Tapping
 * the 其他 entry slides up a panel with a text field instead. Confirming the panel returns the
 * parent item, with the typed text appended to its name. onCreate must look up views before
 * initData, because initData sets the adapter and listener on mGridView.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.R;
import com.lorvotra.adapter.MBaseAdapter;
import com.lorvotra.model.AppListItem.SubSubTradesListItem;
import com.lorvotra.model.AppListItem.SubTradesListItem;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.widget.ClearEditText;
import com.lorvotra.widget.CustomTradesGridView;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Also acts as the click listener for the panel's backdrop and its cancel and confirm buttons,
 * which are dispatched by view id in onClick.
 */
public class EditSubsubTradeActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mTitleBarView;
    private CustomTradesGridView mGridView;
    private View mContentView;
    private View mLoadView;
    private ImageView mAnimationView;
    private Context mContext;
    private MyAdapter mJobsSelectorAdapter;
    /**
     * The parent trade from the launching intent, shared by the grid adapter, the title and both
     * result paths; its sub-list is changed in place.
     */
    private SubTradesListItem mTradesListItem;
    /**
     * Created with the activity on the main thread, so hide posts its delayed step back to the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private View mOtherTrade;

    private View mOtherTradeContent;
    private ClearEditText mEtOherTrade;
    private TextView mTvCancel, mTvConfirm;
    private static final int MAX_LENGTH = 8;
    private Typeface tf;

    private boolean isHaveOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ed_sub_jobs);
        findViewById();
        initData();

    }

    private void initData() {
        mContext = this;
        // Assumes the extra is present and carries a sub-list; a missing extra or null list fails
        // in the loop below.
        mTradesListItem = (SubTradesListItem) getIntent().getSerializableExtra("trade");

        // Stops at the first exact 其他 match; an empty list leaves the flag false, so the entry
        // gets added.
        for (int i = 0; i < mTradesListItem.mSubsubarr.size(); i++) {
            SubSubTradesListItem item = mTradesListItem.mSubsubarr.get(i);
            if (item.mName.equals("其他")) {
                isHaveOther = true;
                break;
            } else {
                isHaveOther = false;
            }
        }
        // Appends the 其他 entry at the end of the list, so it is shown as the last grid cell.
        if (!isHaveOther) {
            SubSubTradesListItem item = new SubSubTradesListItem();
            item.mName = "其他";
            mTradesListItem.mSubsubarr.add(item);
            isHaveOther = true;
        }
        mJobsSelectorAdapter = new MyAdapter(mContext, mTradesListItem.mSubsubarr);
        mGridView.setAdapter(mJobsSelectorAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubSubTradesListItem sub = (SubSubTradesListItem) parent.getItemAtPosition(position);
                // Uses startsWith, so any entry whose name begins with 其他 opens the panel rather
                // than returning a result.
                if (sub.mName.startsWith("其他")) {
                    pop();
                } else {
                    Intent intent = new Intent();
                    // Mutates the list item itself, for example parent "IT" and entry "Java" give
                    // "IT Java", before it is sent back.
                    sub.mName = mTradesListItem.mName + " " + sub.mName;
                    intent.putExtra("trade", sub);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        initTitle();
    }

    private void initTitle() {
        // Calls the title bar's own setup with the arguments 0, 0, 8 and 8 before the text and
        // back button are set.
        mTitleBarView.setCommonisRightTextTitle(0, 0, 8, 8);
        mTitleBarView.setTitleText(mTradesListItem.mName);
        mTitleBarView.setBtnLeft( R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void findViewById() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mGridView = (CustomTradesGridView) findViewById(R.id.gv_jobs_ar);
        mLoadView = findViewById(R.id.loading);
        mAnimationView = (ImageView) findViewById(R.id.animation);
        mContentView = findViewById(R.id.content_view);
        findViewPopId();
    }

    private void findViewPopId() {
        mOtherTradeContent = findViewById(R.id.other_job_content);
        mOtherTrade = findViewById(R.id.other_job);
        TextView otherJobTitle = (TextView) findViewById(R.id.other_job_title);
        otherJobTitle.setTypeface(tf);
        mEtOherTrade = (ClearEditText) findViewById(R.id.et_other_job);
        mTvCancel = (TextView) findViewById(R.id.bnCancel);
        mTvConfirm = (TextView) findViewById(R.id.bnConfirm);
        mTvCancel.setTypeface(tf);
        mTvConfirm.setTypeface(tf);
        mOtherTradeContent.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // Limits the panel's field to 10 characters after filtering, independent of MAX_LENGTH.
        mEtOherTrade.addTextChangedListener(new MaxLengthWatcher(10, mEtOherTrade));
    }

    private void pop() {
        new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_show).setLinearInterpolator()
                .startAnimation(mOtherTrade);
        mOtherTrade.setVisibility(View.VISIBLE);
        new AnimationUtil(getApplicationContext(), R.anim.alpha_show).setLinearInterpolator()
                .startAnimation(mOtherTradeContent);
        mOtherTradeContent.setVisibility(View.VISIBLE);
        // Moves the cursor into the panel's field each time the panel opens.
        mEtOherTrade.requestFocus();
        mEtOherTrade.setFocusable(true);
        mEtOherTrade.setFocusableInTouchMode(true);
    }

    private void hide() {
        new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_hide).setLinearInterpolator()
                .startAnimation(mOtherTrade);
        // The sliding panel is hidden at once, while its backdrop stays visible for 200 ms so the
        // fade-out can run before it goes away.
        mOtherTrade.setVisibility(View.GONE);
        new AnimationUtil(getApplicationContext(), R.anim.alpha_gone).setLinearInterpolator()
                .startAnimation(mOtherTradeContent);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mOtherTradeContent.setVisibility(View.GONE);
            }
        }, 200);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the dimmed backdrop closes the panel just as cancel does.
            case R.id.other_job_content:
                hide();
                break;
            case R.id.bnCancel:
                hide();
                break;
            case R.id.bnConfirm:

                // Trimmed so that input of only spaces counts as empty and triggers the toast.
                String otherJob = mEtOherTrade.getText().toString().trim();

                // Joins the names with no separator, for example "IT" plus "Robotics" gives
                // "ITRobotics"; empty input leaves the name unchanged.
                mTradesListItem.mName = mTradesListItem.mName + otherJob;
                if (otherJob.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("trade", mTradesListItem);
                    setResult(Activity.RESULT_OK, intent);
                    hide();
                    finish();
                } else {
                    // The panel stays open so the user can type again.
                    Toast.makeText(mContext, "请填写一个行业", Toast.LENGTH_LONG).show();
                    return;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Binds each sub-trade to a single text cell, reusing recycled views through a ViewHolder tag.
     */
    public class MyAdapter extends MBaseAdapter<SubSubTradesListItem> {
        private LayoutInflater mInflater;
        private final static int TYPE = 0;
        private final static int TYPE_2 = 1;
        private ArrayList<SubSubTradesListItem> mData;

        public MyAdapter(Context context, ArrayList<SubSubTradesListItem> models) {
            super(context, models);
            mInflater = LayoutInflater.from(context);
            mData = models;
        }

        public ArrayList<SubSubTradesListItem> getList() {
            return mData;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            SubSubTradesListItem job = (SubSubTradesListItem) getItem(position);
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with a null parent, so the grid supplies the layout params for the
                // cell.
                convertView = mInflater.inflate(R.layout.other_jobs_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.name);
                holder.textView.setTypeface(tf);
                convertView.setTag(holder);
            } else {
                // A recycled cell already holds its ViewHolder, so only the text is rebound below.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(job.mName);
            return convertView;
        }

        public final class ViewHolder {
            public TextView textView;
        }
    }

    /**
     * Filters the text and then truncates it on every change, writing the result back into the
     * same field.
     */
    public class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s)

        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the field's current text rather than the callback's CharSequence, so the check
            // covers the full content.
            Editable editable = editText.getText();
            String stringEditable = editable.toString();
            String filtered = stringFilter(stringEditable.toString());
            if (!stringEditable.equals(filtered)) {
                // setText fires this watcher again; that nested pass finds the text already
                // filtered and within the limit, so it changes nothing and the recursion ends.
                editText.setText(filtered);
                editable = editText.getText();
                // After filtering, the cursor is put at the end, because removed characters make
                // the old position meaningless.
                Selection.setSelection(editable, editable.length());
            }
            int len = editable.length();
            // For example, eleven allowed characters keep only the first ten, and a cursor at 11
            // is clamped to 10.
            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String text = editable.toString();
                // 截取新字符串
                String newStr = text.substring(0, maxLen);
                editText.setText(newStr);
                editable = editText.getText();
                // 新字符串的长度
                int newLen = editable.length();
                // 旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }

    }

    // Keeps only ASCII letters, digits and CJK characters.
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Any character outside A–Z, a–z, 0–9 and U+4E00–U+9FA5 matches, for example "ab c-1"
        // becomes "abc1".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Spaces are already removed by the pattern, so the trim only acts on what survives it.
        return m.replaceAll("").trim();
    }

}
