/*
 * A single shared, stateless dialog click handler that dismisses the clicked dialog whatever
 * button was pressed.
 */
package com.tordatra.etisalat.forms;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    private DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
