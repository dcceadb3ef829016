/*
 * Shows the network management menu with three rows. Rows 0 and 1 both open
 * EmployeeManagementActivity, told apart by the label and value taken at the row id from two
 * parallel arrays. Row 2 opens EmployeeBalanceActivity with no extras.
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
import com.tordatra.etisalat.forms.EmployeeBalanceActivity;
import com.tordatra.etisalat.forms.EmployeeManagementActivity;

public class NetworkManagementActivity extends ListActivity {  
	
	@Override 
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder vh = (MoovItemAdapter.ViewHolder) v.getTag();
		Intent intent;
		String[] labels = getResources().getStringArray(R.array.networkmanagement_array);
		String[] labelvals = getResources().getStringArray(R.array.networkmanagement_value_array);
		switch(vh.id) {
		// Row 1, for example, sends keyname labels[1] and key labelvals[1], so both arrays must
		// keep the same order and hold at least two entries.
		case 0:  intent = new Intent(this, EmployeeManagementActivity.class)
				 .putExtra("keyname", labels[vh.id])
				 .putExtra("key", labelvals[vh.id]); 
				 break;
		case 1:  intent = new Intent(this, EmployeeManagementActivity.class)
				 .putExtra("keyname", labels[vh.id])
				 .putExtra("key", labelvals[vh.id]); 
				 break;
		// The balance form takes no extras, so the arrays are not read for this row.
		case 2:  intent = new Intent(this, EmployeeBalanceActivity.class);  break;
		default: return;
		}	  
		// Reached only for ids 0 to 2; others return above.
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The adapter uses networkmanagement_array, the same array onListItemClick reads labels from.
	    setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.networkmanagement_array, R.array.inetworkmanagement_array), true));
	    TextView title_tv = (TextView )findViewById(R.id.titlebar);
	    title_tv.setText(R.string.networkmanagement);
	    FontUtils.applyFonts(this, title_tv);	    
	}

}
