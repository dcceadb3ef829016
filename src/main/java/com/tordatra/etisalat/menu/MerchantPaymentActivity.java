/*
 * Shows the merchant payment menu as an icon list and opens a form for the tapped row. onCreate
 * builds the rows from the label array pay_mrch_array and its icon array. onListItemClick turns
 * the row's holder id into an intent, and only row 1 carries extras.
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
import com.tordatra.etisalat.forms.SatconActivity;
import com.tordatra.etisalat.forms.ShoppingActivity;
import com.tordatra.etisalat.forms.ShoppingSpinnerActivity;

// merchant payment menu using items with icons  
public class MerchantPaymentActivity extends ListActivity {  	
	
	@Override 
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder vh = (MoovItemAdapter.ViewHolder) v.getTag();
		Intent intent;
		String[] labels = getResources().getStringArray(R.array.pay_mrch_array);
		String[] labelvals = getResources().getStringArray(R.array.pay_mrch_value_array);
		// The choice uses the id stored in the row view's holder tag, not the position argument.
		switch(vh.id) {
		case 0:  intent = new Intent(this, ShoppingActivity.class); break;
		// Row 1 passes its label and the value at the same index (labels[1], labelvals[1]), so
		// pay_mrch_value_array must line up with pay_mrch_array entry for entry.
		case 1:  intent = new Intent(this, ShoppingSpinnerActivity.class)
				 .putExtra("mrchname", labels[vh.id])
				 .putExtra("mrch", labelvals[vh.id]);
				 break;
		case 2:  intent = new Intent(this, SatconActivity.class); break;
		// Any id other than 0 to 2 starts nothing.
		default: return;
		}	  
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The rows come from pay_mrch_array, the same array onListItemClick reads labels from.
	    setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.pay_mrch_array, R.array.ipay_mrch_array), true));
	    TextView title_tv = (TextView )findViewById(R.id.titlebar);
	    title_tv.setText(R.string.shopping);
	    FontUtils.applyFonts(this, title_tv);	    
	}
}
