/*
 * Declares a broadcast receiver whose onReceive does nothing with any broadcast it is given.
 */
package com.tordatra.etisalat.ecash.tg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MrorReceiver 
		extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		
	}
}
