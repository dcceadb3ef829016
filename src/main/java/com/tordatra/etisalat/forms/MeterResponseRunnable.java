/*
 * Handles the reply to a meter verification for the register form and runs on the UI thread. It
 * parses the JSON, and on status "0" it clears the activity's buffers and writes a REGS payload
 * into the shared buffer. It then opens CashPowerConfirmRegisterActivity with the numbers and the
 * name from the reply, and finishes the register screen. Other statuses, and replies that throw a
 * NullPointerException, show an invalid-meter toast. Replies that are not valid JSON are saved to
 * history instead.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;

import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

class MeterResponseRunnable implements Runnable {
	final SmsResponseCallback owner;
	final String payload;

	MeterResponseRunnable(SmsResponseCallback owner, String payload) {
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public void run() {
		try {
			JSONParser parser = new JSONParser();
			JSONObject json = (JSONObject) parser.parse(payload, (ContainerFactory) null);
			String description = "";
			// Each key is optional and defaults to "", so a reply without a status goes to the
			// invalid-meter toast.
			if (json.containsKey("description"))
				description = (String) json.get("description");
			String meterName = "";
			if (json.containsKey("meterName"))
				meterName = (String) json.get("meterName");
			String resMeterNumber = "";
			if (json.containsKey("meterNumber"))
				resMeterNumber = (String) json.get("meterNumber");
			String status = "";
			if (json.containsKey("status"))
				status = (String) json.get("status");

			if (status.equals("0")) {


				if (owner.isRegistration) {
					// Clearing comes before appending so that no text from an earlier request
					// stays in the shared buffer.
					owner.activity.clearBuffers();
					
					StringBuilder sb = CashPowerRegisterActivity.getPayloadBuffer();
					// Registration payload: "REGS <meternumber/> <password/> <language>". The
					// number is not in this text; it travels as the "meternumber" extra.
					sb.append("REGS").append(' ');
					sb.append("<meternumber/>").append(' ').append("<password/>").append(' ');
					sb.append(owner.activity.getLanguage());
					owner.activity.startActivity(new Intent(
							owner.activity.context,
							CashPowerConfirmRegisterActivity.class)
							.putExtra("isRegistration", true)
							.putExtra("meternumber", owner.meterNumber)
							.putExtra("resMeterName", meterName)
							.putExtra("resMeterNumber", resMeterNumber));

					owner.activity.finish();

				} else {


					owner.activity.clearBuffers();
					StringBuilder sb = CashPowerRegisterActivity.getPayloadBuffer();
					sb.append("REGS").append(' ');
					// Modification payload: "REGS <old number> <meternumber/> <password/>
					// <language>". In this case the "meternumber" extra carries the new number.
					sb.append(owner.meterNumber).append(' ').append("<meternumber/>").append(' ')
							.append("<password/>").append(' ');
					sb.append(owner.activity.getLanguage());
					owner.activity.startActivity(new Intent(
							owner.activity.context,
							CashPowerConfirmRegisterActivity.class)
							.putExtra("isRegistration", false)
							.putExtra("meternumber", owner.newMeterNumber)
							.putExtra("resMeterName", meterName)
							.putExtra("resMeterNumber", resMeterNumber));
					owner.activity.finish();
				}

			} else {
				owner.activity.showToast(owner.activity.getResources()
						.getString(R.string.invalidmeternumber));
			}

		} catch (ParseException e) {
			e.printStackTrace();
			LocalDatabase.addHistory(owner.activity, payload);
			owner.activity.startActivity(new Intent(owner.activity,
					HistoryActivity.class));
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			owner.activity.showToast(owner.activity.getResources().getString(
					R.string.invalidmeternumber));
		}
	}
}
