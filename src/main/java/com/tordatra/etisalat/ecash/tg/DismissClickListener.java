/*
 * Provides one shared, stateless dialog button listener whose only action is to dismiss the dialog
 * that was clicked, whichever button it was.
 */
package com.tordatra.etisalat.ecash.tg;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	
	public static final DismissClickListener INSTANCE = new DismissClickListener();

	private DismissClickListener() {}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
