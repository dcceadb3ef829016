/*
 * Shows the tontine menu and routes each choice either straight to a form or through a group
 * lookup first. onCreate fills the list from the menu extra or a default array and reads the
 * profile extra, and onListItemClick picks one of two label/value array pairs by profile.
 * Group-dependent choices go through verifyTontineGroup, which sends a request and hands the reply
 * to GroupsCallback. Its runnable parses the JSON on the UI thread, stores the groups in
 * AppSettings and opens TontineRefundActivity or TontineCortiserActivity, or shows the no-group
 * dialog.
 */
package com.tordatra.etisalat.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import app.model.Entry;
import dialogactions.DialogButtonOption;

import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.TontineCortiserActivity;
import com.tordatra.etisalat.forms.TontineInitiateActivity;
import com.tordatra.etisalat.forms.TontineJoinActivity;
import com.tordatra.etisalat.forms.TontineRefundActivity;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class TontineMenuActivity extends ListActivity {

    /**
     * Set to this activity at the end of onCreate; verifyTontineGroup, showNoGroupDialog and the
     * callback all use it, so they must not run before onCreate finishes.
     */
    Context menuContext;

    private Dialog dialog;

    /**
     * Read from the launching intent; "TMCOM" selects the second menu arrays in onListItemClick.
     * Stays null when the extra is missing.
     */
    private String profile;

    /**
     * Clears any stored group entries, then sends a group lookup tagged with the current language
     * and waits for the reply, which GroupsCallback handles; requestName and tontineTrans are
     * carried through to whichever form opens afterwards.
     */
    private void verifyTontineGroup(String requestName, String tontineTrans) {

        AppSettings.setEntries(null);
        String req = "VRFY GETTONTINE " + getLanguage();

        SmsSupport callback = new GroupsCallback(this, requestName, tontineTrans);
        SoapClient.showSms(
                (Activity) menuContext, req, "",
                SmsSender.SendMode.WAIT_RESPONSE, callback,
                getResources().getString(R.string.smsprogress));
    }


    /**
     * Shows dialog when no groups belonging to user
     */
    final void showNoGroupDialog() {
        // Fonts are applied only after show(), once the dialog's message view can be looked up.
        dialog =
                DialogFactory.createSimpleDialog(menuContext,
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.no_tontine_group_found),
                        new DialogButtonOption(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }), R.style.MoovAlertDialogStyle);
        dialog.show();
        FontUtils.applyFonts(menuContext, dialog.findViewById(android.R.id.message).getRootView());
    }

    /**
     * The item id comes from the row's ViewHolder, not from pos, and indexes both the label array
     * and the value array of the chosen profile; ids with no case do nothing.
     */
    @Override
    protected void onListItemClick(AbsListView av, View v, int pos, long id) {

        String[] menu, menutrans;

        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();
        int menuid = viewHolder.id;

        Intent intent;
        // For "TMCOM", id 0 opens TontineInitiateActivity and ids 1 to 4 need a group lookup, e.g.
        // id 3 calls verifyTontineGroup(menu[3], menutrans[3]). Other profiles use ids 0 to 3,
        // with id 0 opening TontineJoinActivity.
        if (profile.equals("TMCOM")) {
            menu = getResources().getStringArray(R.array.tontine_menu_array_2);
            menutrans = getResources().getStringArray(R.array.tontine_menu_value_array_2);

            switch (menuid) {
                case 0:
                    intent = new Intent(this,
                            TontineInitiateActivity.class).putExtra(
                            "requestname", menu[0]);
                    intent.putExtra("tontinetrans", menutrans[0]);
                    startActivity(intent);
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                    verifyTontineGroup(menu[menuid], menutrans[menuid]);
                    break;
            }
        } else {

            menu = getResources().getStringArray(R.array.tontine_menu_array);
            menutrans = getResources().getStringArray(R.array.tontine_menu_value_array);

            switch (menuid) {
                case 0:
                    intent = new Intent(this, TontineJoinActivity.class).putExtra("requestname", menu[0]);

                    intent.putExtra("tontinetrans", menutrans[0]);
                    startActivity(intent);
                    break;

                case 1:
                case 2:
                case 3:
                    verifyTontineGroup(menu[menuid], menutrans[menuid]);
                    break;
            }
        }
    }

    /**
     * The displayed list defaults to tontine_menu_array and is replaced by the menu extra when
     * present; clicks still read the arrays chosen by profile, not this one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] menuArray =
                getResources().getStringArray(R.array.tontine_menu_array);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("menu"))
                menuArray = bundle.getStringArray("menu");
            if (bundle.containsKey("profile"))
                this.profile = bundle.getString("profile");
        }

        // getStringArray returns null when the menu extra holds no string array; the activity then
        // closes itself before building any view.
        if (menuArray == null) {
            super.onBackPressed();
            return;
        }

        setListAdapter(new MoovItemAdapter(this,
                IconItem.createItemsWithIcon(this, menuArray, R.drawable.parking)));

        View btnMenu = findViewById(R.id.btnMenu);

        btnMenu.setOnClickListener(new FormsActivity.MenuClickListener());
        View btnClose = findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new FormsActivity.MenuClickListener());

        menuContext = this;

        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.tontine);
        FontUtils.applyFonts(this, titlebar);

    }

    /**
     * Receives the group lookup reply; matches2 does the work, while the other SmsSupport methods
     * shown all return false.
     */
    private class GroupsCallback implements SmsSupport {

        final String requestName, tontineTrans;

        final TontineMenuActivity activity;

        GroupsCallback(TontineMenuActivity activity, String requestName,
                       String tontineTrans) {

            this.activity = activity;
            this.requestName = requestName;
            this.tontineTrans = tontineTrans;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean hasPermission(String postfix) {
            return false;
        }

        /**
         * The reply is posted to the activity's UI thread, where dialogs and activity starts run;
         * the method always returns true.
         */
        @Override
        public boolean matches2(String req, String response) {
            activity.runOnUiThread(new ResponseRunnable(response));
            return true;
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        final class ResponseRunnable implements Runnable {

            final String response;

            ResponseRunnable(String response) {
                this.response = response;
            }

            /**
             * Ends in one of three outcomes: a form when status is "0" and at least one group is
             * listed, the no-group dialog otherwise, or the history screen when the reply is not
             * JSON.
             */
            @Override
            public void run() {
                // parsing
                JSONParser parser = new JSONParser();
                try {
                    // With a null container factory json-simple builds JSONObject and JSONArray
                    // instances, which the casts below rely on.
                    Object obj = parser.parse(response, (ContainerFactory) null);

                    JSONObject output = (JSONObject) obj;
                    JSONArray data = null;
                    // Missing keys keep these empty defaults, so a reply without status falls into
                    // the no-group branch instead of failing on equals.
                    String desc = "", msg = "", refid = "", status = "";

                    if (output.containsKey("data"))
                    {
                        data = (JSONArray) output.get("data");
                    }
                    if (output.containsKey("description")) {
                        desc = (String) output.get("description");
                    }
                    if (output.containsKey("message")) {
                        msg = (String) output.get("message");
                    }
                    if (output.containsKey("refid")) {
                        refid = (String) output.get("refid");
                    }
                    if (output.containsKey("status")) {
                        status = (String) output.get("status");
                    }

                    // Example: {"status":"0","data":[{"groupId":"7","groupName":"A"}]} yields one
                    // Entry("7","A"), stores it in AppSettings and opens a form; status "0" with
                    // an empty or absent data array still ends in the no-group dialog.
                    if (status.equals("0")) //getting group succeeded
                    {
                        List<Entry> groups = new ArrayList<Entry>();

                        if (data != null) {
                            if (data.size() > 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    JSONObject group = (JSONObject) data.get(i);
                                    Entry entry =
                                            new Entry((String) group.get("groupId"),
                                                    (String) group
                                                            .get("groupName"));
                                    groups.add(entry);
                                }
                            }
                        }

                        if (groups.size() > 0) {
                            AppSettings.setEntries(groups);
                            // Only the request named by tontine_validate_refund opens
                            // TontineRefundActivity; every other group-based choice opens
                            // TontineCortiserActivity, both with the same extras.
                            if (requestName.equals(activity.menuContext.getResources().getString(R.string.tontine_validate_refund))) {
                                activity.startActivity(new Intent(activity, TontineRefundActivity.class)
                                        .putExtra("requestname", requestName).putExtra("tontinetrans",
                                                tontineTrans));
                            } else {
                                activity.startActivity(new Intent(activity, TontineCortiserActivity.class)
                                        .putExtra("requestname", requestName).putExtra("tontinetrans",
                                                tontineTrans));

                            }
                        } else {
                            AppSettings.setEntries(null);
                            activity.showNoGroupDialog();
                        }
                    } else {
                        // user has no groups
                        AppSettings.setEntries(null);
                        activity.showNoGroupDialog();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // unparsable response -> store it and show history
                    LocalDatabase.addHistory(activity, response);
                    activity.startActivity(new Intent(activity, HistoryActivity.class));
                } catch (NullPointerException exc) {
                    exc.printStackTrace();
                    // no groups
                    AppSettings.setEntries(null);
                    activity.showNoGroupDialog();

                }
            }
        }
    }
}
