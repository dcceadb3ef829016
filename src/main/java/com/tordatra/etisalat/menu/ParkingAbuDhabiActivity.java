/*
 * Lists two parking options from resource arrays. Item id 0 opens ParkingADRegisteredActivity and
 * id 1 opens ParkingADNotRegisteredActivity.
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
import com.tordatra.etisalat.forms.ParkingADNotRegisteredActivity;
import com.tordatra.etisalat.forms.ParkingADRegisteredActivity;

public class ParkingAbuDhabiActivity extends ListActivity {

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		// i stays null for any other id, and the null check below then skips startActivity.
		Intent i = null;
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();
		switch(item.id) {
		case 0:
			i = new Intent(this, ParkingADRegisteredActivity.class);
			break;
		case 1:
			i = new Intent(this, ParkingADNotRegisteredActivity.class);
			break;
		}

		if (i != null) startActivity(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Labels and icons come from the parallel arrays parking_abu_dhabi_array and
		// iparking_abu_dhabi_array. This screen sets no menu or close button listeners, only the
		// title text and fonts.
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.parking_abu_dhabi_array, R.array.iparking_abu_dhabi_array), true);
		setListAdapter(adapter);

		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.parkingabudhabi);
		FontUtils.applyFonts(this, titlebar);
	}
}
