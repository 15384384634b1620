/*
 * Holds one shared pair of list items, a board item and a topics item, that callers read and
 * replace through the single instance.
 */
package com.lorvotra.seek;

import com.lorvotra.model.AppListItem;

public class CircleListSeek {
	private static CircleListSeek mInstance;

	private AppListItem.BoardListItem mTypeItem = new AppListItem.BoardListItem();
	private AppListItem.TopicsListItem mInfoItem = new AppListItem.TopicsListItem();

	/**
	 * Creates the shared instance on the first call only. Synchronized so that concurrent first
	 * calls cannot create two instances.
	 */
	public static synchronized CircleListSeek getInstance() {
		if (mInstance == null) {
			mInstance = new CircleListSeek();
		}
		return mInstance;
	}

	/**
	 * Unlike getInstance, this returns null until getInstance or setmInstance has run.
	 */
	public static CircleListSeek getmInstance() {
		return mInstance;
	}

	/**
	 * Passing null makes the next getInstance build a fresh instance with new items.
	 */
	public static void setmInstance(CircleListSeek mInstance) {
		CircleListSeek.mInstance = mInstance;
	}

	public AppListItem.BoardListItem getmTypeItem() {
		return mTypeItem;
	}

	public void setmTypeItem(AppListItem.BoardListItem mTypeItem) {
		this.mTypeItem = mTypeItem;
	}

	public AppListItem.TopicsListItem getmInfoItem() {
		return mInfoItem;
	}

	public void setmInfoItem(AppListItem.TopicsListItem mInfoItem) {
		this.mInfoItem = mInfoItem;
	}

}
