/*
 * Offers two rows that send the same "GETAIRD 400 F" package query and differ only in the type
 * they tag it with. The activity handles the reply itself through matches2; a reply containing
 * "price" opens ForfaitsMenuActivity with the raw reply as its "menu" extra.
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
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ForfaitsInternetActivity extends ListActivity {
	/**
	 * Set by the row click before the request is sent, and read when the reply arrives, to fill
	 * the "type" extra.
	 */
	String selectedType="";

	@Override
	public void onListItemClick(AbsListView l, View list, int position, long id) {
		MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) list.getTag();
		// Both rows send the identical command; only "OWN" or "OTHER" tells them apart downstream.
		switch (holder.id) {
		case 0:
			selectedType = "OWN";

			requestInternetPackage("GETAIRD 400 F");
			break;
		case 1:
			selectedType = "OTHER";
			requestInternetPackage("GETAIRD 400 F");
			break;
		}
	}

	@Override
	public boolean matches2(final String sms, final String response) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (response.contains("price")) {
					ForfaitsInternetActivity.this
							.startActivity(new Intent(getApplicationContext(),
									ForfaitsMenuActivity.class)
									.putExtra(
											"title",
											ForfaitsInternetActivity.this
													.getResources()
													.getString(
															R.string.forafaits_internet))
									.putExtra("type", selectedType).putExtra(
											"menu", response));
				}
			}
		});
		return true;
	}

	void requestInternetPackage(final String SMS) {
		// Passes this activity as the reply handler, so the answer comes back through its own
		// matches2.
		SoapClient.showSms(this, SMS, "", SmsSender.SendMode.WAIT_RESPONSE,
				this, getString(R.string.smsprogress));
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the inherited flag before the adapter is built, and passes it to the adapter.
		adapterFlag = true;
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
				R.array.achat_de_credit_array, R.array.iecash_array), adapterFlag));
		findViewById(R.id.btnMenu).setOnClickListener(
				new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(
				new FormsActivity.MenuClickListener());
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(getResources().getString(R.string.forafaits_internet));
		FontUtils.applyFonts(this, title);

	}
}
