/*
 * Sends a message through SoapService.sendEulaOtpRequest, with the stored property 1 as "msisdn"
 * and a fixed "token". It returns the service reply cast to String or, on any exception, the
 * localized send-error text followed by the exception text.
 */
package com.tordatra.etisalat.ecash.tg;

import android.content.Context;

import com.tordatra.common.LocalDatabase;
import com.tordatra.common.SoapService;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.HashMap;

public class EcashMessageSender {

	public static String sendMessage(String $message, Context $c) {		
		try {
			HashMap params = new HashMap();

			params.put("msisdn", LocalDatabase.getProperty($c, 1, ""));
			params.put("message", $message);
			params.put("token", "x");

			return (String)SoapService.sendEulaOtpRequest($c, params);
            
		}
		catch (Exception exc) {
			return $c.getResources().getString(R.string.sendexception) + " " + exc.toString();
		}
	}

}
