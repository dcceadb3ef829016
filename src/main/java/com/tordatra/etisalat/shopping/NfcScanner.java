/*
 * Handles an NFC tag launch. handleNfcIntent reads the first NDEF record and strips a three-byte
 * prefix to get an item id. It opens ProductDetailsGallery when the stored merchant (property 106,
 * default CARREFOUR) has items in the cart, or SelectMerchant when it has none and the network is
 * available. The activity closes itself in every case, either in the finally block or from
 * onCreate when handling returns false.
 */
package com.tordatra.etisalat.shopping;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.SoapService;

public class NfcScanner extends FormsActivity {

	NfcAdapter nfcAdapter;

	PendingIntent pendingIntent;

	String tagPayload = null;

	@TargetApi(10)
	private boolean handleNfcIntent() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
				PendingIntent.FLAG_IMMUTABLE);

		Intent intent = getIntent();
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action))
			try {
				NdefMessage[] messages = getNdefMessages(intent);
				NdefRecord records[] = messages[0].getRecords();
				byte[] payLoad = records[0].getPayload();
				// Skips the status byte and a two-letter language code of an NDEF text record; a
				// payload under three bytes throws, which returns false.
				String id = new String(payLoad, 3, payLoad.length - 3);
				final String merchant = LocalDatabase.getProperty(this,
						106, "CARREFOUR");
				if (LocalDatabase.getCartCount(this, merchant) > 0) {
					startActivityForResult(new Intent(this,
							ProductDetailsGallery.class)
							.putExtra("id", id)
							.putExtra("format", "nfc-tag")
							.putExtra("merchant", merchant), 102);
				} else {
					if (SoapService.checkNetworkOrShowDialog(this)) {
						startActivity(new Intent(this, SelectMerchant.class)
								.putExtra("id", id)
								.putExtra("format", "nfc-tag")
								.putExtra("merchant", merchant));
					} else {
						showToast("Please enable data connection");
						return false;
					}
				}
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				// Runs after each return in the try, so the screen closes even when another
				// activity was started.
				finish();
			}
		return false;
	}

	@TargetApi(10)
	NdefMessage[] getNdefMessages(Intent intent) {
		// Parse the intent
		NdefMessage[] msgs;
		Parcelable[] rawMsgs = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs != null) {
			msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
			}
		} else {
			// With no NDEF extra, returns one message holding a record with empty type, id and
			// payload; its length gives -3 in the caller, so handling ends with false.
			byte[] empty = new byte[] {};
			NdefRecord record = new NdefRecord((short) 5, empty, empty,
					empty);
			NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
			msgs = new NdefMessage[] { msg };
		}
		return msgs;
	}

	@Override
	public void onCreate(Bundle onBundle) {
		super.onCreate(onBundle);
		if (!handleNfcIntent())
			finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
