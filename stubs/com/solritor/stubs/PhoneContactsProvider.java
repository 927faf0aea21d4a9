/*
 * Keeps contacts and their data rows in one in-memory SQLite database that each new provider
 * builds afresh, and serves only the URIs registered below; unlike the platform provider, it
 * builds no aggregates from raw contacts and supports neither update nor delete.
 */
package com.solritor.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), which the host does
 * not serve. Register it with Robolectric.setupContentProvider(PhoneContactsProvider.class,
 * ContactsContract.AUTHORITY). An in-memory SQLite database holds contacts (_id, display_name,
 * photo_id) and data rows (contact_id, mimetype, data1 to data15); inserts fill them, and a photo
 * row becomes its contact's photo_id. It answers Contacts, Data, the Phone and Email content URIs,
 * PhoneLookup's filter URI (exact number) and a contact's display photo.
 */
public class PhoneContactsProvider extends ContentProvider {

	private static final int CONTACTS = 1, DATA = 2, PHONES = 3, EMAILS = 4, PHONE_LOOKUP = 5, DISPLAY_PHOTO = 6;
	/** The table or view behind CONTACTS, DATA, PHONES and EMAILS. */
	private static final String[] TABLES = { null, "contacts", "data", "phones", "emails" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/display_photo", DISPLAY_PHOTO);
	}

	private SQLiteDatabase db;

	/**
	 * Adds a contact with a structured name and, where given, a phone, email, postal address and
	 * note row; returns its id.
	 */
	public static long addContact(ContentResolver resolver, String given, String family, String phone, String email,
			String address, String note) {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, family == null ? given : given + " " + family);
		long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact));
		String[][] rows = { { StructuredName.CONTENT_ITEM_TYPE, contact.getAsString(ContactsContract.Contacts.DISPLAY_NAME) },
				{ Phone.CONTENT_ITEM_TYPE, phone }, { Email.CONTENT_ITEM_TYPE, email },
				{ StructuredPostal.CONTENT_ITEM_TYPE, address }, { Note.CONTENT_ITEM_TYPE, note } };
		for (String[] row : rows) {
			if (row[1] != null) {
				ContentValues values = new ContentValues();
				values.put(ContactsContract.Data.CONTACT_ID, id);
				values.put(ContactsContract.Data.MIMETYPE, row[0]);
				values.put(ContactsContract.Data.DATA1, row[1]);
				if (row[0].equals(StructuredName.CONTENT_ITEM_TYPE)) {
					values.put(StructuredName.GIVEN_NAME, given);
					values.put(StructuredName.FAMILY_NAME, family);
				}
				resolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}
		}
		return id;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		StringBuilder columns = new StringBuilder();
		for (int i = 1; i <= 14; i++) {
			columns.append(", data").append(i).append(" TEXT");
		}
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT" + columns + ", data15 BLOB)");
		db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype='" + Phone.CONTENT_ITEM_TYPE + "'");
		db.execSQL("CREATE VIEW emails AS SELECT * FROM data WHERE mimetype='" + Email.CONTENT_ITEM_TYPE + "'");
		db.execSQL("CREATE VIEW phone_lookup AS SELECT contacts._id AS _id, display_name, data1 AS number"
				+ " FROM contacts JOIN phones ON phones.contact_id = contacts._id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match == PHONE_LOOKUP) {
			// Matches the number in the last path segment exactly, whereas the platform's
			// PhoneLookup compares numbers loosely, so two formats of one number can match there
			// but not here.
			return db.query("phone_lookup", projection, "number = ?", new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
		}
		if (match < CONTACTS || match > EMAILS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return db.query(TABLES[match], projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			// The platform provider refuses inserts into Contacts and creates contacts only by
			// aggregating raw contacts; this stub stores the given row, display name included, as
			// it is.
			return ContentUris.withAppendedId(uri, db.insertOrThrow("contacts", null, values));
		case DATA:
			long id = db.insertOrThrow("data", null, values);
			if (Photo.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
				db.execSQL("UPDATE contacts SET photo_id = ? WHERE _id = ?",
						new Object[] { id, values.getAsLong(ContactsContract.Data.CONTACT_ID) });
			}
			return ContentUris.withAppendedId(uri, id);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * A contact's display photo: the bytes of its photo row, through a file in the cache folder.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (MATCHER.match(uri) != DISPLAY_PHOTO) {
			throw new FileNotFoundException(uri.toString());
		}
		String contactId = uri.getPathSegments().get(1);
		Cursor cursor = db.rawQuery("SELECT data15 FROM data JOIN contacts ON data._id = contacts.photo_id WHERE contacts._id = ?",
				new String[] { contactId });
		try {
			if (!cursor.moveToFirst() || cursor.isNull(0)) {
				throw new FileNotFoundException(uri.toString());
			}
			File file = new File(getContext().getCacheDir(), "display_photo_" + contactId);
			FileOutputStream out = new FileOutputStream(file);
			out.write(cursor.getBlob(0));
			out.close();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		} finally {
			cursor.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, where the platform provider gives each URI's MIME type.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
