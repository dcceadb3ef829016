/*
 * Lists four options built from paypal_array and ipaypal_array. Item ids 0 to 3 open the top-up,
 * send money, refund and registration screens from the paypal package, in that order.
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
import com.tordatra.etisalat.paypal.PaypalRefundActivity;
import com.tordatra.etisalat.paypal.PaypalRegistrationActivity;
import com.tordatra.etisalat.paypal.PaypalSendMoneyActivity;
import com.tordatra.etisalat.paypal.PaypalTopupActivity;

public class PaypalActivity extends ListActivity{

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		// Left null for ids outside 0 to 3, so the null check skips startActivity for those rows.
		Intent i = null;
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();
		switch(item.id) {
		case 0:
			i = new Intent(this, PaypalTopupActivity.class);
			break;
		case 1:
			i = new Intent(this, PaypalSendMoneyActivity.class);
			break;
		case 2:
			i = new Intent(this, PaypalRefundActivity.class);
			break;
		case 3:
			i = new Intent(this, PaypalRegistrationActivity.class);
			break;
		}

		if (i != null) startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of labels in paypal_array has to match the case order above, because the item
		// id selects the screen.
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.paypal_array, R.array.ipaypal_array), true);
		setListAdapter(adapter);

		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.paypal);
		FontUtils.applyFonts(this, titlebar);
	}
}
