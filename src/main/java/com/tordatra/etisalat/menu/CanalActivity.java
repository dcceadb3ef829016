/*
 * Shows the Canal menu. Options 0 and 1 send the "REQC F" SMS request, and option 2 opens
 * CanalMemoActivity without a request. The static selectedOption records which option was chosen
 * so that onSoapResponse can send the reply to the identical renewal form or to the formula change
 * form. The reply is split on '*'; field 1 holds either one free-text entry or '|'-separated
 * key=value pairs, and these become parallel account and card number arrays stored in AppSettings.
 * Replies without a "RESP" field are saved to history and shown in HistoryActivity.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.IconItem;
import com.tordatra.common.services.BackgroundDialog;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.ecash.tg.MrorResultReceiver;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.ReabonnementChangementDeFormuleActivity;
import com.tordatra.etisalat.forms.ReabonnementIdentiqueActivity;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CanalActivity extends ListActivity {
	// 0 - Identical Canal / 1 - Change Canal Formula / 2 - Memo Canal
	public static int		selectedOption	= 0;
	public MrorResultReceiver	receiver;

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		int tag = ((MoovItemAdapter.ViewHolder) v.getTag()).id;
		switch (tag) {
			case 0:
				selectedOption = 0;
				break;
			case 1:
				selectedOption = 1;
				break;
			case 2:
				selectedOption = 2;
				Intent canal = new Intent(CanalActivity.this, CanalMemoActivity.class);
				startActivity(canal);
				return;
			default:
				// Unknown row ids return here, before any buffer is cleared or request sent.
				return;
		}

		// The inherited buffers are cleared before the request is sent, so that nothing from an
		// earlier form is left in them.
		clearBuffers();
		String oMessage = "REQC F";
		sendSmsRequest(oMessage);
	}

	@Override
	public boolean onSoapResponse(String action, String rawReadableString) {
		String[] sArr = rawReadableString.split("\\*");
		Intent intent;
		// Create an array
		List<String> list = Arrays.asList(rawReadableString.split("\\*"));
		// "RESP" must match a whole '*'-separated field, and it may sit at any position.
		if (list.size() > 0 && list.contains("RESP")) {
			// A first field of "0" shows field 3 in BackgroundDialog. Example: "0*RESP*x*Done"
			// shows "Done", and such a reply needs at least four fields.
			if (list.get(0).equals("0")) {
				// Create new Intent
				intent = new Intent(CanalActivity.this, BackgroundDialog.class);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, (String) list.get(3));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			} else {
				switch (selectedOption) {
					// CANAL IDENTIQUE
					case 0:
						// a value with lowercase letters is a single entry,
						// otherwise a list of key=value pairs
						if (sArr[1].matches(".*[a-z].*")) {
							List<String> accounts = new ArrayList<String>();
							List<String> country = new ArrayList<String>();
							accounts.add("0");
							country.add(sArr[1].toString());
							AppSettings.setFileNames(accounts.toArray(new String[accounts.size()]));
							AppSettings.setLabels(country.toArray(new String[country.size()]));

							intent = new Intent(CanalActivity.this,
									ReabonnementIdentiqueActivity.class);
						} else {

							// Split the key=value pairs into account and card number lists
							List<String> accounts = new ArrayList<String>();
							List<String> country = new ArrayList<String>();

							// Example: "123=456|789=012" gives accounts [123, 789] and card
							// numbers [456, 012] at matching indexes, and each item has to contain
							// an '='.
							for (String item : sArr[1].split("\\|")) {
								String temp[] = item.split("\\=");

								accounts.add(temp[0]);
								country.add(temp[1]);
							}
							AppSettings.setFileNames(accounts.toArray(new String[accounts.size()]));
							AppSettings.setLabels(country.toArray(new String[country.size()]));

							intent = new Intent(CanalActivity.this,
									ReabonnementIdentiqueActivity.class).putExtra("accountnumber",
									accounts.toArray(new String[accounts.size()])).putExtra(
									"cardnumber", country.toArray(new String[country.size()]));
							// Only the pair case sets these flags, and it also passes the arrays
							// as extras in addition to storing them in AppSettings.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						break;
					// CHANGE CANAL FORMULA
					case 1:
						// a value with lowercase letters is a single entry,
						// otherwise a list of key=value pairs
						if (sArr[1].matches(".*[a-z].*")) {
							List<String> accounts = new ArrayList<String>();
							List<String> country = new ArrayList<String>();
							accounts.add("0");
							country.add(sArr[1].toString());
							AppSettings.setFileNames(accounts.toArray(new String[accounts.size()]));
							AppSettings.setLabels(country.toArray(new String[country.size()]));

							intent = new Intent(CanalActivity.this,
									ReabonnementChangementDeFormuleActivity.class);
						} else {

							// Split the key=value pairs into account and card number lists
							List<String> accounts = new ArrayList<String>();
							List<String> country = new ArrayList<String>();

							for (String item : sArr[1].split("\\|")) {
								String temp[] = item.split("\\=");

								accounts.add(temp[0]);
								country.add(temp[1]);
							}
							AppSettings.setFileNames(accounts.toArray(new String[accounts.size()]));
							AppSettings.setLabels(country.toArray(new String[country.size()]));

							intent = new Intent(CanalActivity.this,
									ReabonnementChangementDeFormuleActivity.class).putExtra(
									"accountnumber", accounts.toArray(new String[accounts.size()]))
									.putExtra("cardnumber",
											country.toArray(new String[country.size()]));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						break;
					// Any other selectedOption, such as 2 left from the memo option, drops the
					// reply without opening a screen.
					default:
						return true;
				}
			}

		} else {
			// A reply without "RESP" is kept as a plain message in the history and shown there.
			LocalDatabase.addHistory(this, rawReadableString);
			intent = new Intent(this, HistoryActivity.class);
		}
		startActivity(intent);
		return true;
	}

	// Invokes the SoapClient with this activity as the response handler
	void sendSmsRequest(String oMessage) {
		SoapClient.showSms(this, oMessage, "", SmsSender.SendMode.WAIT_RESPONSE, this,
				getString(R.string.smsprogress));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inherited adapterFlag is set before the adapter is created, which receives it.
		adapterFlag = true;
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
				R.array.canal_menu_array, R.array.canal_array), adapterFlag));

		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

		// Populate the menu title
		TextView ttl = (TextView) findViewById(R.id.titlebar);
		ttl.setText(getResources().getString(R.string.canal));
		FontUtils.applyFonts(this, ttl);
	}

}
