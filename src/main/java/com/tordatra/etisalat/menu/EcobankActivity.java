/*
 * Builds the bank menu and turns each selection into a BankActivity launch or a queued password
 * command. Ids 0 and 1 pass the row's title, its request code and the first bank name as extras.
 * Ids 2 and 3 write "<request> <bank> <password/> <language>" into the inherited payloadBuffer and
 * open PasswordActivity. Other ids start nothing.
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
import com.tordatra.etisalat.forms.BankActivity;
import com.tordatra.etisalat.forms.PasswordActivity;

public class EcobankActivity extends ListActivity {
    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();
        Intent intent = null;

        // All three arrays are loaded on every click, even for ids that start nothing. The ecobank
        // arrays are indexed by viewHolder.id, so each needs an entry for every id from 0 to 3,
        // while bank_menu_value_array is only read at index 0.
        String[] requesttitle = getResources().getStringArray(R.array.ecobank_menu_array);
        String[] bankrequestname = getResources().getStringArray(R.array.ecobank_menu_value_array);
        String[] banknamevalue = getResources().getStringArray(R.array.bank_menu_value_array);

        switch(viewHolder.id) {
            case 0:
            case 1:
                intent = new Intent(this, BankActivity.class)//
                        // from R.array.ecobank_menu_array set
                        .putExtra("requestname", requesttitle[viewHolder.id])
                        // from R.array.ecobank_menu_value_array set
                        .putExtra("banktrans", bankrequestname[viewHolder.id])
                        // from R.array.bank_menu_value_array set
                        .putExtra("bankname", banknamevalue[0]);
                break;

            case 2:
            case 3:
                clearBuffers();

                // Example: with R at index 2 of ecobank_menu_value_array, B at index 0 of
                // bank_menu_value_array and language L, the buffer holds "R B <password/> L".
                payloadBuffer
                        // from R.array.ecobank_menu_value_array set
                        .append(bankrequestname[viewHolder.id]).append(' ')//
                        // from R.array.bank_menu_value_array set
                        .append(banknamevalue[0]).append(' ')//
                        .append("<password/>").append(' ')//
                        .append(getLanguage());

                intent = new Intent(EcobankActivity.this, PasswordActivity.class);
                break;
        }

        if(intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListAdapter(//
                new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
                        R.array.ecobank_menu_array, R.array.iecobank_menu_array), true));

        findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

        TextView tv = (TextView) findViewById(R.id.titlebar);
        tv.setText(R.string.ecobank);
        FontUtils.applyFonts(this, tv);
    }
}
