/*
 * Shows the login layout, schedules an inbox check through InboxScheduler and creates an
 * EulaOtpController for this activity when it is created. requestPhoneHint starts an SMS Retriever
 * session with Play services, which lets the app receive one matching SMS for a limited time.
 * Nothing in this class reacts to that message.
 */
package com.tordatra.etisalat.ecash.ga;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.tordatra.common.EulaOtpController;
import com.tordatra.common.sms.InboxScheduler;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class Login extends Activity {
  EulaOtpController loader;

  public void requestPhoneHint() {
    // Starts the SMS retriever client; both outcomes are ignored.
    Context applicationContext = getApplicationContext();
    final SmsRetrieverClient client =
        SmsRetriever.getClient(applicationContext);
    // The Task completes once the retriever has started, not when an SMS arrives. Any matching
    // message is delivered later as a broadcast.
    Task<Void> result = client.startSmsRetriever();
    result.addOnSuccessListener(new OnSuccessListener<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
      }
    });
    result.addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
        }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    InboxScheduler.scheduleInboxCheck(this);
    loader = new EulaOtpController(this);
  }
}
