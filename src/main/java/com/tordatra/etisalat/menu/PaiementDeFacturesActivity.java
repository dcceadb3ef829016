/*
 * Shows the bill payment menu and opens one form or sub-menu per entry, keyed by the tapped row's
 * item id. onCreate fills the list from two resource arrays and sets up the title bar and the menu
 * and close buttons.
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
import com.tordatra.etisalat.forms.AssuranceActivity;
import com.tordatra.etisalat.forms.CashPowerActivity;

public class PaiementDeFacturesActivity extends ListActivity {
	public MrorResultReceiver mrorResultReceiver;

	@Override
	public void onListItemClick(AbsListView parent, View v, int position, long id) {
		Intent myIntent;

		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();
		// Ids 0 to 6 each map to exactly one screen. Any other id returns before startActivity, so
		// no intent is started.
		switch (item.id) {
		case 0:
			myIntent = new Intent(this,CeetMenuActivity.class);
			break;
		case 1:
			myIntent = new Intent(this,EcolesEtUniversitesActivity.class);
			break;
		case 2:
			myIntent = new Intent(this,AssuranceActivity.class);
			break;

		case 3:
			myIntent = new Intent(this,CashPowerActivity.class);
			break;
		case 4:
			myIntent = new Intent(this,CanalActivity.class);
			break;
		case 5:
			myIntent = new Intent(this,CanalboxMenuActivity.class);
			break;
		case 6:
			myIntent = new Intent(this,NWTVMenuActivity.class);
			break;
		default:
			return;
		}

		startActivity(myIntent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// adapterFlag is an inherited field. It is set first and then passed to the adapter, so
		// the field and the adapter agree.
		adapterFlag = true;

		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.paiement_de_factures_array, R.array.iecash_array), adapterFlag);
		setListAdapter(adapter);

		// Both buttons share the menu click handler from FormsActivity.
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(getResources().getString(R.string.paiement_de_factures));
		FontUtils.applyFonts(this, titlebar);
	}
}
