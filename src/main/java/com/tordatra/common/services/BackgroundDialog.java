package com.tordatra.common.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Shows the EXTRA_TEXT it is started with in a notify dialog; OK closes it.
 */
public class BackgroundDialog extends Activity {

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMessage(getIntent());
    }

    /**
     * With SINGLE_TOP a later message comes here and replaces the one shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showMessage(intent);
    }

    private void showMessage(Intent intent) {
        if (dialog != null)
            dialog.dismiss();
        dialog = ConfirmDialog.buildMessageDialog(this, intent.getStringExtra(Intent.EXTRA_TEXT))
                .setPositiveButton(R.string.ok, (d, which) -> finish())
                .create();
        dialog.show();
    }
}
