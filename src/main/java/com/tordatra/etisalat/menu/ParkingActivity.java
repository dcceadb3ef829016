/*
 * Top-level parking menu. It opens the Abu Dhabi or the Dubai parking sub-menu depending on the
 * tapped row's item id; other ids start nothing.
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

public class ParkingActivity extends ListActivity {

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		// Stays null for ids other than 0 and 1, so the guarded startActivity below is skipped.
		Intent i = null;
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();
		switch(item.id) {
		case 0:
			i = new Intent(this, ParkingAbuDhabiActivity.class);
			break;
		case 1:
			i = new Intent(this, ParkingDubaiActivity.class);
			break;

		}

		if (i != null) startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Labels come from parking_array and icons from iparking_array, and the trailing true is
		// the same flag the sibling menus pass.
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.parking_array, R.array.iparking_array), true);
		setListAdapter(adapter);

		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.parking);
		FontUtils.applyFonts(this, titlebar);
	}
}
