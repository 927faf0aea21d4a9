/*
 * Drives the caller flow through Robolectric. phoneState sends a broadcast and hands back the
 * screen it started, and ring, hangUp and popup build on it so each test can walk ring, action,
 * hang-up and popup in order. Telecom calls hit a shadow that only counts them, and a test zeroes
 * a counter before reading it. The screens share static call state, so every test calls store()
 * first.
 */
package com.solritor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.solritor.activity.AcceptCallActivity;
import com.solritor.activity.AddNewCardActivity;
import com.solritor.bean.ContactBean;
import com.solritor.dbhelper.DatabaseHelper;
import com.solritor.stubs.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.concurrent.TimeUnit;

/** Calls end to end: broadcasts to the manifest's receivers, the screens they open and their buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallFlowTest.CountingTelecom.class)
public class CallFlowTest {

	/**
	 * The stored contact keeps this number without its +91 prefix (see store). Ringing with the
	 * full form checks that lookup matches across both forms.
	 */
	static final String ASHA = "+919876543210";

	@Implements(TelecomManager.class)
	public static class CountingTelecom extends ShadowTelecomManager {
		/**
		 * Static, so values carry over between tests. Each test sets the counter it checks to 0
		 * before acting.
		 */
		static int accepted, ended;

		@Implementation
		protected void acceptRingingCall() {
			accepted++;
		}

		@Implementation
		public boolean endCall() {
			ended++;
			return true;
		}
	}

	/**
	 * Seeds four callers: a plain one, a spam one, a blocked one and one with a card. Only the
	 * card contact also goes into the contact book, because its photo row needs a contact id
	 * there.
	 */
	static DatabaseHelper store() throws Exception {
		// The stub contact book must be installed before addContact below writes to it.
		TestSupport.contactBook();
		ContactBean spammer = TestSupport.contact("2", "Spammer", "9000000002");
		spammer.setSpam("1");
		ContactBean blocked = TestSupport.contact("3", "Blocked", "9000000003");
		blocked.setBlock("1");
		long cardId = PhoneContactsProvider.addContact(TestSupport.app().getContentResolver(), "Carded", null, null, null, null, null);
		ContactBean card = TestSupport.contact("" + cardId, "Carded", "9000000004");
		card.setIscard("1");
		// The profile url is the id of the photo row, which the ringing test reads back as a
		// bitmap 4 pixels wide.
		card.setProfileUrl("" + TestSupport.addPhoto(cardId));
		// store() resets Globalvariable and the database before adding these rows, so nothing from
		// an earlier test leaks in.
		return TestSupport.store(TestSupport.contact("5", "Asha", "9876543210"), spammer, blocked, card);
	}

	/** Sends a PHONE_STATE broadcast and returns the screen it opens, or null. */
	static Intent phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		// With no number, the extra is left out entirely; this is how the private-number case is
		// sent.
		if (number != null)
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		TestSupport.app().sendBroadcast(intent);
		// Runs the receivers the broadcast reached, so any screen they start is queued before
		// next() reads it.
		ShadowLooper.idleMainLooper();
		// Null when nothing was started, which is how blocked callers and dialled calls are
		// checked.
		return TestSupport.next();
	}

	static Incomining ring(String number) {
		// open() asserts the intent's target, so a ring that starts no screen fails inside open
		// instead of returning null.
		return TestSupport.open(Incomining.class, phoneState(TelephonyManager.EXTRA_STATE_RINGING, number));
	}

	/** Ends the call: the caller screen opens for the ended call and 4 s later starts the popup. */
	static Intent hangUp() {
		Intent ended = phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// Every hang-up is checked for this type, answered calls included, so the type alone does
		// not tell the popup the call's outcome.
		assertEquals("Misscalled", ended.getStringExtra("type"));
		TestSupport.open(Incomining.class, ended);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		return TestSupport.next();
	}

	static Misscalled_History popup() {
		return TestSupport.open(Misscalled_History.class, hangUp());
	}

	static int image(Activity activity, int id) {
		// Gives the resource id the drawable was built from. Bitmap drawables carry none, which is
		// why the photo check reads the bitmap width instead.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void ringingShowsTheCallerAndBlocksBlockedOnes() throws Exception {
		store();
		Incomining known = ring(ASHA);
		assertEquals("Asha", TestSupport.text(known, R.id.tvCallerName));
		assertEquals(ASHA, TestSupport.text(known, R.id.tvCallerNumber));
		assertEquals("asha@example.com", TestSupport.text(known, R.id.tvemail));
		assertEquals("Pune", TestSupport.text(known, R.id.tvaddress));
		assertEquals("Note of Asha", TestSupport.text(known, R.id.tvnote));

		// A spam caller gets the spam image in the profile view.
		assertEquals(R.drawable.spam_user, image(ring("9000000002"), R.id.ivProfile));
		Incomining pictured = ring("9000000004");
		// Width 4 is the 4x4 bitmap addPhoto stored, so the card contact's photo came from the
		// contact book.
		assertEquals(4, ((BitmapDrawable) ((ImageView) pictured.findViewById(R.id.ivProfileHolder)).getDrawable()).getBitmap().getWidth());
		CountingTelecom.ended = 0;
		// A blocked caller starts no screen, and the shadow counts exactly one ended call.
		assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9000000003"));
		assertEquals(1, CountingTelecom.ended);
		Incomining unknown = ring("5550001");
		assertEquals("5550001", TestSupport.text(unknown, R.id.tvCallerNumber));
		// ring(null) sends no number extra, and the screen shows "Private Number".
		assertEquals("Private Number", TestSupport.text(ring(null), R.id.tvCallerNumber));
	}

	@Test
	public void answerOpensAcceptCallWhichAnswers() throws Exception {
		store();
		CountingTelecom.accepted = 0;
		ring(ASHA).findViewById(R.id.ivAnswercall).performClick();
		// AcceptCallActivity finishes inside onCreate after answering, so isFinishing is already
		// true once setup returns.
		assertTrue(TestSupport.open(AcceptCallActivity.class, TestSupport.next()).isFinishing());
		assertEquals(1, CountingTelecom.accepted);
		// "1" marks an answered call; answering a spam caller records "2" instead.
		assertEquals("1", Globalvariable.call_state);

		ring("9000000002").findViewById(R.id.ivAnswercall).performClick();
		assertEquals("2", Globalvariable.call_state);
	}

	@Test
	public void rejectCountsTheCallAsRejected() throws Exception {
		store();
		CountingTelecom.ended = 0;
		Incomining incoming = ring(ASHA);
		incoming.findViewById(R.id.ivRejectcall).performClick();
		// Rejecting records "3", ends the call once and closes the caller screen.
		assertEquals("3", Globalvariable.call_state);
		assertEquals(1, CountingTelecom.ended);
		assertTrue(incoming.isFinishing());
	}

	@Test
	public void replyTextsTheChosenMessage() throws Exception {
		store();
		CountingTelecom.ended = 0;
		Incomining incoming = ring(ASHA);
		incoming.findViewById(R.id.iv_RejectWithMsg).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clicking the dialog's container instead of a message closes the dialog and sends
		// nothing.
		dialog.findViewById(R.id.dialog_linear).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		incoming.findViewById(R.id.iv_RejectWithMsg).performClick();
		// The second message sends reply2 to the caller, then acts like reject: state "3", one
		// ended call and a finishing screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt2).performClick();
		assertEquals(ASHA, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(incoming.getString(R.string.reply2), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("3", Globalvariable.call_state);
		assertTrue(incoming.isFinishing());
		// Only one end is counted across the two dialogs, because only choosing a message ends the
		// call.
		assertEquals(1, CountingTelecom.ended);
	}

	@Test
	public void popupShowsTheOutcomeAfterTheCall() throws Exception {
		store();
		// Each round rings, acts, then opens the popup. ring and popup each take the intent they
		// started, so next() stays in step from round to round.
		ring(ASHA).findViewById(R.id.ivAnswercall).performClick();
		Misscalled_History answered = popup();
		assertTrue(TestSupport.text(answered, R.id.misscalled_date2).startsWith("Recived Call "));
		assertEquals("Asha", TestSupport.text(answered, R.id.misscalled_name));

		ring("5550001");
		Misscalled_History missed = popup();
		assertTrue(TestSupport.text(missed, R.id.misscalled_date2).startsWith("Misscalled Call "));
		// An unknown caller's placeholder name goes in its own view, and the save button shows the
		// save image.
		assertEquals("Unknow Name", TestSupport.text(missed, R.id.misscalled_unname));
		assertEquals("5550001", TestSupport.text(missed, R.id.misscalled_phone));
		assertEquals(R.drawable.save, image(missed, R.id.misscalled_save));

		ring(ASHA).findViewById(R.id.ivRejectcall).performClick();
		assertTrue(TestSupport.text(popup(), R.id.misscalled_date2).startsWith("Rejected Call "));
		ring("9000000002");
		// An unanswered spam call reads as a spam call, not a missed one.
		assertTrue(TestSupport.text(popup(), R.id.misscalled_date2).startsWith("Spam Call "));
		ring("5550001");
		// A missed call after the spam one reads as missed again, so the label follows the current
		// call.
		assertTrue(TestSupport.text(popup(), R.id.misscalled_date2).startsWith("Misscalled Call "));
		ring(null);
		assertEquals("Private Number", TestSupport.text(popup(), R.id.misscalled_phone));
	}

	@Test
	public void noPopupAfterDialledBlockedOrCardCalls() throws Exception {
		store();
		Intent dialled = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, ASHA);
		TestSupport.app().sendBroadcast(dialled);
		ShadowLooper.idleMainLooper();
		// The outgoing-call broadcast records the number, and the IDLE that ends a dialled call
		// starts nothing.
		assertEquals(ASHA, Globalvariable.outgoing_phone);
		assertNull(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));

		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9000000003");
		// For a blocked caller, neither the ring nor the IDLE after it starts a screen.
		assertNull(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));

		ring("9000000004");
		// A card contact's call opens the caller screen, but no popup follows the hang-up.
		assertNull(hangUp());
	}

	@Test
	public void popupButtonsActOnTheCaller() throws Exception {
		DatabaseHelper databaseHelper = store();
		ring(ASHA);
		Misscalled_History popup = popup();
		popup.findViewById(R.id.misscalled_call).performClick();
		Intent call = TestSupport.next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button dials the caller's full number directly with ACTION_CALL.
		assertEquals("tel:" + ASHA, call.getDataString());

		popup.findViewById(R.id.misscalled_spam).performClick();
		// Spam is stored on the row found by the bare number, and the button turns red.
		assertEquals("1", databaseHelper.getUserDetailByNumber("9876543210", "").get(0).getSpam());
		assertEquals(R.drawable.spam_red, image(popup, R.id.misscalled_spam));

		popup.findViewById(R.id.misscalled_save).performClick();
		// For a stored caller, save opens the card form prefilled with the name and the full
		// number.
		AddNewCardActivity edit = TestSupport.open(AddNewCardActivity.class, TestSupport.next());
		assertEquals("Asha", TestSupport.text(edit, R.id.etName));
		assertEquals(ASHA, TestSupport.text(edit, R.id.etPhone));

		popup.findViewById(R.id.misscalled_block).performClick();
		// After block, a ring from the same number starts no screen.
		assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, ASHA));
		popup.findViewById(R.id.misscalled_cross).performClick();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void popupSavesAnUnknownCaller() throws Exception {
		store();
		ring("5550001");
		Misscalled_History popup = popup();
		popup.findViewById(R.id.misscalled_save).performClick();
		// For an unknown caller, save goes through Insert_contact, and the intent it forwards to
		// the system insert screen carries the number.
		TestSupport.open(Insert_contact.class, TestSupport.next());
		Intent insert = TestSupport.next();
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		assertEquals("5550001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		ring("5550001");
		Misscalled_History again = popup();
		// Tapping the main layout also closes the popup.
		again.findViewById(R.id.linear_main).performClick();
		assertTrue(again.isFinishing());
	}
}
