package com.tordatra.common;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

// displays a Toast using the string with key msgId from the context 
// of an Edittext. Everything is packed into a single method
public final class EditTextFeedback {
	public static void showToastAndFocus(EditText editText, int msgId,
	        Context context, int duration) {
		String toastMsg = editText.getResources().getString(msgId);
		Toast toast = Toast.makeText(context, toastMsg, duration);
		toast.show();
		editText.bringToFront();
	}
}
