/*
 * Lets the user pick one of the stored tontine groups and, unless the transaction is the fixed
 * kind, enter an amount. It then builds a tontine request and hands over to PasswordActivity.
 * onCreate loads the entries and calls bindViews, which calls setupScreen, which calls
 * bindListeners. selectedIndex is shared between the selection dialog and onClick, and stays -1
 * until a group is picked or auto-selected.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.AlertDialog;

import app.model.Entry;

import com.tordatra.common.AppSettings;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.ArrayList;
import java.util.List;

public class TontineCortiserActivity extends FormsActivity implements OnClickListener {
	
	private LinearLayout tontineSelectLayout, amountLayout;
	private TextView tontineIdText;
	private ImageButton tontineIdButton;
	private EditText amountField;
	private Button backButton, confirmButton;
	/**
	 * Replaced in onCreate by AppSettings.getEntries(). setupScreen skips label building when that
	 * result is null.
	 */
	private List<Entry> tontines = new ArrayList<Entry>();
	/**
	 * One label per entry, built in the same order as tontines, so a position in one list matches
	 * the same position in the other.
	 */
	private List<String> tontineLabels = new ArrayList<String>();
	/**
	 * Index into both tontines and tontineLabels. The value -1 means nothing is chosen, and
	 * confirm then shows the invalid-group toast.
	 */
	private int selectedIndex = -1;
	private Context context;
	private String requestName = "";
	private String tontineTrans = "";
	/**
	 * Set when tontineTrans equals the fourth tontine menu value. The amount row is then hidden
	 * and the payload carries no amount.
	 */
	private boolean fixedTontine = false;

	@Override
	protected void onCreate(Bundle icicle)
	{
		// Loaded before any view setup because setupScreen reads it to build the labels.
		tontines = AppSettings.getEntries();
		super.onCreate(icicle);
		setContentView(R.layout.tontinecortiserlayout);
		bindViews();
	}

	protected void bindViews()
	{
		tontineSelectLayout = (LinearLayout)findViewById(R.id.tontineSelect);
		tontineIdText = (TextView)findViewById(R.id.tvTontineId);
		tontineIdButton = (ImageButton)findViewById(R.id.btnTontineId);
		amountLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		amountField = (EditText)findViewById(R.id.edtAmount);
		backButton = (Button)findViewById(R.id.button1);
		confirmButton = (Button)findViewById(R.id.button2);
		setupScreen();
	}

	protected void setupScreen()
	{
		context = TontineCortiserActivity.this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			if (extras.containsKey("requestname"))
			{
				requestName = extras.getString("requestname");
			}
			if (extras.containsKey("tontinetrans"))
			{
				tontineTrans = extras.getString("tontinetrans");
			}
		}
		String[] menuItems = getResources().getStringArray(R.array.tontine_menu_value_array);
		// Indexing menuItems[3] expects the array to have at least four values. Any other
		// tontineTrans keeps the amount row visible.
		if (tontineTrans.equals(menuItems[3]))
		{
			fixedTontine = true;
			amountLayout.setVisibility(View.GONE);
		}
		if (tontines != null)
		{
			if (tontines.size() > 0)
			{
				for (Entry entry : tontines)
				{
					// Labels take the form "groupId - groupName"; for example, group 12 named
					// Alpha shows "12 - Alpha".
					tontineLabels.add(entry.getGroupId() + " - " + entry.getGroupName());
				}
			}
			// With exactly one group, that group is preselected, the chooser is greyed with a
			// #C8C8C8 SRC_ATOP filter and disabled, and its button is hidden. With zero or several
			// groups, selectedIndex stays -1 until the user picks one.
			if (tontineLabels.size() == 1)
			{
				tontineIdText.setText(tontineLabels.get(0));
				selectedIndex = 0;
				tontineSelectLayout.getBackground().setColorFilter(
						Color.parseColor("#C8C8C8"),
						PorterDuff.Mode.SRC_ATOP);
				tontineSelectLayout.setEnabled(false);
				tontineIdButton.setVisibility(View.GONE);
				tontineIdButton.setEnabled(false);
			}
		}
		TextView headerText= (TextView)findViewById(R.id.titlebar);
		headerText.setText(requestName);
		FontUtils.applyFonts(this,headerText);
		bindListeners();
	}
	
	protected void bindListeners()
	{
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		tontineSelectLayout.setOnClickListener(new TontineSelectListener());
		tontineIdButton.setOnClickListener(new TontineSelectListener());
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String translatedAmount = null;
		switch (v.getId())
		{
		case R.id.button1:
			super.onBackPressed();
			break;
		case R.id.button2:
			// Buffers are cleared before the checks, so a rejected amount leaves them empty
			// instead of holding an earlier request.
			clearBuffers();
			if (selectedIndex >= 0 && selectedIndex <= tontines.size())
			{
				if (!fixedTontine)
				{
					translatedAmount = EditTextValidator.validateAmount(amountField);
					if (EncodingUtils.isEmpty(translatedAmount))
					{
						return;
					}
					// Whatever appendSegment writes comes first. The order is segment, amount,
					// group id, password token, then getLanguage().
					SegmentWriter.appendSegment(payloadBuffer, tontineTrans, ' ', "TONTINE_COMPTE", ' ');
					payloadBuffer.append(translatedAmount).append(' ').append(tontines.get(selectedIndex).getGroupId())
							.append(' ').append("<password/>").append(' ').append(getLanguage());
				}
				else
				{
					// Fixed kind: the same order without the amount. For group 12, the segment is
					// followed by "12 <password/> " and the language.
					SegmentWriter.appendSegment(payloadBuffer, tontineTrans, ' ', "TONTINE_COMPTE", ' ');
					payloadBuffer.append(tontines.get(selectedIndex).getGroupId())
							.append(' ').append("<password/>").append(' ').append(getLanguage());
				}
				payloadBuffer.toString();
				// The request is completed on PasswordActivity. finish() closes this form, so
				// going back from there does not return here.
				startActivity(new Intent(this, PasswordActivity.class));
				finish();
			}
			else
			{
				showToast(context.getResources().getString(R.string.invalidtontinegroup));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens a list dialog of tontineLabels. Picking row "which" shows that label and sets
	 * selectedIndex to which; the index is valid for tontines because both lists share the same
	 * order.
	 */
	private class TontineSelectListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			int id = v.getId();
			switch (id)
			{
			case R.id.btnTontineId:
			case R.id.tontineSelect:
				builder.setTitle(context.getResources().getString(R.string.tontineselecthint));
				builder.setItems(tontineLabels.toArray(new
						String[0]), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						tontineIdText.setText(tontineLabels.get(which));
						selectedIndex = which;
					}
				});
				break;
			default:
				break;
			}
			builder.create().show();
		}
	}
}
