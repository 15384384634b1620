/*
 * Keeps one lazily created shared holder for a topics list item and a topic result, which callers
 * swap through the accessors or the package-visible mInfoItem field.
 */
package com.lorvotra.seek;

import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;

public class TopicsListSeek {
	private static TopicsListSeek mInstance;

	private AppListItem.TopicsListItem mTypeItem = new AppListItem.TopicsListItem();
	/**
	 * Package-private, unlike mTypeItem, so classes in this package can read or reassign it
	 * without the accessors.
	 */
	AppModel.TopicResult mInfoItem = new AppModel.TopicResult();
	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized TopicsListSeek getInstance() {
		if (mInstance == null) {
			mInstance = new TopicsListSeek();
		}
		return mInstance;
	}
	/**
	 * Returns null until an instance has been created or set.
	 */
	public static TopicsListSeek getmInstance() {
		return mInstance;
	}
	public static void setmInstance(TopicsListSeek mInstance) {
		TopicsListSeek.mInstance = mInstance;
	}
	public AppListItem.TopicsListItem getmTypeItem() {
		return mTypeItem;
	}
	public void setmTypeItem(AppListItem.TopicsListItem mTypeItem) {
		this.mTypeItem = mTypeItem;
	}
	public AppModel.TopicResult getmInfoItem() {
		return mInfoItem;
	}
	public void setmInfoItem(AppModel.TopicResult mInfoItem) {
		this.mInfoItem = mInfoItem;
	}
	
	
}
