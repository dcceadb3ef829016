/*
 * ResultReceiver that forwards each result code and bundle to a single ResultCallback, posting
 * through the Handler given to the constructor. Results that arrive while no callback is set are
 * dropped.
 */
package com.tordatra.etisalat.ecash.ga;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MrorResultReceiver extends ResultReceiver {
  private ResultCallback callback;

  public MrorResultReceiver(Handler handler) {
    super(handler);
  }

  public void setCallback(ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (callback != null) callback.onResult(resultCode, resultData);
  }

  public interface ResultCallback {
    void onResult(int resultCode, Bundle resultData);
  }
}
