package com.tordatra.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Simple UI class check that the dialog has been shown before dismissing it
  */
public class  LoadingDialog extends ProgressDialog {

    private boolean shown = false;

    public LoadingDialog(final Context context) {
        super(context);
    }

    public void showWithTitle(String title){
        if(shown){
           setTitle(title);
        }
        setTitle(title);
        super.show();
        shown = true;
    }

    @Override
    public void show() {
        super.show();
        shown = true;
    }

    /**
     * Dismissing before the dialog is shown does nothing.
     */
    @Override
    public void dismiss() {
        if(shown){
            super.dismiss();
            shown = false;
        }
    }
}
