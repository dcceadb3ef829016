/*
 * Shows a menu of remittance providers for sending money and opens the matching send form.
 * onCreate builds rows from the receive_remittance_provider label and icon arrays, the same pair
 * the quote menu uses, and sets the remittance title. onListItemClick routes by the row's
 * ViewHolder id.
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
 * Class extends a list view of available remittance providers.
 */
public class SendMoneyActivity extends ListActivity {

    @Override
    public void onListItemClick(AbsListView l, View v, int pos, long id) {

        Intent i;

        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();
        // Id 0 opens the Western Union send form and id 1 opens the other-providers form. The id
        // is read from the view's tag, not from pos.
        switch (viewHolder.id) {
            case 0: // Western Union
                i = new Intent(this, SendMoneyWesternUnionActivity.class);
                break;
            case 1: // Others list
                i = new Intent(this, SendMoneyOthersActivity.class);
                break;
            // Any other id returns before startActivity, so nothing is launched.
            default:
                return;
        }

        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<IconItem> items = IconItem.loadItemsFromArrays(this,
                R.array.receive_remittance_provider_array,
                R.array.ireceive_remittance_provider_array);

        setListAdapter(new MoovItemAdapter(this, items));

        TextView header = (TextView) findViewById(R.id.titlebar);
        header.setText(R.string.remittance);
        FontUtils.applyFonts(this, header);
    }

}
