package com.solritor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telecom.TelecomManager;

/**
 * Opened by the caller screen's answer button: answers the ringing call and closes.
 */
public class AcceptCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// acceptRingingCall needs the answer-calls permission. Any failure is only logged, so the
		// activity still finishes.
		try {
			TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
			telecomManager.acceptRingingCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}
}
