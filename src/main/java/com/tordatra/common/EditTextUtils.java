package com.tordatra.common;

import android.widget.EditText;

/**
 * Reads an EditText's current text as a String without leading or trailing whitespace, so "  abc "
 * gives "abc".
 */
public final class EditTextUtils {

    public static String getTrimmedText(final EditText editText) {
        return editText
                .getText()
                .toString()
                .trim();
    }
}
