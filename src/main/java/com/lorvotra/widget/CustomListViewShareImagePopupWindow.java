package com.lorvotra.widget;

import android.app.Activity;

import com.lorvotra.model.AppModel;

/**
 * 列表页里分享图片的面板，与 CustomShareImagePopupWindow 相同；
 * the list screens pass a TopicResult that carries only mPic.
 */
public class CustomListViewShareImagePopupWindow extends CustomShareImagePopupWindow {

	public CustomListViewShareImagePopupWindow(Activity activity, AppModel.TopicResult topic) {
		super(activity, topic);
	}

}
