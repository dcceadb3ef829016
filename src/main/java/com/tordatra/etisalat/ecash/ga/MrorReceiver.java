/*
 * Broadcast receiver whose onReceive does nothing with the intent it is given.
 */
package com.tordatra.etisalat.ecash.ga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MrorReceiver  extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
  }
}
