package dialogactions;

import android.view.View;

/**
 * A button of a DialogFactory custom-layout dialog: its text and what a click does.
 */
public class DialogAction {

    private final String text;
    private final View.OnClickListener listener;

    public DialogAction(String text, View.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public String getLabel() {
        return text;
    }

    public View.OnClickListener getClickListener() {
        return listener;
    }
}
