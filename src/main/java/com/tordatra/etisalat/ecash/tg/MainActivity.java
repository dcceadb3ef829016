/*
 * Shows the main menu list and sends each tap either to a feature screen or to an action run in
 * place. On every resume it reapplies the stored language and checks the SIM. With a ready SIM it
 * schedules an inbox check and hands off to a new EulaOtpController; without one it shows a
 * blocking alert that closes the activity. As an MrorResultReceiver.ResultListener, it handles a
 * zero result that has a merchant and an amount by filling the shared FormsActivity payload and
 * message buffers and then opening dialog 1.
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

import actions.ResponseAction;
import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.tordatra.common.CrashReporter;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.EulaOtpController;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.sms.InboxScheduler;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.menu.AchatDeProduitsActivity;
import com.tordatra.etisalat.menu.BankMenuActivity;
import com.tordatra.etisalat.menu.OtherServicesActivity;
import com.tordatra.etisalat.menu.PaiementDeFacturesActivity;
import com.tordatra.etisalat.menu.PaiementMarchandActivity;
import com.tordatra.etisalat.menu.RetraitdArgentActivity;
import com.tordatra.etisalat.menu.TransfertdArgentMenuActivity;

import java.util.Locale;

public class MainActivity extends ListActivity implements MrorResultReceiver.ResultListener
{
	/**
	 * Replaced by a new EulaOtpController each time checkSimState finds the SIM ready, so it holds
	 * the one from the latest resume.
	 */
	public EulaOtpController smsSession;

	/**
	 * Receive result from MROR via receiver
	 */
	@Override
	public void onMrorResult(int resultCode, Bundle resultData)
	{
			// Only result code 0 leads to a confirmation. MrorService sends 99 when its reply did
			// not parse, and every nonzero code ends here with no dialog.
			if ( resultCode == 0 )
		    {
		    	String merchant = resultData.getString("merchant");
		    	// Merchant and amount are both needed in the payload and in the message, so if
		    	// either is missing the handling stops silently. Reference may be absent and only
		    	// decides which template is used.
		    	if ( merchant == null )
		    		return;
				String amount = resultData.getString("amount");
		    	if ( amount == null )
		    		return;
				String reference = resultData.getString("reference");
		        
				//Prepare payload
				clearBuffers();
				StringBuilder inBuf = FormsActivity.payloadBuffer;
				// The payload is assembled from the command prefix, merchant, amount, a literal
				// password tag, reference and the current language, with spaces passed as
				// separators.
				StringAppender.append(inBuf, "MRCH ", merchant, ' ', amount);
				CharStringAppender.append(inBuf,' ', "<password/>",' ',reference);
		        inBuf.append(' ').append(getLanguage());
		        
		        String msgconfirm;
				// With a reference, the template also has its <reference> placeholder filled. The
				// <merchant> replacement then runs on whichever template was chosen, so an amount
				// of "500" and merchant "M7" both appear in either text.
				if ( EncodingUtils.isEmpty(reference))
					msgconfirm = getResources().getString(R.string.confirmshopping).replace("<amount>",amount);
				else
					msgconfirm = getResources().getString(R.string.confirmshoppingreference).replace("<amount>",amount).replace("<reference>",reference);
				msgconfirm = msgconfirm.replace("<merchant>", merchant);

		        FormsActivity.messageBuffer.append(msgconfirm);
		    
				// Requested only after both shared buffers are filled, so whatever builds dialog 1
				// sees this payload and text.
				showDialog(1);
		    }
	}
	 
	
	
	
	 /** Starts the SMS retriever; success and failure are ignored. */
    public void startSmsRetriever()
    {
    	Context ctx = getApplicationContext();
    	SmsRetrieverClient client = SmsRetriever.getClient(ctx);

    	// The task completes asynchronously, and this method returns as soon as both listeners are
    	// attached.
    	Task<Void> task = client.startSmsRetriever();
    	task.addOnSuccessListener(new OnSuccessListener<Void>()
    	{
          @Override
          public void onSuccess(Void aVoid) 
          {
          }
        });
    	task.addOnFailureListener(new OnFailureListener()
    	{
          @Override
          public void onFailure(@NonNull Exception e)
          {
          }
        });
    }
	
	
	private void applyLanguage()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to "fr" when no language is stored. The configuration is copied, then given
		// the new locale and applied through updateConfiguration.
		String language = prefs.getString("language_code", "fr");

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = new Configuration(res.getConfiguration());
		conf.locale = new Locale(language);
		res.updateConfiguration(conf, dm);
	}

	/**
	 * Main menu onClick
	 * */
	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id)
	{
		Intent intent;
	    MoovItemAdapter.ViewHolder viewHolder = (MoovItemAdapter.ViewHolder) v.getTag();
		// Dispatch uses the id stored in the row's ViewHolder, not the list position. Ids 5 and 6
		// run an action here and return, ids outside 0 to 8 do nothing, and every other id starts
		// the matching activity.
		switch (viewHolder.id)
	    {
			case 0:
				intent = new Intent ( getApplicationContext(),TransfertdArgentMenuActivity.class);
				break;
			case 1:
				intent = new Intent( getApplicationContext(),PaiementMarchandActivity.class);
				break;
			case 2:
				intent = new Intent( getApplicationContext(),AchatDeProduitsActivity.class);
				break;
			case 3:
				intent = new Intent( getApplicationContext(),PaiementDeFacturesActivity.class);
				break;
			case 4:
				intent = new Intent( getApplicationContext(),RetraitdArgentActivity.class);
				break;
			case 5:
				requestProfile();
				return;
			case 6: 
				startScanForResult();
				return;
			case 7: 
				intent = new Intent( getApplicationContext(),BankMenuActivity.class);
				break;
			case 8:
				intent = new Intent( getApplicationContext(),OtherServicesActivity.class);
				break;
			default:
				return;
	    }
	    startActivity(intent);			 
	}

	public void checkSimState()
	{
		// did they remove the sim card? check here before launching
		TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception from the telephony query or the session setup is caught and dropped,
		// leaving the screen as it was.
		try
		{
			// Only SIM_STATE_READY proceeds, so every other SIM state shows the alert instead.
			if (TelephonyManager.SIM_STATE_READY == telephony.getSimState())
			{	
					InboxScheduler.scheduleInboxCheck(this);
					FormsActivity.showPrompts =true;
					smsSession = new EulaOtpController(this);
					smsSession.proceedToEula(this);
			} 
			else
			{
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setMessage("Merci d’avoir installé l’application PORTEMO de TELCOMA. Pour continuer, veuillez insérer la carte SIM associée à votre compte Portemo.");
				// Not cancelable, so the button is the only way out, and it closes this activity.
				alert.setCancelable(false);
				alert.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				alert.show();
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The app version is unchanged, so no EULA is due: the menu stays and the action goes on.
	 */
	public void proceedWith(ResponseAction action)
	{
		action.onPositive();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Installed before super.onCreate so that exceptions thrown during the rest of setup
		// already reach CrashReporter.
		Thread.setDefaultUncaughtExceptionHandler(
    			new CrashReporter( "/mnt/sdcard/" ) );
		

		super.onCreate(savedInstanceState);

		adapterFlag = false;
	    setLayoutType(3);
	    MoovItemAdapter adapter = new MoovItemAdapter(this,  IconItem.loadItemsWithSubtitles(this, R.array.togo_menu_array,0,false),adapterFlag);
	    setListAdapter(adapter);
    	applyLanguage();
		
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new MenuClickListener());
	}

	@Override
	protected void onResume()
	{
    	super.onResume();

    	// Runs on every return to the foreground, so a language change or a SIM removal made while
    	// away is picked up before the user goes on.
    	applyLanguage();
		checkSimState();
	}

}
