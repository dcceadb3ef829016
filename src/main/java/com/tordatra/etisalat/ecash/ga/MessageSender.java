/*
 * Sends one text command to the SOAP service together with the stored msisdn and returns the reply
 * as a string.
 */
package com.tordatra.etisalat.ecash.ga;

import android.content.Context;

import com.tordatra.common.LocalDatabase;
import com.tordatra.common.SoapService;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.HashMap;

public class MessageSender {
  public static String sendMessage(String message, Context context) {
    try {
      HashMap<String,Object> params = new HashMap<String,Object>();
      params.put("msisdn", LocalDatabase.getProperty(context, 1, ""));
      params.put("message", message);
      params.put("token", "x");
      return (String) SoapService.sendEulaOtpRequest(context, params);
    } catch (Exception e) {
      // On any exception, including a reply that is not a String, the caller gets the localized
      // error text plus the exception. Failures therefore come back as an ordinary string.
      return context.getResources().getString(R.string.sendexception) + " " + e.toString();
    }
  }
}
