/*
 * Rejects any edit after which the whole field text would not fully match the given regular
 * expression.
 */
package com.tordatra.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {
    Pattern pattern;


    public RegexInputFilter (String value){
        pattern = Pattern.compile(value);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the text as it would read after the edit; returning "" cancels the edit, and
        // returning null keeps it as typed.
        String input = dest.subSequence(0,dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()).toString();
        if (!pattern.matcher(input).matches()) return "";
        return null;

    }
}
