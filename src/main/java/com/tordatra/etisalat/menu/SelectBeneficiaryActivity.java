/*
 * List of saved beneficiary names from LocalDatabase, reused for editing, viewing or deleting
 * according to the int "command" extra. A tap records the row's name and position. Edit and view
 * open the edit screen with that name. Delete asks for confirmation, then removes the name from
 * the database and the row from the list. onResume rebuilds the list from the database each time
 * the screen comes back to the front.
 */
package com.tordatra.etisalat.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.EditBeneficiaryActivity;

import java.util.List;

public class SelectBeneficiaryActivity extends ListActivity {

	/**
	 * Dialog id for the delete confirmation, built in onCreateDialog.
	 */
	static final int DIALOG_CONFIRM_DELETE = 4;

	static final int COMMAND_EDIT = 1;
	static final int COMMAND_DELETE = 2;
	static final int COMMAND_VIEW = 3;

	/**
	 * Holds one of the COMMAND_ values. Any other value makes taps do nothing.
	 */
	private int command;

	private String[] beneficiaryNames;

	private List<IconItem> beneficiaries;
	private MoovItemAdapter adapter;
	private String selectedName;
	private int selectedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		beneficiaryNames = LocalDatabase.getBeneficiaryNames(this);
		this.beneficiaries = IconItem.createItemsWithIcon(this,
				beneficiaryNames, R.drawable.mybenificiaries);

		setListAdapter(adapter = new MoovItemAdapter(this, beneficiaries, true));
		// The starting intent must carry extras, or getExtras returns null and this line throws. A
		// missing "command" key gives 0, which matches no command.
		command = getIntent().getExtras().getInt("command");
		
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(R.string.selectbeneficiaries);
		FontUtils.applyFonts(this, titlebar);
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		selectedPosition=position;
		// The name is read from the row's title view, so the database delete and the edit screen
		// work on the displayed text.
		selectedName = ((MoovItemAdapter.ViewHolder) v.getTag()).titleView.getText().toString();

		Intent intent = null;
		switch (command) {
		case COMMAND_EDIT:
			intent = new Intent(this, EditBeneficiaryActivity.class);
			break;
		case COMMAND_DELETE:
			// selectedName and selectedPosition are already set at this point, so the dialog built
			// next names and deletes this row.
			showDialog(DIALOG_CONFIRM_DELETE);
			return;
		// Viewing opens the same screen as editing, with the same "name" extra.
		case COMMAND_VIEW:
			intent = new Intent(this, EditBeneficiaryActivity.class);
			break;
		default:
			return;
		}
		intent.putExtra("name", selectedName);
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		final AlertDialog.Builder alert;
		switch (id) {
		case DIALOG_CONFIRM_DELETE:
			alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.notify);
			// The dialog is built fresh each time because both buttons call removeDialog. Without
			// that, Android would reuse the first dialog and show the name from the first delete.
			alert.setMessage(getResources().getString(R.string.confirmdelete)
					.replace("<name>", selectedName));
			alert.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_CONFIRM_DELETE);
							// The database row is matched by name, while the on-screen row is
							// matched by its saved position. Duplicate names are told apart only
							// on screen.
							LocalDatabase.deleteBeneficiary(
									SelectBeneficiaryActivity.this, selectedName);
							// The tapped row is removed by its place in the list.
							beneficiaries.remove(selectedPosition);
							adapter.notifyDataSetChanged();
						}
					});
			alert.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_CONFIRM_DELETE);
						}
					});
			final Dialog dialog1 = alert.create();
			// Shown here so that the message view exists when fonts are applied on the next line.
			dialog1.show();
			FontUtils.applyFonts(this, dialog1.findViewById(android.R.id.message).getRootView());		
			return dialog1;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		// Clears and refills the same list object the adapter was given, so notifyDataSetChanged
		// shows changes made on the edit screen. This also runs right after onCreate, so the first
		// display loads the names twice.
		beneficiaries.clear();
		beneficiaryNames = LocalDatabase.getBeneficiaryNames(this);
		IconItem.appendItemsWithIcon(this, beneficiaries, beneficiaryNames,
				R.drawable.mybenificiaries);
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
