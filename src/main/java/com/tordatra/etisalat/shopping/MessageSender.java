/*
 * Sends one text message through the SOAP service with a fixed msisdn and token, and returns the
 * server's reply as a string. On any failure it returns a localized error text followed by the
 * exception's description, so callers always receive a displayable string.
 */
package com.tordatra.etisalat.shopping;

import android.content.Context;

import com.tordatra.common.SoapService;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.HashMap;

public class MessageSender {

    public static String sendMessage(String message, Context context) {
        String result;
        try {
            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("msisdn", "0");
            request.put("message", message);
            request.put("token", "x");
            // The service's reply is cast straight to String, so a non-string reply ends up in the
            // catch block as a ClassCastException.
            Object r = SoapService.sendEulaOtpRequest(context, request);
            result = (String) r;
        } catch (Exception e) {
            // Unlike the error text in ProductLookupTask, this one appends the exception text, so
            // the user sees the failure cause.
            result = context.getResources().getString(R.string.sendexception) + " " + e.toString();
        }
        return result;
    }

}
