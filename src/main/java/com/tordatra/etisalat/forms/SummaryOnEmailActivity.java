/*
 * Asks for an email address, prefilled from local property 5. On the button it builds an RPRE
 * request from the address and the literal <password/> token, saves the address back to property
 * 5, fills the confirmsummaryonemail text and calls showDialog(1).
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class SummaryOnEmailActivity extends FormsActivity implements View.OnClickListener
{

	private EditText emailField;

	@Override
    public void onClick(View view)
    {
		if (view.getId() != R.id.button1)
		{
			return;
		}
        String s = EditTextValidator.validateEmail(emailField);
		// A null from validateEmail means the input was rejected, so nothing is built or saved.
		if(s == null)
        {
			return;
        } else
        {
			clearBuffers();
			StringBuilder stringbuilder = payloadBuffer;
			StringAppender.append(stringbuilder, "RPRE ", s, ' ', "<password/>");
			stringbuilder.append(' ');
			stringbuilder.append(getLanguage());
			// Saved before the dialog, so the next visit prefills this address whatever the user
			// then chooses.
			LocalDatabase.saveProperty(this, 5, s);
			String s1 = getResources().getString(R.string.confirmsummaryonemail);
			s1 = s1.replace("<email>", s);
			messageBuffer.append(s1);
			showDialog(1);
        }
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emailreportlayout);
		Button button = (Button)findViewById(R.id.button1);
		button.setOnClickListener(this);
		emailField = (EditText)findViewById(R.id.editText1);
		// noSpaceFilter replaces any layout filters on the field.
		emailField.setFilters(new InputFilter[] {
            noSpaceFilter
        });
		String email = LocalDatabase.getProperty(this, 5, "");
		emailField.append(email);
    }
}
