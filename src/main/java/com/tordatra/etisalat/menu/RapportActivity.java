/*
 * Shows a list of two report requests. Tapping a row fills the shared FormsActivity payload and
 * message buffers with a space-separated command and a confirmation text, then opens dialog 1. The
 * choice is made on the id stored in the row's ViewHolder, not on the raw list position.
 */
package com.tordatra.etisalat.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.ListActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class RapportActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.rapport_array, R.array.irapport_array), true));
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.seegmobiledan_rapports);
		FontUtils.applyFonts(this, titlebar);
	}

	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id) {
		// The tag is set by MoovItemAdapter. Its id, not the position, selects the request, so any
		// id other than 0 or 1 does nothing.
		MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) v.getTag();

		int pos = holder.id;
		switch (pos) {
		case 0:
			// Clearing first keeps text from an earlier request out of this one.
			clearBuffers();
			// With language "fr" this gives "SERP SEEG EDAN <password/> fr". Case 1 differs only
			// in the first and third fields.
			FormsActivity.payloadBuffer.append("SERP").append(' ').append("SEEG").append(' ')
					.append("EDAN").append(' ').append("<password/>").append(' ').append(getLanguage());
			FormsActivity.messageBuffer.append(getResources().getString(
					R.string.seegconfirmedanreports));
			FormsActivity.payloadBuffer.toString();
			showDialog(1);
			break;
		case 1:
			clearBuffers();
			FormsActivity.payloadBuffer.append("SPRP").append(' ').append("SEEG").append(' ')
					.append("SEEGPOSTPAYE").append(' ').append("<password/>").append(' ').append(
							getLanguage());
			FormsActivity.messageBuffer.append(getResources().getString(
					R.string.seegconfirmpostreports));
			FormsActivity.payloadBuffer.toString();
			showDialog(1);
			break;
		}
	}
}
