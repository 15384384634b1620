/*
 * Draws its text in the username color without an underline and, when tapped, opens PaitouActivity
 * with uid 0 and the name taken from the text after "@".
 */
package com.lorvotra.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorvotra.R;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.util.Log;

/**
 * 显示无下划线 span
 */
public class NoLineClickableSpan extends ClickableSpan {
	private static final String TAG = "NoLineClickableSpan";
	private Context context;
	private String text;

	public NoLineClickableSpan(Context context, String txt) {
		this.context = context;
		this.text = txt;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources()
				.getColor(R.color.aita_username_color));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
		Log.v(TAG, "username:" + text);
		Intent toPaiTou = new Intent();
		toPaiTou.setClass(context, PaitouActivity.class);
		toPaiTou.putExtra("uid", 0);
		// Expects text such as "@abc": split gives ["", "abc"], so index 1 is the name; for
		// "a@b@c" it would be "b".
		toPaiTou.putExtra("name", text.split("@")[1]);
		context.startActivity(toPaiTou);
	}
}
