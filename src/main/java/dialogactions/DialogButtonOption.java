package dialogactions;

import android.content.DialogInterface;

/**
 * A button of a DialogFactory alert dialog: its text and what a click does.
 */
public class DialogButtonOption {

    private final String text;
    private final DialogInterface.OnClickListener listener;

    public DialogButtonOption(String text, DialogInterface.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public DialogInterface.OnClickListener getListener() {
        return listener;
    }
}
