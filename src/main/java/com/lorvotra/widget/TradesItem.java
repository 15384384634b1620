package com.lorvotra.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.AppListItem;

import java.util.Vector;

public class TradesItem extends LinearLayout {
	
	private TextView tvText;
	private AppListItem.TradesListItem photo;
	private onItemCheckedListener listener;
	private Vector<Boolean> mImage_bs=new Vector<Boolean>();
	private int position;//所在的位置
	public TradesItem(Context context, onItemCheckedListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.jobs_item, this, true);
        tvText = (TextView) findViewById(R.id.name);
    }
	
	/**
	 * Shows the name, and marks the cell selected when image_bs holds true at pos (the adapter
	 * keeps one flag per cell). photo must be non-null.
	 */
	public void setImageDrawable(final AppListItem.TradesListItem photo, int pos, Vector<Boolean> image_bs) {
		this.photo = photo;
		mImage_bs=image_bs;
		position=pos;
        tvText.setText( photo.mName );
        boolean checked = image_bs != null && pos >= 0 && pos < image_bs.size() && image_bs.get(pos);
        setSelected(checked);
        tvText.setSelected(checked);
    }

	public interface onItemCheckedListener {
	}

}
