/*
 * Shows the banking menu and, for two of its banks, asks the server over SMS which accounts are
 * linked before opening that bank's own menu. A tap on item 0 opens EcobankActivity directly,
 * while items 1 and 2 record the chosen bank in currentBank and send a VRFY command with the
 * user's language appended. When the reply comes back through onSoapResponse, currentBank picks
 * which JSON layout to read. The reply's status and data array decide which menu string array and
 * which account names are stored in AppSettings, and the next menu activity reads them from there.
 * A reply that cannot be parsed as JSON is saved to the local history and HistoryActivity is shown
 * instead.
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
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.util.ArrayList;

public class BankMenuActivity extends ListActivity {
	private static enum BankChoice {
		LA_POSTE, BANQUE_ATLANTIQUE
	}

	/**
	 * Bank whose reply is awaited; written by sendBankRequest and read by onSoapResponse to choose
	 * how the JSON reply is parsed and which menu activity opens next.
	 */
	private BankChoice	currentBank;

	/**
	 * Get the Banque Atlantique menu items
	 * 
	 * @param hasAccounts
	 *            True if linked accounts were found
	 */
	private String[] getBatgMenuItems(boolean hasAccounts) {
		String[] oArr = null;
		if (hasAccounts) {
			oArr = getResources().getStringArray(R.array.batg_menu_array);
		} else {
			oArr = getResources().getStringArray(R.array.batg_menu_array2);
		}
		return oArr;
	}

	/**
	 * Get the La Poste menu items
	 * 
	 * @param hasAccounts
	 *            True if linked accounts were found
	 */
	private String[] getLaPosteMenuItems(boolean hasAccounts) {
		String[] oArr = null;
		if (hasAccounts) {
			oArr = getResources().getStringArray(R.array.laposte_menu_array);
		} else {
			oArr = getResources().getStringArray(R.array.laposte_menu_array2);
		}
		return oArr;
	}

	/**
	 * Stores the bank before sending, because the reply is handled later in onSoapResponse and has
	 * no other way to know which request it answers.
	 */
	private void sendBankRequest(BankChoice bank, String cmd) {
		ObjectUtils.stringifyIfPresent(bank);
		currentBank = bank;
		// WAIT_RESPONSE with this activity as handler makes the server reply arrive in
		// onSoapResponse while the progress text is shown.
		SoapClient.showSms(this, cmd, "", SmsSender.SendMode.WAIT_RESPONSE, BankMenuActivity.this,
				getResources().getString(R.string.smsprogress));
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		// The switch uses the item id held in the row's ViewHolder, not the list position, so ids
		// from the adapter decide the action; ids other than 0, 1 and 2 do nothing.
		int tag = ((MoovItemAdapter.ViewHolder) v.getTag()).id;
		switch (tag) {
			case 0: {
				Intent intent = new Intent(BankMenuActivity.this, EcobankActivity.class);
				startActivity(intent);
				break;
			}
			case 1: {
				sendBankRequest(BankChoice.LA_POSTE, "VRFY GETECOCCPLINK " + getLanguage());
				break;
			}
			case 2: {
				sendBankRequest(BankChoice.BANQUE_ATLANTIQUE, "VRFY GETBATGLINK " + getLanguage());
				break;
			}
		}
	}

	@Override
	public boolean onSoapResponse(final String action, final String response) {
		// Parsing and navigation are posted to the UI thread, so this method returns true at once,
		// before the reply has been read.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONArray rootArr = null;
				JSONObject rootObj = null;
				String descriptiion = "";
				String status = "";
				String message = "";
				String refid = "";
				JSONParser parser = new JSONParser();
				ArrayList<String> accounts = new ArrayList<String>();// La poste
				// account
				// descriptions
				ArrayList<String> batgAccounts = new ArrayList<String>();
				// Both branches follow the same steps and differ only in the account field read,
				// the menu arrays used and the activity opened.
				switch (currentBank) {
				/* La Poste request */
					case LA_POSTE: {
						try {
							Object obj = parser.parse(response);
							rootObj = (JSONObject) obj;
							// Every key is optional; a missing status leaves it as the empty
							// string, which counts as a failure below.
							if (rootObj.containsKey("data")) {
								rootArr = (JSONArray) rootObj.get("data");
							}

							if (rootObj.containsKey("description")) {
								descriptiion = (String) rootObj.get("description");
							}
							if (rootObj.containsKey("message")) {
								message = (String) rootObj.get("message");
							}
							if (rootObj.containsKey("refid")) {
								refid = (String) rootObj.get("refid");
							}
							if (rootObj.containsKey("status")) {
								status = (String) rootObj.get("status");
							}
							// Example:
							// {"status":"0","data":[{"accountAlias":"A"},{"accountAlias":"B"}]}
							// yields accounts [A, B], so the full La Poste menu and those two
							// names are stored.
							if (status.equals("0")) {

								// getting accounts description
								if (rootArr != null && rootArr.size() > 0) {
									for (int i = 0; i < rootArr.size(); i++) {
										JSONObject jsonRow = (JSONObject) rootArr.get(i);
										accounts.add((String) jsonRow.get("accountAlias"));
									}
								}
								// A success status with an empty or missing data array still gets
								// the short menu, and the stored account names are cleared to
								// null.
								if (accounts.size() > 0) {
									AppSettings.setNumbers(getLaPosteMenuItems(true));
									AppSettings.setFileNames(accounts.toArray(new String[0]));
								} else {
									AppSettings.setNumbers(getLaPosteMenuItems(false));
									AppSettings.setFileNames(null);
								}
							} else {
								// With a non-zero status only the menu is replaced; the account
								// names already in AppSettings are left as they were.
								AppSettings.setNumbers(getLaPosteMenuItems(false));
							}
							// Each parsed reply ends in LaPosteMenuActivity, which reads the menu
							// items and names just stored.
							Intent passordPage = new Intent(BankMenuActivity.this,
									LaPosteMenuActivity.class);
							startActivity(passordPage);
							return;

						} catch (org.json.simple.parser.ParseException pe) {

							// Text that is not JSON is treated as a plain server message: it is
							// saved as history and shown in HistoryActivity.
							pe.printStackTrace();
							LocalDatabase.addHistory(BankMenuActivity.this, response);
							Intent intent = new Intent(BankMenuActivity.this,
									HistoryActivity.class);
							startActivity(intent);
							return;
						} catch (NullPointerException null_pe) {
							// A NullPointerException, for example when the reply parses to a JSON
							// null, falls back to the short menu with no accounts.
							null_pe.printStackTrace();
							AppSettings.setNumbers(getLaPosteMenuItems(false));
							Intent passordPage = new Intent(BankMenuActivity.this,
									LaPosteMenuActivity.class);
							startActivity(passordPage);
							return;
						}

					}

					/* Banque Atlantique request */
					case BANQUE_ATLANTIQUE: {
						try {
							Object obj = parser.parse(response);
							rootObj = (JSONObject) obj;
							if (rootObj.containsKey("data")) {
								rootArr = (JSONArray) rootObj.get("data");
							}

							if (rootObj.containsKey("description")) {
								descriptiion = (String) rootObj.get("description");
							}
							if (rootObj.containsKey("message")) {
								message = (String) rootObj.get("message");
							}
							if (rootObj.containsKey("refid")) {
								refid = (String) rootObj.get("refid");
							}
							if (rootObj.containsKey("status")) {
								status = (String) rootObj.get("status");
							}
							if (status.equals("0")) {

								// getting accounts description
								if (rootArr != null && rootArr.size() > 0) {
									for (int i = 0; i < rootArr.size(); i++) {
										JSONObject jsonRow = (JSONObject) rootArr.get(i);
										// Banque Atlantique rows carry the name under accountName
										// instead of accountAlias.
										batgAccounts.add((String) jsonRow.get("accountName"));
									}
								}
								if (batgAccounts.size() > 0) {
									AppSettings.setNumbers(getBatgMenuItems(true));
									AppSettings.setFileNames(batgAccounts.toArray(new String[0]));
								} else {
									AppSettings.setNumbers(getBatgMenuItems(false));
									AppSettings.setFileNames(null);
								}
							} else {
								AppSettings.setNumbers(getBatgMenuItems(false));
							}
							Intent passordPage = new Intent(BankMenuActivity.this,
									BatgMenuActivity.class);
							startActivity(passordPage);
							return;

						} catch (org.json.simple.parser.ParseException pe) {

							pe.printStackTrace();
							LocalDatabase.addHistory(BankMenuActivity.this, response);
							Intent intent = new Intent(BankMenuActivity.this,
									HistoryActivity.class);
							startActivity(intent);
							return;
						} catch (NullPointerException null_pe) {
							null_pe.printStackTrace();
							AppSettings.setNumbers(getBatgMenuItems(false));
							Intent passordPage = new Intent(BankMenuActivity.this,
									BatgMenuActivity.class);
							startActivity(passordPage);
							return;
						}
					}
				}
			}
		});
		// True is returned whatever the reply holds, since the outcome is handled inside the
		// posted Runnable.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// List items are built from two parallel resource arrays; the final true is the adapter
		// flag that the other menus also pass.
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
				R.array.bank_menu_array, R.array.ibank_menu_array), true));
		// The menu and close buttons share the same listener class from FormsActivity.
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		TextView ttl = (TextView) findViewById(R.id.titlebar);
		ttl.setText(R.string.banking);
		FontUtils.applyFonts(this, ttl);
	}
}
