/*
 * Checks the contact-book helpers in Utils against the stub provider: names, numbers, details and
 * photos for three contacts added before each test, plus initials, fonts and the shared progress
 * dialog. Ids are kept as strings, the form Utils takes, and parsed to numbers only for getPhoto.
 */
package com.solritor;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;

import com.solritor.common.Constants;
import com.solritor.common.Utils;
import com.solritor.stubs.PhoneContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	Context app = TestSupport.app();
	String asha, meera, lee;

	@Before
	public void contacts() {
		TestSupport.contactBook();
		ContentResolver resolver = app.getContentResolver();
		asha = "" + PhoneContactsProvider.addContact(resolver, "Asha", "Rao", "+919876543210", "asha@example.com", "12 MG Road", "Friend");
		meera = "" + PhoneContactsProvider.addContact(resolver, "meera", null, "9988776655", null, null, null);
		// The three contacts cover a full record, a first name only and a last name only.
		lee = "" + PhoneContactsProvider.addContact(resolver, null, "Lee", "5550002", null, null, null);
	}

	@Test
	public void readsContactDetailsAndLooksUpNumbers() {
		assertEquals("Asha Rao", Utils.getFullName(app, asha));
		assertEquals("meera", Utils.getFullName(app, meera));
		// With no first name, the full name is the last name alone, with no leading space.
		assertEquals("Lee", Utils.getFullName(app, lee));
		assertEquals("+919876543210", Utils.getPhoneNumber(app, asha));
		assertEquals("asha@example.com", Utils.getEmail(app, asha));
		assertEquals("12 MG Road", Utils.getAddress(app, asha));
		assertEquals("Friend", Utils.getNote(app, asha));
		// Missing email, address and note each come back as empty strings, not null, so the joined
		// result is empty.
		assertEquals("", Utils.getEmail(app, meera) + Utils.getAddress(app, meera) + Utils.getNote(app, meera));

		assertEquals(asha, Utils.getContactID(app, "+919876543210"));
		assertEquals("Asha Rao", Utils.getContactName(app, "+919876543210"));
		// An unknown number gives an empty string for both the id and the name.
		assertEquals("", Utils.getContactID(app, "5550001") + Utils.getContactName(app, "5550001"));
	}

	@Test
	public void readsContactPhotos() {
		TestSupport.addPhoto(Long.parseLong(asha));

		assertEquals(4, Utils.getPhoto(app, Integer.parseInt(asha)).getWidth());
		assertNull(Utils.getPhoto(app, Integer.parseInt(meera)));
		ContentValues noBlob = new ContentValues();
		noBlob.put(ContactsContract.Data.CONTACT_ID, lee);
		noBlob.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, noBlob);
		// A photo row without a blob gives null, just as having no photo row does.
		assertNull(Utils.getPhoto(app, Integer.parseInt(lee)));
		assertNull(Utils.getPhoto(app, 0));
		// The photo uri is built from the contact's uri only when a photo row exists; without one
		// it is null.
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + asha + "/photo", Utils.getPhotoUri(app, asha).toString());
		assertNull(Utils.getPhotoUri(app, meera));
	}

	@Test
	public void initialsFontsAndProgressDialog() {
		assertEquals("JS", Utils.getInitials("John Smith"));
		assertNotNull(Utils.SetCustomFont(Constants.robotoTtf, app));
		assertNotNull(Utils.SetCustomFont(Constants.robotoBoldTtf, app));

		Utils.show_dialog(Robolectric.buildActivity(Activity.class).setup().get());
		// show_dialog sets the static Utils.dialog, which stays readable after dismiss_dialog
		// hides it.
		assertTrue(Utils.dialog.isShowing());
		Utils.dismiss_dialog();
		assertFalse(Utils.dialog.isShowing());
	}
}
