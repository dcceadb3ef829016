/*
 * Shows a two-entry disbursement menu built from a label array and an icon array. Id 0 opens
 * ToFloozAgentActivity, id 1 opens PinWithdrawActivity, and any other id starts nothing.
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
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PinWithdrawActivity;
import com.tordatra.etisalat.forms.ToFloozAgentActivity;

public class DisbursementActivity extends ListActivity {
    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();
        Intent intent = null;

        // The switch uses the id from the row's view holder rather than the position. An unmatched
        // id leaves intent null, so startActivity is skipped.
        switch(viewHolder.id) {
            case 0:
                intent = new Intent(DisbursementActivity.this, ToFloozAgentActivity.class);
                break;

            case 1:
                intent = new Intent(DisbursementActivity.this, PinWithdrawActivity.class);
                break;
        }

        if(intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Labels and icons come from two parallel resource arrays, so both arrays must list the
        // entries in the same order.
        setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
                R.array.disbursement_array, R.array.idisbursement_array)));

        TextView tv = (TextView) findViewById(R.id.titlebar);
        tv.setText(R.string.disbursement);
        FontUtils.applyFonts(this, tv);
    }
}
