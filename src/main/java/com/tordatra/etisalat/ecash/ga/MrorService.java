/*
 * For each intent, this IntentService sends the MRMT command through MessageSender on its worker
 * thread. It returns the parsed reply to the ResultReceiver stored under receiverTag.
 */
package com.tordatra.etisalat.ecash.ga;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.tordatra.common.ObjectCaster;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MrorService extends IntentService {
  private Pattern pattern;

  public MrorService() {
    super("MrorService");
    // The reply must be exactly four tokens separated by single whitespace: code, amount, merchant
    // and reference. For example, "0 500 SHOP1 REF9" gives code 0, amount 500, merchant SHOP1 and
    // reference REF9.
    pattern = Pattern.compile("^(\\S+)\\s(\\S+)\\s(\\S+)\\s(\\S+)$");
  }

  @Override
  public void onHandleIntent(Intent intent) {
    ResultReceiver receiver = (ResultReceiver) intent.getExtras().getParcelable("receiverTag");
    String payload = MessageSender.sendMessage("MRMT", getApplicationContext());
    Matcher matcher = pattern.matcher(payload);
    int result;
    Bundle resultData = new Bundle();
    if (matcher.matches()) {
      resultData.putString("amount", matcher.group(2));
      resultData.putString("merchant", matcher.group(3));
      resultData.putString("reference", matcher.group(4));
      result = ObjectCaster.cast(matcher.group(1), int.class).intValue();
    } else {
      // Any reply not in that shape reports 99 with an empty bundle, and EtisalateCashActivity
      // ignores that code.
      result = 99;
    }
    receiver.send(result, resultData);
  }
}
