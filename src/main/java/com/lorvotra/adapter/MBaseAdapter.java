package com.lorvotra.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base of the list adapters that show one list of models. Subclasses only write getView.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The list handed to the constructor. update() refills this same list, so a subclass that
     * kept its own reference to it sees the new items too.
     */
    protected ArrayList<T> models;
    /**
     * One checked flag per model, all false after the constructor and after every update. The
     * single-choice grids (JobsSelectorAdapter, TradesSelectorAdapter) toggle entries by
     * position.
     */
    protected Vector<Boolean> mImage_bs = new Vector<Boolean>();

    public MBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        this.models = models != null ? models : new ArrayList<T>();
        resetStates();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the shown items with a copy of the given ones and redraws. Passing the adapter's
     * own list only redraws. null is ignored.
     */
    public void update(List<T> models) {
        if (models == null) {
            return;
        }
        if (models != this.models) {
            this.models.clear();
            this.models.addAll(models);
        }
        resetStates();
        notifyDataSetChanged();
    }

    private void resetStates() {
        mImage_bs.clear();
        for (int i = 0; i < models.size(); i++) {
            mImage_bs.add(false);
        }
    }
}
