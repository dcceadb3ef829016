/*
 * Contract for requests that supply a command, a subscriber number and their parameter map.
 */
package com.tordatra.etisalat.menu;

import android.content.Context;

import java.util.LinkedHashMap;

interface RequestParams {
	
	String getCommand();
	
	String getMsisdn();

	LinkedHashMap<String, Object> buildParams(Context context, boolean encryptRequest);
}
