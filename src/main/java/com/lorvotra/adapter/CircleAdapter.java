package com.lorvotra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子总览: grid of circles (icon above name) of CircleListActivity. Item ids are positions;
 * taps are handled by the grid's item click listener.
 */
public class CircleAdapter extends BaseAdapter {

    private ImageLoader mImageLoader;
    private List<AppListItem.PaitouBoardListItem> data = new ArrayList<AppListItem.PaitouBoardListItem>();
    private Context mContext;
    private DisplayImageOptions options;

    public CircleAdapter(ImageLoader imageLoader, List<AppListItem.PaitouBoardListItem> data, Context context) {
        this.mImageLoader = imageLoader;
        this.mContext = context;
        if (data != null) {
            this.data = data;
        }
        // Same circle icon options as the circle tab: default icon while loading, for an empty
        // path and on failure, with rounded corners.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_circle_default)
                .showImageForEmptyUri(R.drawable.icon_circle_default)
                .showImageOnFail(R.drawable.icon_circle_default)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    /**
     * Shows the given list from now on and redraws the grid.
     */
    public void refreshData(List<AppListItem.PaitouBoardListItem> data) {
        if (data != null) {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
            LinearLayout cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = dipToPx(8);
            cell.setPadding(0, padding, 0, padding);
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            holder.ivIcon = new ImageView(mContext);
            holder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.ivIcon, new LinearLayout.LayoutParams(dipToPx(56), dipToPx(56)));

            holder.tvName = new TextView(mContext);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.tvName.setTextColor(0xFF333333);
            holder.tvName.setGravity(Gravity.CENTER);
            holder.tvName.setSingleLine(true);
            holder.tvName.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameLp.topMargin = dipToPx(6);
            cell.addView(holder.tvName, nameLp);

            convertView = cell;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppListItem.PaitouBoardListItem item = data.get(position);
        holder.tvName.setText(item.mName);
        mImageLoader.displayImage(item.mIcon, holder.ivIcon, options);
        return convertView;
    }

    private int dipToPx(int dip) {
        return (int) (dip * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
