/*
 * Stand-in for the Alipay payment SDK, which is not part of this project: it reaches no payment
 * service and answers every order unpaid.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class AlipayTypeTool {
	private final Activity activity;

	public AlipayTypeTool(Activity activity) {
		this.activity = activity;
	}

	public void pay(final String payInfo) {
		Log.d("AlipayTypeTool", "order not paid: " + payInfo);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "Order not paid", Toast.LENGTH_LONG).show();
			}
		});
	}
}
