/*
 * Wraps ksoap2 calls to one SOAP service and drives them from Android screens. sendSoapRequest
 * builds a request from the parameters msisdn, message, token and sendsms and posts it over HTTP
 * or HTTPS. It decrypts a reply wrapped in <mpos> and turns each failure into a localized error
 * string. callSoap and callService are synchronous front ends, while requestAsync and
 * sendSmsWithDialog run on new threads and report back through SendCallback or SmsSupport.
 * sendSmsWithDialog loops on checkNetworkState, asking the user through a dialog while offline,
 * then sends and hands the reply to the caller's SmsSupport, falling back to a built-in one when
 * no callback is given or its method returns false.
 */
package com.tordatra.common.soap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.tordatra.common.ApnHelper;
import com.tordatra.common.AppLogger;
import com.tordatra.common.CipherUtil;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.SoapService;
import com.tordatra.common.sms.SmsSender.SendMode;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.ssl.SecureSocketFactory;
import com.tordatra.common.TrustedHosts;
import com.tordatra.common.ssl.certs.EmptyCertStore;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsServiceConnectionSE;
import org.ksoap2.transport.HttpsTransportSE;

public class SoapClient {

    /**
     * Default service coordinates used by callService, requestAsync and sendSmsWithDialog, each
     * taken from the SoapService constant assigned here.
     */
    public static final String methodName = SoapService.URL_KEY;
    public static final String soapAction = SoapService.ACTION_KEY;
    public static final String namespace = SoapService.NAMESPACE_KEY;
    /**
     * Used with matches(), so only a reply made up entirely of one <mpos>...</mpos> element with
     * no '<' inside is decrypted.
     */
    private static final Pattern mposPattern = Pattern.compile("<mpos>([^<]+)</mpos>");
    /**
     * Not final: assigning it redirects callService, requestAsync and sendSmsWithDialog.
     */
    public static String serviceUrl = SoapService.METHOD_KEY;

    /**
     * Shared by all calls. It holds the latest reply from sendSmsWithDialog.
     */
    private static String lastResponse = "";

