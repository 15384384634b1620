/*
 * Shows a board's members as avatar cells. Entries of type 0 load their avatar from a URL, and
 * entries of type 1 form a "more" cell drawn with a fixed background. Tapping an avatar opens
 * PaitouActivity with the member's uid and name, or, for the type-1 cell, MembersActivity with the
 * board id. refreshView swaps in a new BoardDetails and redraws. Rows report themselves disabled,
 * so taps register only through the avatar listener.
 */
package com.lorvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.R;
import com.lorvotra.activity.MembersActivity;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.model.AppListItem;
import com.lorvotra.widget.RoundedImageView;

import java.util.ArrayList;

/**
 * 
 * 
 * 实现视图自定义加载
 * 
 */
public class MembersAdapter extends BaseAdapter {

    /**
     * View-type codes returned by getItemViewType, one for regular members and one for the "more"
     * cell.
     */
    private static final int PIC_TYPE = 0;
    private static final int PIC_TYPE_MORE = 1;
    private ArrayList<AppListItem.Members> dataList;
    private Context mContext;
    private DisplayMetrics dm;
    /**
     * Board id passed to MembersActivity when the "more" cell is tapped.
     */
    private int bid ;
    DisplayImageOptions options;

    /**
     * The context must be an Activity, because the constructor casts it to read the display
     * metrics. The adapter holds the same member list object as the BoardDetails it receives.
     */
    public MembersAdapter(Context c, AppListItem.BoardDetails item,int bid) {
        this.mContext = c;
        this.bid = bid;
        this.dataList = item.mMembers;
        this.item = item;
        dm = new DisplayMetrics();
        // The default avatar is shown while loading, for an empty URI and on failure. The view is
        // not reset before loading, bitmaps use RGB_565 at exact scale, and they fade in over 300
        // ms.
        options= new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_avatar)
        .showImageForEmptyUri(R.drawable.default_avatar)
        .showImageOnFail(R.drawable.default_avatar)
        .resetViewBeforeLoading(false)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    private AppListItem.BoardDetails item;

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    /**
     * 刷新视图
     * 
     * @param item
     */
    public void refreshView(AppListItem.BoardDetails item) {
        // Points the adapter at the new details' member list before redrawing, so getCount and
        // getView read the new data.
        this.item = item;
        this.dataList = item.mMembers;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }
    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list does not select or click rows; taps are handled only
        // by the avatar's own listener.
        return false;
    }
    
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 maps to PIC_TYPE and type 1 to PIC_TYPE_MORE; any other value falls back to
        // PIC_TYPE.
        AppListItem.Members userItem = dataList.get(position);

        int type = PIC_TYPE;

        switch (userItem.type) {
        case 0:
            type = PIC_TYPE;
            break;
        case 1:
            type = PIC_TYPE_MORE;
            break;
        default:
            break;
        }

        return type;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final AppListItem.Members userItem = dataList.get(position);

        ViewHolder holder = null;
        // Both types inflate the same layout. The holder is stored as the tag so that a recycled
        // view skips findViewById.
        if (convertView == null) {
            switch (userItem.type) {
            case 0:
            case 1:
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_user_support_item, null);
                holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
                break;
            default:
                break;
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (userItem.type) {

        case 0:
        case 1:
            String path = dataList.get(position).mAvatar;
            // Only regular members load an image. The "more" cell gets a background instead, and
            // the separate view types keep its recycled views apart from member views.
            if (userItem.type != 1) {
            	ImageLoader.getInstance().displayImage(path,holder.mAvatar,options);
            } else {

                holder.mAvatar.setBackgroundResource(R.drawable.look_support_user_avatar_bg);
            }

            holder.mAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The entry is read again at tap time from the current list, at the position
                    // captured when the view was bound.
                    AppListItem.Members userItem = dataList.get(position);

                    if (userItem.type == 1) {

                        Intent toMoreSupportUser = new Intent();
                        toMoreSupportUser.setClass(mContext, MembersActivity.class);
                        toMoreSupportUser.putExtra("bid", bid);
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
            break;
        default:
            break;
        }

        return convertView;
    }

    public int dipToPx(int dip) {

        // Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 15
        // dip at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dip * dm.density + 0.5f);
    };

    /**
     * getView fills only mAvatar; the other two fields are never set here.
     */
    class ViewHolder {
        public RoundedImageView mAvatar;
        public TextView mTvSupportCount;
        public ImageView mImageView;

    }
}
