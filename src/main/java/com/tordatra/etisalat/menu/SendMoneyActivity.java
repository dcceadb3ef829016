/*
 * Money-sending menu with two rows from the send_money resource arrays. ViewHolder id 0 opens
 * entry by phone number and id 1 entry by nickname; any other id does nothing.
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
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.ToNicknameActivity;
import com.tordatra.etisalat.forms.ToPhoneNumberActivity;

public class SendMoneyActivity extends ListActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // IconItem.loadItemsFromArrays pairs each label with the icon at the same index in the
        // second array.
        setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
                R.array.send_money_array, R.array.isend_money_array)));
        TextView titlebar = (TextView) findViewById(R.id.titlebar);
        titlebar.setText(R.string.sendmoney);
        FontUtils.applyFonts(this, titlebar);
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        // The id comes from the row's ViewHolder tag, so it follows the item rather than the
        // tapped position.
        int pos = ((MoovItemAdapter.ViewHolder) v.getTag()).id;
        Intent intent = null;
        switch (pos) {
        case 0:
            intent = new Intent(this, ToPhoneNumberActivity.class);
            break;
        case 1:
            intent = new Intent(this, ToNicknameActivity.class);
            break;
        // Returning here keeps startActivity from being handed a null intent.
        default:
            return;
        }
        startActivity(intent);
    }
}
