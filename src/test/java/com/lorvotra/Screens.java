package com.lorvotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvotra.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers that drive the app's screens as a person would. */
public final class Screens {
	private Screens() {
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of the given class and brings it up. */
	public static <T extends Activity> T follow(Class<T> cls) {
		final Intent[] found = new Intent[1];
		TestServer.waitFor(() -> {
			Intent next = nextStarted();
			while (next != null && !cls.getName().equals(next.getComponent().getClassName())) {
				next = nextStarted();
			}
			found[0] = next;
			return next != null;
		});
		ActivityController<T> controller = Robolectric.buildActivity(cls, parcelled(found[0]));
		return controller.setup().get();
	}

	/** A copy of the intent made as Android hands it between activities, through a Parcel. */
	public static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** Logs in through the login screen, as a user types name and password. */
	public static LoginActivity logIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username_edittext)).setText(name);
		((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** Every text shown below the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Whether a text containing part shows below the view. */
	public static boolean shows(View view, String part) {
		for (String text : texts(view)) {
			if (text.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** Waits until a text containing part shows below the view. */
	public static void waitForText(View view, String part) {
		TestServer.waitFor(() -> shows(view, part));
	}

	/**
	 * Taps what shows a text containing part: its list row, or the nearest clickable view around
	 * it. With longPress, the row or view is long-pressed.
	 */
	public static void tapText(View root, String part, boolean longPress) {
		waitForText(root, part);
		View view = find(root, part);
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
			View parent = (View) child.getParent();
			if (child.isClickable() || child.isLongClickable() && longPress) {
				if (longPress ? child.performLongClick() : child.performClick()) {
					return;
				}
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				if (longPress) {
					child.performLongClick();
				} else {
					list.performItemClick(child, position, list.getItemIdAtPosition(position));
				}
				return;
			}
		}
		throw new AssertionError("nothing to tap around " + part);
	}

	private static View find(View view, String part) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), part);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The root view of the window shown last, such as a popup over the screen. */
	public static View topWindow() {
		List<View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
		return roots.get(roots.size() - 1);
	}

	/**
	 * Scrolls the list, half a screen at a time, until a text containing part shows in it: down
	 * first, then up once the end is reached.
	 */
	public static void scrollToText(android.widget.AbsListView list, String part) {
		int[] direction = {1};
		TestServer.waitFor(() -> {
			if (find(list, part) != null) {
				return true;
			}
			if (!list.canScrollList(direction[0])) {
				direction[0] = -direction[0];
			}
			list.scrollListBy(direction[0] * list.getHeight() / 2);
			return false;
		});
	}
}
