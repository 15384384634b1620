/*
 * A list row that inflates jobs_item into itself and shows a job item's name. setImageDrawable
 * stores the item, its position and the caller's Boolean vector, but only the name reaches the
 * screen.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.AppListItem;

import java.util.Vector;

public class JobsItem extends LinearLayout {
	
	private TextView tvText;
	private AppListItem.JobsListItem photo;
	private Vector<Boolean> mImage_bs=new Vector<Boolean>();
	private int position;//图片所在的位置
	public JobsItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.jobs_item, this, true);
        tvText = (TextView) findViewById(R.id.name);
    }
	
	public void setImageDrawable(final AppListItem.JobsListItem photo, int pos, Vector<Boolean> image_bs) {
		this.photo = photo;
		// The row keeps the caller's own vector, which replaces the empty one created with the
		// field.
		mImage_bs=image_bs;
		position=pos;
        tvText.setText( photo.mName );
    }

}
