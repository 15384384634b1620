package com.lorvotra.avalidations.lib;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a group of fields before their button may act. While any field is empty the button is
 * disabled; validate() applies each field's rule in order and tells the user the first reason a
 * field is refused.
 * Usage: new EditTextValidator(ctx).setButton(b).add(new ValidationModel(et, rule)).execute().
 */
public class EditTextValidator {
	private Context mContext;
	private View mButton;
	private List<ValidationModel> mModels = new ArrayList<ValidationModel>();
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateButton();
		}
	};

	public EditTextValidator(Context context) {
		mContext = context;
	}

	/** The button enabled only while every field has text. */
	public EditTextValidator setButton(View button) {
		mButton = button;
		return this;
	}

	public EditTextValidator add(ValidationModel validationModel) {
		mModels.add(validationModel);
		return this;
	}

	/** Starts following the fields' texts and sets the button's state for the current texts. */
	public EditTextValidator execute() {
		for (ValidationModel model : mModels) {
			model.getEditText().removeTextChangedListener(mWatcher);
			model.getEditText().addTextChangedListener(mWatcher);
		}
		updateButton();
		return this;
	}

	/**
	 * True when every field obeys its rule. Otherwise the first refused field gets the focus and
	 * the reason is shown, and false is returned.
	 */
	public boolean validate() {
		for (ValidationModel model : mModels) {
			ValidationExecutor executor = model.getValidationExecutor();
			String text = model.getText();
			if (executor != null && !executor.doValidate(mContext, text)) {
				model.getEditText().requestFocus();
				Toast.makeText(mContext, executor.getMessage(mContext, text), Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}
		return true;
	}

	private void updateButton() {
		if (mButton == null) {
			return;
		}
		boolean allFilled = true;
		for (ValidationModel model : mModels) {
			if (model.getText().length() == 0) {
				allFilled = false;
				break;
			}
		}
		mButton.setEnabled(allFilled);
	}
}
