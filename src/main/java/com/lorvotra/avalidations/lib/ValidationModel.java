package com.lorvotra.avalidations.lib;

import android.widget.EditText;

/**
 * A field together with the rule its text must obey.
 */
public class ValidationModel {
	private EditText editText;
	private ValidationExecutor validationExecutor;

	public ValidationModel(EditText editText, ValidationExecutor validationExecutor) {
		this.editText = editText;
		this.validationExecutor = validationExecutor;
	}

	EditText getEditText() {
		return editText;
	}

	ValidationExecutor getValidationExecutor() {
		return validationExecutor;
	}

	/** The field's text without surrounding blanks. */
	String getText() {
		return editText.getText() == null ? "" : editText.getText().toString().trim();
	}
}
