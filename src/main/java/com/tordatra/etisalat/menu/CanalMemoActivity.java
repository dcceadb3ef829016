/*
 * Shows the Canal memo menu: item 0 sets memoSelected and sends the "REQC F" SMS request, and item
 * 1 opens CanalRegis. A reply that has a "RESP" field and key=value pairs in field 1 is split into
 * canal numbers and codes, which are stored in AppSettings as parallel arrays before
 * MemorisationActivity opens. Any other reply is saved to history and shown in HistoryActivity.
 * When the screen is created while ResponseRouter.memoOpened is set, an alert is shown, and its OK
 * button clears the flag and closes this menu.
 */
package com.tordatra.etisalat.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.IconItem;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.services.ResponseRouter;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.ecash.tg.MrorResultReceiver;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.CanalRegis;
import com.tordatra.etisalat.forms.MemorisationActivity;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CanalMemoActivity extends ListActivity {

	public MrorResultReceiver	receiver;
	/**
	 * Static flag that is set when the memo request is sent; it is not cleared anywhere in this
	 * class.
	 */
	public static boolean		memoSelected	= false;

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		int tag = ((MoovItemAdapter.ViewHolder) v.getTag()).id;
		// Row ids other than 0 and 1 do nothing.
		switch (tag) {
			case 0:
				memoSelected = true;
				clearBuffers();
				String oMessage = "REQC F";
				sendSmsRequest(oMessage);

				break;

			case 1:
				Intent canalMem = new Intent(CanalMemoActivity.this, CanalRegis.class);
				startActivity(canalMem);
				return;
		}

	}

	@Override
	public boolean onSoapResponse(String action, String rawReadableString) {
		String[] sArr = rawReadableString.split("\\*");
		Intent intent;
		// Create an array
		List<String> list = Arrays.asList(rawReadableString.split("\\*"));
		// A size above 1 guarantees that field 1 exists. Example: "0*12=AB|34=CD*RESP" gives canal
		// numbers [12, 34] and codes [AB, CD].
		if (list.size() > 1 && list.contains("RESP") && sArr[1].contains("=")) {

			List<String> canalNumber = new ArrayList<String>();
			List<String> nsCode = new ArrayList<String>();

			for (String item : sArr[1].split("\\|")) {
				// Each '|'-separated item is expected to have the form key=value, because temp[1]
				// is read without checking.
				String temp[] = item.split("\\=");

				canalNumber.add(temp[0]);
				nsCode.add(temp[1]);
			}
			// Both arrays share the same indexes, so the code at position i belongs to the canal
			// number at position i.
			AppSettings.setFileNames(canalNumber.toArray(new String[canalNumber.size()]));
			AppSettings.setLabels(nsCode.toArray(new String[nsCode.size()]));

			intent = new Intent(CanalMemoActivity.this, MemorisationActivity.class);
		} else {
			// Other replies, such as one without "RESP" or without pairs, are stored as history and
			// shown in HistoryActivity.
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

		adapterFlag = true;
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
				R.array.canal_memo_array, R.array.memo_canal_array), adapterFlag));

		// Populate the menu title
		TextView ttl = (TextView) findViewById(R.id.titlebar);
		ttl.setText(getResources().getString(R.string.canal));
		FontUtils.applyFonts(this, ttl);

		// The alert appears only when ResponseRouter has raised memoOpened before this screen was
		// created.
		if (ResponseRouter.memoOpened) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(CanalMemoActivity.this);
					alertDialog.setTitle(R.string.notify);
					alertDialog.setMessage("No card number registered");

					// On pressing the OK button
					alertDialog.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();
									// The flag is cleared before finish() so that the next time
									// this screen opens it does not show the alert again.
									ResponseRouter.memoOpened = false;
									finish();
								}
							});

					// Showing Alert Message
					Dialog myDialog = alertDialog.create();
					myDialog.show();
					// Fonts are applied after show(), once the alert's message view exists.
					FontUtils.applyFonts(CanalMemoActivity.this,
							myDialog.findViewById(android.R.id.message).getRootView());

				}
			});

		}

	}
}
