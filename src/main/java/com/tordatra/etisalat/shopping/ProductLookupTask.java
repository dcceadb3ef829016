/*
 * Looks up a product on the server in the background and shows the result in a
 * ProductDetailsGallery. Construction shows a blocking progress dialog, so the task must be
 * created on the UI thread. doInBackground sends each message, registering the device by SMS first
 * if no phone number is stored. onPostExecute parses the first reply into the activity's public
 * fields and views, or closes the activity with an "unavailable" toast.
 */
package com.tordatra.etisalat.shopping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.CryptoHelper;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.LongParser;
import com.tordatra.common.SmsTool;
import com.tordatra.common.SoapService;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductLookupTask extends AsyncTask<String, Integer, String> {

    Activity activity;
    private ProgressDialog progressDialog;
    TextView statusView;
    String[] results;

    // REPLY PATTERN: <ProductName>~<QuantityInHand>~<price>~<description>
    static final Pattern RESPONSE_PATTERN = Pattern.compile("^([^~]+)~([^~]+)~([^~]+)~(.*)");

    ProductLookupTask(Activity activity) {
        super();
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void showUnavailable() {
        showToastAndFinish("Product not Available");
    }

    private void showToastAndFinish(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        // The activity is closed with the same RESCAN result ProductDetailsGallery sets in
        // onCreate.
        activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("RESCAN", true));
        activity.finish();
    }

    /**
     * Returns the server's reply or, on any exception, a localized error string; when registration
     * gives an invalid phone, the registration reply itself is returned.
     */
    private String sendRequest(String message, String phone) {
        String result;
        try {
            LocalDatabase.checkDeviceIdentity(activity);
            String deviceId = LocalDatabase.getDeviceId(activity);
            // A phone number passed in is used as is; otherwise the stored property 1 is used.
            if (phone == null || phone.length() == 0) {
                phone = LocalDatabase.getProperty(activity, 1, "");
            }
            if (EncodingUtils.isEmpty(phone)) {
                String defaultRegistrationmessage = "REGIS " + deviceId;
                // With no known number, a registration SMS carrying the device id is sent and the
                // same text is then sent through the service. The non-empty phone argument means
                // this nested call does not try to register again.
                SmsTool.sendSmsWithFlags(activity, defaultRegistrationmessage, null,
                    SmsTool.FLAG_WAIT_FOR_RESULT);
                phone = sendRequest(defaultRegistrationmessage, "XXXXXXXXXX");
                // Any reply that does not parse as a non-zero long, for example an error text, is
                // returned to the caller as the result instead of being stored as the phone.
                long p = LongParser.parseLongOrDefault(phone, 0L);
                if (p == 0) {
                    // Invalid response
                    return phone;
                } else {
                    LocalDatabase.saveProperty(activity, 1, phone);
                }
            }
            // The message is encrypted before sending; the device id goes along as the token.
            String encrypted = CryptoHelper.encrypt(activity, message);
            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("msisdn", phone);
            request.put("message", encrypted);
            request.put("token", deviceId);
            Object r = SoapService.sendEulaOtpRequest(activity, request);
            result = (String) r;
        } catch (Exception e) {
            result = activity.getResources().getString(R.string.sendexception);
        }
        return result;
    }

    @Override
    protected String doInBackground(String... messages) {
        try {
            // Each message gets its own reply slot, but only the first reply is passed on to
            // onPostExecute; no messages gives null.
            results = new String[messages.length];
            int i = 0;
            for (String message : messages) {
                results[i++] = sendRequest(message, null);
            }
            if (results.length > 0) {
                return results[0];
            }
        } catch (Exception e) {
            // Ignore
        }
        return null;
    };

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                if (statusView != null) {
                    statusView.setText(result);
                }
                // For any other activity the reply is only shown in statusView, and neither the
                // toast nor closing happens.
                if (!(activity instanceof ProductDetailsGallery)) {
                    return;
                }
                ProductDetailsGallery details = (ProductDetailsGallery) activity;
                Matcher matcher = RESPONSE_PATTERN.matcher(result);
                if (matcher.matches()) {
                    String q = matcher.group(2);
                    // A stock of 0 or an empty stock counts as unavailable, as does a reply that
                    // does not match the pattern.
                    if (!EncodingUtils.isEmpty(q) && (Integer.valueOf(q) != 0)) {
                        details.productName = matcher.group(1);
                        details.stock = matcher.group(2);
                        details.price = matcher.group(3);
                        details.description = matcher.group(4);

                        details.titleText.setText(details.productName);
                        details.availabilityText.setText("available");
                        details.priceText.setText(details.price);
                        // The lookup description is wrapped in a page with the bundled font and
                        // justified paragraphs, without the white text color used for descriptions
                        // from extras.
                        details.description = "<html><head><style>@font-face{font-family: Brand-Medium; src: url('file:///android_asset/fonts/etisalat.otf');} body{font-family: Brand-Medium;} a{color:#ffffff} p{text-align:justify}</style></head><body>"
                            + details.description + "</body></html>";
                        final File albumsDir = Environment.getExternalStorageDirectory();
                        details.descriptionView.loadDataWithBaseURL(albumsDir.toURI().toString(),
                            details.description, "text/html", null,
                            null);
                        details.descriptionView.setBackgroundColor(Color.TRANSPARENT);
                        details.descriptionView.setBackgroundResource(R.drawable.texteditbackground);
                        return;
                    }
                }
            }
            // Reached for a null result, a reply not matching the pattern, or zero stock; the
            // dialog is still dismissed by the finally block below.
            showUnavailable();
        } finally {
            progressDialog.dismiss();
        }
    }

}
