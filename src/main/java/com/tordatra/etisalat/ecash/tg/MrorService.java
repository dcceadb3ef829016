/*
 * Runs on the IntentService worker thread, sends the fixed "MRMT" message through MessageSender,
 * parses the reply and posts the outcome to the ResultReceiver found under the "receiverTag"
 * extra. A reply of four tokens yields code, amount, merchant and reference: for example, "0 1500
 * M7 R2" sends code 0 with amount "1500", merchant "M7" and reference "R2". Any other reply sends
 * 99 with an empty bundle.
 */
package com.tordatra.etisalat.ecash.tg;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.tordatra.common.ObjectCaster;
import com.tordatra.etisalat.ecash.ga.MessageSender;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MrorService extends IntentService
{
	private Pattern responsePattern;
	
	public MrorService()
	{
		super("MrorService");
		responsePattern = Pattern.compile("^(\\S+)\\s(\\S+)\\s(\\S+)\\s(\\S+)$");
	}

	@Override
	public void onHandleIntent(Intent intent)
	{
		Bundle data = intent.getExtras();
		ResultReceiver receiver = (ResultReceiver) data.getParcelable("receiverTag");

		String reply = MessageSender.sendMessage("MRMT", getApplicationContext() );
    	
    	// The pattern is anchored and allows exactly one whitespace character between tokens, so
    	// extra tokens or doubled spaces make the whole reply fail.
    	Matcher matcher = responsePattern.matcher(reply);
    	data = new Bundle();
    	int result;
    	if ( matcher.matches() )
    	{
    		data.putString("amount", matcher.group(2));
    		data.putString("merchant", matcher.group(3));
    		data.putString("reference", matcher.group(4));
    		result = ObjectCaster.cast(matcher.group(1), int.class).intValue();
    	}
    	else
    	{
    		result = 99;
    	}
    	receiver.send(result, data);
	}

}
