/*
 * Form that takes a police number and an amount, validates both, and builds an "APPBILL
 * GTAC2A-VIE" request in the payloadBuffer shared through FormsActivity. It also puts a
 * confirmation text into messageBuffer. A two-option dialog then shows that text: OK opens
 * PasswordActivity and closes this form, and Cancel only closes the dialog. onCreate must run
 * first, because it binds the two input fields and sets the title that the dialog also uses.
 */
package com.tordatra.etisalat.forms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.utils.dialogs.DialogFactory;

import dialogactions.DialogButtonOption;

public class Gtac2aVieActivity extends FormsActivity implements View.OnClickListener {
   /**
    * Police-number input; onCreate also assigns it to the inherited phoneField.
    */
   private EditText dprExit;
   private EditText drpEntry;
   private String detailText;
   private Dialog confirmDialog;
   private String noteText;
   private String title;

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
      case R.id.button2: {
         // Each validator returns null when its field fails, and the click then stops before
         // either buffer is touched.
         String policeNumber = EditTextValidator.validatePoliceNumber(this.dprExit);
         if (policeNumber == null) {
            return;
         }

         String amount = EditTextValidator.validateAmount(this.drpEntry);
         if (amount == null) {
            return;
         }

         // Called before anything is appended, so the request is built afresh in the shared
         // buffers on every confirmed tap.
         this.clearBuffers();
         StringBuilder builder = payloadBuffer;
         // In order, the segments written are the command, the police number, the amount, the
         // "<password/>" placeholder and finally the language from getLanguage.
         SegmentWriter.appendSegment(builder, "APPBILL GTAC2A-VIE", ' ', policeNumber, ' ');
         SegmentWriter.appendSegment(builder, amount, ' ', "<password/>", ' ');
         StringBuilder request = builder.append(this.getLanguage());
         // The <account> and <amount> placeholders in the confirmpolice string are replaced by the
         // validated values, and the result becomes the dialog message.
         String confirmText = this.getResources().getString(R.string.confirmpolice)
               .replace("<account>", policeNumber)
               .replace("<amount>", amount);
         messageBuffer.append(confirmText);
         request.toString();
         this.showConfirmDialog();
         break;
      }
      // The second button behaves like the system Back key.
      case R.id.button3:
         super.onBackPressed();
         break;
      default:
         break;
      }
   }

   /**
    * The dialog is kept in confirmDialog so that both button listeners can dismiss it; its title
    * comes from onCreate and its text from messageBuffer.
    */
   private void showConfirmDialog() {
      (this.confirmDialog = DialogFactory.createTwoOptionDialog(this, this.title, messageBuffer.toString(),
            new DialogButtonOption(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int which) {
                  Gtac2aVieActivity.this.confirmDialog.dismiss();
                  // When PasswordActivity starts, the request is still in payloadBuffer with its
                  // <password/> placeholder, and finish removes this form from the back stack.
                  Gtac2aVieActivity.this.startActivity(new Intent(Gtac2aVieActivity.this.getApplicationContext(),
                        PasswordActivity.class));
                  Gtac2aVieActivity.this.finish();
               }
            }),
            new DialogButtonOption(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int which) {
                  Gtac2aVieActivity.this.confirmDialog.dismiss();
               }
            }),
            R.style.MoovAlertDialogStyle)).show();
      // Fonts are applied after show() so that the dialog's view tree exists when the message view
      // is looked up.
      FontUtils.applyFonts(this, this.confirmDialog.findViewById(android.R.id.message).getRootView());
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.gtac2avie);
      ((Button)this.findViewById(R.id.button2)).setOnClickListener(this);
      ((Button)this.findViewById(R.id.button3)).setOnClickListener(this);
      this.dprExit = (EditText)this.findViewById(R.id.editText1);
      this.drpEntry = (EditText)this.findViewById(R.id.editText2);
      this.phoneField = this.dprExit;
      // The assurance string and the gtac2a_vie string are joined with one space, for example "A
      // B", and used both in the title bar and as the dialog title.
      this.title = String.format("%s %s", this.getResources().getString(R.string.assurance),
            this.getResources().getString(R.string.gtac2a_vie));
      this.findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
      TextView titleBar = (TextView)this.findViewById(R.id.titlebar);
      titleBar.setText(this.title);
      FontUtils.applyFonts(this, titleBar);
   }
}
