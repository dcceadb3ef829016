/*
 * Sends SOAP requests through ksoap2 to an endpoint that the "gateway" preference can override,
 * and logs the request, response and parsed reply to file. It maps the exact replies "INVALID OTP"
 * and "OTP EXPIRED" to localized strings. Any exception becomes a localized failure message
 * instead of being thrown. Endpoint constants recovered at class load feed the EULA OTP shortcut,
 * and two checks report whether a network connection is up, one of them showing a dialog.
 */
package com.tordatra.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.tordatra.common.ssl.SecureSocketFactory;
import com.tordatra.common.TrustedHosts;
import com.tordatra.common.ssl.certs.EmptyCertStore;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsServiceConnectionSE;
import org.ksoap2.transport.HttpsTransportSE;

public class SoapService {

    /**
     * Each of the four endpoint constants below is recovered at class load from its byte array by
     * CipherUtil.decryptToString; sendEulaOtpRequest passes all four to sendSoapRequest.
     */
    private static final byte[] METHOD_KEY_BYTES = {0x06,(byte) 0x95,(byte) 0xA2,0x3A,0x1B,0x3A,0x35,(byte) 0xB1,0x12,0x54,0x3C,0x2A,0x3B,(byte) 0xDF,(byte) 0xED,(byte) 0xD8};
    public static final String METHOD_KEY = CipherUtil.decryptToString(METHOD_KEY_BYTES);

    private static final byte[] NAMESPACE_KEY_BYTES = {0x36,0x00,0x76,0x54,0x63,(byte) 0xB4,0x6A,0x74,(byte) 0xBA,0x3D,(byte) 0xD1,(byte) 0xDD,(byte) 0xAF,0x05,0x14,0x42,(byte) 0xD4,0x08,(byte) 0x94,(byte) 0xE2,(byte) 0xA7,0x3C,(byte) 0x94,(byte) 0xDE,0x5E,(byte) 0x8A,0x5F,0x17,0x31,(byte) 0xCF,0x50,(byte) 0xBD,(byte) 0xA8,0x32,(byte) 0xEE,(byte) 0xF2,0x1B,(byte) 0xC7,(byte) 0x88,(byte) 0xE0,0x38,0x7E,0x64,(byte) 0xA6,0x6F,0x65,0x33,(byte) 0x81};
    public static final String NAMESPACE_KEY = CipherUtil.decryptToString(NAMESPACE_KEY_BYTES);

    private static final byte[] ACTION_KEY_BYTES = {0x33,0x16,(byte) 0xEB,0x24,(byte) 0xF4,0x09,0x42,(byte) 0xDA,(byte) 0xEA,(byte) 0x8D,0x75,0x27,0x5B,0x5C,(byte) 0x9D,(byte) 0xA2};
    public static final String ACTION_KEY = CipherUtil.decryptToString(ACTION_KEY_BYTES);

    /**
     * The URL recovered here is used only when the "gateway" preference is empty.
     */
    private static byte[] URL_KEY_BYTES = {0x0C,0x27,(byte) 0x86,(byte) 0xF7,(byte) 0xF6,0x08,(byte) 0xD2,(byte) 0xA6,0x03,(byte) 0x86,0x21,0x0B,0x03,0x14,0x3B,0x78,(byte) 0x8A,0x5B,0x46,0x06,(byte) 0x94,(byte) 0xCA,(byte) 0xE6,0x2D,(byte) 0xBF,(byte) 0xAF,0x71,0x7E,0x5E,0x48,(byte) 0xDD,0x4B,(byte) 0xA7,0x0F,0x6D,(byte) 0x9F,(byte) 0xA5,(byte) 0x90,(byte) 0x8F,(byte) 0xE1,0x28,(byte) 0x8A,0x40,(byte) 0xBE,(byte) 0x80,0x31,0x1B,0x72};
    public static final String URL_KEY = CipherUtil.decryptToString(URL_KEY_BYTES);


