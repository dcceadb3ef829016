/*
 * Presents the collection menu and routes each item by its id. Ids 0 to 3 open their own form
 * activities. Id 4 sends a "COLS" query through SoapClient.showSms and writes the raw reply to
 * local history before opening HistoryActivity. Id 5 writes a "COLB" command template into the
 * inherited payloadBuffer and opens PasswordActivity. Other ids start nothing.
 */
package com.tordatra.etisalat.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.CollectionActivity;
import com.tordatra.etisalat.forms.CollectionExtendActivity;
import com.tordatra.etisalat.forms.CreateCollectionActivity;
import com.tordatra.etisalat.forms.InputCollectionNumberActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.history.HistoryActivity;

public class CollectionMenuActivity extends ListActivity {
    /**
     * Assigned in onCreate and read by the reply callback to store history and to start the
     * history screen.
     */
    private Context context;

    @Override
    protected void onListItemClick(AbsListView l, View v, int position, long id) {
        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();

        Intent intent = null;

        // Dispatch uses the id stored in the row's view holder, not the position argument. Any id
        // not listed leaves intent null, so nothing starts.
        switch(viewHolder.id) {
            case 0:
                intent = new Intent(this, CreateCollectionActivity.class);
                break;

            case 1:
                intent = new Intent(this, InputCollectionNumberActivity.class);
                break;

            case 2:
                intent = new Intent(this, CollectionActivity.class);
                break;

            case 3:
                intent = new Intent(this, CollectionExtendActivity.class);
                break;

            case 4:
                clearBuffers();

                // Example: with language code L the command is "COLS L". This case sets no intent,
                // so the final check skips startActivity and the reply callback opens history
                // instead.
                String cmd = "COLS " + getLanguage();

                sendCollectionsRequest(cmd);

                break;

            case 5:
                clearBuffers();

                // Example: language L gives "COLB <password/> L". The <password/> tag stays
                // literal in the buffer.
                payloadBuffer
                        .append("COLB").append(' ')//
                        .append("<password/>").append(' ')//
                        .append(getLanguage());

                intent = new Intent(this, PasswordActivity.class);
                break;
        }

        if(intent != null) {
            startActivity(intent);
        }
    }

    private void sendCollectionsRequest(final String cmd) {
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
                // Posted to the UI thread because it starts an activity. The reply is stored
                // unparsed, and this menu is not finished, so it remains below the history screen.
                runOnUiThread(new Runnable() {
                    public void run() {
                        LocalDatabase.addHistory(context, response);
                        startActivity(new Intent(context, HistoryActivity.class));
                    }
                });

                return true;
            }
        };

        SoapClient.showSms(this, cmd, "", SmsSender.SendMode.WAIT_RESPONSE, sls,
                getResources().getString(R.string.smsprogress));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(
                this, R.array.collection_menu_array, R.array.iairtime_array), true);

        setListAdapter(adapter);

        findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

        context = this;

        TextView tv = (TextView) findViewById(R.id.titlebar);
        tv.setText(getResources().getString(R.string.collection));
        FontUtils.applyFonts(this, tv);
    }
}
