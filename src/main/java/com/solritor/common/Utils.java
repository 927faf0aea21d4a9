/*
 * Static helpers around the Android contacts provider, plus a progress dialog and font loading.
 * Most helpers query the ContentResolver for one contact's data rows (phone, name, email, note,
 * postal address, photo) and return "" or null when nothing matches, closing the cursor before
 * returning. The photo helpers chain together: getPhoto reads a contact's PHOTO_ID and passes it
 * to getBitmap, which decodes the blob in that Data row. Shared static state includes the dialog,
 * created by show_dialog and closed by dismiss_dialog, and the contactId field written by
 * getContactID.
 */
package com.solritor.common;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.view.Window;

import com.solritor.R;

public class Utils {
	/**
	 * Holds only the latest dialog. A second show_dialog call replaces the reference, so
	 * dismiss_dialog then closes only the newer one.
	 */
	public static Dialog dialog;

	/**
	 * Shows an untitled, non-cancelable progress dialog with a transparent window background; each
	 * call should be paired with dismiss_dialog.
	 */
	public static void show_dialog(Context ctx) {

		dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_custom_progressbar);
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Must follow show_dialog, because before the first call the field is null and isShowing
	 * throws. A dialog that is already closed is left alone.
	 */
	public static void dismiss_dialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * Every phone row of the contact is visited and each overwrites strPhone, so the number in the
	 * last row the provider returns wins. With no rows the result is "".
	 */
	public static String getPhoneNumber(Context context, String contactId) {
		String strPhone = "";
		String[] projection = {
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE,
				};
		Cursor phone = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID +"=?",
				new String[]{String.valueOf(contactId)},
				null);
		
		if (phone.moveToFirst())
		{
			final int contactNumberColumnIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			while (phone.isAfterLast() == false) 
			{
				strPhone = phone.getString(contactNumberColumnIndex);
				phone.moveToNext();
			}
			phone.close();
			return strPhone;
		}
		
