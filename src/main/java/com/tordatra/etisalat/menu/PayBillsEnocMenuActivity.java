/*
 * Menu for the two bill types listed in pay_bills_enoc_array. Id 0 opens
 * PayBillsENOCPrepaidActivity and id 1 opens PayBillsENOCActivity. Each receives the entry's name
 * and value under the same extra keys.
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
import com.tordatra.etisalat.forms.PayBillsENOCActivity;
import com.tordatra.etisalat.forms.PayBillsENOCPrepaidActivity;

public class PayBillsEnocMenuActivity extends ListActivity {

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();

		// Parallel arrays indexed by item id, so entries 0 and 1 of both arrays must line up with
		// the two cases below.
		String[] bills = getResources().getStringArray(R.array.pay_bills_enoc_array);
		String[] values = getResources().getStringArray(R.array.pay_bills_enoc_value_array);

		Intent i = null;
		switch (item.id) {
		case 0:
			// Both cases put the same two extras, billname and bill; only the target form differs.
			i = new Intent(this, PayBillsENOCPrepaidActivity.class);
			i.putExtra("billname", bills[(int)item.id]);
			i.putExtra("bill", values[(int)item.id]);
			break;
		case 1:
			i = new Intent(this, PayBillsENOCActivity.class);
			i.putExtra("billname", bills[(int)item.id]);
			i.putExtra("bill", values[(int)item.id]);
			break;
		}

		if (i != null) startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Icons reuse ipay_bills_array from the general bill menu, and the title reuses the same
		// paybills string.
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.pay_bills_enoc_array, R.array.ipay_bills_array), true);
		setListAdapter(adapter);

		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.paybills);
		FontUtils.applyFonts(this, titlebar);
	}
}
