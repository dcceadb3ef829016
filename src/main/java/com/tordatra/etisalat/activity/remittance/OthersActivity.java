/*
 * Lists the actions available for non-Western-Union remittance providers and launches the chosen
 * form. onCreate builds rows from the remittance_others label and icon arrays and sets the title
 * bar. onListItemClick maps the row's ViewHolder id to the quote, send or receive activity for
 * other providers.
 */
package com.tordatra.etisalat.activity.remittance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.ListActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.List;

/**
 * Class extends a list view of available providers.
 */
public class OthersActivity extends ListActivity {

    @Override
    public void onListItemClick(AbsListView l, View v, int pos, long id) {

        Intent i;

        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();
        // Ids 0, 1 and 2 select get quote, send money and receive money. The id is read from the
        // row's ViewHolder tag, not from pos.
        switch (viewHolder.id) {
            case 0: // Get quote
                i = new Intent(this, GetQuoteOthersActivity.class);
                break;
            case 1: // Send money
                i = new Intent(this, SendMoneyOthersActivity.class);
                break;
            case 2: // Receive money
                i = new Intent(this, ReceiveMoneyOthersActivity.class);
                break;
            // Unknown ids return without launching anything.
            default:
                return;
        }

        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<IconItem> items = IconItem.loadItemsFromArrays(this,
                R.array.remittance_others_array,
                R.array.iremittance_others_array);

        setListAdapter(new MoovItemAdapter(this, items));

        TextView header = (TextView) findViewById(R.id.titlebar);
        header.setText(R.string.remittance);
        FontUtils.applyFonts(this, header);
    }

}
