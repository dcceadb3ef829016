package com.tordatra.common.services;

import android.content.Context;
import android.content.Intent;

import com.tordatra.common.AppSettings;
import com.tordatra.etisalat.forms.ReabonnementChangementDeFormuleActivity;
import com.tordatra.etisalat.forms.ReabonnementIdentiqueActivity;
import com.tordatra.etisalat.menu.CanalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a structured CANAL reply that arrives outside CanalActivity, and holds the flags the
 * CANAL forms read and clear.
 */
public class ResponseRouter {

    public static boolean memoOpened;
    public static boolean identiqueRedirected;
    public static boolean identiqueDetailsLoaded;
    public static boolean formuleRedirected;
    public static boolean formuleDetailsLoaded;

    /**
     * A '*'-separated reply whose first field is not "0", routed as CanalActivity.onSoapResponse
     * does: field 1 is one entry (it has lowercase letters) or "account=card|..." pairs; the lists
     * go to AppSettings and the form of CanalActivity.selectedOption opens. Other options open
     * nothing.
     */
    public static void handleResponse(Context context, String response) {
        Class<?> form;
        switch (CanalActivity.selectedOption) {
            case 0:
                form = ReabonnementIdentiqueActivity.class;
                break;
            case 1:
                form = ReabonnementChangementDeFormuleActivity.class;
                break;
            default:
                return;
        }
        String field = response.split("\\*")[1];
        List<String> accounts = new ArrayList<String>();
        List<String> cards = new ArrayList<String>();
        Intent intent = new Intent(context, form);
        if (field.matches(".*[a-z].*")) {
            accounts.add("0");
            cards.add(field);
        } else {
            for (String item : field.split("\\|")) {
                String[] pair = item.split("\\=");
                accounts.add(pair[0]);
                cards.add(pair[1]);
            }
            intent.putExtra("accountnumber", accounts.toArray(new String[accounts.size()]))
                    .putExtra("cardnumber", cards.toArray(new String[cards.size()]));
        }
        AppSettings.setFileNames(accounts.toArray(new String[accounts.size()]));
        AppSettings.setLabels(cards.toArray(new String[cards.size()]));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
