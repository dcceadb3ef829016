/*
 * Builds an APPBILL request that adds an amount to a machine and pump number, where the numbers
 * are typed or filled from a scanned QR code. Pressing pay validates machine, pump and amount in
 * that order, fills payloadBuffer with the request and messageBuffer with a confirmation, then
 * shows dialog 1. The scan button starts an external QR scanner under request code 1000.
 * onActivityResult copies the machineno and siteno values it finds into the form, so the amount is
 * always typed by hand. When no scanner can be launched, dialog 3 offers a download.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayBillsENOCPrepaidActivity extends FormsActivity implements View.OnClickListener {
	
	private String billType;
	private String billName; // name for display purposes
	
	private EditText machineField;
	private EditText pumpField;
	private EditText amountField;
	
	static final Pattern tildeQrPattern = Pattern.compile(
			"^([^~]+)~(\\d+|\\d*\\.(\\d{1,2})?)~(.*)");
	/**
	 * Matches quoted pairs such as "siteno": "45"; group 1 is the key and group 2 the value, which
	 * cannot contain a double quote.
	 */
	static final Pattern siteQrPattern = Pattern.compile(
			"\"(machineno|siteno)\"\\:\\s*\"([^\"]+)\"");
	static final Pattern amountPattern = Pattern.compile("^(\\d+|\\d*\\.(\\d{1,2})?)$");
	
	private static final int SCAN_REQUEST_CODE = 1000;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			String machineNumber = EditTextValidator.validateMachineNumber(machineField);
			if (machineNumber == null)
				return;
			String pumpNumber = EditTextValidator.validatePumpNumber(pumpField);
			if (pumpNumber == null)
				return;
			// The first validator to return null ends the click, before clearBuffers runs, so a
			// rejected click leaves the buffers as they were.
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount == null)
				return;
			clearBuffers();
			StringBuilder appendable = payloadBuffer;
			// Segments follow in this order: bill type, machine number, pump number, the fixed
			// 09876 segment, amount, the literal <password/> tag, then the language.
			appendable.append("APPBILL ");
			SegmentWriter.appendSegment(appendable, billType, ' ', machineNumber, ' ');
			SegmentWriter.appendSegment(appendable, pumpNumber, ' ', "09876", ' ');
			SegmentWriter.appendSegment(appendable, amount, ' ', "<password/>", ' ');
			appendable.append(getLanguage());
			int stringId = R.string.confirmenocprepaid;
			// The template gets the machine, pump and amount values filled in, and its <stationno>
			// placeholder is removed.
			String message = getResources().getString(stringId)
			    .replace("<machineno>", machineNumber).replace("<pumpno>", pumpNumber)
			    .replace("<amount>", amount).replace("<stationno>", "");
			messageBuffer.append(message);
			showDialog(1);
			break;
		case R.id.imageButton1:
			startQrScan();
			break;
		}
	}
	
	/**
	 * Requests QR mode only; startActivityForResult throws if no activity answers the scan action,
	 * which sends control to the download offer.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    if (requestCode == SCAN_REQUEST_CODE) {
	        if (resultCode == RESULT_OK) {
	            String contents = intent.getStringExtra("SCAN_RESULT");
	            String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
	            // A result in any format other than QR_CODE is turned away before the text is
	            // parsed.
	            if (!format.equals("QR_CODE")) {
	            	showToast("Unrecognizable QR Code!");
	            	return;
	            }
            	Matcher siteMatcher = siteQrPattern.matcher(contents);
            	HashMap<String, String> kvpairs = new HashMap<String, String>(); 
            	// Each match is stored by key, so the pairs may appear in any order, and a key
            	// repeated in the code keeps its last value.
            	while (siteMatcher.find()) {
            		kvpairs.put(siteMatcher.group(1), siteMatcher.group(2));
            	}
            	// Only text with no recognised pair is rejected; a code carrying just one key
            	// still passes, and the missing one comes back null.
            	if (kvpairs.size() == 0) {
	            	showToast("Unrecognizable QR Code!");
	            	return;
            	}
            	String siteNo = kvpairs.get("siteno");
            	String machineNo = kvpairs.get("machineno");
            	machineField.setText(machineNo);
            	// The siteno value lands in the pump field; the amount field is not touched by a
            	// scan.
            	pumpField.setText(siteNo);
	        } else if (resultCode == RESULT_CANCELED) {
	        	// Result codes other than OK and CANCELED fall through without any message.
	        	showToast(getString(R.string.scanbarcode_failed));
	        }
	    }
	}

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.paybillslayout_enocprepaid);
		
		Button payButton = (Button) findViewById(R.id.button1);
		payButton.setOnClickListener(this);
		ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton1);
		final Drawable drawable = imageButton.getDrawable();
		// MULTIPLY tints the scan icon with the text colour.
		drawable.setColorFilter(getResources().getColor(R.color.textcolor), PorterDuff.Mode.MULTIPLY);
        imageButton.setOnClickListener(this);
		Animation strobeAnim = AnimationUtils.loadAnimation(this, R.anim.strobe);
		imageButton.startAnimation(strobeAnim);
		machineField = (EditText) findViewById(R.id.editText1);
		pumpField = (EditText) findViewById(R.id.editText2);
		amountField = (EditText) findViewById(R.id.editText3);
		
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        billType = extras.getString("bill");
        billName = extras.getString("billname");
        
        final TextView text = (TextView) findViewById(R.id.titlebar2);
        text.setText(billName);
    }

}
