/*
 * Turns either typed fields or a scanned QR code into a merchant payment. The button validates
 * merchant and amount and takes an optional reference. The image button starts an external scanner
 * with REQUEST_SCAN2. onActivityResult extracts vendor, amountdue and transno from the scanned
 * text and builds the request only if the amount is positive with at most two decimals, a vendor
 * is present, and neither vendor nor transno contains whitespace. When a reference or transno
 * exists, it is placed after the password tag and the reference template is used. If the scanner
 * cannot be started, a download prompt opens as dialog 3 instead.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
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

/**
 * Merchant payment built from typed fields or from a scanned QR code. Both paths fill payloadBuffer and messageBuffer
 * and then open dialog 1.
 */
public class ShoppingActivity extends FormsActivity implements View.OnClickListener {
	private EditText merchantEdit, amountEdit, referenceEdit;
	
	static final Pattern qrPayloadPattern = Pattern.compile("^([^~]+)~(\\d+|\\d*\\.(\\d{1,2})?)~(.*)");
	/**
	 * Finds quoted pairs such as "vendor": "Shop1" anywhere in the scanned text. Only these three
	 * keys are captured, and a value ends at the next quote.
	 */
	static final Pattern qrFieldPattern = Pattern.compile("\"(transno|vendor|amountdue)\"\\:\\s*\"([^\"]+)\"");
	/**
	 * Allows digits with at most two decimals: "12", "12.5", ".75" and "12." match, "12.345" does
	 * not. A bare "." also matches but later fails the positive-amount check.
	 */
	static final Pattern amountPattern = Pattern.compile("^(\\d+|\\d*\\.(\\d{1,2})?)$");
	
	@Override
	public void onClick(View v) {		
		switch(v.getId()) {
          case R.id.button1:
          	String merchant = EditTextValidator.validateNickname(merchantEdit);
          	if(merchant == null) return;
          	String amount = EditTextValidator.validateAmount(amountEdit);
          	if(amount == null) return;
          	// An empty reference selects the plain request and the confirmshopping template;
          	// otherwise the reference goes after the password tag and fills the reference
          	// template.
          	String refcode = EditTextUtils.getTrimmedText(referenceEdit);
          	// Cleared only after merchant and amount pass, so a failed validation keeps the
          	// earlier buffers.
          	clearBuffers();
          	if(EncodingUtils.isEmpty(refcode)) {
	          	StringAppender.append(payloadBuffer, "MRCH ", merchant, ' ', amount);
	          	payloadBuffer.append(' ').append("<password/>")
	          			.append(' ').append(getLanguage());
	          	String msg = getResources().getString(R.string.confirmshopping).replace("<amount>", amount);
	          	msg=msg.replace("<merchant>", merchant);
	      	    messageBuffer.append(msg);
          	} else {
	          	StringAppender.append(payloadBuffer, "MRCH ", merchant, ' ', amount);
	          	CharStringAppender.append(payloadBuffer, ' ', "<password/>", ' ', refcode);
	          	payloadBuffer.append(' ').append(getLanguage());
	          	String msg = getResources().getString(R.string.confirmshoppingreference).replace("<amount>", amount).replace("<reference>", refcode);
	          	msg = msg.replace("<merchant>", merchant);
	      	    messageBuffer.append(msg);
          	}
          	showDialog(1);
          	break;
          case R.id.imageButton1:
          	startScanner();
          	break;
          }
	}
	
