/*
 * Shows the transfer submenu built from transfert_submenu_array and iairtime_array, and opens the
 * screen for the chosen entry: id 0 TransfertNationalActivity, id 1
 * TransfertInternationalActivity, id 2 RappelMenuActivity.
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
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.TransfertInternationalActivity;
import com.tordatra.etisalat.forms.TransfertNationalActivity;

public class TransfertdArgentMenuActivity extends ListActivity
{

    @Override
    protected void onListItemClick(AbsListView listView, View view, int i, long l)
    {
        // The id is read from the row's ViewHolder rather than the position argument i, so the
        // mapping follows the adapter's ids; any other id does nothing.
        int position = ((MoovItemAdapter.ViewHolder)view.getTag()).id;
        Intent intent;
        switch(position)
        {
        case 1: // '\001'
            intent = new Intent(this, TransfertInternationalActivity.class);
            startActivity(intent);
            break;

        case 0: // '\0'
            intent = new Intent(this, TransfertNationalActivity.class);
            startActivity(intent);
            break;

        case 2: // '\002'
            intent = new Intent(this, RappelMenuActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.transfert_submenu_array, R.array.iairtime_array), true));
        // Menu and close buttons share FormsActivity.MenuClickListener, and the title bar gets the
        // shared fonts.
        findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
        TextView titlebar = (TextView)findViewById(R.id.titlebar);
        titlebar.setText(getResources().getString(R.string.transfert_d_argent));
        FontUtils.applyFonts(this, titlebar);
    }
}
