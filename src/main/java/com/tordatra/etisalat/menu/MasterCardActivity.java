/*
 * Five-row menu where each row id opens one card screen: buy airtime, send money, pay merchant,
 * pay bills or registration. No extras are passed, and rows with any other id do nothing.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.MoovItemAdapter.ViewHolder;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.mastercard.MasterCardBuyAirtimeActivity;
import com.tordatra.etisalat.mastercard.MasterCardPayBillsActivity;
import com.tordatra.etisalat.mastercard.MasterCardPayMerchantActivity;
import com.tordatra.etisalat.mastercard.MasterCardRegistrationActivity;
import com.tordatra.etisalat.mastercard.MasterCardSendMoneyActivity;

public class MasterCardActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
        // Labels and icons come from two parallel resource arrays whose order must match the ids
        // in the switch below, since the ViewHolder id picks the screen.
        setListAdapter(new MoovItemAdapter(this,IconItem.loadItemsFromArrays(this, R.array.mastercard_array, R.array.imastercard_array), true));

        TextView tv = (TextView)findViewById(com.tordatra.etisalat.flooz.agent.ga.R.id.titlebar); 
        // setText with a resource id loads the string itself.
        tv.setText(com.tordatra.etisalat.flooz.agent.ga.R.string.mastercard);
        FontUtils.applyFonts(this, tv);
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {			
        ViewHolder holder = (ViewHolder) v.getTag();
        Intent intent = null;
        // The default case returns before startActivity, so a row with an unknown id starts
        // nothing.
        switch(holder.id){
            case 0://Buy airtime
                intent = new Intent(MasterCardActivity.this, MasterCardBuyAirtimeActivity.class);
                break;
            case 1://Money transfer
                intent = new Intent(MasterCardActivity.this, MasterCardSendMoneyActivity.class);	
                break;
            case 2://pay merchant
                intent = new Intent(MasterCardActivity.this, MasterCardPayMerchantActivity.class);	
                break;
            case 3://pay bills
                intent = new Intent(MasterCardActivity.this, MasterCardPayBillsActivity.class);	
                break;
            case 4://registration
                intent = new Intent(MasterCardActivity.this, MasterCardRegistrationActivity.class);	
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
