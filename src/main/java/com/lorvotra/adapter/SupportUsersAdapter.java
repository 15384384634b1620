package com.lorvotra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.R;
import com.lorvotra.activity.MoreSupportUserActivity;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.model.AppListItem;
import com.lorvotra.widget.RoundedImageView;

import java.util.ArrayList;

/**
 * 点赞人头像
 * 
 * Avatar grid of the users who supported a topic (TopicsListItem.mUsers). Real users (type 0)
 * open their home page; the marker entries (type 1 after the last avatar that fits, type 2 at the
 * end of a topic detail's list) open the full supporter list of the topic.
 */
public class SupportUsersAdapter extends BaseAdapter {

    private static final int PIC_TYPE = 0;
    private static final int PIC_TYPE_MORE = 1;
    private Context mContext;
    private AppListItem.TopicsListItem item;
    private ArrayList<AppListItem.UserListItem> dataList;
    /** Night-mode tint for the avatars; null until refreshViewColorFilter is first called. */
    private Integer mColorFilter;
    DisplayImageOptions options;

    public SupportUsersAdapter(Context c, AppListItem.TopicsListItem item) {
        this.mContext = c;
        this.item = item;
        this.dataList = item.mUsers;
        // Same avatar options as MembersAdapter: the default avatar while loading, for an empty
        // path and on failure.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .resetViewBeforeLoading(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * 刷新视图: called after the topic was (un)supported; reads the item's supporter list again.
     */
    public void refreshView(AppListItem.TopicsListItem item) {
        this.item = item;
        this.dataList = item.mUsers;
        this.notifyDataSetChanged();
    }

    /**
     * Tints every avatar with the given colour (night mode), or clears the tint when the
     * transparent colour is passed (day mode).
     */
    public void refreshViewColorFilter(int color) {
        this.mColorFilter = color;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The grid itself is not clickable; taps are handled by the avatar listener set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = dataList.get(position).type;
        return (type == 1 || type == 2) ? PIC_TYPE_MORE : PIC_TYPE;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppListItem.UserListItem userItem = dataList.get(position);
        final int viewType = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            SquareCell cell = new SquareCell(mContext);
            cell.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder.mAvatar = new RoundedImageView(mContext, null);
            holder.mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.mAvatar, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            convertView = cell;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (viewType == PIC_TYPE_MORE) {
            // The "more" entry shows a fixed background instead of a picture.
            holder.mAvatar.setImageDrawable(null);
            holder.mAvatar.setBackgroundResource(R.drawable.look_support_user_avatar_bg);
        } else {
            ImageLoader.getInstance().displayImage(userItem.mAvatar, holder.mAvatar, options);
        }
        if (mColorFilter != null) {
            holder.mAvatar.setRoundColorFilter(mColorFilter);
        }

        holder.mAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewType == PIC_TYPE_MORE) {
                    Intent toMoreSupportUser = new Intent();
                    toMoreSupportUser.setClass(mContext, MoreSupportUserActivity.class);
                    toMoreSupportUser.putExtra("topicid", String.valueOf(item.mTopicsId));
                    toMoreSupportUser.putExtra("topictype", String.valueOf(item.mType));
                    mContext.startActivity(toMoreSupportUser);
                } else {
                    Intent toPaiTou = new Intent();
                    toPaiTou.setClass(mContext, PaitouActivity.class);
                    toPaiTou.putExtra("uid", userItem.mId);
                    toPaiTou.putExtra("name", userItem.mUserName);
                    mContext.startActivity(toPaiTou);
                }
            }
        });
        return convertView;
    }

    /**
     * Grid cell as tall as the column is wide, so the avatar stays round whatever the column
     * count.
     */
    private static class SquareCell extends FrameLayout {

        SquareCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    class ViewHolder {
        public RoundedImageView mAvatar;
    }
}
