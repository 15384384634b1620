/*
 * Adapts job entries into JobsItem cells sized for a grid three wide, and keeps single selection
 * in the per-position flags mImage_bs inherited from MBaseAdapter. getView hands each cell its
 * model, its position and those flags. changeState updates the flags and redraws.
 */
package com.lorvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.widget.JobsItem;

import java.util.ArrayList;

public class JobsSelectorAdapter extends MBaseAdapter<AppListItem.JobsListItem> {

    private int horizentalNum = 3;
    private int itemWidth;
    private AbsListView.LayoutParams itemLayoutParams;

    private int lastPosition = -1;

    /**
     * The Activity argument is accepted but not kept.
     */
    private JobsSelectorAdapter(Activity act, Context context, ArrayList<AppListItem.JobsListItem> models) {
        super(context, models);

    }

    public JobsSelectorAdapter(Activity act, Context context, ArrayList<AppListItem.JobsListItem> models, int screenWidth) {

        this(act, context, models);

        setItemWidth(screenWidth);
    }

    public void setItemWidth(int screenWidth) {
        int horizentalSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        // The width leaves out only the two gaps between the three columns. Example: a 1080 px
        // screen with 10 px spacing gives (1080 - 2*10) / 3 = 353 px.
        itemWidth = (screenWidth - (horizentalNum - 1) * horizentalSpace) / horizentalNum;

        this.itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        JobsItem item = null;

        // A recycled view is reused only when it is already a JobsItem; otherwise a fresh cell is
        // built.
        if (convertView != null && convertView instanceof JobsItem) {

            item = (JobsItem) convertView;
        } else {

            try {
                item = new JobsItem(context);
                convertView = item;

            } catch (Exception e) {
                // Any exception from building the cell is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        item.setImageDrawable(models.get(position), position, mImage_bs);
        return convertView;

    }

    /**
     * Clears the previously chosen flag and then toggles the tapped one, so at most one flag set
     * here stays true. Tapping the already selected position clears it and toggles it back to
     * true, so it stays selected.
     */
    public void changeState(int position) {
        if (lastPosition != -1) {
            mImage_bs.setElementAt(false, lastPosition);
        }
        Boolean isChecked = mImage_bs.elementAt(position);
        mImage_bs.setElementAt(!isChecked, position);
        this.lastPosition = position;
        this.notifyDataSetChanged();
    }
}
