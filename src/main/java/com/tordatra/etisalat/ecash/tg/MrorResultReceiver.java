/*
 * Forwards each result sent through this ResultReceiver to a single ResultListener, which is
 * delivered on the given Handler's thread when one is supplied. Results that arrive while no
 * listener is set are dropped.
 */
package com.tordatra.etisalat.ecash.tg;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MrorResultReceiver
extends ResultReceiver {
	private ResultListener listener;

	public MrorResultReceiver(Handler handler) {
		super(handler);
	}

	public void setListener(ResultListener receiver) {
		this.listener = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (listener != null) {
			listener.onMrorResult(resultCode, resultData);
		}
	}

	public static interface ResultListener {
		public void onMrorResult(int resultCode, Bundle resultData);
	}
}
