/*
 * Builds a four-column photo-picker grid in which position 0 is always a camera cell and every
 * other position is a PhotoItem bound to the PhotoModel at that same index. Because the camera
 * takes position 0, the model at index 0 is never shown as a photo. Two view types keep camera and
 * photo cells in separate recycling pools. The square cell size is computed once from the screen
 * width when the adapter is built.
 */
package com.lorvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvotra.R;
import com.lorvotra.activity.PhotoSelectorActivity;
import com.lorvotra.listener.OnItemClickListener;
import com.lorvotra.listener.OnPhotoItemCheckedListener;
import com.lorvotra.model.PhotoModel;
import com.lorvotra.widget.PhotoItem;

import java.util.ArrayList;

public class PhotoSelectorAdapter extends MBaseAdapter<PhotoModel> {
    /**
     * Passed to each newly created PhotoItem.
     */
    private OnPhotoItemCheckedListener listener;
    private OnItemClickListener mCallback;
    private static final int TAKE_PICTURE = 0;
    private static final int OHTER_PICTURE = 1;
    private int horizentalNum = 4;
    private Activity act;
    private int itemWidth;
    private AbsListView.LayoutParams itemLayoutParams;

    /**
     * The Activity is kept so that catchPicture can call the PhotoSelectorActivity's camera
     * method.
     */
    private PhotoSelectorAdapter(Activity act, Context context, ArrayList<PhotoModel> models) {

        super(context, models);
        this.act = act;

    }

    public PhotoSelectorAdapter(Activity act, Context context, ArrayList<PhotoModel> models, int screenWidth) {

        this(act, context, models);

        setItemWidth(screenWidth);
    }

    private View.OnClickListener cameraListener;

    /**
     * Position 0 is the camera cell; every other position is a photo.
     */
    public int getItemViewType(int position) {

        int type = TAKE_PICTURE;

        if (position == 0) {

            type = TAKE_PICTURE;
        } else {

            type = OHTER_PICTURE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setItemWidth(int screenWidth) {
        int horizentalSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        // Subtracts five gaps for four columns, counting both outer edges as well as the gaps
        // between. Example: a 1080 px screen with 8 px spacing gives (1080 - 5*8) / 4 = 260 px.
        itemWidth = (screenWidth - (horizentalNum + 1) * horizentalSpace) / horizentalNum;

        this.itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        RelativeLayout rlCamera = null;
        PhotoItem item = null;
        int type = getItemViewType(position);
        switch (type) {
        case TAKE_PICTURE:
            // A recycled camera view already has its size and icon from inflation, so it is reused
            // unchanged.
            if (convertView != null && convertView instanceof RelativeLayout) {
                // recycled camera view is already set up
            } else {
                rlCamera = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_camera_layout, null);
                // Makes the camera cell the same square size as the photo cells.
                rlCamera.setLayoutParams(itemLayoutParams);
                convertView = rlCamera;

                ImageView ivCamera = (ImageView) rlCamera.findViewById(R.id.iv_camera_vc);
                ivCamera.setImageResource(R.drawable.send_icon_camera_all);
            }
            break;
        case OHTER_PICTURE:
            // The instanceof check keeps a recycled camera view from being cast as a photo cell.
            if (convertView != null && convertView instanceof PhotoItem) {
                item = (PhotoItem) convertView;
            } else {
                item = new PhotoItem(context, listener);
                convertView = item;
            }
            break;
        default:
            break;
        }

        switch (type) {
        case TAKE_PICTURE:

            break;
        case OHTER_PICTURE:
            // The model is read at the raw position, without an offset for the camera cell.
            item.setImageDrawable(models.get(position));
            break;
        default:
            break;
        }

        return convertView;
    }

    // 进入照相机
    private void catchPicture() {
        ((PhotoSelectorActivity) act).catchPicture();
    }
}
