/*
 * Records the number of each dialled call in Globalvariable.outgoing_phone, which
 * IncomingCallReceiver's idle pass checks so that ending an outgoing call does not open the
 * missed-call screen.
 */
package com.solritor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solritor.Globalvariable;

public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras is ignored and leaves the previous outgoing_phone value in
        // place.
        if (null == bundle)
            return;

        Globalvariable.outgoing_phone = "";
        String phonenumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        Log.i("OutgoingCallReceiver", "" + phonenumber);
        Log.i("OutgoingCallReceiver",bundle.toString());
        Globalvariable.outgoing_phone = phonenumber;
    }
}
