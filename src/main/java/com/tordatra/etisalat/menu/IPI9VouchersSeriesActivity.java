/*
 * List menu whose four rows each open MoovAffairesActivity with a shared "titlename", a
 * row-specific "menuname" and a "key" of AIRT or MRCH. Rows 1 to 3 also pass a "subkey" taken by
 * position from moovaffaires_value_array, while row 0 passes none. Rows with any other id do
 * nothing.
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
import com.tordatra.common.MoovItemAdapter.ViewHolder;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.MoovAffairesActivity;

public class IPI9VouchersSeriesActivity extends ListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
        // Labels and icons come from two parallel resource arrays; each row's ViewHolder id, not
        // its list position, chooses the action below.
        setListAdapter(new MoovItemAdapter(this,IconItem.loadItemsFromArrays(this, R.array.ipi9_vouchers_series_array, R.array.iipi9_vouchers_series_array), true));
        TextView tv = (TextView)findViewById(com.tordatra.etisalat.flooz.agent.ga.R.id.titlebar);
        tv.setText(com.tordatra.etisalat.flooz.agent.ga.R.string.ipi9);
        FontUtils.applyFonts(this, tv);
    }

    @Override
    public void onListItemClick(AbsListView l, View v, int position, long id) {			
        ViewHolder holder = (ViewHolder) v.getTag();
        Intent intent = null;
        String subkey = null;
        // Read again on each tap; it must hold at least three entries, since rows 1 to 3 index it
        // at 0, 1 and 2.
        String[] arr = getResources().getStringArray(com.tordatra.etisalat.flooz.agent.ga.R.array.moovaffaires_value_array);
        switch(holder.id){
            // Same key as row 2 but no subkey, so the next screen gets only the three base extras.
            case 0://regular Top up 
                intent = new Intent(IPI9VouchersSeriesActivity.this, MoovAffairesActivity.class).
                        putExtra("titlename", getResources().getString(R.string.moovaffaires)).
                        putExtra("menuname", getResources().getString(R.string.regulartopup)).
                        putExtra("key", "AIRT");
                break;
            case 1://IPI9
                intent = new Intent(IPI9VouchersSeriesActivity.this, MoovAffairesActivity.class).
                        putExtra("titlename", getResources().getString(R.string.moovaffaires)).
                        putExtra("menuname", getResources().getString(R.string.ipi9)).
                        putExtra("key", "MRCH");
                // Each subkey slot is the row id minus one, e.g. row 3 reads arr[2].
                subkey = arr[0];
                break;
            case 2://moov pro
                intent = new Intent(IPI9VouchersSeriesActivity.this, MoovAffairesActivity.class).
                        putExtra("titlename", getResources().getString(R.string.moovaffaires)).
                        putExtra("menuname", getResources().getString(R.string.moovpro)).
                        putExtra("key", "AIRT");
                subkey = arr[1];
                break;
            case 3://SATCON
                intent = new Intent(IPI9VouchersSeriesActivity.this, MoovAffairesActivity.class).
                        putExtra("titlename", getResources().getString(R.string.moovaffaires)).
                        putExtra("menuname", getResources().getString(R.string.satcon)).
                        putExtra("key", "MRCH");
                subkey = arr[2];
                break;
            default:
                return;
        }
        // subkey stays null only for row 0, so that intent goes out without the extra.
        if (subkey != null) {
            intent.putExtra("subkey", subkey);
        }
        startActivity(intent);
    }
}
