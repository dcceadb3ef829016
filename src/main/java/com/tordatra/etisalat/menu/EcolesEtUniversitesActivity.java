/*
 * Shows a two-entry schools and universities submenu whose title joins two string resources. Id 0
 * opens UniversiteDeLomeActivity and id 1 opens GrandEcolesActivity; other ids leave intent null
 * and nothing starts.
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
import com.tordatra.etisalat.ecash.tg.MrorResultReceiver;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.GrandEcolesActivity;
import com.tordatra.etisalat.forms.UniversiteDeLomeActivity;

public class EcolesEtUniversitesActivity extends ListActivity {
    public MrorResultReceiver resultReceiver;

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {
        MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();
        Intent intent = null;

        // Dispatch uses the id from the row's view holder, not the list position.
        switch(viewHolder.id) {
            case 0:
                intent = new Intent(this, UniversiteDeLomeActivity.class);
                break;

            case 1:
                intent = new Intent(this, GrandEcolesActivity.class);
                break;
        }

        if(intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited adapterFlag is set before the adapter is built because its value is passed
        // into the MoovItemAdapter constructor.
        adapterFlag = true;

        setListAdapter(//
                new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
                        R.array.ecoles_et_universite_array, R.array.iecash_array), adapterFlag));

        findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

        // The two strings are joined by one space, so "A" and "B" give the title "A B".
        String title = String.format("%s %s", //
                getResources().getString(R.string.paiement_de_factures),
                getResources().getString(R.string.ecoles_et_universites));

        TextView tv = (TextView) findViewById(R.id.titlebar);
        tv.setText(title);
        FontUtils.applyFonts(this, tv);
    }
}
