/*
 * Offers two e-mail actions that both first ask the server for the stored address with "STMEE
 * GETEMAIL <language>". requestEmailStatus carries a mode into the reply callback. Mode 1 opens
 * AddEmailActivity, and mode 2 fills payloadBuffer with a statement template and opens
 * SendStatementActivity. An address found in the reply is passed on as the "email" extra when it
 * is not empty. A reply that cannot be read still opens the chosen screen, just without the extra.
 */
package com.tordatra.etisalat.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.AddEmailActivity;
import com.tordatra.etisalat.forms.SendStatementActivity;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

public class EmailNotificationActivity extends ListActivity {
    /**
     * Assigned in onCreate. requestEmailStatus casts it to Activity and reads resources through
     * it, so it can only be used after onCreate.
     */
    private Context context;

    /**
     * mode is captured by the callback. Values other than 1 and 2 still send the request but open
     * nothing when the reply arrives.
     */
    private void requestEmailStatus(final int mode) {
        String command = //
                "STMEE" + " " + //
                        "GETEMAIL" + " " + //
                        getLanguage();

        // send now
        SmsSupport sls = new SmsSupport() {
            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public boolean hasPermission(String permission) {
                return false;
            }

            @Override
            public boolean matches2(String text, final String response) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONParser parser = new JSONParser();
                            org.json.simple.JSONObject obj = (org.json.simple.JSONObject) parser.parse(response,
                                    (ContainerFactory) null);

                            // Stays null when the reply has no "email" key, so the target screen
                            // opens without an address.
                            String email = null;

                            if(obj.containsKey("email")) {
                                email = (String) obj.get("email");
                            }

                            if(mode == 1) {
                                openAddEmail(email);
                            } else if(mode == 2) {
                                openSendStatement(email);
                            }

                        } catch(Exception e) {
                            // Lands here when the reply is not a JSON object or its "email" value
                            // is not a string. The chosen screen still opens, with no address.
                            e.printStackTrace();

                            // just ignore the response
                            if(mode == 1) {
                                openAddEmail(null);
                            } else if(mode == 2) {
                                openSendStatement(null);
                            }
                        }
                    }
                });

                return true;
            }
        };

        // The cast holds because context is only ever assigned this activity.
        final Activity activity = (Activity) context;

        SoapClient.showSms(activity, command, "", SmsSender.SendMode.WAIT_RESPONSE, sls,
                context.getResources().getString(R.string.smsprogress));

    }

    /**
     * Example: language L gives "STMEE <refid/> <email/> <password/> L", with the three tags left
     * literal. Unlike openAddEmail, this method clears and refills the shared buffers.
     */
    final void openSendStatement(String email) {
        clearBuffers();

        payloadBuffer
                .append("STMEE").append(' ')//
                .append("<refid/>").append(' ')//
                .append("<email/>").append(' ')//
                .append("<password/>").append(' ')//
                .append(getLanguage());

        Intent intent = new Intent(this, SendStatementActivity.class);
        if(!EncodingUtils.isEmpty(email))
            intent.putExtra("email", email);

        startActivity(intent);
    }

    final void openAddEmail(String email) {
        // add email
        Intent intent = new Intent(this, AddEmailActivity.class);
        // The "email" extra is attached only for a non-empty address, so null from a failed reply
        // adds nothing.
        if(!EncodingUtils.isEmpty(email))
            intent.putExtra("email", email);

        startActivity(intent);
    }


    @Override
    protected void onListItemClick(AbsListView l, View v, int position, long id) {
        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();

        // The row's view-holder id selects the mode: 0 maps to mode 1 and 1 maps to mode 2. Other
        // ids do nothing.
        switch(viewHolder.id) {
            case 0:
                requestEmailStatus(1);
                break;

            case 1:
                requestEmailStatus(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(
                this, R.array.emailnotif_menu_array, R.array.iairtime_array)));

        findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

        context = this;

        TextView tv = (TextView) findViewById(R.id.titlebar);
        tv.setText(getResources().getString(R.string.emailnotification));
        FontUtils.applyFonts(this, tv);
    }
}
