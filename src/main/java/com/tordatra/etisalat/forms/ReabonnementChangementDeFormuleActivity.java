/*
 * Drives a CANAL+ re-subscription or formula change form: the user picks a saved card number or
 * types one, then chooses a formula and a period, and onClick sends a CVFY request through
 * SoapClient. The reply arrives in onResponse. There the '|'-separated values are copied into
 * AppSettings, read back into fields, and used to build the APPBILL payload and confirmation text
 * before showDialog(1). A reply not starting with CANAL is saved to history and the history screen
 * opens instead. onCreate builds the same payload when ResponseRouter.formuleDetailsLoaded is set,
 * and shows the AppSettings.getOtp text when ResponseRouter.formuleRedirected is set; the
 * selection indexes, the parallel arrays and these static flags tie the paths together.
 */
package com.tordatra.etisalat.forms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.AppSettings;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.services.ResponseRouter;
import com.tordatra.common.services.StringSlicer;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

public class ReabonnementChangementDeFormuleActivity extends FormsActivity implements View.OnClickListener {
	private String tempValueB;
	private String tempValueA;
	private String cachedText;
	private String cachedCode;
	private EditText extraInputOne;
	private EditText extraInputTwo;
	private EditText cardNumberField;
	private TextView hintLabel;
	RadioButton radioPrimary;
	RadioButton radioSecondary;
	private LinearLayout cardLayout;
	private Spinner spinnerOne;
	private Spinner spinnerTwo;
	private Spinner spinnerThree;
	public static ArrayAdapter<String> sharedAdapter;
	public ArrayAdapter<String> formulaAdapter;
	/**
	 * Set to true just before each CVFY request is sent and back to false in onBackPressed; being
	 * static, the value outlives this activity instance.
	 */
	public static Boolean sendPending;

	/**
	 * The text before the first '*' picks the branch: CANAL goes through parsing, anything else
	 * goes to history. The CANAL branch reads parts[1], so it expects a '*' after CANAL. It then
	 * expects six '|' fields when parts[1] contains '1', and two otherwise. The method returns
	 * true on every path that completes.
	 */
	@Override
	public boolean onResponse(final String quickQuery, final String source) {
		String[] parts = source.split("\\*");
		if (parts[0].equals("CANAL")) {
			// Response values are separated by '|', each value follows the last '='
			if (parts[1].contains("1")) {
				// Fields 1 to 5 land in AppSettings as host, group name, email, first name and
				// IMEI, which are read back below as channelCode, quantity, amountValue,
				// subscriberId and operatorCode.
				String[] fields = source.split("\\|");
				fields[0].toString().substring(fields[0].toString().lastIndexOf("=") + 1);
				String text2 = fields[1].toString();
				String rtext2 = StringSlicer.substringAfterLast(fields[1], "=", 1, text2);
				String text3 = fields[2].toString();
				String rtext4 = StringSlicer.substringAfterLast(fields[2], "=", 1, text3);
				String text5 = fields[3].toString();
				String rtext6 = StringSlicer.substringAfterLast(fields[3], "=", 1, text5);
				String text7 = fields[4].toString();
				String rtext8 = StringSlicer.substringAfterLast(fields[4], "=", 1, text7);
				// The sixth field is cut with lastIndexOf directly, e.g. "K=V=42" gives "42"; a
				// field with no '=' has lastIndexOf -1, so the whole field is kept.
				String text9 = fields[5].toString().substring(fields[5].toString().lastIndexOf("=") + 1);
				AppSettings.setEmail(rtext6);
				AppSettings.setGroupName(rtext4);
				AppSettings.setHost(rtext2);
				AppSettings.setFirstName(rtext8);
				AppSettings.setImei(text9);

			} else {
				// Only name and OTP are set here: field 0 becomes the name and field 1 the text
				// that onCreate shows in a notice when formuleRedirected is set.
				String[] fields = source.split("\\|");
				String text0 = fields[0].toString();
				String rtext1 = StringSlicer.substringAfterLast(fields[0], "=", 1, text0);
				String rtext2 = fields[1].toString().substring(fields[1].toString().lastIndexOf("=") + 1);
				AppSettings.setName(rtext1);
				AppSettings.setOtp(rtext2);

			}

			// Read back from AppSettings so the payload below uses the values just stored; in the
			// two-field branch these keep whatever AppSettings already held.
			serviceOptions = AppSettings.getFileNames();
			cardNumberOptions = AppSettings.getLabels();

			amountValue = AppSettings.getEmail();
			subscriberId = AppSettings.getFirstName();
			quantity = AppSettings.getGroupName();
			channelCode = AppSettings.getHost();
			operatorCode = AppSettings.getImei();

			// View changes go through runOnUiThread so they run on the main thread whichever
			// thread delivers the reply. The card and formula pickers are wired again, and their
			// texts go back to the first entries.
			runOnUiThread(new Runnable() {
				public void run() {
					if (cardNumberOptions.length != 0) {
						cardNumbersInput.setText(cardNumberOptions[0]);
						cardNumbersInput.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
								builder.setTitle(view.getContext().getResources().getString(R.string.app_name));
								builder.setItems(cardNumberOptions, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int item) {
										selectedCardIndex = item;
										cardNumbersInput.setText(cardNumberOptions[selectedCardIndex]);

									}
								});
								builder.show();

							}
						});

					}

