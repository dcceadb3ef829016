/*
 * SEEG services menu in which the tapped row's ViewHolder id opens a form, a second SEEG screen or
 * the report list. Only the first choice forwards data: a type, a name and a code taken from three
 * string arrays and passed as extras.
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
import com.tordatra.etisalat.forms.SeegFormActivity;
import com.tordatra.etisalat.forms.Seegmobilefacile;

public class SeegMenuActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.seeg_mobiledan_services_array, 
				  R.array.iseeg_mobiledan_services_array), true));

		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.seegmobiledan);
		FontUtils.applyFonts(this, titlebar);
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		int pos = ((MoovItemAdapter.ViewHolder) v.getTag()).id;
		Intent intent = null;
		
	    
		// All three arrays are read again on every tap, though only case 0 uses them.
		String tab[] = getResources().getStringArray(R.array.seeg_mobiledan_services_value_array);
		String tab2[] = getResources().getStringArray(R.array.seeg_mobiledan_array);
		String tab1[] = getResources().getStringArray(R.array.seeg_mobiledan_value_array);
		
		switch(pos) {
		// Since pos is 0 here, every extra comes from the first entry of its array: tab[0],
		// tab2[0] and tab1[0].
		case 0: intent = new Intent(this,
		SeegFormActivity.class).putExtra("seegtype", tab[pos]).putExtra("seegname", tab2[0]).putExtra("seeg", tab1[0]); 
			    break;
		case 1: intent = new Intent(this, Seegmobilefacile.class);
				break;
		// Id 2 opens the report list that builds the SERP and SPRP requests.
		case 2: intent = new Intent(this, RapportActivity.class);
				break;
		// Ids outside 0 to 2 return before startActivity could receive a null intent.
		default:
				return;
		}
      startActivity(intent);
 }
}
