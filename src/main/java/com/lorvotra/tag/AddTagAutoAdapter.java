package com.lorvotra.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.activity.AddTagActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag history list of the add-tag screen: the tags typed before (newest first, as saved by
 * AddTagActivity under ADD_TAG_1_HISTORY), narrowed by performFiltering to those containing the
 * typed text.
 * <p>
 * A row tap is an item click of the list. Each row also has a fill-in arrow; its clicks go to the
 * OnClickListener given to the constructor, with the row's AddTagAutoData as the view's tag.
 */
public class AddTagAutoAdapter extends BaseAdapter {

    private Context mContext;
    /** Most rows shown; -1 (or any value below 1) shows every match. */
    private int mMaxMatch;
    private View.OnClickListener mOnClickListener;
    /** Every saved tag, newest first. */
    private List<AddTagAutoData> mHistory = new ArrayList<AddTagAutoData>();
    /** The rows shown now. */
    private List<AddTagAutoData> mShown = new ArrayList<AddTagAutoData>();
    private CharSequence mPrefix;

    public AddTagAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mMaxMatch = maxMatch;
        this.mOnClickListener = onClickListener;
        initAddTagHistory();
    }

    /**
     * Reads the saved history again (after a new tag was saved) and re-applies the current
     * filter.
     */
    public void initAddTagHistory() {
        SharedPreferences sp = mContext.getSharedPreferences(AddTagActivity.ADD_TAG_1_HISTORY,
                Context.MODE_PRIVATE);
        // Stored as "newest,older,...,"; empty pieces are skipped.
        String[] saved = sp.getString(AddTagActivity.ADD_TAG_1_HISTORY, "").split(",");
        mHistory.clear();
        for (String content : saved) {
            if (content.length() > 0) {
                mHistory.add(new AddTagAutoData().setId(String.valueOf(mHistory.size()))
                        .setContent(content));
            }
        }
        performFiltering(mPrefix);
    }

    /**
     * Shows the saved tags containing the given text, all of them for empty text, at most
     * maxMatch rows.
     */
    public void performFiltering(CharSequence prefix) {
        mPrefix = prefix;
        String text = prefix == null ? "" : prefix.toString().trim();
        mShown = new ArrayList<AddTagAutoData>();
        for (AddTagAutoData data : mHistory) {
            if (mMaxMatch > 0 && mShown.size() >= mMaxMatch) {
                break;
            }
            if (text.length() == 0 || data.getContent().contains(text)) {
                mShown.add(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public Object getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, dipToPx(44)));

            holder.tvContent = new TextView(mContext);
            holder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.tvContent.setTextColor(0xFF333333);
            holder.tvContent.setSingleLine(true);
            holder.tvContent.setPadding(dipToPx(15), 0, 0, 0);
            row.addView(holder.tvContent, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            holder.tvFill = new TextView(mContext);
            holder.tvFill.setText("↖");
            holder.tvFill.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.tvFill.setTextColor(0xFF999999);
            holder.tvFill.setGravity(Gravity.CENTER);
            holder.tvFill.setOnClickListener(mOnClickListener);
            row.addView(holder.tvFill, new LinearLayout.LayoutParams(dipToPx(44),
                    LinearLayout.LayoutParams.MATCH_PARENT));

            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddTagAutoData data = mShown.get(position);
        holder.tvContent.setText(data.getContent());
        holder.tvFill.setTag(data);
        return convertView;
    }

    private int dipToPx(int dip) {
        return (int) (dip * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvFill;
    }
}