		phone.close();
		return strPhone;
	}

	/**
	 * Loads a font from the app's assets by path, such as Constants.robotoTtf; each call creates a
	 * new Typeface.
	 */
	public static Typeface SetCustomFont(String typeface, Context context) {
		return Typeface.createFromAsset(context.getAssets(),
				typeface);
	}

	/**
	 * Written on every getContactID call; being static, its value is shared by all callers.
	 */
	private static String contactId = "";
	private static String emailType;

	/**
	 * Builds "first last" from the last structured-name row, for example "Ann" and "Lee" give "Ann
	 * Lee". With no last name only the first name is returned, with no first name only the last
	 * name; with no name row the result is "".
	 */
	public static String getFullName(Context context, String ContactID) {

		String strFirstName = "";
		String strLastName = "";
		String[] whereNameParams;
		String whereName = ContactsContract.Data.MIMETYPE + " = ? AND "
				+ ContactsContract.Data.CONTACT_ID + " = ?";
		String whereOrganization = ContactsContract.Data.MIMETYPE + " = ? AND "
				+ ContactsContract.Data.CONTACT_ID + " = ?";
		String[] whereOrganizationParams;

		whereNameParams = new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactID };
		whereOrganizationParams = new String[] { ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, ContactID };
		Cursor nameCur = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, whereName,
				whereNameParams,
				ContactsContract.CommonDataKinds.StructuredName.DATA2);
		Cursor organizationCur = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, whereOrganization,
				whereOrganizationParams,
				ContactsContract.CommonDataKinds.StructuredName.DATA2);
		// Each name row overwrites both parts, so with rows sorted by given name the last row
		// wins. A row whose given and family names are both null makes the method return null
		// rather than "".
		while (nameCur.moveToNext()) {
			strFirstName = nameCur
					.getString(nameCur
							.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
			strLastName = nameCur
					.getString(nameCur
							.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));
		}
		if (strLastName != null && !strLastName.equalsIgnoreCase("")) {
			strFirstName = strFirstName == null ? strLastName : strFirstName + ' ' + strLastName;
		}
		nameCur.close();

		while (organizationCur.moveToNext()) {

			if (organizationCur
					.getString(organizationCur
							.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA)) != null
					&& !organizationCur
							.getString(
									organizationCur.getColumnIndex(Organization.DATA))
							.equalsIgnoreCase("")) {
				String cName = organizationCur
						.getString(organizationCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
				String pName = organizationCur
						.getString(organizationCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA4));
				if (pName != null && !pName.equalsIgnoreCase("")) {
					cName = cName + ", " + pName;
				}

			} else {
				String pName = organizationCur
						.getString(organizationCur
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA4));
				if (pName != null && !pName.equalsIgnoreCase("")) {
				}
			}
		}
		organizationCur.close();

		return strFirstName;

	}


	/**
	 * photoId is a ContactsContract.Data row ID (a contact's PHOTO_ID), not a contact ID. Returns
	 * null when no row matches.
	 */
	public static Bitmap getBitmap(Context mContext, String photoId) {
		String[] projection = { ContactsContract.CommonDataKinds.Photo.PHOTO };
		String[] whereArgs = new String[] { photoId };
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection,
				BaseColumns._ID + "=?", whereArgs, null);
		Bitmap bp = null;
		// Only the first matching row is decoded. BitmapFactory returns null if the blob is not a
		// decodable image.
		if (cursor.moveToFirst())
		{
			final byte[] data = cursor.getBlob(cursor
					.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
			// The photo column may hold no data for a matching row; the result is then null.
			if (data != null)
				bp = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		cursor.close();

		return bp;
	}

	/**
	 * Returns the address from the first email row, or "" when the contact has none; a row whose
	 * address column is null gives null.
	 */
	public static String getEmail(Context context, String contactId) {
		String emailContact="";
		ContentResolver cr = context.getContentResolver();
		Cursor emailCur = cr.query(Email.CONTENT_URI, null,Email.CONTACT_ID + " = ?",new String[]{contactId}, null);
		if (emailCur.moveToNext()) {
			 emailContact = emailCur.getString(emailCur.getColumnIndex(Email.DATA));
			
		}
		emailCur.close();
		
		return emailContact;
	}
	
	/**
	 * Reads the first note row only, returning "" when the contact has no note row.
	 */
	public static String getNote(Context context, String contactId) {
		ContentResolver cr = context.getContentResolver();
		String selectionClause = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
				ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgs = {contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
		    String note="";
		    Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI, null, selectionClause, selectionArgs, null);
		if (noteCur.moveToFirst()) 
			 note= noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
		noteCur.close();
		return note;
	}
	/**
	 * Reads StructuredPostal.DATA, the formatted address, from the first postal row, or "" when
	 * there is none.
	 */
	public static String getAddress(Context context, String contactId) {
		ContentResolver cr = context.getContentResolver();
		String selectionClause = ContactsContract.Data.CONTACT_ID + " = ? AND " + 
				ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgs = {contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
		String Address="";
		Cursor addressCur = cr.query(ContactsContract.Data.CONTENT_URI, null, selectionClause, selectionArgs, null);
		if (addressCur.moveToFirst()) 
			Address= addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
		addressCur.close();
		return Address;
	}
	/**
	 * Resolves a phone number to a contact through PhoneLookup, which matches numbers using the
	 * provider's own normalisation. When several contacts match, the _ID of the last row is
	 * returned; the result is "" when none match or the query returns null.
	 */
	public static String getContactID(Context context, String phoneNumber)
	{
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
		contactId = "";
		Cursor cursor = contentResolver.query(uri, new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup._ID },null, null, null);

		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
				contactId = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup._ID));

			}

			cursor.close();

		}
		if (contactId == null)
			return "";

		return contactId;
	}

	/**
	 * Returns the contact's photo sub-URI (contact ID 42 gives Contacts.CONTENT_URI/42/photo) only
	 * when a Photo data row exists. It returns null when the query throws, yields no cursor or
	 * finds no row.
	 */
	public static Uri getPhotoUri(Context context, String ContactID) {
		boolean found;
		try {
			Cursor cursor = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					null,
					ContactsContract.Data.CONTACT_ID + "=? AND "
							+ ContactsContract.Data.MIMETYPE + "=?",
					new String[] { ContactID, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE }, null);
			if (cursor == null) {
				return null;
			}
			found = cursor.moveToFirst();
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (!found) {
			return null;
		}
		// This runs outside the try, so a non-numeric ContactID throws NumberFormatException to
		// the caller.
		Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(ContactID));
		return Uri.withAppendedPath(person,Contacts.Photo.CONTENT_DIRECTORY);
	}

	/**
	 * Joins the first character of each space-separated word, so "Ann Lee" gives "AL". Every word
	 * must be non-empty: an empty name or two adjacent spaces produces an empty word, and
	 * substring then throws.
	 */
	public static String getInitials(String name) {
		String initials = "";
		String[] words=name.split(" ");
		for(String word:words){
			initials=initials+word.substring(0, 1);
		}

		return initials;
	}

	/**
	 * An ID of 0 skips the query and returns null. Otherwise the contact's PHOTO_ID is read and
	 * passed to getBitmap; no photo ID, or no row for that ID, gives null.
	 */
	public static Bitmap getPhoto(Context mContext, int contactID)
	{
		Bitmap photoLoaded = null;

		if (contactID != 0)
		{
			String[] projection = { ContactsContract.Contacts.PHOTO_ID };
			Cursor cursor = mContext.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					projection,
					BaseColumns._ID + "=?",
					new String[] { String.valueOf(contactID) },
					null);

			if (cursor.moveToFirst())
			{
				int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
				String photoId = cursor.getString(columnIndex);
				if (photoId != null)
				{
					photoLoaded = getBitmap(mContext, photoId);
				}
				else
				{
					photoLoaded = null;
				}
			}
			cursor.close();
		}

		return photoLoaded;
	}

	/**
	 * Returns null when the lookup cursor is null, "" when no contact matches the number, and
	 * otherwise the display name of the last matching row.
	 */
	public static String getContactName(Context context, String sPhoneNumber) {
		String contactName = null;
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(	ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(sPhoneNumber));
		
		Cursor cursor = cr.query(uri, new String[] { PhoneLookup.DISPLAY_NAME },
				null, null, null);

		if (cursor != null) {
			contactName = "";
			if (cursor.moveToLast()) {
				contactName = cursor.getString(cursor
						.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return contactName;
	}

}
