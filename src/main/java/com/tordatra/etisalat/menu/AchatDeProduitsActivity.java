/*
 * Shows the product purchase menu as an icon list from achat_de_produit_array and iecash_array,
 * with menu and close buttons wired to FormsActivity.MenuClickListener. Item ids 0, 1 and 2 open
 * the credit menu, the internet plans screen and the NewLook plans screen.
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

/**
 * The purchase of products menu activity.
 */
public class AchatDeProduitsActivity extends ListActivity {
	
	public MrorResultReceiver resultReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// adapterFlag must be set before the adapter is constructed, since the adapter receives
		// its value.
		adapterFlag = true;
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.achat_de_produit_array,
				R.array.iecash_array), adapterFlag));
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		// The title text comes from the achat_de_credit string resource.
		titlebar.setText(getResources().getString(R.string.achat_de_credit));
		FontUtils.applyFonts(this, titlebar);
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		Intent intent = null;
		// The switch reads the id kept in the row's ViewHolder tag; any id outside 0–2 returns
		// without starting an activity.
		switch (((MoovItemAdapter.ViewHolder) v.getTag()).id) {
			case 0:
				intent = new Intent(this, AchatDeCreditActivity.class);
				break;
			case 1:
				intent = new Intent(this, ForfaitsInternetActivity.class);
				break;
			case 2:
				intent = new Intent(this, ForfaitsNewLookActivity.class);
				break;
			default:
				return;
		}
		startActivity(intent);	
	}
}
