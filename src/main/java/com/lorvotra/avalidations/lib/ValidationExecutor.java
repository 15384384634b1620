package com.lorvotra.avalidations.lib;

import android.content.Context;

/**
 * One rule for the text of a field.
 */
public abstract class ValidationExecutor {

	/** True when text (already trimmed) obeys the rule. */
	public abstract boolean doValidate(Context context, String text);

	/** Why text was refused; shown to the user after doValidate returned false. */
	public abstract String getMessage(Context context, String text);
}
