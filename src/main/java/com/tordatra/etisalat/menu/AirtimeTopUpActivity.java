/*
 * Asks whether an airtime top-up is for the user's own number or for another number. Both choices
 * open TopupActivity with bill code "AIRT" and a billname label. They differ only in the msisdn
 * extra: "SELF" for the user's own number, empty for another number.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.ListActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.TopupActivity;

/**
 * The airtime top up menu.
 */
public class AirtimeTopUpActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.airtime_array,
				R.array.iairtime_array)));
		final TextView t = (TextView) findViewById(R.id.titlebar);
		t.setText(getResources().getString(R.string.airtimetopup));
		FontUtils.applyFonts(this, t);
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		Intent intent = null;
		switch (((MoovItemAdapter.ViewHolder) v.getTag()).id) {
			// Own number: msisdn is the literal "SELF" and billname is the myownnumber label.
			case 0:
				intent = new Intent(this, TopupActivity.class).putExtra("msisdn",
						"SELF").putExtra("billname",
								getResources().getString(
										R.string.myownnumber)).putExtra("bill",
												"AIRT");
				break;
			case 1:
				// Another number: msisdn is left empty and billname is the othernumber label.
				intent = new Intent(this, TopupActivity.class).putExtra("msisdn",
						"").putExtra("billname",
								getResources().getString(
										R.string.othernumber)).putExtra("bill",
												"AIRT");
				break;
			default:
				return;
		}
		startActivity(intent);
	}
}
