/*
 * Remittance menu whose rows come from the remittance resource arrays. The id in each row's
 * ViewHolder picks one of four screens: beneficiaries, quote, send or receive. Any other id
 * returns without starting anything.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.ListActivity;
import com.tordatra.etisalat.activity.remittance.GetQuoteOthersActivity;
import com.tordatra.etisalat.activity.remittance.ReceiveMoneyOthersActivity;
import com.tordatra.etisalat.activity.remittance.SendMoneyOthersActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class RemittanceActivity extends ListActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Rows and their icons are paired from two parallel arrays. This menu uses the
        // two-argument adapter constructor.
        setListAdapter(new MoovItemAdapter(this,
                IconItem.loadItemsFromArrays(this, R.array.remittance_array, R.array.iremittance_array)));
        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.remittance);
        FontUtils.applyFonts(this, titlebar);
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        // The ViewHolder id stored as the row's tag decides the target, so the mapping stays tied
        // to the item and not to its place in the list.
        int pos = ((MoovItemAdapter.ViewHolder) v.getTag()).id;
        Intent intent = null;
        switch (pos) {
        case 0:
            intent = new Intent(this, MyBeneficiariesActivity.class);
            break;
        case 1:
            intent = new Intent(this, GetQuoteOthersActivity.class);
            break;
        case 2:
            intent = new Intent(this, SendMoneyOthersActivity.class);
            break;
        case 3:
            intent = new Intent(this, ReceiveMoneyOthersActivity.class);
            break;
        // Returning here keeps startActivity from being handed a null intent.
        default:
            return;
        }
        startActivity(intent);
    }
}
