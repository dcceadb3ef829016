/*
 * Shows a localized menu list and sends each tap either to another activity or to an action in
 * this one. It also turns a result bundle from MrorResultReceiver into a command payload and a
 * confirmation message. onResume applies the stored language before it rebuilds the adapter, so
 * the labels load in that locale. checkSimCard either schedules the inbox check and creates the
 * controller, or blocks with a dialog that closes the activity. Payload and message go into static
 * buffers on FormsActivity, then dialog 1 is shown.
 */
package com.tordatra.etisalat.ecash.tg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.tordatra.common.CrashReporter;
import com.tordatra.common.EulaOtpController;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.sms.InboxScheduler;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.menu.AchatDeCreditActivity;
import com.tordatra.etisalat.menu.BankMenuActivity;
import com.tordatra.etisalat.menu.MonCompteActivity;
import com.tordatra.etisalat.menu.OtherServicesActivity;
import com.tordatra.etisalat.menu.PaiementDeFacturesActivity;
import com.tordatra.etisalat.menu.PaiementMarchandActivity;
import com.tordatra.etisalat.menu.RetraitdArgentActivity;
import com.tordatra.etisalat.menu.TransfertdArgentActivity;

import java.util.Locale;

public class EtisalateCashActivity extends ListActivity implements MrorResultReceiver.ResultListener {

    public MrorResultReceiver resultReceiver;
    
	/**
	 * Assigned only by checkSimCard, and only when the SIM state is ready.
	 */
	EulaOtpController simMonitor;
    
    @Override
	public void onMrorResult(int resultCode, Bundle resultData) {
		// Only result code 0 is handled, and the method returns silently when merchant or amount
		// is absent from the bundle.
		if (resultCode == 0) {
		    String merchant = resultData.getString("merchant");
		    if (merchant == null) return;
		    String amount = resultData.getString("amount");
		    if (amount == null) return;
		    String bt_reference = resultData.getString("reference");
		    // clearBuffers runs before anything is appended, because the FormsActivity buffers are
		    // static and shared rather than owned by this call.
		    clearBuffers();
		    final StringBuilder op = FormsActivity.payloadBuffer;
		    // The payload is built in order from the MRCH keyword, merchant, amount, a literal
		    // <password/> placeholder, the reference and the language code, with single spaces
		    // between them.
		    StringAppender.append(op, "MRCH ", merchant, ' ', amount);
			CharStringAppender.append(op, ' ', "<password/>", ' ', bt_reference);
			op.append(' ').append(getLanguage());
		    // The reference decides which template is used: empty picks confirmshopping, otherwise
		    // confirmshoppingreference with <reference> filled in. <merchant> is replaced in both
		    // cases because that replace follows the conditional; for example, amount "500" and
		    // merchant "M1" fill <amount> and <merchant> with those strings.
		    final String message = (EncodingUtils.isEmpty(bt_reference)
			    ? getResources().getString(R.string.confirmshopping).replace("<amount>", amount)
			    : getResources().getString(R.string.confirmshoppingreference).replace("<amount>", amount)
			    	.replace("<reference>", bt_reference)
			    )
		    		.replace("<merchant>", merchant);
		    FormsActivity.messageBuffer.append(message);
		    showDialog(1);
		}
    }
    
	// Starts the SMS retriever; success and failure are both ignored.
	public void startSmsRetriever() {
		Context applicationContext = getApplicationContext();
		Task<Void> task = SmsRetriever.getClient(applicationContext).startSmsRetriever();
		task.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void result) {
			}
		});
		task.addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
			}
		});
	}
	
    
	@Override
	public void onListItemClick(AbsListView parent, View view, int index, long id) {
		Intent i = null;
        // Dispatch uses the id kept in the row's ViewHolder tag, not the list index. Ids 5 and 6
        // run actions here and return, and an unknown id does nothing.
        switch (((MoovItemAdapter.ViewHolder) view.getTag()).id){
			case 0:
				i = new Intent(this, TransfertdArgentActivity.class);
				break;
			case 4:
				i = new Intent(this, RetraitdArgentActivity.class);
				break;
			case 2:
				i = new Intent(this, AchatDeCreditActivity.class);
				break;
			case 5:
				requestProfile();
				return;
			case 1:
				i = new Intent(this, PaiementMarchandActivity.class);
				break;
			case 3:
				i = new Intent(this, PaiementDeFacturesActivity.class);
				break;
			case 6:
				startScanForResult();
				return;
			case 7:
				i = new Intent(this, BankMenuActivity.class);
				break;
			case 8:
				i = new Intent(this, OtherServicesActivity.class);
				break;
			default:
				return;
		}
		// i is non-null here because every case that leaves it unset returns first.
		startActivity(i);
		
	}

	
	public void checkSimCard() {
		TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		boolean ready;
		try {
			// Any exception thrown while reading the SIM state or setting up is caught and
			// ignored, which leaves simMonitor unset and shows no dialog.
			ready = TelephonyManager.SIM_STATE_READY == tm.getSimState();
			if (ready) {
			    InboxScheduler.scheduleInboxCheck(this);

				simMonitor = new EulaOtpController(this);
			}
			else {
				AlertDialog alertDialog2 = new AlertDialog.Builder(this).create();
				alertDialog2
						.setMessage("Merci d\u2019avoir install\u00e9 l\u2019application FLOOZ de MOOV. Pour continuer, veuillez ins\u00e9rer la carte SIM associ\u00e9e \u00e0 votre compte Flooz.");
				// The dialog cannot be cancelled, so its OK button, which also finishes the
				// activity, is the only way out.
				alertDialog2.setCancelable(false);
				alertDialog2.setButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
				alertDialog2.show();
			}
		}
		catch (Exception e) {
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every onCreate, replacing the process-wide default handler with a CrashReporter
		// given that directory path.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter("/mnt/sdcard/"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Falls back to "fr" when no language code has been saved.
		String lang = sharedPref.getString("language_code", "fr");
		Resources resources = getBaseContext().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = new Locale(lang);
		// The locale must be applied before the adapter is built, so that the menu arrays below
		// resolve in the chosen language.
		resources.updateConfiguration(config, dm);
		adapterFlag = false;
		// The list is rebuilt on each resume from the two paired array resources, so a language
		// change shows up when the user returns.
		setListAdapter(new MoovItemAdapter(this, 
				IconItem.loadItemsFromArrays(this, R.array.togo_menu_array, R.array.iecash_array),
            adapterFlag));
	}
	
}
