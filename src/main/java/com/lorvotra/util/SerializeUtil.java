/*
 * Persists Java-serialized objects as files named key + ".ser", by default in the app's files
 * directory. put overwrites the file, get returns the stored object or null, and remove deletes
 * it. setSerialize writes on a new background thread, and getSerialize appends a stored list into
 * an adapter's backing list. All I/O and deserialization failures are printed and swallowed rather
 * than thrown.
 */
package com.lorvotra.util;

import android.content.Context;
import android.widget.BaseAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SerializeUtil {
	/**
	 * Keys become file names via SER_SUFFIX, e.g. HOME_ALL is stored as home_all.ser.
	 */
	public static final String HOME_ALL = "home_all";
	public static final String HOME_FAV_FOLLOW = "home_fav_follow";
	public static final String HOME_FAV_ME = "home_fav_me";
	public static final String ATTENTION_LIST = "attention_list";
	public static final String TOPIC_LIST = "topic_list";
	public static final String TOPIC_FOLLOW_LIST = "topic_follow_list";
	public static final String HOT_TOPIC_LIST = "hot_topic_list";
	public static final String HOT_VOTE_LIST = "hot_vote_list";
	public static final String FORUM_LIST_PREFIX = "forum_list_";
	public static final String MY_FOLLOW_LIST = "my_follow_list";
	public static final String PM_LIST = "pm_list";
	public static final String NOTIFY_LIST = "notify_list";
	public static final String NOTIFY_DRAFT = "notify_draft";

	public static final String TAB_CIRCLE = "tab_circle_list";
	public static final String TAB_CIRCLE_FOLLOW_LIST = "tab_circle_follow_list";
	public static final String TAB_FOLLOW_CIRCLE = "tab_follow_circle_list";

	public static final String REPLY_ME_LIST = "reply_me_list";
	public static final String ME_TOPICS_LIST = "me_topics_list";
	public static final String TAB_ME_PERSON_INFO = "tab_me_person_info";
	public static final String TAB_FIND_LIST = "tab_find_list";

	public static final String DRATF_SER_SUFFIX = "topic_dratf_";
	public static final String PAITOU = "paitou";
	public static final String FAV_LIST = "fav_list";
	public static final String PAITOU_ARTICLE_QUEUE = "queue";
	public static final String SEND_LINK_CONTENT = "send_link_title_and_link";
	public static final String LOGIN_INFO = "login_info";
	public static final String SER_SUFFIX = ".ser";

	public static void put(final Context context, Object object,
			final String key) {
		SerializeUtil.put(context, object, context.getFilesDir(), key);
	}

	public static void put(final Context context, Object object,
			final File filesDir, final String key) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream without append replaces any earlier contents; a non-serializable
			// object raises an exception that is only printed.
			File file = new File(filesDir, key + SER_SUFFIX);
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (oos != null)
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static Object get(final Context context, final String key) {
		return SerializeUtil.get(context, context.getFilesDir(), key);
	}

	/**
	 * Returns null when the file is missing or cannot be read or deserialized, so callers cannot
	 * tell absence from failure.
	 */
	public static Object get(final Context context, final File filesDir,
			final String key) {
		Object object = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			File file = new File(filesDir, key + SER_SUFFIX);
			if (file.exists()) {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				object = ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (ois != null)
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return object;
	}

	/**
	 * Fire-and-forget write on a new thread with no completion signal; the list is serialized in
	 * whatever state it has when the thread runs.
	 */
	public static void setSerialize(final Context context,
			final ArrayList<?> arr, final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SerializeUtil.put(context, arr, name);
			}
		}).start();
	}

	/**
	 * Appends the stored items to arr and refreshes the adapter, returning the adapter rather than
	 * the loaded object; a stored value that is not an ArrayList makes the cast throw, uncaught.
	 */
	public static Object getSerialize(final Context context,
			final ArrayList<?> arr, final BaseAdapter adpater, String name) {
		Object tmp = SerializeUtil.get(context, name);
		if (tmp != null) {
			ArrayList lis = (ArrayList) tmp;
			((ArrayList) arr).addAll(lis);
			adpater.notifyDataSetChanged();
		}
		return adpater;

	}

	public static void remove(final Context context, final String key) {
		Log.v("serialize", "remove ser name::" + key);
		SerializeUtil.remove(context, context.getFilesDir(), key);
	}

	public static void remove(final Context context, final File filesDir,
			final String key) {
		File file = new File(filesDir, key + SER_SUFFIX);
		// A missing file is a no-op, and the result of delete is ignored.
		if (file.exists()) {
			file.delete();
		}
	}

}
