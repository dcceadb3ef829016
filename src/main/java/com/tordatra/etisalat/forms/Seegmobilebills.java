/*
 * Sets up a bill screen with an amount field and a plan spinner filled from the
 * seegmobilebills_array resource. It keeps the row the user picks in selectedPlan. onCreate also
 * stores the seegname, seegtype and seeg extras in the same way as the other forms in this
 * package.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class Seegmobilebills extends FormsActivity implements View.OnClickListener {
	public EditText amountEdit;
	public Spinner planSpinner;
	/**
	 * Four fixed codes in list order, meant to be indexed by selectedPlan: position 0 gives FULL
	 * and position 3 gives INVOICEID.
	 */
	public String[] planOptions = new String[4];
	private String seegCode;
	private String seegName, seegType;
	/**
	 * Stays -1 until the spinner reports a selection. After that it holds the zero-based row, so
	 * picking the third row sets 2, which is "ADVANCE" in planOptions.
	 */
	protected int selectedPlan = -1;
	public void onClick(View v) {		
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		setContentView(R.layout.seegmobilebills);
		Bundle extras = intent.getExtras();
		this.seegName = extras.getString("seegname");
		this.seegType = extras.getString("seegtype");
		this.seegCode = extras.getString("seeg");
		this.planOptions[0]="FULL";
		this.planOptions[1]="PARTIAL";
		this.planOptions[2]="ADVANCE";
		this.planOptions[3]="INVOICEID";
		amountEdit=(EditText) findViewById(R.id.editText1);
		planSpinner=(Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		        this, R.array.seegmobilebills_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.planSpinner.setAdapter(adapter);
		// onNothingSelected is empty, so selectedPlan keeps its last value.
		this.planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selectedPlan=arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
}
