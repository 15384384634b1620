package com.lorvotra;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The screens registered here can be closed together (on logout). Screens are held weakly and
 * dropped once finished or destroyed, so none is kept alive by this list.
 */
public class AppManager {
	private static AppManager instance;
	private final List<WeakReference<Activity>> activityStack = new ArrayList<WeakReference<Activity>>();

	protected AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		prune();
		if (activity != null && !contains(activity)) {
			activityStack.add(new WeakReference<Activity>(activity));
		}
	}

	/**
	 * Finishes every registered screen that is still open, newest first, and empties the list.
	 * Called off the main thread, the finishing is handed to the main thread.
	 */
	public void finishAllActivity() {
		final List<Activity> open = takeAll();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			finish(open);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					finish(open);
				}
			});
		}
	}

	private synchronized List<Activity> takeAll() {
		List<Activity> open = new ArrayList<Activity>();
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i).get();
			if (activity != null) {
				open.add(activity);
			}
		}
		activityStack.clear();
		return open;
	}

	private static void finish(List<Activity> activities) {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	private boolean contains(Activity activity) {
		for (WeakReference<Activity> ref : activityStack) {
			if (ref.get() == activity) {
				return true;
			}
		}
		return false;
	}

	/** Drops screens that are gone, finishing or destroyed. */
	private void prune() {
		Iterator<WeakReference<Activity>> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next().get();
			if (activity == null || activity.isFinishing()
					|| (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
				it.remove();
			}
		}
	}
}
