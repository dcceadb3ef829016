/*
 * Bill menu. Ids 0 to 3 open the shared bill form in the forms package, passing the bill's display
 * name and value as extras. Id 4 opens PayToOthersActivity, and any other id starts nothing.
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
import com.tordatra.etisalat.forms.PayToOthersActivity;

public class PayBillsActivity extends ListActivity {

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();

		// Read as parallel arrays: item id n uses bills[n] and values[n], so both arrays need at
		// least four entries in the same order. For example, id 2 sends billname bills[2] and bill
		// values[2].
		String[] bills = getResources().getStringArray(R.array.pay_bills_array);
		String[] values = getResources().getStringArray(R.array.pay_bills_value_array);

		Intent i = null;
		switch(item.id) {
		case 0:
		case 1:
		case 2:
		case 3:
			// Written fully qualified because the target form has the same simple name as this
			// class.
			i = new Intent(this, com.tordatra.etisalat.forms.PayBillsActivity.class);
			i.putExtra("billname", bills[(int)item.id]);
			i.putExtra("bill", values[(int)item.id]);
			break;

		case 4:
			i = new Intent(this, PayToOthersActivity.class);
			break;
		}

		if (i != null) startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// pay_bills_array provides both the labels shown here and the billname extras, so
		// reordering it changes both at once.
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.pay_bills_array, R.array.ipay_bills_array), true);
		setListAdapter(adapter);

		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.paybills);
		FontUtils.applyFonts(this, titlebar);
	}
}
