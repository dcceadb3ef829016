/*
 * Dubai parking menu. Item id 0 opens ParkingDPlateNumberActivity and id 1 opens
 * ParkingDNicknameActivity; other ids start nothing.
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
import com.tordatra.etisalat.forms.ParkingDNicknameActivity;
import com.tordatra.etisalat.forms.ParkingDPlateNumberActivity;

public class ParkingDubaiActivity extends ListActivity {

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		// Remains null for unmatched ids, and the check before startActivity relies on that.
		Intent i = null;
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();
		switch(item.id) {
		case 0:
			i = new Intent(this, ParkingDPlateNumberActivity.class);
			break;
		case 1:
			i = new Intent(this, ParkingDNicknameActivity.class);
			break;
		}

		if (i != null) startActivity(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Labels and icons come from parking_dubai_array and iparking_dubai_array. Like the Abu
		// Dhabi menu, this screen only sets the title, with no menu or close handlers.
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.parking_dubai_array, R.array.iparking_dubai_array), true);
		setListAdapter(adapter);
		
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.parkingdubai);
		FontUtils.applyFonts(this, titlebar);
	}
}
