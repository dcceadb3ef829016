/*
 * Collects a card number, an expiry month and year from a date picker, and an amount, then builds
 * a CARD request and a confirmation text and opens dialog 1. onCreate hides the picker's day
 * column so that only a month and a year are chosen. onClick validates the card first and then the
 * amount, and returns on the first failure without touching the buffers.
 */
package com.tordatra.etisalat.forms;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ToDebitCreditCardActivity extends FormsActivity implements
		OnClickListener {

	private EditText cardField;
	private EditText amountField;
	private DatePicker dateField;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.todebitcreditcardlayout);
		Button confirm = (Button) findViewById(R.id.button1);
		confirm.setOnClickListener(this);
		cardField = (EditText) findViewById(R.id.editText1);
		amountField = (EditText) findViewById(R.id.editText2);
		dateField = (DatePicker) findViewById(R.id.datePicker1);
		// only month and year are used, so the picker's day field is hidden
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		// Looks up the day column by the platform's internal "day" id. getIdentifier returns 0
		// when no such id exists, and in that case the lookup is skipped.
		View dayView = dayId != 0 ? dateField.findViewById(dayId) : null;
		if (dayView != null) {
			dayView.setVisibility(View.GONE);
		} else {
			// Fallback when no day view is found: treats the picker's first child as a ViewGroup
			// and hides its child at index 1.
			ViewGroup group = (ViewGroup) dateField.getChildAt(0);
			group.getChildAt(1).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Resources res = null;
		String translatedCard = null;
		String translatedMonth = null;
		String monthName = null;
		String translatedYear = null;
		String translatedAmountField = null;
		String message = null;
		int id = v.getId();
		switch (id) {
		case R.id.button1:
			translatedCard = EditTextValidator.validateCardAccountNumber(cardField);
			if (translatedCard == null) {
				return;
			}
			// DatePicker months are zero-based, so the payload adds one while the name array is
			// indexed directly. For June, getMonth() is 5, the payload month is "6" and the name
			// is month_array[5].
			translatedMonth = Integer.toString(1 + dateField.getMonth());
			monthName = getResources().getStringArray(R.array.month_array)[dateField.getMonth()];
			if (translatedMonth == null) {
				return;
			}
			translatedYear = Integer.toString(dateField.getYear());
			if (translatedYear == null) {
				return;
			}
			translatedAmountField = EditTextValidator.validateAmount(amountField);
			if (translatedAmountField == null) {
				return;
			}
			clearBuffers();
			// Payload order is card, month, year, amount. Example: card 1234, June of year Y and
			// amount 100 give "CARD 1234 6 Y 100 <password/> " followed by getLanguage().
			payloadBuffer.append("CARD ").append(translatedCard).append(' ')
					.append(translatedMonth).append(' ').append(translatedYear)
					.append(' ').append(translatedAmountField);
			payloadBuffer.append(' ').append("<password/>").append(' ')
					.append(getLanguage());
			res = getResources();
			message = res.getString(R.string.confirmtodebitcreditcard);
			message = message.replace("<amount>", translatedAmountField);
			message = message.replace("<card>", translatedCard);
			// The confirmation text shows the month name, while the payload carries the month
			// number.
			message = message.replace("<month>", monthName);
			message = message.replace("<year>", translatedYear);
			messageBuffer.append(message);
			showDialog(1);
			break;
		default:
			break;
		}
	}
}
