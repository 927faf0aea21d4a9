/*
 * Reacts to phone-state broadcasts. On ringing it looks the number up in the local contact
 * database, ends the call when the matching row is marked blocked, and otherwise opens the
 * Incomining screen with the caller's details. On idle it reopens that screen as a missed call.
 * Data passes between broadcasts and to the screen through static Globalvariable fields: the
 * ringing pass clears and refills them, OutgoingCallReceiver writes outgoing_phone, and the idle
 * pass reads phone, caller_name, contact_id and outgoing_phone. Any other state, such as off-hook,
 * does nothing.
 */
package com.solritor.receiver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.solritor.Globalvariable;
import com.solritor.Incomining;
import com.solritor.bean.ContactBean;
import com.solritor.dbhelper.DatabaseHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/*
 *  <div><span>Receiving Incoming Call</span></div>
 *  This receiver is to receive the incoming calls and reject the incoming call if the number in the list
 *  and display number to the user.
 * */

public class IncomingCallReceiver extends BroadcastReceiver {
    PowerManager pm;
    PowerManager.WakeLock wl;
    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    private TelephonyManager telephonyManager;
    private ITelephony telephonyService;
    /**
     * Hold whichever call-control object was resolved in onReceive, either the hidden telephony
     * interface or TelecomManager, so the block step can call endCall on it by name.
     */
    Class<?> telephonyInterfaceClass;
    Object telephonyInterface;
    private String Caller_Name = "";
    private String contact_id;
    private DatabaseHelper databaseHelper;
    private String spam_state;

    /**
     * "1" marks a blocked contact and "0" an unblocked one; each ringing pass resets it to "0" so
     * an earlier call's flag cannot carry over.
     */
    private String block_state = "0";

    String phonenumber;
    private ArrayList<ContactBean> contactBeans;
    String state;
    Dialog llCallerView;
    private String photo;

