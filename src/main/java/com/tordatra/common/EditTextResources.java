package com.tordatra.common;

import android.widget.EditText;

public final class EditTextResources {

	// returns integer resource with key resId from the context of an EditText
	public static int getIntegerResource(EditText editText, int resId) {
		return editText.getContext().getResources().getInteger(resId);
	}
}
