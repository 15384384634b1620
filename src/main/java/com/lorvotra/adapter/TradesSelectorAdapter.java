/*
 * Adapts trade entries into TradesItem cells sized for a grid three wide, with single selection
 * kept in the per-position flags mImage_bs inherited from MBaseAdapter. getView hands each cell
 * its model, position and those flags. changeState moves the selection and redraws.
 */
package com.lorvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.widget.TradesItem;

import java.util.ArrayList;

public class TradesSelectorAdapter extends MBaseAdapter<AppListItem.TradesListItem> {

    /**
     * Passed to each newly created TradesItem.
     */
    private TradesItem.onItemCheckedListener listener;

    private int horizentalNum = 3;
    private int itemWidth;
    private AbsListView.LayoutParams itemLayoutParams;

    private int lastPosition = -1;
    private Activity act ;
    /**
     * Keeps the Activity reference; the list goes to MBaseAdapter.
     */
    private TradesSelectorAdapter(Activity act,Context context, ArrayList<AppListItem.TradesListItem> models) {

        super(context, models);
        this.act = act;
    }

    public TradesSelectorAdapter(Activity act, Context context, ArrayList<AppListItem.TradesListItem> models, int screenWidth) {

        this(act,context, models);

        setItemWidth(screenWidth);
    }

    public void setItemWidth(int screenWidth) {
        int horizentalSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
        // Only the two gaps between the three columns are subtracted. Example: a 720 px screen
        // with 12 px spacing gives (720 - 24) / 3 = 232 px.
        itemWidth = (screenWidth - (horizentalNum - 1) * horizentalSpace) / horizentalNum;

        this.itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        TradesItem item = null;

        // A recycled view is reused only when it is already a TradesItem.
        if (convertView != null && convertView instanceof TradesItem) {

            item = (TradesItem) convertView;
        } else {

            try {
                item = new TradesItem(context, listener);
                convertView = item;

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // The cell receives the shared flags that changeState updates, along with its model and
        // position.
        item.setImageDrawable(models.get(position), position, mImage_bs);
        return convertView;

    }

    /**
     * Example: selecting 2 and then 5 clears flag 2 and sets flag 5. Re-tapping 5 clears it and
     * toggles it back on, so the selection stays put.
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