    /**
     * Although it declares throws Exception, failures come back as the localized datarequestfailed
     * text rather than as exceptions.
     */
    public static Object sendSoapRequest(Context context, String url, String soapAction, String namespace, String methodName,
            LinkedHashMap<String, Object> mparams, int retrial) throws Exception {
        String responseString = "";
        try {
            SoapObject request = new SoapObject(namespace, methodName);
            // add the parameters in a fixed order
            String[] keys = {"msisdn", "message", "token", "sendsms"};
            for (int j = 0; j < 4; j++) {
                for (Map.Entry<String, Object> entry : mparams.entrySet()) {
                    if (keys[j].equals(entry.getKey().toString()))
                        request.addProperty(entry.getKey(), entry.getValue());
                }
            }
            // 110 is ksoap2's SOAP 1.1 version value, the same value checked after the call.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

            // Plain SOAP 1.1 serialization: not the .NET dialect, and no id or root adornment
            // attributes.
            envelope.dotNet = false;
            envelope.implicitTypes = false;
            envelope.setAddAdornments(false);

            envelope.bodyOut = request;

            // SoapService.gateway resolves the final address from the "gateway" key and the given
            // url.
            URL targetUrl = new URL(SoapService.gateway(context, "gateway", url));

            HttpTransportSE httpTransport = null;
            // https goes through SecureSocketFactory with EmptyCertStore and a 60000 ms
            // timeout, while http uses 6000 ms. getPort() is -1 when the URL names no port, and
            // that value is passed on as is.
            if (targetUrl.getProtocol().equalsIgnoreCase("https")) {
                // The host name verifier and the SSL socket factory are set up before call(), so
                // both apply to this request.
                TrustedHosts.installHostnameVerifier(context);
                HttpsTransportSE httpsTransport = new HttpsTransportSE(targetUrl.getHost(), targetUrl.getPort(), targetUrl.getFile(), 60000);
                httpTransport = httpsTransport;
                ((HttpsServiceConnectionSE) httpsTransport.getServiceConnection()).setSSLSocketFactory(SecureSocketFactory.fromCertificates(new EmptyCertStore()));
            } else {
                httpTransport = new HttpTransportSE(targetUrl.toString(), 6000);
            }

            // debug makes ksoap2 keep requestDump and responseDump, which are logged right after
            // the call.
            httpTransport.debug = true;
            httpTransport.call(soapAction, envelope);
            AppLogger.writeLogToFile(context, "SOAPXML0", "" + httpTransport.requestDump, false);
            AppLogger.writeLogToFile(context, "SOAPXML1", "" + httpTransport.responseDump, false);
            // When version equals the value given to the constructor, the result is read as one object.
            // Otherwise it is read as a Vector whose element 1 is the reply.
            if (envelope.version == 110) {
                responseString = envelope.getResponse().toString();
                if (responseString == null) responseString = "";
                // an <mpos> reply carries an encoded payload: decode and decrypt it
                Matcher mMatcher = mposPattern.matcher(responseString);
                // If decryption throws, the raw <mpos> text is returned; an exception from
                // decodeBase64 sits outside the inner try and reaches the outer catch.
                if (mMatcher.matches()) {
                    String mpos = mMatcher.group(1);
                    byte[] decoded = EncodingUtils.decodeBase64(mpos);
                    try {
                        responseString = CipherUtil.decryptToString(decoded);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                }
            } else {
                // The same <mpos> handling applies to element 1 of the Vector; a Vector shorter
                // than two or a non-String element ends in the outer catch.
                responseString = (String) ((Vector) envelope.getResponse()).get(1);

                if (responseString == null) responseString = "";

                Matcher mMatcher = mposPattern.matcher(responseString);
                if (mMatcher.matches()) {
                    String mpos = mMatcher.group(1);
                    byte[] decoded = EncodingUtils.decodeBase64(mpos);
                    try {
                        responseString = CipherUtil.decryptToString(decoded);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                }

            }

            return responseString;
        } catch (Exception e) {
            // Connection, timeout, parsing and cast failures all end here alike.
            AppLogger.writeLogToFile(context, "Exception Message", e.getMessage(), false);
            e.printStackTrace(System.err);

            return context.getResources().getString(R.string.datarequestfailed);
        }
    }

    /**
     * Uses a caller-chosen endpoint, whereas callService uses the static defaults.
     */
    public static Object callSoap(Context context, String url, String soapAction, String namespace, String methodName, LinkedHashMap<String, Object> mparams) throws Exception {
        return sendSoapRequest(context, url, soapAction, namespace, methodName, mparams, 0);
    }

    public static Object callService(Context context, LinkedHashMap<String, Object> mparams) throws Exception {
        return sendSoapRequest(context, serviceUrl, soapAction, namespace, methodName, mparams, 0);
    }

    /**
     * Both callbacks run on the new thread, not the UI thread, and their return values are
     * ignored. Because sendSoapRequest returns failures as text, onResponse usually receives error
     * strings too. onFailure gets whatever reply was collected, "" if none came back.
     */
    public static void requestAsync(final FormsActivity activity, final LinkedHashMap<String, Object> params, final SendCallback callback) throws Exception {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String responseString = "";
                try {
                    Object response = sendSoapRequest(activity, serviceUrl, soapAction, namespace, methodName, params, 0);
                    responseString = (String) response;
                    AppLogger.writeLogToFile(activity, "Eula response via DATA Connection", responseString, false);
                    callback.onResponse(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(responseString);
                }
            }

        }).start();
    }

    /**
     * checkNetworkState yields only ONLINE or OFFLINE.
     */
    public static enum NetworkState {
        ONLINE, OFFLINE, ONLINE_WEP
    }

    public static NetworkState getNetworkState(Context context) {
        return checkNetworkState(context);
    }

