/*
 * Job row that picks one of two layouts from jobs.type. Type 1 gives an editable field whose text
 * is saved into map under the row position. Any other type gives a label that setJobs fills later.
 * Rows share entries when callers pass one map to each row through setJobsMap.
 */
package com.lorvotra.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.AppListItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class OtherJobsItem extends LinearLayout{
    private TextView tvText;
    private ImageView select;
    private EditText edJob;
    private AppListItem.JobsListItem job;
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    
    private int position;
    public Map<Integer, String> map = new HashMap<Integer, String>();
    public OtherJobsItem(Context context,final AppListItem.JobsListItem jobs,final int pos) {
        super(context);
        if (jobs.type == 1) {
            LayoutInflater.from(context).inflate(R.layout.other_edit_jobs_item, this,true);
            edJob = (EditText) findViewById(R.id.ed_job);
            // map is still the fresh empty HashMap here, so rVal is always "" and the field starts
            // with a hint; pos 0 shows "请输入1". Saved text comes back only through setJobsMap.
            String rVal = map.get(pos) == null? "" : map.get(pos);
            if (!"".equals(rVal)) {
                edJob.setText(rVal);
            }else {
                edJob.setHint("请输入"+(pos+1));
            }
            final int num = pos;
            position = pos;
            edJob.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the map field on each edit, so after setJobsMap the text goes into the
                    // caller's map.
                    map.put(num, s.toString());
                }
            });
        }else {
            LayoutInflater.from(context).inflate(R.layout.other_jobs_item, this,true);
            tvText = (TextView) findViewById(R.id.name);
        }
    }
    
    /**
     * Only for rows whose type is not 1, since tvText is looked up only in that layout; pos and
     * image_bs are stored along with the job.
     */
    public void setJobs(final AppListItem.JobsListItem jobs,final int pos,final Vector<Boolean> image_bs){
        job = jobs;
        mImage_bs = image_bs;
        position = pos;
        tvText.setText(job.mName);
    }
    
    /**
     * The map is assigned before setText, so the afterTextChanged this triggers writes the same
     * value into the new map; missing or empty entries leave the field as it is.
     */
    public void setJobsMap(Map<Integer, String> map) {
        this.map = map;
        if (edJob != null && map != null && map.get(position) != null && !"".equals(map.get(position))) {
            edJob.setText(map.get(position));
        }
    }
    
}
