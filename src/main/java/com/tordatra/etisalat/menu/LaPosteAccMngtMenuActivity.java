/*
 * Two-row menu reached with a "banktrans" code and an optional "accounts" array. The first row
 * opens LinkPostAccountActivity with the code, the second UnlinkPostAccountActivity with both
 * values. Extras are read once in onCreate into fields that onListItemClick forwards unchanged.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.MoovItemAdapter.ViewHolder;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.LinkPostAccountActivity;
import com.tordatra.etisalat.forms.UnlinkPostAccountActivity;

public class LaPosteAccMngtMenuActivity extends ListActivity {

    /**
     * Transaction code from the caller; if it is empty the screen closes during creation.
     */
    private String bankTrans;
    /**
     * Account list from the caller; stays null when the extra is absent and is forwarded as is to
     * the unlink screen.
     */
    private String[] accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new MoovItemAdapter(this,IconItem.loadItemsFromArrays(this, R.array.laposte_acctmngt_menu_array, R.array.iparking_array), true));
        findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

        Bundle extras = getIntent().getExtras();
        // Each field is set only when its key is present; otherwise it stays null.
        if (extras != null) {
            if (extras.containsKey("banktrans")) 
                bankTrans = extras.getString("banktrans");
            if (extras.containsKey("accounts"))
                accounts = extras.getStringArray("accounts");
        }

        // finish only schedules the close, so the rest of onCreate still runs and sets the title.
        if (EncodingUtils.isEmpty(bankTrans)) finish();

        TextView tv = (TextView)findViewById(com.tordatra.etisalat.flooz.agent.ga.R.id.titlebar);
        tv.setText(getResources().getString(com.tordatra.etisalat.flooz.agent.ga.R.string.laposteaccount));
        FontUtils.applyFonts(this, tv);
    }

    @Override
    protected void onListItemClick(AbsListView l, View v, int position, long id) {			
        ViewHolder holder = (ViewHolder) v.getTag();
        Intent intent = null;

        switch(holder.id){
            case 0: // link
                intent = new Intent(LaPosteAccMngtMenuActivity.this, LinkPostAccountActivity.class)
                                .putExtra("banktrans", bankTrans);
                break;
            case 1: // unlink
                // Only unlinking is given the account list.
                intent = new Intent(LaPosteAccMngtMenuActivity.this, UnlinkPostAccountActivity.class)
                                .putExtra("banktrans", bankTrans)
                                .putExtra("accounts", accounts);
                break;
                default:
                	return;
        }
        startActivity(intent);
    }
    
}
