/*
 * Collects an account choice and, depending on the transaction code in the launching Intent, an
 * optional second account number and an amount. It then writes a space-separated command into
 * payloadBuffer and starts PasswordActivity. onCreate sets the layout, and findViews binds the
 * widgets before calling initData, which reads the extras, masks the account list for display and
 * hides the fields that code does not use; listeners are bound last. selectedAccountIndex is
 * shared by the picker dialog and submitTransaction, which uses it to map the masked choice back
 * to the unmasked entry at the same index.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.app.AlertDialog;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.ArrayList;

public class LaPosteActivity extends FormsActivity implements View.OnClickListener {

	private String requestName;
	private String bankTransaction;

	private LinearLayout accountSelectLayout;
	// Account Name ( Text Label )
	// Account Button
	private TextView accountNameView;
	private ImageButton accountButton;
	private TextView accountNumberLabel;
	private EditText accountNumberField;
	private TextView amountLabel;
	private EditText amountField;

	private Button confirmButton;
	private Button cancelButton;

	/**
	 * Index-aligned with accounts: maskAccounts emits exactly one entry per input, in the same
	 * order, so a dialog position is also a valid index into accounts.
	 */
	private String[] maskedAccounts;
	private String[] accounts;
	private Context context;
	/**
	 * Starts at 0 and is set either by the picker or by the single-account preset in initData.
	 */
	private int selectedAccountIndex;

	/**
	 * Both the account row and its button share this handler, since their ids fall through to the
	 * same case; it reads the activity's shared fields, so separate instances behave identically.
	 */
	private class AccountPickerListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			switch (v.getId()) {
				case R.id.accountSelect:
				case R.id.btnAccount:
					builder.setTitle(R.string.select_account);
					builder.setItems(maskedAccounts,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the masked text is displayed; the index is kept so
									// submitTransaction can send the real account number.
									accountNameView.setText(maskedAccounts[which]);
									selectedAccountIndex = which;
								}
							});
			}

			builder.create().show();
		}

	}

	/**
	 * Validates the inputs the given code needs and appends the command; each validation failure
	 * returns before PasswordActivity is started.
	 */
	private void submitTransaction(String bankTransaction) {
		clearBuffers();

		String account = "";
		String amount = "";
		switch(bankTransaction)
		{
			case "PLNE":
			case "PTRANS":
				// PTRANS <number_test> <code utilisateur> <code_langue>
				if(!EncodingUtils.isEmpty(accountNameView.getText().toString())) {
					account = accounts[selectedAccountIndex];
				}
				if(!EncodingUtils.isEmpty(account)) {
					payloadBuffer.append(bankTransaction).append(' ').append(account.replaceAll(" ", "_")).append
							(' ').append("<password/>").append(' ').append(getLanguage());
				} else  {
					Toast.makeText(this, getResources().getString(R.string.invalidbankaccount), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				break;

			case "PB2W":
				if(!EncodingUtils.isEmpty(accountNameView.getText().toString())) {
					account = accounts[selectedAccountIndex];
				}
				if(!EncodingUtils.isEmpty(account)) {
					// A null result from validateAmount aborts with nothing appended.
					amount = EditTextValidator.validateAmount(amountField);
					if(amount == null) {
						return;
					}
					payloadBuffer.append(bankTransaction).append(' ').append(account.replaceAll(" ", "_")).append
							(' ').append(amount).append(' ').append("<password/>").append(' ')
							.append(getLanguage());
				} else  {
					Toast.makeText(this, getResources().getString(R.string.invalidbankaccount), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				break;
			// PB2B requires both a picked source account and a typed destination; both failures
			// reuse the invalidbankaccount message. Field order is code, source, destination,
			// amount, password token, language.
			case "PB2B":
				if(EncodingUtils.isEmpty(accountNameView.getText().toString())) {
					Toast.makeText(this, getResources().getString(R.string.invalidbankaccount), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				account = accounts[selectedAccountIndex];
				if(EncodingUtils.isEmpty(accountNumberField.getText().toString())) {
					Toast.makeText(this, getResources().getString(R.string.invalidbankaccount), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Emptiness is checked on the raw field text, while the value appended comes from
				// getTrimmedText.
				String accountNumber = EditTextUtils.getTrimmedText(accountNumberField);

				amount = EditTextValidator.validateAmount(amountField);
				if(amount == null) {
					return;
				}
				payloadBuffer.append(bankTransaction).append(' ').append(account.replaceAll(" ", "_")).append
						(' ').append(accountNumber.replaceAll(" ", "_")).append(' ').append(amount).append(' ')
						.append("<password/>").append(' ').append(getLanguage());
				break;
			// A typed account number takes precedence over the picker: with "987 6" typed, the
			// payload starts "PW2B 987_6" even if an account was picked. The picker is consulted
			// only when the field is empty.
			case "PW2B":
				if(EncodingUtils.isEmpty(accountNumberField.getText().toString())){
					if(!EncodingUtils.isEmpty(accountNameView.getText().toString())) {
						account = accounts[selectedAccountIndex];
					}
				} else {
					account = accountNumberField.getText().toString();
				}
				if(EncodingUtils.isEmpty(account)){
					Toast.makeText(this, getResources().getString(R.string.invalidbankaccount), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				amount = EditTextValidator.validateAmount(amountField);
				if(amount == null){
					return;
				}
				payloadBuffer.append(bankTransaction).append(' ').append(account.replaceAll(" ", "_")).append
						(' ').append(amount).append(' ').append("<password/>").append(' ')
						.append(getLanguage());
				break;
		}

		payloadBuffer.toString();
		// finish() follows the launch so that Back from the password screen does not return to
		// this form.
		Intent pwdIntent = new Intent(this, PasswordActivity.class);
		startActivity(pwdIntent);
		finish();
	}

	/**
	 * Masks all but the last four characters by calling maskRange from 0 up to length-4; a
	 * 9-character account gives the range 0 to 5. Accounts of four characters or fewer pass
	 * through unchanged.
	 */
	private String[] maskAccounts(String[] accounts) {
		ArrayList<String> list = new ArrayList<String>();
		for(String account : accounts) {
			String masked = account;
			int length = account.length() - 4;
			if(account.length() > 4) {
				// Keep only the last four characters readable
				masked = EncodingUtils.maskRange(account, 0, length, 'X');
			}
			list.add(masked);
		}
		String[] array = list.toArray(new String[0]);
		return array;
	}

	@Override
	protected void initData() {
		// Kept for the AlertDialog.Builder in AccountPickerListener, which cannot use "this" for
		// the activity.
		context = this;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("requestname")) {
				requestName = bundle.getString("requestname");
			}
			if(bundle.containsKey("banktrans")) {
				bankTransaction = bundle.getString("banktrans");
			}

			if(bundle.containsKey("accounts")) {
				accounts = bundle.getStringArray("accounts");
			}
		}
		// Both extras are required; if either is missing, the return skips all widget setup and
		// bindListeners.
		if(EncodingUtils.isEmpty(requestName) || EncodingUtils.isEmpty(bankTransaction)){
			// Unknown transaction
			Toast.makeText(this, "Invalid transaction", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(requestName);
		FontUtils.applyFonts(this, titlebar);


		if(accounts != null) {
			maskedAccounts = maskAccounts(accounts);
		}
		// With several accounts nothing is preselected, so the name view stays empty until a pick,
		// and submitTransaction treats that as no account.
		if(maskedAccounts != null && maskedAccounts.length == 1) {
			// We have only one account, so we preset it, and tint grey the spinner
			accountNameView.setText(maskedAccounts[0]);
			selectedAccountIndex = 0;
			// Greys the row's background drawable to signal that the picker is disabled.
			accountSelectLayout.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
			//Make un-clickable
			accountSelectLayout.setEnabled(false);
			accountButton.setVisibility(View.GONE);
			accountButton.setEnabled(false);
		}

		// The default label is other_account_number; only PB2B relabels it as a destination, and
		// PW2B leaves every field visible.
		accountNumberLabel.setText(getResources().getString(R.string.other_account_number));
		switch(bankTransaction)
		{
			case "PTRANS":
			case "PLNE":
				accountNumberLabel.setVisibility(View.GONE);
				accountNumberField.setVisibility(View.GONE);
				amountLabel.setVisibility(View.GONE);
				amountField.setVisibility(View.GONE);
				break;
			case "PB2W":
				accountNumberLabel.setVisibility(View.GONE);
				accountNumberField.setVisibility(View.GONE);
				break;
			case "PB2B":
				accountNumberLabel.setText(getResources().getString(R.string.dest_account_number));
				break;
			case "PW2B":
				break;
		}

		bindListeners();
	}

	/**
	 * Requires findViews to have assigned the widget fields first.
	 */
	protected void bindListeners() {
		View view = findViewById(R.id.btnMenu);
		view.setOnClickListener(new MenuClickListener());
		accountSelectLayout.setOnClickListener(new AccountPickerListener());
		accountButton.setOnClickListener(new AccountPickerListener());
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Must run after setContentView. It ends by calling initData because initData reads these
	 * fields.
	 */
	protected void findViews() {
		accountSelectLayout = (LinearLayout) findViewById(R.id.accountSelect);
		accountNameView = (TextView) findViewById(R.id.tvAccount);
		accountButton = (ImageButton) findViewById(R.id.btnAccount);
		accountNumberLabel = (TextView) findViewById(R.id.tvAccountNumber);
		accountNumberField = (EditText) findViewById(R.id.edtAccountNumber);
		amountLabel = (TextView) findViewById(R.id.tvAmount);
		amountField = (EditText) findViewById(R.id.edtAmount);

		confirmButton = (Button) findViewById(R.id.button1);
		cancelButton = (Button) findViewById(R.id.button2);

		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lapostelayout);
		findViews();
	}

	@Override
	public void onClick(View v) {
		// button1 leaves via onBackPressed; button2 runs submitTransaction with the code read in
		// initData.
		switch(v.getId()) {
			case R.id.button1:
				super.onBackPressed();
				break;
			case R.id.button2:
				submitTransaction(bankTransaction);
				break;
		}
	}
}
