/*
 * Two-entry list menu that sends the same GETAIRD request through SoapClient.showSms and remembers
 * whether the first ("OWN") or second ("OTHER") entry was tapped. When a reply arrives,
 * onMessageReceived checks it on the UI thread and, if it contains "price", opens
 * ForfaitsMenuActivity with the reply as its "menu" JSON, together with the title and the
 * remembered type.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.MoovItemAdapter.ViewHolder;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ForfaitsNewLookActivity extends ListActivity {
    /**
     * Set before each request so the reply handler can pass it on; stays empty if no row was
     * tapped.
     */
    String selectedType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapterFlag = true;
        setListAdapter(new MoovItemAdapter(this,IconItem.loadItemsFromArrays(this, R.array.achat_de_credit_array, R.array.iecash_array), adapterFlag));
        findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

        TextView titlebar = (TextView)findViewById(com.tordatra.etisalat.flooz.agent.ga.R.id.titlebar);
        titlebar.setText(getResources().getString(com.tordatra.etisalat.flooz.agent.ga.R.string.forafaits_newlook));
        FontUtils.applyFonts(this, titlebar);
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {				
        ViewHolder holder = (ViewHolder) v.getTag();		
        // Both rows send an identical request; only the type later forwarded with the reply
        // differs.
        switch(holder.id){
            case 0:
                selectedType = "OWN";
                sendRequest("GETAIRD" + " " + "555" + " F");
                break;
            case 1:
                selectedType = "OTHER";
                sendRequest("GETAIRD" + " " + "555" + " F");
                break;
        }
    }

    @Override
    public boolean onMessageReceived(final String from, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only replies containing the text "price" are treated as a product list; any
                // other reply opens nothing, and true is returned either way.
                if(message.contains("price")){
                    Intent next = new Intent(getApplicationContext(),ForfaitsMenuActivity.class);		
                    next.putExtra("title", getResources().getString(R.string.forafaits_newlook));
                    next.putExtra("type",selectedType);
                    next.putExtra("menu", message);
                    startActivity(next);
                }
            }
        });
        return true;
    }

    /**
     * Passes an empty number to showSms in WAIT_RESPONSE mode, showing the smsprogress message
     * while it waits.
     */
    void sendRequest(String smsText){
        String smsNumber = "";
        SoapClient.showSms(this,smsText, smsNumber,SmsSender.SendMode.WAIT_RESPONSE,this ,getString(R.string.smsprogress));
    }
}
