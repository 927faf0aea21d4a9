/*
 * Helpers that tests call in a fixed order: contactBook before any insert into the contact book,
 * store before any ring, then next() and open() step through each screen an action starts. open
 * checks the started intent's target first, so a test that expects a screen fails where that
 * screen was not started.
 */
package com.solritor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.widget.TextView;

import com.solritor.bean.ContactBean;
import com.solritor.dbhelper.DatabaseHelper;
import com.solritor.stubs.PhoneContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Prepares the database as the start does, resets the call state kept in Globalvariable, fills the
 * contact book and opens the screens the app starts.
 */
public class TestSupport {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void contactBook() {
		// Registers the stub provider under the contacts authority, so the app's contact queries
		// through the content resolver reach it.
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
	}

	public static ContactBean contact(String id, String name, String phone) {
		ContactBean bean = new ContactBean();
		bean.setId(id);
		bean.setName(name);
		bean.setPhone(phone);
		bean.setEmail(name.toLowerCase() + "@example.com");
		bean.setAddress("Pune");
		bean.setNote("Note of " + name);
		// All flags start at "0", so callers set only the ones they need.
		bean.setIscard("0");
		bean.setBlock("0");
		bean.setSpam("0");
		return bean;
	}

	public static DatabaseHelper store(ContactBean... beans) throws Exception {
		// Globalvariable keeps call state in static fields that outlive one test, so every field
		// the flow reads is reset here.
		Globalvariable.state = 0;
		Globalvariable.phone = Globalvariable.outgoing_phone = Globalvariable.witch_call = "";
		Globalvariable.call_state = Globalvariable.spam_state = Globalvariable.iscard = "0";
		Globalvariable.caller_name = Globalvariable.contact_id = "";
		Globalvariable.ProfileUrl = Globalvariable.Email = Globalvariable.Note = Globalvariable.Address = null;
		DatabaseHelper databaseHelper = new DatabaseHelper(app());
		// The database is prepared the way the launcher does it before the given rows are added.
		databaseHelper.createDataBase();
		databaseHelper.addnewuser(new ArrayList<ContactBean>(Arrays.asList(beans)));
		return databaseHelper;
	}

	static Intent next() {
		// Takes the next started intent off the application's queue; null when nothing was
		// started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent or a wrong target fails here; otherwise the screen is created, started and
		// resumed with that intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Gives the contact a 4x4 photo in the contact book; returns the photo's data row id. */
	static long addPhoto(long contactId) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect. The 4x4 size is the width other tests
		// read back.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues photo = new ContentValues();
		photo.put(ContactsContract.Data.CONTACT_ID, contactId);
		photo.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		photo.put(Photo.PHOTO, png.toByteArray());
		return ContentUris.parseId(app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo));
	}
}
