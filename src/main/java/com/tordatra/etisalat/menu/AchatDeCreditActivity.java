/*
 * Shows the credit purchase menu as an icon list built from achat_de_credit_array labels and
 * iecash_array icons. The menu and close buttons use FormsActivity.MenuClickListener. A tapped row
 * opens the own-number or other-number purchase form, chosen by the item id held in the row's tag.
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
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.ListActivity;
import com.tordatra.etisalat.ecash.tg.MrorResultReceiver;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PourMonNumeroActivity;
import com.tordatra.etisalat.forms.PourUnAutreNumeroActivity;

/**
 * The purchase of credit menu activity.
 */
public class AchatDeCreditActivity extends ListActivity {
	
	public MrorResultReceiver resultReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited adapterFlag is set before the adapter is built because its value is passed
		// into MoovItemAdapter.
		adapterFlag = true;
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.achat_de_credit_array,
				R.array.iecash_array), adapterFlag));
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(getResources().getString(R.string.credit));
		FontUtils.applyFonts(this, titlebar);
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		Intent intent = null;
		// Routing uses the id stored in the row's ViewHolder tag, not the position argument; ids
		// other than 0 and 1 do nothing.
		switch (((MoovItemAdapter.ViewHolder) v.getTag()).id) {
			case 0:
				intent = new Intent(this, PourMonNumeroActivity.class);
				break;
			case 1:
				intent = new Intent(this, PourUnAutreNumeroActivity.class);
				break;
			default:
				return;
		}
		startActivity(intent);	
	}
}
