/*
 * Full-screen incoming-call screen that appears over the lock screen, fills itself from intent
 * extras and a local database lookup of the caller, and lets the user answer, reject, or reject
 * with one of five canned SMS replies. The ringing state builds the UI, while the idle state
 * closes the screen at once. Each button records the outcome in Globalvariable.call_state. For
 * launch types other than "Incoming", a task scheduled for four seconds later reads that code to
 * set witch_call and open Misscalled_History. The reject paths depend on telephonyInterface and
 * telephonyInterfaceClass, which are resolved in onCreate before any listener is attached.
 */
package com.solritor;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solritor.activity.AcceptCallActivity;
import com.solritor.bean.ContactBean;
import com.solritor.dbhelper.DatabaseHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Incomining extends Activity {

	private TelephonyManager telephonyManager;
	/**
	 * Holds either the hidden telephony object or the TelecomManager, paired with the class used
	 * to look up endCall by name; both are set once in onCreate.
	 */
	Object telephonyInterface;
	Class<?> telephonyInterfaceClass;
	ImageView ivAnswercall, ivRejectcall, iv_RejectWithMsg;
	String phonenumber, state, type, email, note, address, contact_id, _Caller_Name;
	ImageView ivProfile, ivProfileHolder;
	private ArrayList<ContactBean> contactBeans;
	private DatabaseHelper databaseHelper;
	private String photo;
	/**
	 * Defaults to "0" so a number with no database match is never treated as spam by the answer
	 * button.
	 */
	private String spam_state = "0";
	private String Caller_Name;
	/**
	 * Extra key naming the notification to cancel when this screen opens; if the extra is missing,
	 * id -1 is cancelled.
	 */
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags wake the screen, keep it on and show the window above the keyguard, so the
		// call UI appears on a locked, sleeping device.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_incoming_call);		
		NotificationManager manager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		manager.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));
		Intent it = getIntent();
		phonenumber = it.getStringExtra("phonenumber");
		state = it.getStringExtra("state");
		
		_Caller_Name=it.getStringExtra("Caller_Name");
		type = it.getStringExtra("type");
		contact_id = it.getStringExtra("contact_id");
		// For any launch type other than "Incoming", a follow-up runs after 4000 ms, by which time
		// a button press may have changed call_state.
		if (!type.equals("Incoming")) {
			
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {

						// Worked case: call_state "3", set by the reject buttons, fails the first
						// three tests and parses to 3 >= 0, so witch_call becomes "Rejected Call".
						if (Globalvariable.call_state.equals("0")) {
							Globalvariable.witch_call = "Misscalled Call";
						} else if (Globalvariable.call_state.equals("1")) {
							Globalvariable.witch_call = "Recived Call";
						} else if (Globalvariable.call_state.equals("2")) {
							Globalvariable.witch_call = "Spam Call";
						} else if (Integer.parseInt(Globalvariable.call_state) >= 0) {
							Globalvariable.witch_call = "Rejected Call";
						}
						// If card is available, then, application its will not open
						if (!Globalvariable.iscard.equals("1")) {
							// CLEAR_TOP with NEW_TASK starts the history screen from this
							// callback; contact_id is concatenated with "", so an absent id
							// arrives as the text "null".
							Intent i = new Intent(Incomining.this, Misscalled_History.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("phonenumber", phonenumber);
							i.putExtra("callername", _Caller_Name);
							i.putExtra("contact_id",""+contact_id);
							startActivity(i);
							finish();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
						Log.e("Incoming", ":-" + e);
					}

				}
			}, 4000);
		}
		databaseHelper = new DatabaseHelper(this);
		contactBeans = new ArrayList<ContactBean>();
		try {
			// Looks up the non-public getITelephony on the runtime class of the TelephonyManager,
			// so the reject paths can later call endCall on the returned object.
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Get the telephony class
			Class<?> classTelephony = Class.forName(telephonyManager.getClass().getName());
			Method method = classTelephony.getDeclaredMethod("getITelephony");
			// getITelephony is hidden, so make it accessible
			method.setAccessible(true);
			telephonyInterface = method.invoke(telephonyManager);
			telephonyInterfaceClass = Class.forName(telephonyInterface.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
			// Without the hidden interface, calls are ended through the public TelecomManager.
			telephonyInterface = getSystemService(Context.TELECOM_SERVICE);
			telephonyInterfaceClass = TelecomManager.class;
		}

		// Only the ringing state builds the caller view and button handlers; idle closes the
		// screen, and any other state leaves the bare layout.
		if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
			TextView tvCallerName = findViewById(R.id.tvCallerName);
			TextView tvCallerUname = findViewById(R.id.tvCallerUname);
			TextView tvCallerNumber = findViewById(R.id.tvCallerNumber);
			TextView tvIncomingCall = findViewById(R.id.tvIncomingCall);
			TextView tvnote = findViewById(R.id.tvnote);
			TextView tvemail = findViewById(R.id.tvemail);
			TextView tvaddress = findViewById(R.id.tvaddress);
			ivAnswercall = findViewById(R.id.ivAnswercall);
			ivRejectcall = findViewById(R.id.ivRejectcall);
			ivProfile = findViewById(R.id.ivProfile);
			ivProfileHolder = findViewById(R.id.ivProfileHolder);

			tvnote.setMovementMethod(ScrollingMovementMethod.getInstance());
			iv_RejectWithMsg = findViewById(R.id.iv_RejectWithMsg);
			// The lookup passes both the raw number and the number with "+91" removed, e.g.
			// "+91xxxx" and "xxxx", so either stored form can match.
			String phone = phonenumber.replace("+91", "");
			contactBeans = databaseHelper.getUserDetailByNumber(phonenumber, phone);
			tvCallerNumber.setText(phonenumber);

			// The label's alpha goes from 0 to 1 over 500 ms and reverses forever, so "incoming
			// call" pulses.
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(500);
			anim.setStartOffset(50);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
			tvIncomingCall.startAnimation(anim);
			if (contactBeans.size() > 0) {
				// Every row overwrites the same fields, so with several matches the last row
				// decides the name, photo and spam flag.
				for (int i = 0; i < contactBeans.size(); i++) {
					ContactBean contactBean = contactBeans.get(i);
					Caller_Name = contactBean.getName();
					photo = contactBean.getProfileUrl();
					spam_state = contactBean.getSpam();
					note = contactBean.getNote();
					email = contactBean.getEmail();
					address = contactBean.getAddress();
				}
				// A known name is shown large, and note, email or address lines that are empty are
				// hidden rather than shown blank.
				if (Caller_Name != null && !Caller_Name.equals("")) {
					tvCallerName.setVisibility(View.VISIBLE);
					tvCallerUname.setVisibility(View.GONE);
					tvCallerName.setText(Caller_Name);
					if (note.equals("")) {
						tvnote.setVisibility(View.GONE);
					}
					if (email.equals("")) {
						tvemail.setVisibility(View.GONE);
					}
					if (address.equals("")) {
						tvaddress.setVisibility(View.GONE);
					}
					tvnote.setText(note + "");
					tvemail.setText(email + "");
					tvaddress.setText(address + "");

					tvCallerNumber.setTextSize(20);
					tvCallerName.setTextSize(30);
				}
				if (Caller_Name == null || Caller_Name.equals("")) {
					tvCallerName.setVisibility(View.GONE);
					tvCallerUname.setVisibility(View.VISIBLE);
					tvCallerUname.setText("Unknow Name");
				}

				// A spam contact gets the spam icon and sets call_state to "2" before any button
				// is pressed. Otherwise the contact's full-size display photo is read from the
				// Contacts provider.
				if (photo != null) {
					if (spam_state.equals("1")) {
						ivProfileHolder.setVisibility(View.GONE);
						ivProfile.setVisibility(View.VISIBLE);
						ivProfile.setImageResource(R.drawable.spam_user);
						Globalvariable.call_state = "2";
					} else {

						InputStream inStream = null;
						Bitmap _photo = null;

						// contact_id must hold the decimal row id of the contact, because it is
						// parsed into the Contacts content URI.
						Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(contact_id));
						Uri displayPhotoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);

						try {
							inStream = getContentResolver().openAssetFileDescriptor(displayPhotoUri, "r").createInputStream();
							_photo = BitmapFactory.decodeStream(inStream);
							inStream.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (_photo != null)
								ivProfileHolder.setImageBitmap(_photo);
							else
								Toast.makeText(getApplicationContext(), "No photo laod...", Toast.LENGTH_LONG).show();
						}
					}

				} else {
					// With no photo URL the single ivProfile view shows either the spam icon or
					// the plain placeholder.
					if (spam_state.equals("1")) {
						Globalvariable.call_state = "2";
						ivProfile.setImageResource(R.drawable.spam_user);
					} else {
						ivProfile.setImageResource(R.drawable.ic_user_holder);
					}

					ivProfile.setVisibility(View.VISIBLE);
					ivProfileHolder.setVisibility(View.GONE);
				}
			} else {
				// With no database match, the default avatar view is shown.
				ivProfile.setVisibility(View.VISIBLE);
				ivProfileHolder.setVisibility(View.GONE);
			}

			ivAnswercall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						 // This handler does not answer the call itself. It opens
						 // AcceptCallActivity in a cleared new task, hides the answer and reply
						 // buttons, and records "1" or "2" by the spam flag, so the delayed task
						 // reports "Recived Call" or "Spam Call".
						 Intent answerCalintent = new Intent(Incomining.this, AcceptCallActivity.class);
						 // start the accept screen in a fresh task, kept out of recents
						 answerCalintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						 | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						 startActivity(answerCalintent);
						iv_RejectWithMsg.setVisibility(View.GONE);
						ivAnswercall.setVisibility(View.GONE);

						if (spam_state.equals("1")) {
							Globalvariable.call_state = "2";
						} else {
							Globalvariable.call_state = "1";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			ivRejectcall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// call_state is set to "3" before endCall is looked up, so the outcome
						// stays recorded even if the call throws. The screen finishes only when
						// endCall succeeds; otherwise a toast shows the exception and the screen
						// stays open.
						Globalvariable.outgoing_phone = "";
						Globalvariable.call_state = "3";
						Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
						methodEndCall.invoke(telephonyInterface);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
					}
				}
			});

			iv_RejectWithMsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A system-alert window type lets the reply dialog draw above other windows.
					// Tapping the outer layout dismisses it without sending anything.
					final Dialog dialog = new Dialog(Incomining.this, R.style.Mysms);
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.setCancelable(true);
					dialog.setContentView(R.layout.message_dialog);
					TextView txt1 = dialog.findViewById(R.id.dialog_txt1);
					TextView txt2 = dialog.findViewById(R.id.dialog_txt2);
					TextView txt3 = dialog.findViewById(R.id.dialog_txt3);
					TextView txt4 = dialog.findViewById(R.id.dialog_txt4);
					TextView txt5 = dialog.findViewById(R.id.dialog_txt5);
					LinearLayout lin = dialog.findViewById(R.id.dialog_linear);
					lin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					// Each of the five reply views sends its own displayed text as the SMS body to
					// the caller. The handlers differ only in which view they read.
					txt1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								Globalvariable.outgoing_phone = "Discounet";
								Globalvariable.call_state = "3";
								// The call is ended after the SMS is sent, so a phone without the
								// hidden endCall still texts the reply.

								Intent intent = new Intent();

								// An empty intent wrapped with request code 0 and no flags serves
								// as the sent-status callback for the SMS.
								PendingIntent pi = PendingIntent.getActivity(Incomining.this, 0, intent, 0);

								SmsManager sms = SmsManager.getDefault();
								// A null service centre uses the default one, and no
								// delivery-report intent is requested.
								sms.sendTextMessage(phonenumber, null, txt1.getText().toString() + "", pi, null);
								dialog.dismiss();
								// finish() only schedules the activity to close, so the endCall
								// lines below still run in this handler.
								finish();
								Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
								methodEndCall.invoke(telephonyInterface);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
							}

						}
					});

					// Same flow as the first reply, using the second view's text.
					txt2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								Globalvariable.outgoing_phone = "Discounet";
								Globalvariable.call_state = "3";

								Intent intent = new Intent();

								PendingIntent pi = PendingIntent.getActivity(Incomining.this, 0, intent, 0);

								SmsManager sms = SmsManager.getDefault();
								sms.sendTextMessage(phonenumber, null, txt2.getText().toString() + "", pi, null);
								dialog.dismiss();
								finish();
								Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
								methodEndCall.invoke(telephonyInterface);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
							}

						}
					});

					// Same flow as the first reply, using the third view's text.
					txt3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								Globalvariable.outgoing_phone = "Discounet";
								Globalvariable.call_state = "3";

								Intent intent = new Intent();

								PendingIntent pi = PendingIntent.getActivity(Incomining.this, 0, intent, 0);

								SmsManager sms = SmsManager.getDefault();
								sms.sendTextMessage(phonenumber, null, txt3.getText().toString() + "", pi, null);
								dialog.dismiss();
								finish();
								Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
								methodEndCall.invoke(telephonyInterface);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
							}

						}
					});

					// Same flow as the first reply, using the fourth view's text.
					txt4.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								Globalvariable.outgoing_phone = "Discounet";
								Globalvariable.call_state = "3";

								Intent intent = new Intent();

								PendingIntent pi = PendingIntent.getActivity(Incomining.this, 0, intent, 0);

								SmsManager sms = SmsManager.getDefault();
								sms.sendTextMessage(phonenumber, null, txt4.getText().toString() + "", pi, null);
								dialog.dismiss();
								finish();
								Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
								methodEndCall.invoke(telephonyInterface);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
							}

						}
					});

					// Same flow as the first reply, using the fifth view's text.
					txt5.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								Globalvariable.outgoing_phone = "Discounet";
								Globalvariable.call_state = "3";

								Intent intent = new Intent();

								PendingIntent pi = PendingIntent.getActivity(Incomining.this, 0, intent, 0);

								SmsManager sms = SmsManager.getDefault();
								sms.sendTextMessage(phonenumber, null, txt5.getText().toString() + "", pi, null);
								dialog.dismiss();
								finish();
								Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");
								methodEndCall.invoke(telephonyInterface);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
							}

						}
					});

					// The dialog appears only after all five reply handlers and the dismiss area
					// are wired.
					dialog.show();
				}
			});
		} else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {

			// When the call is already idle, no UI is built and the screen closes immediately.
			finish();
		}

	}
	
}
