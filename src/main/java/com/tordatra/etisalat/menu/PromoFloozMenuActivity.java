/*
 * Menu with two promo actions that each send one text request through the inherited sendRequest.
 * Both requests carry the promo code read from LocalDatabase in onCreate and the language code
 * from getLanguage.
 */
package com.tordatra.etisalat.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class PromoFloozMenuActivity extends ListActivity {

	/**
	 * Starts empty and is replaced in onCreate, which runs before any row can be tapped.
	 */
	private String promoCode = "";

	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();

		switch (item.id) {
		case 0:
			// With an empty promo code the request contains two spaces in a row: INFOAPP PROMO,
			// two spaces, then the language code.
			sendRequest("INFOAPP PROMO " + promoCode + " " + getLanguage());
			break;
		case 1:
			sendRequest("PNTSAPP PROMO " + promoCode + " " + getLanguage());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.flooz_promo_menu_array, R.array.iparking_array), true);
		setListAdapter(adapter);
		
		// Reads property slot 1 of LocalDatabase, with an empty string as the default.
		promoCode = LocalDatabase.getProperty(this, 1, "");
		
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(getResources().getString(R.string.floozpromo));
		FontUtils.applyFonts(this, titlebar);
	}
}
