/*
 * Shows the information layout and makes the links in its main text view respond to taps; a click
 * handled by this activity simply closes it.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class InformationActivity extends FormsActivity implements View.OnClickListener {
   @Override
   public void onClick(View view) {
      this.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.informationlayout);
      TextView infoText = (TextView)this.findViewById(R.id.textView3);
      // Without LinkMovementMethod the links in this text would be drawn but would not react to
      // taps.
      infoText.setMovementMethod(LinkMovementMethod.getInstance());
   }
}
