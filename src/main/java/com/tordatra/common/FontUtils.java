package com.tordatra.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Pattern;

public class FontUtils {
    static Typeface hindiTypeface;
    static Typeface defaultTypeface;
    static Pattern nonAsciiPattern = Pattern.compile(".*[^\\u0000-\\u0080].*");
    static Pattern indicPattern = Pattern.compile(".*[\\u0900-\\u097F\\uA8E0-\\uA8FF].*");
    static HashMap<String, Typeface> typefaceByLanguage;

    public static void hideKeyboard(Activity activity) {
        try {
            View focus = activity.getCurrentFocus();
            if (focus == null) {
                focus = new View(activity);
            }
            hideSoftInput(activity.getApplicationContext(), focus);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void hideSoftInput(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void applyFonts(Context context, View v) {

        if (v == null) {
            return;
        }
        if(context==null){
            return;
        }
        try {
            if (typefaceByLanguage == null) {
                defaultTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/etisalat.otf");
                hindiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/hindi.ttf");
                typefaceByLanguage = new HashMap<>();
                typefaceByLanguage.put("en", defaultTypeface);
                typefaceByLanguage.put("ar", defaultTypeface);
                typefaceByLanguage.put("hi", Typeface.createFromAsset(context.getAssets(), "fonts/hindi.ttf"));
                typefaceByLanguage.put("ur", defaultTypeface);
                typefaceByLanguage.put("tl", defaultTypeface);
                typefaceByLanguage.put("ml", defaultTypeface);
            }
            Typeface specificLanguageTypeface = defaultTypeface;
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyFonts(context, child);
                }
            } else if (v instanceof EditText) {
                CharSequence hint = ((EditText) v).getHint();
                if (hint != null && indicPattern.matcher(hint).matches()) {
                    EditText et = (EditText) v;
                    et.setTypeface(hindiTypeface);
                } else
                    ((EditText) v).setTypeface(specificLanguageTypeface);
            } else if (v instanceof TextView) {
                CharSequence text = ((TextView) v).getText();
                if (indicPattern.matcher(text).matches()) {
                    TextView tv = (TextView) v;
                    tv.setTypeface(hindiTypeface);
                } else
                    ((TextView) v).setTypeface(specificLanguageTypeface);

            } else if (v instanceof Button) {
                CharSequence text = ((Button) v).getText();
                if (indicPattern.matcher(text).matches()) {
                    Button btn = (Button) v;
                    btn.setTypeface(hindiTypeface);
                } else
                    ((Button) v).setTypeface(specificLanguageTypeface);
            } else if (v instanceof Spinner) {
                // spinners keep their typeface
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
