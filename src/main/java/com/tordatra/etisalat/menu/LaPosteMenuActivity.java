/*
 * Builds its rows from AppSettings.getNumbers with one shared icon and keeps
 * AppSettings.getFileNames as the account list. With exactly six options, rows 0 to 4 open the
 * request form with the row's name and transaction code from two parallel resource arrays, and row
 * 5 opens the account-management menu. Any other count sends every tap to the account-creation
 * form.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.MoovItemAdapter.ViewHolder;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.CreateEcoAccountActivity;
import com.tordatra.etisalat.forms.LaPosteActivity;

public class LaPosteMenuActivity extends ListActivity {

    private String[] menuOptions;
    private String[] accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row labels and the six-row test both come from this array, so its length decides which
        // branch the click handler takes.
        menuOptions = AppSettings.getNumbers();
        accounts = AppSettings.getFileNames();

        setListAdapter(new MoovItemAdapter(this,IconItem.createItemsWithIcon(this, menuOptions, R.drawable.others), true));
        findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

        TextView tv = (TextView)findViewById(com.tordatra.etisalat.flooz.agent.ga.R.id.titlebar);
        tv.setText(getResources().getString(com.tordatra.etisalat.flooz.agent.ga.R.string.laposte));
        FontUtils.applyFonts(this, tv);
    }

    @Override
    protected void onListItemClick(AbsListView l, View v, int position, long id) {		
        // Both arrays are indexed by holder id and need entries 0 to 5 for the six-row case; e.g.
        // row 2 sends menu[2] as "requestname" and trans[2] as "banktrans".
        String [] menu = getResources().getStringArray(R.array.laposte_menu_array);
        String [] trans = getResources().getStringArray(R.array.laposte_menu_value_array);

        ViewHolder holder = (ViewHolder) v.getTag();
        Intent intent = null;

        if (menuOptions.length == 6) {
            switch(holder.id){
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    intent = new Intent(LaPosteMenuActivity.this, LaPosteActivity.class)
                                    .putExtra("requestname", menu[holder.id])
                                    .putExtra("banktrans", trans[holder.id])
                                    .putExtra("accounts", accounts);
                    break;
                // The account-management menu closes itself without a "banktrans" code, so
                // trans[5] must be non-empty.
                case 5: //account maintenance
                    intent = new Intent(LaPosteMenuActivity.this, LaPosteAccMngtMenuActivity.class)
                                    .putExtra("banktrans", trans[holder.id])
                                    .putExtra("accounts", accounts);
                    break;
                default:
                    return;
            }
        } else {
            intent = new Intent(LaPosteMenuActivity.this, CreateEcoAccountActivity.class);
        }
        startActivity(intent);
    }

}
