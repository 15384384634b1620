/*
 * Base class for the topic fragments. It holds the survey key constants, state such as the board
 * and topic items, the client engine and layout roots, and it declares the dialog and
 * network-callback interfaces. Its methods are empty by default, so a subclass overrides only the
 * ones it needs and stays abstract-safe for the rest.
 */
package com.lorvotra.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvotra.model.AppListItem;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.widget.HGSaveDlg;
import com.lorvotra.widget.ToFollowHGAlertDlg;

public abstract class TopicsAbstract extends BaseFragment implements HGSaveDlg.HGAlertDlgClickListener,
		HGSaveDlg.HGAlertDlgShareClickListener, ToFollowHGAlertDlg.HGAlertDlgClickListener,
		IRequestDataPacketCallback {
	
	/**
	 * Shared string keys, paired per option (1 and 2) for the progress bar, proportion,
	 * picture-progress layout and image button, plus keys for likes and reply count.
	 */
	public static final String SURVEY_PROGRESSBAR_1 = "survey_progressbar_1";
	public static final String SURVEY_PROPORTION_1 = "survey_proportion_1";
	public static final String SURVEY_PROGRESSBAR_2 = "survey_progressbar_2";
	public static final String SURVEY_PROPORTION_2 = "survey_proportion_2";
	public static final String SURVEY_RL_PIC_PROGRESS_1 = "survey_rl_pic_progress_1";
	public static final String SURVEY_RL_PIC_PROGRESS_2 = "survey_rl_pic_progress_2";
	public static final String SURVEY_IMAGE_BUT_1 = "survey_image_but_1";
	public static final String SURVEY_IMAGE_BUT_2 = "survey_image_but_2";
	public static final String SURVEY_SUPPORT = "survey_support"; // 赞的
	public static final String SURVEY_REPLY_CNT = "survey_reply_cnt"; // 回复的数量
	
	public boolean isFirst = true;
	/**
	 * 是否有点击事件
	 */
	public boolean onclick = true;
	
	public int mMaxTextProgressWidth;// 最大长度
	
	public AppListItem.BoardListItem mBoardListItem;
	public AppListItem.TopicsListItem mTopicsListItem;
	public boolean isSurveyPic;
	
	public ClientEngine mClientEngine;
	
	public RelativeLayout mImageRoot; // 图片调查的root

	public RelativeLayout mBottomReplyll;

	/**
	 * Like unfollow, saveImageAndFinish, setTopic and startNetLink, this does nothing here, so
	 * calling it on a subclass that does not override it has no effect.
	 */
	public void follow(AppListItem.TopicsListItem item) {
	}
	
	public void unfollow(AppListItem.TopicsListItem item) {
	}
	
	public void saveImageAndFinish() {
	}
	
	public void setTopic(AppListItem.TopicsListItem topicsListItem, int pos) {
	}
	
	/**
	 * Both progress-bar methods take the option-1 vote count and the total, plus the two text
	 * views and two bar views to update; here they do nothing.
	 */
	public void setPicProgressBar(int vote1Total, int totalCount, TextView mTvProportion1, TextView mTvProportion2,
			View mProgressBar1, View mProgressBar2) {
		
	}
	
	public void startNetLink(String topicId, String voteId) {
	}
	
	public void setTextProgressBar(int vote1Total, int totalCount, TextView mTvCount1, TextView mTvCount2,
			View mProgressBar1, View mProgressBar2) {
		
	}

}
