/*
 * Handles incoming SMS broadcasts by joining each sender's message parts. For senders on a fixed
 * list, it splits the body on colons into the shared RequestTask.responseParts and starts
 * ConfirmDialog or BackgroundDialog. While LocalDatabase property 1 is empty, a wholly numeric
 * body, or a body whose first part is numeric, is stored there. backgroundFlag marks other
 * messages for BackgroundDialog, which opens only when this app's package is the top task. MROR
 * messages always open ConfirmDialog; SEND and QURY open it only when the "medium" preference is
 * "SMS". ConfirmDialog reads responseParts later, so the split limits used here must match the
 * indexes it reads.
 */
package com.tordatra.common.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.tordatra.common.AppLogger;
import com.tordatra.common.LongParser;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.RequestTask;
import com.tordatra.common.EncodingUtils;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsReceiver  extends BroadcastReceiver {    
	
    /**
     * Compared with the broadcast action; other actions only produce the toast.
     */
    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    final SmsManager smsManager = SmsManager.getDefault();
    protected static SharedPreferences prefs;
    /**
     * Overwritten with the context of each broadcast received.
     */
    protected static Context appContext; 
    
    /**
     * Returns null when there are no extras or no "pdus" key; otherwise maps each sender to its
     * full body. Parts from one sender are joined in PDU order, so PDUs "12:ab" and "cd" give
     * "12:abcd".
     */
    private static Map<String, String> extractMessages(Intent intent) {
        
    	 final Bundle bundle = intent.getExtras();
         if (bundle == null || !bundle.containsKey("pdus")) {
             return null;
         }

         final Object[] pdus = (Object[]) bundle.get("pdus");

         if (pdus == null) {
             return null;
         }

         int pduCount = pdus.length;
         // The PDU count is only a capacity hint; several PDUs from one sender collapse into one
         // entry.
         Map<String, String> result = new HashMap<String, String>(pduCount);
         SmsMessage[] msgs = new SmsMessage[pduCount];
         for (int i = 0; i < pduCount; i++) {
         msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
         String phoneNumber = msgs[i].getOriginatingAddress();
         if (!result.containsKey(phoneNumber)) {
         result.put(msgs[i].getOriginatingAddress(),
         msgs[i].getMessageBody());
         } else {

             // multipart message: append to the body collected so far
             String previousparts = result.get(phoneNumber);
             String msgString = previousparts + msgs[i].getMessageBody();
             result.put(phoneNumber, msgString);

         }

         }

         return result;
    }
    
    
    @Override
    public void onReceive(final Context context, final Intent intent ) {
    	appContext=context;
    	// Runs before the try block; a null result makes the loop throw, and the outer catch logs
    	// the exception.
    	Map<String, String> messages = extractMessages(intent);
    	try
        {
            final String action = intent.getAction();
    		@SuppressWarnings("deprecation")
			List runningTasks=((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    		ComponentName cn=runningTasks.isEmpty() ? null : ((ActivityManager.RunningTaskInfo)runningTasks.get(0)).topActivity;
    		// An empty string when there is no task, so the later package comparisons are false.
    		String packageName =  cn == null ? "" : cn.getPackageName();
    	    
            // A toast with the action string appears for every broadcast, including non-SMS ones.
            Toast.makeText(context, "" + action.toString(), Toast.LENGTH_LONG).show();

            if (action.equals(SMS_RECEIVED_ACTION)) {
    	
	        for (String originatingAddress : messages.keySet()) {
	        
            Boolean backgroundFlag = false;
            
            // Stays 0 for non-digit senders. parseInt also reads "+150" or "0150" as 150, so those
            // senders pass the check without being in the literal list.
            int iPort = 0;
            
            try{
            	iPort = Integer.parseInt(originatingAddress);
            } catch (Exception ex){
            
            }
            // only messages from the known service senders are handled
            if (iPort == 150 || originatingAddress.equals("Flous") || originatingAddress.equals("TEST_FLOOZ") || originatingAddress.equals("mwahala") || originatingAddress.equals("mCashier") || originatingAddress.equals("155") || originatingAddress.equals("TEST_MOOV") || originatingAddress.equals("FLOOZ") || originatingAddress.equals("MOOV") || originatingAddress.equals("MOOVMONEY") || originatingAddress.equals("MOOV_MONEY") || originatingAddress.equals("150")) {
        	
        		String messageBody = messages.get(originatingAddress);
            	// Split with no limit, which drops trailing empty parts. This static array is
            	// shared with ConfirmDialog and replaced by each later message.
            	RequestTask.responseParts = messageBody.split("\\:");

            	// store the message when nothing has been stored yet
				if(EncodingUtils.isEmpty(LocalDatabase
						.getProperty((context), 1, ""))){
				
				// A result of 0, the default given, is taken to mean the body is not a nonzero
				// number.
				if (LongParser.parseLongOrDefault(messageBody, 0) == 0) {
					
				// "12:OK" gives parts ["12","OK"] with part 0 parsing to 12, so it is stored and
				// not flagged. "HELLO" is flagged for background display.
				if (RequestTask.responseParts.length > 1 & LongParser.parseLongOrDefault(RequestTask.responseParts[0], 0) != 0) {
					
					LocalDatabase.saveProperty((context), 1, messageBody);
					backgroundFlag = false;
				} else { 
						
					backgroundFlag = true;
					}
				
				} else {
						
					// A wholly numeric body such as "4821" is stored as property 1.
					backgroundFlag = false;
					LocalDatabase.saveProperty((context), 1, messageBody);
				    }
				} else {
					
				// Once property 1 holds a value, every later message from these senders is flagged
				// for background display.
				backgroundFlag = true;	
					}
				
				
				if (prefs == null) {
					prefs = PreferenceManager
							.getDefaultSharedPreferences((context)); 
				}
					
				
				try {
					// MROR bodies are split again with limit 7, so part 6 keeps any remaining
					// colons. "MROR:a:b:c:d:e:f:g" ends with the part "f:g".
					if ((RequestTask.responseParts.length > 1) & RequestTask.responseParts[0].equals("MROR")) {
						
						RequestTask.responseParts = messageBody.split("\\:",7);
						for (int i = 0; i < RequestTask.responseParts.length; i++) {
							// Each index logs the whole body and shows a toast of its own part.
							AppLogger.writeLogToFile(context, "index: ["+ i + "]", messageBody, false);
							Toast.makeText(context, "index: ["+ i + "]" + ": " + RequestTask.responseParts[i], Toast.LENGTH_LONG).show();
						}
						// Placeholders are filled from part 3 (amount), part 2 (first name), part
						// 4 (external data) and the currency string resource.
						String sConfirmMROR =  context.getString(R.string.confirmmror);
		    			sConfirmMROR = sConfirmMROR.replace("<amount>", RequestTask.responseParts[3]);
		    			sConfirmMROR = sConfirmMROR.replace("<firstname>", RequestTask.responseParts[2]);
		    			sConfirmMROR = sConfirmMROR.replace("<externaldata>", RequestTask.responseParts[4]);
		    			sConfirmMROR = sConfirmMROR.replace("<currency>", context.getString(R.string.currency));
		    			
		    			Intent bIntent = new Intent(context, ConfirmDialog.class);
			        	bIntent.setType("text/plain");
			        	bIntent.putExtra(android.content.Intent.EXTRA_TEXT, sConfirmMROR);
			        	bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        
			        	context.startActivity(bIntent); 
		    			
						// Ends onReceive, so any other senders still in the map are not handled.
						return;
					}
						
						// The preference defaults to "SMS", so SEND and QURY are handled unless
						// another medium is set.
						if (prefs.getString("medium", "SMS")
								.equals("SMS")) {
							if (RequestTask.responseParts.length > 2 && RequestTask.responseParts[2].equals("SEND")) {
							
								// Limit 5 makes part 4 the rest of the body, colons included, and
								// that text is shown. ConfirmDialog's SEND branch later reads
								// parts 1 and 3.
								RequestTask.responseParts = messageBody.split("\\:",5);
								
								Intent bIntent = new Intent(context, ConfirmDialog.class);
					        	bIntent.setType("text/plain");
					        	bIntent.putExtra(android.content.Intent.EXTRA_TEXT, RequestTask.responseParts[4]);
					        	bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        
					        	context.startActivity(bIntent); 
						
							} else  if (RequestTask.responseParts.length > 2 && RequestTask.responseParts[2].equals("QURY")) {
								
								// Limit 6 makes part 5 the shown text; ConfirmDialog's QURY branch
								// later reads parts 1 and 4.
								RequestTask.responseParts = messageBody.split("\\:",6);
								
								Intent bIntent = new Intent(context, ConfirmDialog.class);
					        	bIntent.setType("text/plain");
					        	bIntent.putExtra(android.content.Intent.EXTRA_TEXT, RequestTask.responseParts[5]);
					        	bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        
					        	context.startActivity(bIntent); 
					        	
							} else {
							// Other messages appear only if flagged and this app is in the
							// foreground; otherwise nothing is shown.
							if (backgroundFlag == true && context.getString(R.string.app_package_name).equals(packageName)) {
					        	Intent bIntent = new Intent(context, BackgroundDialog.class);
					        	bIntent.setType("text/plain");
					        	bIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
					        	bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        
					        	context.startActivity(bIntent); 
					        }
							
						}
					}
					
				} catch (Exception ex) {
				
						// Any exception in the handling above, such as a body with too few parts,
						// falls back to showing the raw body, again only when this app is in the
						// foreground.
						if(context.getString(R.string.app_package_name).equals(packageName)) {
				
							Intent bIntent = new Intent(context, BackgroundDialog.class);
			          		bIntent.setType("text/plain");
			          		bIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
			          		bIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			          
			          		context.startActivity(bIntent);
			          }
					
					ex.printStackTrace();
				}
				}
            }
        }
        
        }
        
        catch (Exception e) {
        	// Exceptions outside the per-message handling, including a null message map, end here
        	// and are only logged.
        	Log.e("SmsReceiver", "ERROR : " + e);
        }
       
        }
		
	}