    @SuppressLint("InlinedApi")
    @Override
    public void onReceive(final Context context, Intent intent) {

        // Any exception below, including missing extras or a missing state, is only logged by the
        // outer catch and the broadcast is dropped.
        try {
            // get the phone state
            Bundle bundle = intent.getExtras();
            // The state string picks the branch below: ringing runs the lookup and block path,
            // idle runs the missed-call path.
            state = bundle.getString(TelephonyManager.EXTRA_STATE);

            // Create an object of database helper class
            databaseHelper = new DatabaseHelper(context);

            //Create a arraylist to store the contact detail
            contactBeans = new ArrayList<> ();

            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The hidden getITelephony method is reached by reflection. If that fails, the
                // endCall attempt below goes to the public TelecomManager instead.
                Class classTelephony = Class.forName(telephonyManager.getClass().getName());
                Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");
                methodGetITelephony.setAccessible(true);
                telephonyInterface = methodGetITelephony.invoke(telephonyManager);
                telephonyInterfaceClass = Class.forName(telephonyInterface.getClass().getName());
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback pairs the TelecomManager instance with TelecomManager.class, so the
                // later getDeclaredMethod("endCall") lookup searches that class.
                telephonyInterface = context.getSystemService(Context.TELECOM_SERVICE);
                telephonyInterfaceClass = TelecomManager.class;
            }

            databaseHelper = new DatabaseHelper(context);
            contactBeans = new ArrayList<>();

            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {

                //Get the acces of wake lock and keep the phone on
                pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                km = (KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
                kl = km.newKeyguardLock("INFO");
                // The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on while held,
                // and ON_AFTER_RELEASE keeps it on briefly after the release at the end of this
                // branch.
                wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "INFO");

                // lock_status records whether the keyguard was showing when the call rang: 1 for
                // locked, 0 for unlocked.
                if (km.inKeyguardRestrictedInputMode()) {
                    Globalvariable.lock_status = 1;//it is locked
                } else {
                    Globalvariable.lock_status = 0;//it is not locked
                }
                //get the phone
                wl.acquire();
                // A new call starts with none of the last call's outcome, card, spam or contact.
                Globalvariable.outgoing_phone = "";
                Globalvariable.call_state = "0";
                Globalvariable.iscard = "0";
                Globalvariable.spam_state = "0";
                Globalvariable.contact_id = "";
                Caller_Name = "";
                block_state = "0";
                // The incoming number comes from the same extras bundle as the state.
                phonenumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // A null or empty number becomes "Private Number", and Globalvariable.phone holds it.
                if (phonenumber == null || phonenumber.equals("")) {
                    //if number is private
                    phonenumber = "Private Number";
                }
                Globalvariable.phone = phonenumber;


                // strip the +91 country prefix
                String phone = phonenumber.replace("+91", "");

                /*Getting Contact Details from DB*/
                contactBeans = databaseHelper.getUserDetailByNumber(phonenumber, phone);
                if (contactBeans.size() > 0) {

                    // When several rows match, each iteration overwrites the fields, so the last
                    // row's name, block and spam flags and card details win.
                    for (int i = 0; i < contactBeans.size(); i++) {
                        ContactBean beans = contactBeans.get(i);
                        Caller_Name = beans.getName();
                        block_state = beans.getBlock();
                        spam_state = beans.getSpam();
                        contact_id = beans.getId();
                        // The contact's card flag, spam flag, id and profile details are copied to
                        // Globalvariable so the caller screen and the later idle pass can read
                        // them.
                        Globalvariable.iscard = beans.getIscard();
                        Globalvariable.spam_state = spam_state;
                        Globalvariable.contact_id = contact_id + "";
                        Globalvariable.ProfileUrl = beans.getProfileUrl();
                        Globalvariable.Email = beans.getEmail();
                        Globalvariable.Address = beans.getAddress();
                        Globalvariable.Note = beans.getNote();
                    }

                    if (Caller_Name == null) {
                        Caller_Name = "";
                    } else {
                        Globalvariable.caller_name = Caller_Name + "";
                    }

                    // For a blocked number, outgoing_phone is set to "block" first so that the
                    // idle broadcast after the ended call skips the missed-call screen. If the
                    // endCall lookup or invoke fails, the error is only printed, and the call
                    // keeps ringing without a caller screen because block_state is still "1".
                    if (block_state.equals("1")) {

                        try {
                            Globalvariable.outgoing_phone = "block";
                            Method mEndCall;
                            mEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
                            mEndCall.invoke(telephonyInterface);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Log.e("INCOMMING_CALL", "No recor Found");
                }
                // When no row matched, block_state keeps the "0" set above, so unknown callers still
                // get the caller screen.
                if (block_state.equals("0")) {
                    //the number is not blocked
                    Log.i("IncomingCallReceiver", "Incomng Number: " + phonenumber);
                    // This covers both an unknown number and a null name, clearing caller_name so
                    // it does not keep the previous call's value.
                    if (Caller_Name.equals("")) {
                        Globalvariable.caller_name = "";
                    }

                    //Open the caller screen after a short delay
                    Thread openScreenThread = new Thread() {
                        private int sleepTime = 400;

                        @Override
                        public void run() {
                            super.run();
                            try {
                                for (int mElapsed = 0; mElapsed < sleepTime; mElapsed += 100) {
                                    sleep(100);
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, "Error Occured Because:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            Intent in = new Intent(context, Incomining.class);
                            // NEW_TASK is needed because the activity is started from a receiver
                            // context. CLEAR_TOP closes any activities above an existing
                            // Incomining instance in its task.
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            in.putExtra("phonenumber", phonenumber);
                            in.putExtra("Caller_Name", Globalvariable.caller_name);
                            in.putExtra("state", state);
                            in.putExtra("contact_id", Globalvariable.contact_id + "");
                            // type tells Incomining which case it shows, "Incoming" here and
                            // "Misscalled" from the idle pass.
                            in.putExtra("type", "Incoming");
                            context.startActivity(in);
                        }
                    };
                    openScreenThread.run();
                }

                // The wake lock is released only after the caller screen has been started or the
                // block attempt has finished.
                wl.release();
            } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                try {

                    // outgoing_phone is empty only if neither the block step nor
                    // OutgoingCallReceiver has written it since the last ringing pass. A "block"
                    // marker or a dialled number skips the missed-call screen.
                    if (Globalvariable.outgoing_phone.equals("")) {
                        Thread openScreenThread = new Thread() {
                            private int sleepTime = 400;

                            public void run() {
                                super.run();
                                try {
                                    for (int mElapsed = 0; mElapsed < sleepTime; mElapsed += 100) {
                                        sleep(100);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, "Error Occured Because:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                // Globalvariable.phone is filled by the ringing pass, so this
                                // screen opens only after an incoming call has been seen. That
                                // includes "Private Number".
                                if (Globalvariable.phone != null && !Globalvariable.phone.equals("")) {
                                    //if there is some missed calls.
                                    Intent in = new Intent(context, Incomining.class);
                                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    in.putExtra("phonenumber", Globalvariable.phone);
                                    in.putExtra("Caller_Name", Globalvariable.caller_name + "");
                                    in.putExtra("state", state);
                                    in.putExtra("type", "Misscalled");
                                    in.putExtra("contact_id", Globalvariable.contact_id + "");
                                    context.startActivity(in);
                                }
                            }
                        };
                        openScreenThread.run();
                    } else {
                        //if the call is outgoing call.
                        System.out.print("");
                    }
                } catch (Exception bug) {
                    bug.printStackTrace();
                }
            }
        } catch (Exception e) {
            // The same exception is logged under two tag layouts.
            Log.e("INCOMING_CALL", e + "");
            Log.e("", "INCOMING_CALL" + e);
        }
    }
}