    /**
     * Sends a SOAP request over HTTP/HTTPS.
     *
     * @param context    Application context
     * @param url        SOAP endpoint URL
     * @param action     SOAPAction header
     * @param namespace  Namespace property
     * @param method     SOAP method name
     * @param params     Key-value parameters
     * @param psettings  Not used
     * @return Response string, or a localized error message on failure
     */
    public static Object sendSoapRequest(
            Context context,
            String url,
            String action,
            String namespace,
            String method,
            HashMap<String, Object> params,
            int psettings) throws Exception {

        // Declared outside the try so the catch block can log the dumps if the transport was
        // already built.
        HttpTransportSE transport = null;
        try {
            SoapObject soapRequest = new SoapObject(namespace, method);
            // Properties are added in HashMap iteration order, which is unspecified.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                soapRequest.addProperty(entry.getKey(), entry.getValue());
            }

            // The version passed here decides which branch reads the response further down.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

            // Plain SOAP: .NET mode off, types written out explicitly, and id/root adornments left
            // out.
            envelope.dotNet = false;
            envelope.implicitTypes = false;
            envelope.setAddAdornments(false);

            envelope.bodyOut = soapRequest;

            // The gateway preference, when set, takes priority over the url argument.
            URL target = new URL(gateway(context, "gateway", url));
            if (target.getProtocol().equalsIgnoreCase("https")) {
                // For HTTPS it installs the TrustedHosts hostname verifier, builds the transport
                // from host, port and path with a 60-second timeout, then replaces the
                // connection's socket factory with one SecureSocketFactory builds from an
                // EmptyCertStore.
                TrustedHosts.installHostnameVerifier(context);
                HttpsTransportSE https = new HttpsTransportSE(
                        target.getHost(),
                        target.getPort(),
                        target.getFile(),
                        60_000);
                transport = https;
                ((HttpsServiceConnectionSE) https.getServiceConnection()).setSSLSocketFactory(SecureSocketFactory.fromCertificates(new EmptyCertStore()));
            } else {
                // Plain HTTP keeps the whole URL and uses the same 60-second timeout.
                transport = new HttpTransportSE(target.toString(), 60_000);
            }
            // Debug mode makes ksoap2 keep requestDump and responseDump, which the logging below
            // and in the catch block relies on.
            transport.debug = true;

            transport.call(action, envelope);

            AppLogger.writeLogToFile(context,"SOAP XML REQUEST", transport.requestDump + "\n", false);
            AppLogger.writeLogToFile(context,"SOAP XML RESPONSE", transport.responseDump + "\n", false);
            AppLogger.writeLogToFile(context,"SOAP RESPONSE", envelope.getResponse().toString() + "\n", false);

            // Exact replies are mapped to localized text, for example "OTP EXPIRED" becomes
            // otp_expired; any other reply is returned as received.
            if (envelope.version == 110) {
                if (envelope.getResponse().toString().equals("INVALID OTP")) {
                    return context.getResources().getString(R.string.otp_invalid);
                }else if(envelope.getResponse().toString().equals("OTP EXPIRED")){
                    return context.getResources().getString(R.string.otp_expired);
                }

                return envelope.getResponse().toString();
            } else {
                // Reads the reply string from index 1 of a Vector response.
                Vector<?> responseVector = (Vector<?>) envelope.getResponse();
                String responseString = (String) responseVector.get(1);

                if (responseString.equals("INVALID OTP")) {
                    return context.getResources().getString(R.string.otp_invalid);
                }else if(responseString.equals("OTP EXPIRED")){
                    return context.getResources().getString(R.string.otp_expired);
                }

                return responseString;
            }
        } catch (Exception exception) {
            // Any failure, whether in building the request, the call or reading the reply, is
            // logged with the dumps when a transport exists. It returns datarequestfailedeula if
            // the "message" parameter contains "EULA OTP", otherwise datarequestfailed.
            AppLogger.writeLogToFile(context, "SOAP RESPONSE", "" + exception, false);

            if(transport != null) {
                AppLogger.writeLogToFile(context, "TRANSPORTDUMP~request", transport.requestDump, false);
                AppLogger.writeLogToFile(context, "TRANSPORTDUMP~response", transport.responseDump, false);
            }

            boolean eulaOtp = params.containsKey("message") &&
                    ((String) params.get("message")).contains("EULA OTP");

            return context.getResources().getString(
                    eulaOtp ? R.string.datarequestfailedeula : R.string.datarequestfailed);
        }
    }

    /**
     * The gateway setting named key (Settings: "gateway" address, "gatewaysms" number), or
     * fallback when it is not set.
     */
    public static String gateway(Context context, String key, String fallback) {
        // An unset key and an empty value both give "", so either one leads to the fallback.
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        return value.isEmpty() ? fallback : value;
    }

    public static Object sendSoapRequestDefault(
            Context context,
            String url,
            String action,
            String namespace,
            String method,
            HashMap<String, Object> parms
    ) throws Exception {
        // Forwards with 0 as the last setting.
        return sendSoapRequest(context,url,action,namespace,method,parms,0);
    }

    public static Object sendEulaOtpRequest(
            Context context,
            HashMap<String, Object> param) throws Exception {
        // Sends to the decrypted URL, action, namespace and method, unless the gateway preference
        // overrides the URL.
        return sendSoapRequest(context,URL_KEY,ACTION_KEY,NAMESPACE_KEY,METHOD_KEY,param,0);
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager manager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network, for example with every radio off, gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Uses the same check as isNetworkConnected. When offline it shows an OK-only notice and
     * returns false straight away, without waiting for the user.
     */
    public static boolean checkNetworkOrShowDialog(Activity activity) {
        ConnectivityManager manager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.notify);
        builder.setMessage(R.string.dataconnectionrequired);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.show();

        // The message view exists only after show(), so fonts are applied afterwards, to the
        // dialog's whole root view.
        View view = dialog.findViewById(android.R.id.message);
        View messageView = view.getRootView();
        FontUtils.applyFonts(activity, messageView);
        return false;
    }
}