    /**
     * Posts the dismissal to the UI thread because callers run on worker threads; null arguments
     * are ignored and errors while dismissing are swallowed.
     */
    private static void dismissDialog(final Activity activity, final ProgressDialog dialog) {
        if (dialog == null)
            return;
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private static NetworkState checkNetworkState(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only an active network that reports isConnected counts as ONLINE.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return NetworkState.ONLINE;
            } else {
                System.err.println("networkInfo = false");
                // When offline and given an Activity, setMposApn is called before OFFLINE is
                // returned.
                if (context instanceof Activity) {
                    ApnHelper.setMposApn((Activity) context);
                }
                return NetworkState.OFFLINE;
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        // An exception while querying connectivity is reported as OFFLINE as well.
        System.err.println("networkInfo = false");
        return NetworkState.OFFLINE;
    }

    /**
     * Passes abortWhenOffline false and sendsms false.
     */
    public static void showSms(final Activity activity, final String message, final String msisdn, final SendMode mode, SmsSupport callback2, final String title) {
        sendSmsWithDialog(activity, message, msisdn, mode, callback2, title, false, false);
    }

    /**
     * Like showSms, but the caller chooses the sendsms flag.
     */
    public static void showSmsWithFlag(final Activity activity, final String message, final String msisdn, final SendMode mode, SmsSupport callback2, final String title, boolean sendsmsFlag) {
        sendSmsWithDialog(activity, message, msisdn, mode, callback2, title, false, sendsmsFlag);
    }

    /**
     * Returns at once; the connectivity check, request and reply dispatch run on a new thread.
     * Each SmsSupport method is tried on callback first, and defaultSupport is used when callback
     * is null or returns false.
     */
    public static void sendSmsWithDialog(final Activity activity, final String message, final String msisdn, final SendMode mode, final SmsSupport callback, final String title, final boolean abortWhenOffline, final boolean sendsmsFlag) {
        // An empty title falls back to the smsprogress string.
        final String toastTitle = EncodingUtils.isEmpty(title) ? activity.getString(R.string.smsprogress) : title;

        if (activity == null)
            return;
        // Fallback handler: each method posts its work to the UI thread, swallows errors and
        // returns false, so it never claims to have handled anything.
        final SmsSupport defaultSupport = new SmsSupport() {

            @Override
            public boolean isReady() {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.smsdelivered, Toast.LENGTH_LONG);
                        }
                    });
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public boolean isRunning() {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.smsdelivered, Toast.LENGTH_LONG);

                        }
                    });
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public boolean matches2(final String msisdn, final String msg) {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            // Uses the original mode, not mode2: a non-HIDDEN mode opens
                            // HistoryActivity, while null or HIDDEN shows msg as a toast.
                            if (mode != null && !mode.equals(SendMode.HIDDEN)) {
                                Intent historyActiviy = new Intent(activity, HistoryActivity.class);
                                activity.startActivity(historyActiviy);
                            } else

                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                }
                return false;
            }

            @SuppressLint("ShowToast")
            @Override
            public boolean hasPermission(final String permission) {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity, permission, Toast.LENGTH_LONG).show();

                        }
                    });
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public boolean isEnabled() {
                try {
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.sendexception, Toast.LENGTH_LONG).show();

                        }
                    });
                } catch (Exception e) {
                }
                return false;
            }

        };
        // A null mode is treated as HIDDEN, and HIDDEN shows no progress dialog.
        final SendMode mode2 = (mode == null) ? SendMode.HIDDEN : mode;
        ProgressDialog progressDialog = null;
        // A failure while creating or showing the dialog is ignored; the reference may stay null,
        // which dismissDialog accepts.
        try {

            if (mode2 != SendMode.HIDDEN) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setTitle(toastTitle);
                progressDialog.show();
            }
        } catch (Exception e) {
        }

        final ProgressDialog progressDialog2 = progressDialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Monitor and flag for the offline dialog: it starts true and only the
                    // dialog's yes button sets it false.
                    final AtomicBoolean connected = new AtomicBoolean(true);
                    // Repeats until ONLINE; every other state goes to the single default branch
                    // and asks the user.
                    for (;;) {
                        final NetworkState state = checkNetworkState(activity);
                        if (state == NetworkState.ONLINE)
                            break;

                        // With abortWhenOffline the thread ends at the first offline check after
                        // reporting through isEnabled, and nothing is sent.
                        if (abortWhenOffline) {
                            dismissDialog(activity, progressDialog2);
                            if (callback == null || !callback.isEnabled()) {
                                defaultSupport.isEnabled();
                            }
                            return;
                        }

                        switch (state) {
                        default:
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.notify);
                            builder.setMessage(R.string.dataconnectionrequired);
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Setting false before notify lets the worker tell a
                                    // confirmation apart from an interrupted wait.
                                    synchronized (connected) {
                                        connected.set(false);
                                        connected.notify();
                                    }
                                    dialog.dismiss();
                                }
                            });

                            builder.setCancelable(false);
                            final AlertDialog.Builder b = builder;
                            // The dialog must be created on the UI thread, so the worker only
                            // posts it and then waits.
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        b.create().show();
                                    }
                                });
                            } catch (Exception e) {
                            }

                            // block until the user confirms the dialog
                            synchronized (connected) {
                                try {
                                    connected.wait();
                                } catch (InterruptedException e) {
                                }
                            }

                            // After the user confirms, the flag is false, so the progress dialog
                            // is dismissed and nothing is sent. After an interrupted wait it is
                            // still true, the break below leaves only the switch, and connectivity
                            // is checked again.
                            if (!connected.get()) {
                                dismissDialog(activity, progressDialog2);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                return;
                            }
                            break;
                        }
                    }

                    // With abortWhenOffline the thread only verifies connectivity: once online it
                    // reports "Connected" through matches2 and sends nothing.
                    if (abortWhenOffline) {
                        dismissDialog(activity, progressDialog2);
                        if (callback == null || !callback.matches2("", "Connected")) {
                            defaultSupport.matches2("", "Connected");
                        }
                        return;
                    }

                } catch (Exception e) {
                }

                // An exception during the connectivity phase is swallowed and the send still goes
                // ahead.
                try {
                    LocalDatabase.isDeviceVerified(activity);
                    final String token = LocalDatabase.getDeviceId(activity);
                    // The stored property 1 is listed ahead of the msisdn argument in
                    // firstNonBlank.
                    final String phone = EncodingUtils.firstNonBlank(LocalDatabase.getProperty(activity, 1, ""), msisdn);
                    activity.getIntent();
                    final String message2 = message;
                    // The same four keys that sendSoapRequest orders; sendsms is sent as the text
                    // "true" or "false".
                    LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
                    parameters.put("msisdn", phone);
                    parameters.put("message", message2);
                    parameters.put("token", token);
                    String sendsms = sendsmsFlag ? "true" : "false";
                    parameters.put("sendsms", sendsms);

                    
                    AppLogger.writeLogToFile(activity, "SOAP REQUEST", parameters.toString(), false);

                    // Synchronous on this worker thread; failures come back as the
                    // datarequestfailed text and are dispatched like any reply.
                    final String responseString = (String) callService(activity, parameters);
                    AppLogger.writeLogToFile(activity, "responseString", responseString, false);
                    // Kept as the latest reply before dispatch.
                    lastResponse = responseString;
                    activity.runOnUiThread(new Runnable() {

                        @SuppressLint("ShowToast")
                        @Override
                        public void run() {
                            Toast.makeText(activity, responseString, Toast.LENGTH_LONG);

                        }
                    });
                    // A reply of exactly "REGISTER" triggers one more getDeviceId call, whose
                    // value is not kept.
                    if (responseString.equals("REGISTER")) {
                        LocalDatabase.getDeviceId(activity);
                    }
                    // The caller's matches2 is tried with "mCashier"; only a missing callback or a
                    // false result lets the default open history or toast the reply.
                    if (callback != null && callback.matches2("mCashier", responseString)) {
                        return;
                    }
                    defaultSupport.matches2("mCashier", responseString);

                } catch (Exception e) {
                    e.printStackTrace(System.err);
                    // Exceptions in this phase go through hasPermission with the sendexception
                    // text, with the same fallback rule.
                    if (callback != null && callback.hasPermission(activity.getString(R.string.sendexception))) {
                        return;
                    }
                    defaultSupport.hasPermission(activity.getString(R.string.sendexception));
                } finally {
                    // Dismisses the progress dialog on every exit from the send phase, including
                    // both early returns; the earlier returns dismiss it themselves because this
                    // finally does not cover them.
                    dismissDialog(activity, progressDialog2);
                }
            }
        }).start();

    }

}
