/*
 * Shows a five-row menu. The first four rows open the same MoovAffairesActivity form, set up
 * through title, menu name, service key and optional subkey extras. The fifth row opens
 * SeegMenuActivity. A single startActivity after the switch launches whichever intent was built.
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
import com.tordatra.etisalat.forms.MoovAffairesActivity;

public class MoovAffairesMenuActivity extends ListActivity {  	 
	@Override 
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder vh = (MoovItemAdapter.ViewHolder) v.getTag();
		Intent intent;
		// Rows 1 to 3 read value entries 0 to 2, an offset of one, so the value array needs at
		// least three entries. Row 0 sends no subkey.
		String[] labelvals = getResources().getStringArray(R.array.moovaffaires_value_array);
		switch(vh.id) {
		// Rows 0 and 2 send key "AIRT", and rows 1 and 3 send "MRCH"; the menu name extra tells
		// them apart.
		case 0:  intent = new Intent(this, MoovAffairesActivity.class)
				 .putExtra("titlename", getResources().getString(R.string.moovaffaires))
				 .putExtra("menuname", getResources().getString(R.string.regulartopup))
				 .putExtra("key", "AIRT");
				 break;
		case 1:  intent = new Intent(this, MoovAffairesActivity.class)
				 .putExtra("titlename", getResources().getString(R.string.moovaffaires))
				 .putExtra("menuname", getResources().getString(R.string.ipi9))
				 .putExtra("key", "MRCH")
				 .putExtra("subkey", labelvals[0]);
				 break;
		case 2:  intent = new Intent(this, MoovAffairesActivity.class)
			 	 .putExtra("titlename", getResources().getString(R.string.moovaffaires))
			 	 .putExtra("menuname", getResources().getString(R.string.moovpro))
			 	 .putExtra("key", "AIRT")
			 	 .putExtra("subkey", labelvals[1]);
			 	 break;
		case 3:  intent = new Intent(this, MoovAffairesActivity.class)
			 	 .putExtra("titlename", getResources().getString(R.string.moovaffaires))
			 	 .putExtra("menuname", getResources().getString(R.string.satcon))
			 	 .putExtra("key", "MRCH")
			 	 .putExtra("subkey", labelvals[2]);
			 	 break;
		// The last row goes to a further menu instead of the shared form.
		case 4:  intent = new Intent(this, SeegMenuActivity.class); 
	 	 	     break;
		default: return;
		}	  
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Labels and icons come from two arrays that must be in the same row order as the switch
	    // above.
	    setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.moovaffaires_array, R.array.imoovaffaire_array), true));
	    TextView title_tv = (TextView )findViewById(R.id.titlebar);
	    title_tv.setText(R.string.moovaffaires);
	    FontUtils.applyFonts(this, title_tv);	    
	}
}