	/**
	 * Tags the scanner launch so onActivityResult can tell that result apart from others.
	 */
	private static final int REQUEST_SCAN2 = 1000;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == REQUEST_SCAN2) {
			if(resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String contentType = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// Any scan format other than QR_CODE is rejected before parsing.
				if(!contentType.equals("QR_CODE")) {
					showToast("Unrecognizable QR Code!");
					return;
				}
				
				Matcher m = qrFieldPattern.matcher(contents);
				HashMap<String, String> fields = new HashMap<String, String>();
				// If a key appears twice, its last value wins, because put overwrites the earlier
				// entry.
				while(m.find()) {
				    fields.put(m.group(1), m.group(2));
				}
				
				// No recognized key at all means the text is not treated as a payment code.
				if(fields.size() == 0) {
					showToast("Unrecognizable QR Code!");
					return;
				}
				
				String vendor = fields.get("vendor");
				String amountDue = fields.get("amountdue");
				String transNo = fields.get("transno");
				
				BigDecimal amt;
				
				try {
					// Rounding up to two places feeds only the positivity test; the request and
					// the message both use the raw amountdue text. A missing or non-numeric
					// amountdue throws here, falls back to zero and is rejected. For example,
					// "0.001" rounds up to 0.01 and passes this test but then fails amountPattern.
					amt = new BigDecimal(amountDue).setScale(2, BigDecimal.ROUND_CEILING);
				}
				catch (Exception ex) {
					amt = BigDecimal.ZERO;
				}
				
				// The amount test runs first, so amountPattern is reached only with a parsable,
				// non-null string. Vendor is required, but transno may be absent because
				// isSingleField accepts null.
				if(amt.compareTo(BigDecimal.ZERO) > 0 && amountPattern.matcher(amountDue).matches()
						&& vendor != null && isSingleField(vendor) && isSingleField(transNo)) {
				    String msg = null;
				    if(EncodingUtils.isEmpty(transNo)) {
				    	msg = getResources().getString(R.string.confirmshopping).replace("<amount>", amountDue);
				    } else {
				    	msg = getResources().getString(R.string.confirmshoppingreference).replace("<amount>", amountDue).replace("<reference>", transNo);
				    }
				    msg = msg.replace("<merchant>", vendor);
				    clearBuffers();
		      	    messageBuffer.append(msg);
		      	    StringAppender.append(payloadBuffer, "MRCH ", vendor, ' ', amountDue);
		      	    // Same layout as the typed path, with transno in the reference position.
		      	    if(EncodingUtils.isEmpty(transNo))
		      	    	payloadBuffer.append(' ').append("<password/>");
		      	    else
		      	    	CharStringAppender.append(payloadBuffer, ' ', "<password/>", ' ', transNo);
		      	    payloadBuffer.append(' ').append(getLanguage());
		      	    showDialog(1);
				}
				else {
					showToast("Unrecognizable QR Code!");
				}
			}
			else if(resultCode == RESULT_CANCELED) {
				// RESULT_CANCELED is returned when the scanner is closed without a result; any
				// other result code is ignored.
				showToast(getString(R.string.scanbarcode_failed));
			}
		}
	}
	
	
	private boolean scanPending = false;
	
	private static boolean isSingleField(String value) {
		// Returns true for null or for a string with no whitespace, so "TX12" passes and "TX 12"
		// fails. The pattern is compiled again on every call.
		return value == null || !Pattern.compile("\\s").matcher(value).find();
	}
	
	void startScanner(){		
		try {
			// If no installed app handles this action, startActivityForResult throws
			// ActivityNotFoundException and the catch opens the download prompt.
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, REQUEST_SCAN2);
		} catch (Exception e) {
			// No scanner installed: offer to download it
			FormsActivity.downloadPackageName = "com.google.zxing.client.android";
			clearBuffers();
			messageBuffer.append(getResources().getString(R.string.confirmdownload));
			showDialog(3);
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppinglayout);
		findViewById(R.id.button1).setOnClickListener(this);
		
		ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton1);
		// Tints the scan icon with the text color and starts the strobe animation on it.
		imageButton.getDrawable().setColorFilter(getResources().getColor(R.color.textcolor), PorterDuff.Mode.MULTIPLY);
		imageButton.setOnClickListener(this);
		imageButton.startAnimation(AnimationUtils.loadAnimation(ShoppingActivity.this, R.anim.strobe));
		
		merchantEdit = (EditText) findViewById(R.id.editText1);
		// Merchant and reference share referenceFilter and are capped by their own length
		// resources; the amount field gets no filter here.
		merchantEdit.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname)) });
		amountEdit=(EditText) findViewById(R.id.editText2);
		referenceEdit=(EditText) findViewById(R.id.editText3);
		referenceEdit.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxReference)) });
	}
		
}
