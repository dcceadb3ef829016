/*
 * Lets the user buy a chosen airtime plan for their own number or for another number. It reads the
 * plan's code, display name and three arrays from the starting intent's extras.
 * AirtimeMenuActivity puts these extras in. The title shows the plan name, and either list choice
 * forwards all five values unchanged to BundlesActivity.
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
import com.tordatra.etisalat.forms.BundlesActivity;

/**
 * The airtime bundle selection menu.
 */
public class AirtimeBundlesActivity extends ListActivity {

	/**
	 * Plan code passed in as the "bundle" extra and forwarded to BundlesActivity.
	 */
	private String bundle = "";
	private String bundleName = "";
	private String[] bundleLabels = null; 
	private String[] bundleCodes = null;
	private String[] bundleCodeNames = null; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The local Bundle shadows the String field of the same name, so the field is written
		// through this.bundle. getExtras() is used without a null check, so the starting intent
		// must carry extras.
		Bundle bundle = getIntent().getExtras();
		this.bundle = bundle.getString("bundle");
		bundleName = bundle.getString("bundlename");
		this.bundleCodes = bundle.getStringArray("bundlecode");
		this.bundleCodeNames = bundle.getStringArray("bundlecodename");
		this.bundleLabels = bundle.getStringArray("bundlelabel");
		// Reuses the same airtime_array labels and iairtime_array icons as the top-up choice
		// screen.
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.airtime_array,
				R.array.iairtime_array)));
		final TextView t = (TextView) findViewById(R.id.titlebar);
		t.setText(bundleName);
		FontUtils.applyFonts(this, t);
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		Intent intent = null;
		switch (((MoovItemAdapter.ViewHolder) v.getTag()).id) {
			case 0:
				// Own-number purchase: msisdn is the literal "SELF" and transactiontype is the
				// myownnumber label.
				intent = new Intent(this, BundlesActivity.class).putExtra(
						"msisdn", "SELF").putExtra(
								"transactiontype",
								getResources().getString(
										R.string.myownnumber)).putExtra(
														"bundle", bundle).putExtra(
														"bundlename",
														bundleName).putExtra(
																"bundlecode",
																bundleCodes).putExtra(
																		"bundlecodename",
																		bundleCodeNames).putExtra(
																				"bundlelabel",
																				bundleLabels);
				break;
			case 1:
				// Other-number purchase: msisdn is empty and transactiontype is the othernumber
				// label; the plan data is the same as for case 0.
				intent = new Intent(this, BundlesActivity.class).putExtra(
						"msisdn", "").putExtra(
								"transactiontype",
								getResources().getString(
										R.string.othernumber)).putExtra(
														"bundle", bundle).putExtra(
														"bundlename",
														bundleName).putExtra(
																"bundlecode",
																bundleCodes).putExtra(
																		"bundlecodename",
																		bundleCodeNames).putExtra(
																				"bundlelabel",
																				bundleLabels);
				break;
				
			default:
				return;
		}
		startActivity(intent);
	}
}