					if (formulaNames.length != 0) {
						formulaInput.setText(formulaNames[0]);
						formulaInput.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
								builder.setTitle(view.getContext().getResources().getString(R.string.app_name));
								builder.setItems(formulaNames, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int item) {
										selectedFormulaIndex = item;
										formulaInput.setText(formulaNames[selectedFormulaIndex]);
										// Reset to 0 so the index stays within the new month list,
										// which may shrink to two entries; onClick reads
										// monthValues with the same index, so positions 0, 1 and 2
										// send "1", "3" and "12".
										selectedMonthIndex = 0;
										// Only the last formula offers a 12-month period
										if (selectedFormulaIndex == 6) {
											monthLabels = new String[] {
													"1 mois", "3 mois", "12 mois"
											};
											if (monthLabels.length == 0) {
												return;
											}
											monthInput.setText(monthLabels[0]);
											monthInput.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View view) {
													AlertDialog.Builder builder = new AlertDialog.Builder(view
															.getContext());
													builder.setTitle(view.getContext().getResources()
															.getString(R.string.app_name));
													builder.setItems(monthLabels,
															new DialogInterface.OnClickListener() {

																public void onClick(DialogInterface dialog, int item) {
																	selectedMonthIndex = item;
																	monthInput.setText(monthLabels[selectedMonthIndex]);
																}
															});
													builder.show();

												}
											});
										} else {
											monthLabels = new String[] {
													"1 mois", "3 mois"
											};
											if (monthLabels.length == 0) {
												return;
											}
											monthInput.setText(monthLabels[0]);
											monthInput.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View view) {
													AlertDialog.Builder builder = new AlertDialog.Builder(view
															.getContext());
													builder.setTitle(view.getContext().getResources()
															.getString(R.string.app_name));
													builder.setItems(monthLabels,
															new DialogInterface.OnClickListener() {

																public void onClick(DialogInterface dialog, int item) {
																	selectedMonthIndex = item;
																	monthInput.setText(monthLabels[selectedMonthIndex]);
																}
															});
													builder.show();

												}
											});
										}

									}
								});
								builder.show();

							}
						});

					}
					// With more than three saved cards the manual entry field, its hint and its
					// layout are hidden, e.g. four labels leave only the saved-card picker.
					if (cardNumberOptions.length > 3) {
						cardLayout.setVisibility(View.GONE);
						cardNumberField.setVisibility(View.GONE);
						hintLabel.setVisibility(View.GONE);
					}

					// An empty group-name value falls back to a quantity of "1" in the payload.
					if (EncodingUtils.isEmpty(quantity)) {
						quantity = "1";
					}

					cardNumberField.getText().clear();
					clearBuffers();
					// Payload order is APPBILL CANAL+ SUBN, then channelCode, operatorCode,
					// subscriberId, quantity, card number, formula code, status, amountValue,
					// month count, the password tag and the language, each separated by one space.
					payloadBuffer.append("APPBILL").append(' ').append("CANAL").append('+').append(' ').append("SUBN")
							.append(' ').append(channelCode).append(' ').append(operatorCode).append(' ').append(subscriberId)
							.append(' ').append(quantity).append(' ').append(AppSettings.getDomain()).append(' ')
							.append(AppSettings.getKey()).append(' ').append(AppSettings.getLocale()).append(' ')
							.append(amountValue).append(' ').append(AppSettings.getMobile()).append(' ').append("<password/>")
							.append(' ').append(getLanguage());
					// messageBuffer holds the confirmation text, with the card number and amount filled in.
					String confirm = getResources().getString(R.string.confirmreaboneepay)
							.replace("<card number>", AppSettings.getDomain())
							.replace("<amount>", amountValue);
					messageBuffer.append(confirm);

					showDialog(1);
					// Cleared so a later onCreate does not build and show this confirmation a
					// second time.
					ResponseRouter.formuleDetailsLoaded = false;
				}
			});

		} else {
			// Any reply whose first '*' part is not CANAL is stored as a history entry, and the
			// history screen is opened on top.
			LocalDatabase.addHistory(ReabonnementChangementDeFormuleActivity.this, source);
			Intent historyIntentVar = new Intent(ReabonnementChangementDeFormuleActivity.this, HistoryActivity.class);
			startActivity(historyIntentVar);
		}
		return true;
	}

	/**
	 * Indexes into cardNumberOptions, the three parallel formula arrays and monthValues; onClick
	 * reads all of them together when the request is sent.
	 */
	protected int selectedCardIndex = 0;
	protected int selectedFormulaIndex = 0;
	protected int selectedMonthIndex = 0;

	/**
	 * formulaNames, formulaCodes and formulaStatuses are parallel by position: index 2 is shown as
	 * ESSENTIEL+, sends code "40M3CP|CPDD" and status "NONE".
	 */
	String[] formulaNames = {
			"ACCESS", "EVASION", "ESSENTIEL+", "ACCESS+", "EVASION+", "TOUT CANAL+", "IROKO+"
	};
	String[] formulaCodes = {
			"40M1AC|ACDD", "40M2EV|EVDD", "40M3CP|CPDD", "40M4ACP|ACPDD", "40M5EVP|EVPDD", "40M6TCA|TCADD", "40MIRO|IROKODD"
	};
	/**
	 * monthValues and monthLabels line up by position, so the label "3 mois" at index 1 sends "3".
	 */
	String[] monthValues = {
			"1", "3", "12"
	};
	String[] monthLabels = {
			"1 mois", "3 mois", "12 mois"
	};
	String[] formulaStatuses = {
			"NONE", "NONE", "NONE", "NONE", "NONE", "NONE", "NONE"
	};
	private String[] serviceOptions;
	/**
	 * Filled from AppSettings.getLabels; its entries are offered in the card picker and sent as
	 * the card number in the request.
	 */
	private String[] cardNumberOptions;
	private EditText cardNumbersInput;
	private EditText formulaInput;
	private EditText monthInput;
	private String amountValue;
	private String subscriberId;
	private String quantity;
	private String channelCode;
	private String operatorCode;

	/**
	 * button0 closes the screen. button1 checks the card, stores the selection in AppSettings and
	 * sends the CVFY request.
	 */
	@Override
	public void onClick(View activityListIndex) {
		switch (activityListIndex.getId()) {
		case R.id.button0:
			finish();
			return;
		case R.id.button1: {
			// cardNumber is null when the index is past the end of the list, for example when no
			// cards are saved.
			String cardNumber = selectedCardIndex < cardNumberOptions.length ? cardNumberOptions[selectedCardIndex] : null;
			String login = formulaNames[selectedFormulaIndex];
			String password = formulaCodes[selectedFormulaIndex];
			String locale = formulaStatuses[selectedFormulaIndex];
			String mobile = monthValues[selectedMonthIndex];
			// The saved card is used only when the manual field is empty and the card has no
			// lowercase letter. Otherwise the manual field must hold at least 14 characters. With
			// no saved cards and an empty field, the invalid-card toast is shown.
			if (EncodingUtils.isEmpty(cardNumberField.getText().toString())
					&& cardNumber != null && !cardNumber.matches(".*[a-z].*")) {
				if (cardNumber == null) {
					return;
				}

				sendPending = true;

				// onResponse later reads these back through getDomain, getKey, getLocale and
				// getMobile to build the payload and confirmation text.
				AppSettings.setDomain(cardNumber);
				AppSettings.setJourneyId(login);
				AppSettings.setKey(password);
				AppSettings.setLocale(locale);
				AppSettings.setMobile(mobile);

				clearBuffers();
				// Example: card "12345678901234", formula index 2 and month index 1 give "CVFY
				// CANAL+ 3 12345678901234 40M3CP|CPDD NONE 3 ANDROID F"; the formula name itself
				// is not sent.
				sendRequest("CVFY CANAL+ 3 " + cardNumber + " " + password + " " + locale + " " + mobile + " ANDROID F");
			} else {
				if (EncodingUtils.isEmpty(cardNumberField.getText().toString())) {
					Toast.makeText(this, getString(R.string.invalidCardNumber), Toast.LENGTH_SHORT).show();
					return;
				}
				if (cardNumberField.getText().toString().length() < 14) {
					Toast.makeText(this, getString(R.string.invalidCardNumber), Toast.LENGTH_SHORT).show();
					return;
				}

				sendPending = true;

				AppSettings.setJourneyId(login);
				AppSettings.setKey(password);
				AppSettings.setLocale(locale);
				AppSettings.setMobile(mobile);
				// The typed number is stored as the domain so the later payload and confirmation
				// carry it instead of a saved card.
				AppSettings.setDomain(cardNumberField.getText().toString());

				clearBuffers();
				sendRequest("CVFY CANAL+ 3 " + cardNumberField.getText().toString() + " " + password
						+ " " + locale
						+ " " + mobile + " ANDROID F");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Clears both ResponseRouter flags and sendPending after the normal back handling, so
	 * reopening the screen shows neither the confirmation nor the OTP notice left from an earlier
	 * request.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ResponseRouter.formuleRedirected = false;
		ResponseRouter.formuleDetailsLoaded = false;
		sendPending = false;
	}

	@Override
	protected void onCreate(final Bundle bundleData) {
		super.onCreate(bundleData);
		setContentView(R.layout.reabonnementchangementdeformule);

		// Read here as well as in onResponse, so a screen opened after a reply builds its payload
		// from what AppSettings already holds.
		serviceOptions = AppSettings.getFileNames();
		cardNumberOptions = AppSettings.getLabels();

		amountValue = AppSettings.getEmail();
		subscriberId = AppSettings.getFirstName();
		quantity = AppSettings.getGroupName();
		channelCode = AppSettings.getHost();
		operatorCode = AppSettings.getImei();
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button0)).setOnClickListener(this);

		cardNumberField = (EditText) findViewById(R.id.editText1);

		// Applies referenceFilter plus a maximum length from R.integer.maxCardNumber; the
		// 14-character minimum is checked only in onClick.
		cardNumberField.setFilters(new InputFilter[] {
				referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxCardNumber))
		});

		hintLabel = (TextView) findViewById(R.id.textView1);
		cardLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		cardNumbersInput = (EditText) findViewById(R.id.etCardNumbers);

		formulaInput = (EditText) findViewById(R.id.etFormulas);
		monthInput = (EditText) findViewById(R.id.etMonth);

		if (cardNumberOptions.length != 0) {
			cardNumbersInput.setText(cardNumberOptions[0]);
			cardNumbersInput.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle(view.getContext().getResources().getString(R.string.app_name));
					builder.setItems(cardNumberOptions, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							selectedCardIndex = item;
							cardNumbersInput.setText(cardNumberOptions[selectedCardIndex]);

						}
					});
					builder.show();

				}
			});

		}
		if (formulaNames.length != 0) {
			formulaInput.setText(formulaNames[0]);
			formulaInput.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle(view.getContext().getResources().getString(R.string.app_name));
					builder.setItems(formulaNames, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							selectedFormulaIndex = item;
							formulaInput.setText(formulaNames[selectedFormulaIndex]);
							selectedMonthIndex = 0;
							// Only the last formula offers a 12-month period
							if (selectedFormulaIndex == 6) {
								monthLabels = new String[] {
										"1 mois", "3 mois", "12 mois"
								};
								if (monthLabels.length == 0) {
									return;
								}
								monthInput.setText(monthLabels[0]);
								monthInput.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
										builder.setTitle(view.getContext().getResources().getString(R.string.app_name));
										builder.setItems(monthLabels, new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int item) {
												selectedMonthIndex = item;
												monthInput.setText(monthLabels[selectedMonthIndex]);
											}
										});
										builder.show();

									}
								});
							} else {
								monthLabels = new String[] {
										"1 mois", "3 mois"
								};
								if (monthLabels.length == 0) {
									return;
								}
								monthInput.setText(monthLabels[0]);
								monthInput.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
										builder.setTitle(view.getContext().getResources().getString(R.string.app_name));
										builder.setItems(monthLabels, new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int item) {
												selectedMonthIndex = item;
												monthInput.setText(monthLabels[selectedMonthIndex]);
											}
										});
										builder.show();

									}
								});
							}

						}
					});
					builder.show();

				}
			});

		}
		// Until a formula is picked, the period picker offers the initial three-entry list.
		if (monthLabels.length != 0) {
			monthInput.setText(monthLabels[0]);
			monthInput.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setTitle(view.getContext().getResources().getString(R.string.app_name));
					builder.setItems(monthLabels, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
							selectedMonthIndex = item;
							monthInput.setText(monthLabels[selectedMonthIndex]);
						}
					});
					builder.show();

				}
			});

		}

		if (cardNumberOptions.length > 3) {
			cardLayout.setVisibility(View.GONE);
			cardNumberField.setVisibility(View.GONE);
			hintLabel.setVisibility(View.GONE);
		}

		if (EncodingUtils.isEmpty(quantity)) {
			quantity = "1";
		}

		// Builds the same payload and confirmation as onResponse when the flag was set before this
		// screen opened, then clears it so the confirmation is shown once.
		if (ResponseRouter.formuleDetailsLoaded) {
			cardNumberField.getText().clear();
			clearBuffers();
			payloadBuffer.append("APPBILL").append(' ').append("CANAL").append('+').append(' ').append("SUBN")
					.append(' ').append(channelCode).append(' ').append(operatorCode).append(' ').append(subscriberId)
					.append(' ').append(quantity).append(' ').append(AppSettings.getDomain()).append(' ')
					.append(AppSettings.getKey()).append(' ').append(AppSettings.getLocale()).append(' ')
					.append(amountValue).append(' ').append(AppSettings.getMobile()).append(' ').append("<password/>")
					.append(' ').append(getLanguage());
			String confirm = getResources().getString(R.string.confirmreaboneepay)
					.replace("<card number>", AppSettings.getDomain())
					.replace("<amount>", amountValue);
			messageBuffer.append(confirm);

			showDialog(1);
			ResponseRouter.formuleDetailsLoaded = false;
		}

		// Shows the AppSettings.getOtp text in a notice; pressing OK clears the flag and closes
		// the screen.
		if (ResponseRouter.formuleRedirected) {
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(ReabonnementChangementDeFormuleActivity.this);
					builder.setTitle(R.string.notify);

					builder.setMessage(AppSettings.getOtp());
					builder.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
							ResponseRouter.formuleRedirected = false;
							finish();
						}
					});

					Dialog popupDialog = builder.create();
					popupDialog.show();
					// The message view is looked up on the dialog after show(), and the app fonts
					// are applied from its root view down.
					FontUtils.applyFonts(ReabonnementChangementDeFormuleActivity.this,
							popupDialog.findViewById(android.R.id.message).getRootView());

				}
			});
		}
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
	}

	/**
	 * Sends text through SoapClient in WAIT_RESPONSE mode with the smsprogress text shown; this
	 * activity is passed as the callback object.
	 */
	void sendRequest(String text) {
		SoapClient.showSms(this, text, "", SmsSender.SendMode.WAIT_RESPONSE, this,
				getString(R.string.smsprogress));
	}
}
