/*
 * Both checks report SMS as supported and enabled, whatever Context is passed.
 */
package com.tordatra.common.sms;

import android.content.Context;

public class SmsSupport2 {
	
	public static boolean isSmsSupported(Context context)
	{
		return true;
	}
	
	public static boolean isSmsEnabled(Context context)
	{
		return true;
	}
}
