/*
 * Shows a menu of remittance providers for quotes and opens the matching quote form. onCreate
 * fills the list from two resource arrays, one of labels and one of icons, and sets the title bar.
 * onListItemClick reads the tapped row's holder id and starts either the Western Union quote
 * activity or the other-providers quote activity.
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
public class GetQuoteActivity extends ListActivity {

    @Override
    public void onListItemClick(AbsListView l, View v, int pos, long id) {

        Intent i;

        // Routing uses the id in the row's ViewHolder tag rather than pos. Id 0 opens the Western
        // Union form and id 1 opens the others form.
        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();
        switch (viewHolder.id) {
            case 0: // Western Union
                i = new Intent(this, GetQuoteWesternUnionActivity.class);
                break;
            case 1: // Others list
                i = new Intent(this, GetQuoteOthersActivity.class);
                break;
            // Any other id leaves i unassigned, so the method returns before startActivity.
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
