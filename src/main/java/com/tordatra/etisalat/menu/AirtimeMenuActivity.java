/*
 * Top-level airtime menu built from airtime_menu_array labels and iairtime_menu_array icons. Item
 * 0 opens the top-up choice screen, and item 4 opens the bill payment form. Items 1, 2, 3 and 5
 * open AirtimeBundlesActivity, each describing one plan. A plan is described by a code string, a
 * display name and three string arrays, taken from resources named after that plan. Any other item
 * id is ignored.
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

/**
 * The airtime top up menu.
 */
public class AirtimeMenuActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.airtime_menu_array,
				R.array.iairtime_menu_array)));
		final TextView t = (TextView) findViewById(R.id.titlebar);
		t.setText(getResources().getString(R.string.airtimetopup));
		FontUtils.applyFonts(this, t);
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		Intent intent = null;
		// The id comes from the clicked row's ViewHolder tag, not from the list position.
		switch (((MoovItemAdapter.ViewHolder) v.getTag()).id) {
			case 0:
				intent = new Intent(this, AirtimeTopUpActivity.class);
				break;
			case 1:
				// The extra keys bundle, bundlename, bundlecode, bundlecodename and bundlelabel
				// are exactly the ones AirtimeBundlesActivity reads. Changing a key here without
				// changing it there leaves that value null. The arrays are passed whole and
				// forwarded to BundlesActivity.
				intent = new Intent(this, AirtimeBundlesActivity.class).putExtra(
						"bundle", getResources().getString(
								R.string.bblackberry)).putExtra("bundlename",
								getResources().getString(
										R.string.forfaitblackberry)).putExtra(
												"bundlecode",
												getResources().getStringArray(
														R.array.forfaitblackberry_bundlecode_array)).putExtra(
																"bundlecodename",
																getResources().getStringArray(
																		R.array.forfaitblackberry_bundlecodename_array)).putExtra("bundlelabel",
																				getResources().getStringArray(
																						R.array.forfaitblackberry_bundlelabel_array));
				break;
			case 2:
				// Same five extras, filled from the forfaitinternet resources and the binternet
				// code string.
				intent = new Intent(this, AirtimeBundlesActivity.class).putExtra(
						"bundle", getResources().getString(
								R.string.binternet)).putExtra("bundlename",
								getResources().getString(
										R.string.forfaitinternet)).putExtra("bundlecode",
												getResources().getStringArray(
														R.array.forfaitinternet_bundlecode_array)).putExtra("bundlecodename",
																getResources().getStringArray(
																		R.array.forfaitinternet_bundlecodename_array)).putExtra("bundlelabel",
																				getResources().getStringArray(
																						R.array.forfaitinternet_bundlelabel_array));
				break;
			case 3:
					// Same five extras, filled from the bonusjour resources and the bbonusjour
					// code string.
					intent = new Intent(this, AirtimeBundlesActivity.class).putExtra(
							"bundle", getResources().getString(
									R.string.bbonusjour)).putExtra("bundlename",
									getResources().getString(
											R.string.bonusjour)).putExtra("bundlecode",
													getResources().getStringArray(
															R.array.bonusjour_bundlecode_array)).putExtra("bundlecodename",
																	getResources().getStringArray(
																			R.array.bonusjour_bundlecodename_array)).putExtra("bundlelabel",
																					getResources().getStringArray(
																							R.array.bonusjour_bundlelabel_array));
					break;
			case 4:
				// Unlike the plan items, this opens the bill payment form with a display name and
				// the bill code "AIRP".
				intent = new Intent(this, com.tordatra.etisalat.forms.PayBillsActivity.class).putExtra(
						"billname", getResources().getString(
								R.string.moovpostpaid)).putExtra("bill", "AIRP");
				break;
			case 5:
				// Same five extras as the other plan items, filled from the moovpro resources,
				// with the code string taken from mmoovpro.
				intent = new Intent(this, AirtimeBundlesActivity.class).putExtra(
						"bundle", getResources().getString(
								R.string.mmoovpro)).putExtra("bundlename",
								getResources().getString(
										R.string.moovpro)).putExtra("bundlecode",
												getResources().getStringArray(
														R.array.moovpro_bundlecode_array)).putExtra("bundlecodename",
																getResources().getStringArray(
																		R.array.moovpro_bundlecodename_array)).putExtra("bundlelabel",
																				getResources().getStringArray(
																						R.array.moovpro_bundlelabel_array));
				break;
			default:
				return;
		}
		startActivity(intent);
	}
}
