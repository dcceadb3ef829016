/*
 * Sends a payment to another party, either from four typed fields or directly from a scanned QR
 * code. The pay button validates name, account and amount, treats the reference as optional, and
 * builds an APPBILL request in payloadBuffer plus a confirmation in messageBuffer before showing
 * dialog 1. A scan, started under request code 1000, skips the form altogether. onActivityResult
 * pulls accountnumber, amount, reference and payto out of the QR text, checks them, and builds the
 * same request and dialog itself. If no scanner app can be started, dialog 3 offers to download
 * one.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayToOthersActivity extends FormsActivity implements View.OnClickListener {
	
	private EditText payToNameField;
	private EditText accountField;
	private EditText amountField;
	private EditText referenceField;
	
	static final Pattern tildeQrPattern = Pattern.compile(
			"^([^~]+)~(\\d+|\\d*\\.(\\d{1,2})?)~(.*)");
	/**
	 * Matches quoted pairs such as "amount": "25.50" for the four listed keys; group 1 is the key
	 * and group 2 the value, which cannot contain a double quote.
	 */
	static final Pattern paymentQrPattern = Pattern.compile(
			"\"(accountnumber|amount|reference|payto)\"\\:\\s*\"([^\"]+)\"");
	/**
	 * Accepts digits, or a point with at most two digits after it: 25, 25.5, .75 and 25. match,
	 * while 25.505 and -3 do not. A lone dot also matches, so parsing is checked separately.
	 */
	static final Pattern amountPattern = Pattern.compile("^(\\d+|\\d*\\.(\\d{1,2})?)$");
	
	private static final int SCAN_REQUEST_CODE = 1000;

	/**
	 * Tests every char with Character.isWhitespace, so tabs and line breaks count as well as
	 * spaces; null counts as holding none.
	 */
	private static boolean containsWhitespace(String value) {
		if (value == null)
			return false;
		for (int i = 0; i < value.length(); i++) {
			if (Character.isWhitespace(value.charAt(i)))
				return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    if (requestCode == SCAN_REQUEST_CODE) {
	        if (resultCode == RESULT_OK) {
	            String contents = intent.getStringExtra("SCAN_RESULT");
	            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
	            if (!format.equals("QR_CODE")) {
	            	showToast("Unrecognizable QR Code!");
	            	return;
	            }
            	Matcher paymentMatcher = paymentQrPattern.matcher(contents);
            	HashMap<String, String> kvpairs = new HashMap<String, String>(); 
            	// Every match is stored, and a repeated key keeps its last value; keys outside the
            	// pattern's four are never captured.
            	while (paymentMatcher.find()) {
            		kvpairs.put(paymentMatcher.group(1), paymentMatcher.group(2));
            	}
            	if (kvpairs.size() == 0) {
	            	showToast("Unrecognizable QR Code!");
	            	return;
            	}
            	// The raw amountStr, not the rounded BigDecimal, is what the confirmation and
            	// payload carry.
            	String amountStr = kvpairs.get("amount");
            	String accountNumber = kvpairs.get("accountnumber");
            	String reference = kvpairs.get("reference");
            	String payTo = kvpairs.get("payto");
            	BigDecimal amount;
            	try {
            		// A missing or unparseable amount makes the constructor throw. setScale only
            		// affects the sign test below: "12.5" becomes 12.50, which is above zero.
            		amount = new BigDecimal(amountStr).setScale(2, BigDecimal.ROUND_CEILING);
            	}
            	catch (Exception e) {
            		// This zero fails the first test below, so the short-circuit || never passes a
            		// null amountStr to amountPattern.matcher.
            		amount = BigDecimal.ZERO;
            	}
            	// Zero, negative, unparseable and malformed amounts are rejected.
            	if (amount.compareTo(BigDecimal.ZERO) <= 0 || !amountPattern.matcher(amountStr).matches()) {
	            	showToast("Unrecognizable QR Code!");
	            	return;
            	}
            	// Payto, accountnumber and reference must each be a single token; payto and
            	// accountnumber are required, a missing reference passes this check.
            	if (payTo == null || accountNumber == null
            			|| containsWhitespace(payTo) || containsWhitespace(accountNumber)
            			|| containsWhitespace(reference)) {
	            	showToast("Unrecognizable QR Code!");
	            	return;
            	}
    			int stringId;
    			String message;
    			// Only a non-empty reference selects the template with a <reference> placeholder.
    			if (EncodingUtils.isEmpty(reference)) {
    				stringId = R.string.confirmpaytoothers;
    				message = (getResources().getString(stringId)
    					.replace("<amount>", amountStr)
    				    .replace("<paytoname>", payTo)
    					.replace("<account>", accountNumber));
    			}
    			else {
    				stringId = R.string.confirmpaytootherswithref;
    				message = (getResources().getString(stringId)
    					.replace("<amount>", amountStr)
    				    .replace("<paytoname>", payTo)
    					.replace("<account>", accountNumber)
    					.replace("<reference>", reference));
    			}
				// The message is built before clearBuffers and appended after it. As in the typed
				// path, the payload separates fields with single spaces and adds the reference
				// only when present.
				clearBuffers();
    			messageBuffer.append(message);
    			StringBuilder appendable = payloadBuffer;
    		    StringAppender.append(appendable, "APPBILL ", payTo, ' ', accountNumber);
    		    CharStringAppender.append(appendable, ' ', amountStr, ' ', "<password/>");
    		    if (!EncodingUtils.isEmpty(reference))
    		    	appendable.append(' ').append(reference);
    		    appendable.append(' ').append(getLanguage());
    		    showDialog(1);
	        } else if (resultCode == RESULT_CANCELED) {
	        	showToast(getString(R.string.scanbarcode_failed));
	        }
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Validation stops at the first field that fails, and since it runs before
			// clearBuffers, a rejected click leaves the buffers unchanged.
			String payToName = EditTextValidator.validateNickname(payToNameField);
			if (payToName == null)
				return;
			String accountNumber = EditTextValidator.validateBankAccountNo(accountField);
			if (accountNumber == null) {
				return;
			}
	        String amount = EditTextValidator.validateAmount(amountField);
			if (amount == null) {
				return;
			}
			// No validator runs on the reference, so it is optional; it counts as present only
			// when the trimmed text is non-null and non-empty.
			String reference = EditTextUtils.getTrimmedText(referenceField);
			clearBuffers();
			String message;
			// Both branches build the same head from name, account, amount and the <password/>
			// tag; they differ only in adding the reference before the language and in the
			// template they use.
			if (reference != null && reference.length() > 0) {
				StringBuilder appendable = payloadBuffer;
			    StringAppender.append(appendable, "APPBILL ", payToName, ' ', accountNumber);
			    CharStringAppender.append(appendable, ' ', amount, ' ', "<password/>");
			    appendable.append(' ').append(reference).append(' ').append(getLanguage());
			    
				message = (getResources().getString(R.string.confirmpaytootherswithref)
					.replace("<amount>", amount)
				    .replace("<paytoname>", payToName)
					.replace("<account>", accountNumber)
				    .replace("<reference>", reference)
				    );
			}
			else {
				StringBuilder appendable = payloadBuffer;
		        StringAppender.append(appendable, "APPBILL ", payToName, ' ', accountNumber);
		        CharStringAppender.append(appendable, ' ', amount, ' ', "<password/>");
		        appendable.append(' ').append(getLanguage());
		        
			    message = (getResources().getString(R.string.confirmpaytoothers)
					.replace("<amount>", amount)
				    .replace("<paytoname>", payToName)
					.replace("<account>", accountNumber)
					);
			}
			messageBuffer.append(message);
			showDialog(1);
			break;
		case R.id.imageButton1:
			startQrScan();
			break;
		}
	}
	
	/**
	 * Requests QR mode only; a throw from startActivityForResult, as when nothing handles the scan
	 * action, leads to the download offer.
	 */
	void startQrScan() {
        String intentAction = "com.google.zxing.client.android.SCAN";
        Intent scanIntent = new Intent(intentAction);
        scanIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(scanIntent, SCAN_REQUEST_CODE);
        } catch (Exception e) {
            // no scanner app installed: offer to download it
            downloadPackageName = "com.google.zxing.client.android";
            clearBuffers();
            messageBuffer.append(getResources().getString(R.string.confirmdownload));
            showDialog(3);
        }
 	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytootherslayout);

        findViewById(R.id.button1).setOnClickListener(this);
		ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton1);
		final Drawable drawable = imageButton.getDrawable();
		// MULTIPLY tints the scan icon with the text colour.
		drawable.setColorFilter(getResources().getColor(R.color.textcolor), PorterDuff.Mode.MULTIPLY);
        imageButton.setOnClickListener(this);
		Animation strobeAnim = AnimationUtils.loadAnimation(this, R.anim.strobe);
		imageButton.startAnimation(strobeAnim);
		payToNameField = (EditText) findViewById(R.id.editText1);
		// The name, account and reference fields share the inherited referenceFilter, and each
		// gets a length cap from an integer resource; the amount field gets no filter here.
		payToNameField.setFilters(new InputFilter[] {
            referenceFilter,
            new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname))
		});
		accountField = (EditText) findViewById(R.id.editText2);
		accountField.setFilters(new InputFilter[] {
	        referenceFilter,
	        new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo))
		});
	    amountField = (EditText) findViewById(R.id.editText3);
		referenceField = (EditText) findViewById(R.id.editText4);
		referenceField.setFilters(new InputFilter[] {
            referenceFilter,
            new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxReference))
		});
    }

}
