/*
 * Keeps the app's contacts in a SQLite file that ships in the app's assets and is copied once into
 * the app's database folder, then reads and changes rows of its contact_detail table.
 * createDataBase has to run before any query method, because onCreate and onUpgrade add no tables.
 * Most reads and updates open the file through openDataBase, which puts a read-write handle in the
 * static myDataBase shared by every instance, and close that handle in finally before calling
 * SQLiteDatabase.releaseMemory. The two bulk insert methods use the helper's own writable handle
 * instead. Rows come back as ContactBean objects with every column read as a string.
 */
package com.solritor.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.solritor.bean.ContactBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * SQLiteOpenHelper is used mainly for its file handling; the schema comes from the copied asset
 * file, not from onCreate.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Used both as the file name in the database folder and as the asset name that copyDataBase
	 * opens, so both must match.
	 */
	private static String DATABASE_NAME = "CalleridDB.sqlite";
	private Context myContext;
	private String DATABASE_PATH;
	/**
	 * Static, so every DatabaseHelper instance and every method shares one handle; each
	 * openDataBase call replaces the previous reference.
	 */
	public static SQLiteDatabase myDataBase;

	/**
	 * Holds names of a version table and its columns as constants; no shown method reads them.
	 */
	public static class DB_VERSION {
		public static final String TABLE_NAME = "DBVersion";
		public static final String CURRENTVERSION = "CurrentVersion";
		public static final String UPDATE = "UpdateDatabase";
	}

	/**
	 * The helper is registered at version 2, and DATABASE_PATH is the folder that holds the
	 * database file plus a trailing slash, so appending DATABASE_NAME gives the full file path.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, 2);
		this.myContext = context;
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	/**
	 * Creates nothing, so a database created here stays empty until copyDataBase writes the asset
	 * file over it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Copies the database file to external storage, named with the current
	 * date.
	 */
	public void exportDataBase() throws IOException {
		// Open your local db as the input stream
		Calendar c = Calendar.getInstance();
		// The file name starts with the date as day-month-year with dashes, followed directly by
		// CalleridDB.sqlite and then .db, so a second export on the same day overwrites the first.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		String formattedDate = df.format(c.getTime());
		// Reads the live database file byte for byte, so changes made through any handle are only
		// included once they are written to that file.
		InputStream myInput = new FileInputStream(DATABASE_PATH + DATABASE_NAME);
		// Path to the exported copy
		String outFileName = Environment.getExternalStorageDirectory() + "/" + formattedDate + DATABASE_NAME + ".db";
		String outFolderName = Environment.getExternalStorageDirectory() + "/";
		File outFolder = new File(outFolderName);
		// mkdir creates only the last folder level; the storage root itself is normally present,
		// so this rarely does anything.
		if (!outFolder.exists()) {
			outFolder.mkdir();
		}
		// Open the exported copy as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop, and each pass writes only the
		// bytes actually read, so the last partial 1024-byte block is copied exactly.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// Only the file's existence is checked, so an existing file is never replaced, even if the
		// asset in a newer build differs.
		boolean dbExist = checkDataBase();

		// getReadableDatabase first makes the helper create the folder and an empty file at the
		// target path, which copyDataBase then overwrites.
		if (!dbExist) {
			// By calling this method an empty database will be created into
			// the default system path of your application
			// so we are gonna be able to overwrite that database with our
			// database.
			this.getReadableDatabase();
			try {
				copyDataBase();
			} catch (IOException e) {
				// The checked IOException becomes an Error, so callers that catch only exceptions
				// will not stop it.
				throw new Error("Error copying database");
			}
			// Closes the helper's handle left open by getReadableDatabase, so the next open reads
			// the copied file rather than the empty one.
			this.close();
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time
	 * you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		// Stays false unless the file is present; the file's contents are not checked.
		boolean result = false;
		try {
			String myPath = DATABASE_PATH + DATABASE_NAME;
			File f = new File(myPath);
			if (f.exists()) {
				result = true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
		// Path to the just created empty db
		String outFileName = DATABASE_PATH + DATABASE_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		// Same chunked copy as in exportDataBase, writing the asset over the database path.
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = DATABASE_PATH + DATABASE_NAME;
		// Opens the file directly rather than through the helper, so onCreate and onUpgrade are
		// not involved here.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		myDataBase.setLockingEnabled(false);
	}

	@Override
	public synchronized void close() {
		// myDataBase may be null if openDataBase has never run; the static handle is closed first,
		// then the helper's own handle.
		if (myDataBase != null)
			myDataBase.close();

		super.close();
	}

	/**
	 * Does nothing, so moving to a newer helper version changes no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// replaces all stored contacts with the given list
	public void adduser(ArrayList<ContactBean> contactBeanlist) {
		// The delete runs before the try block, so if it throws, the error goes to the caller and
		// no insert is tried.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from contact_detail");
		try {
			// One ContentValues object is reused; every key is put on each pass, so no value
			// carries over from the previous contact.
			ContentValues values = new ContentValues();
			for (int i = 0; i < contactBeanlist.size(); i++) {
				ContactBean contactBean = contactBeanlist.get(i);
				values.put("id", contactBean.getId()); // Contact id
				values.put("phone", contactBean.getPhone()); // contact
																// Number
				values.put("name", contactBean.getName()); // contact Name
				values.put("profileUrl", contactBean.getProfileUrl()); // contact
																		// Url
				values.put("is_card", contactBean.getIscard()); // contact is_card
				values.put("Email", contactBean.getEmail()); // contact mail
				values.put("address", contactBean.getAddress()); // contact address
				values.put("note", contactBean.getNote()); // contact addNotes
				values.put("block_contact", contactBean.getBlock()); // contact block flag
				values.put("spam_contact", contactBean.getSpam()); // contact spam flag

				// insert returns -1 instead of throwing when a row is rejected, so a rejected
				// contact is skipped and the loop continues.
				db.insert("contact_detail", null, values);
			}
			// With an empty list the table is left empty, since the delete has already run.
			db.close(); // Closing database connection
		} catch (Exception e) {
			Log.e("problem", e + "");
		}
	}

	// code to add the new contacts to the stored ones
	public void addnewuser(ArrayList<ContactBean> contactBeanlist) {
		// Same insert loop as adduser but without clearing the table first, so existing rows stay.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			for (int i = 0; i < contactBeanlist.size(); i++) {
				ContactBean contactBean = contactBeanlist.get(i);
				values.put("id", contactBean.getId()); // Contact id
				values.put("phone", contactBean.getPhone()); // contact
																// Number
				values.put("name", contactBean.getName()); // contact Name
				values.put("profileUrl", contactBean.getProfileUrl()); // contact
																		// Url
				values.put("is_card", contactBean.getIscard()); // contact is_card
				values.put("Email", contactBean.getEmail()); // contact mail
				values.put("address", contactBean.getAddress()); // contact address
				values.put("note", contactBean.getNote()); // contact addNotes
				values.put("block_contact", contactBean.getBlock()); // contact block flag
				values.put("spam_contact", contactBean.getSpam()); // contact spam flag

				// Whether a repeated id adds a second row or is rejected with -1 depends on the
				// table's constraints.
				db.insert("contact_detail", null, values);
			}
			db.close(); // Closing database connection
		} catch (Exception e) {
			Log.e("problem", e + "");
		}
	}

	// code to get all contacts sorted by name
	public ArrayList<ContactBean> getAllUser() {
		ArrayList<ContactBean> contactBeanList = new ArrayList<ContactBean>();
		// Select All Query
		Cursor cursor = null;
		try {
			openDataBase();
			// LOWER makes the sort ignore case, so "bob" comes before "Carl"; in SQLite, rows with
			// a null name sort first.
			String selectQuery = "SELECT  * FROM " + "contact_detail" + " ORDER BY " + "LOWER(name)" + " ASC";
			cursor = myDataBase.rawQuery(selectQuery, null);
			if (cursor != null) {
				// moveToNext on a fresh cursor goes to the first row and returns false for an
				// empty result, so no row is skipped.
				while (cursor.moveToNext()) {
					ContactBean contactBean = new ContactBean();
					contactBean.setId(cursor.getString(cursor.getColumnIndex("id")));
					contactBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					contactBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					contactBean.setProfileUrl(cursor.getString(cursor.getColumnIndex("profileUrl")));
					contactBean.setIscard(cursor.getString(cursor.getColumnIndex("is_card")));
					contactBean.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
					contactBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					contactBean.setNote(cursor.getString(cursor.getColumnIndex("note")));
					contactBean.setBlock(cursor.getString(cursor.getColumnIndex("block_contact")));
					contactBean.setSpam(cursor.getString(cursor.getColumnIndex("spam_contact")));
					contactBeanList.add(contactBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Log.e("Stored size", "" + contactBeanList.size());
			// If openDataBase() throws, cursor is still null here.
			if (cursor != null) cursor.close();
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		// return contact list
		return contactBeanList;
	}

	// Getting contacts count
	public int getUserSize() {
		int contactSize = 0;
		Cursor cursor = null;
		try {
			openDataBase();
			// Every row is fetched just to count them; getCount gives the row total, and 0 is
			// returned if the query fails.
			String countQuery = "SELECT  * FROM " + "contact_detail";
			cursor = myDataBase.rawQuery(countQuery, null);
			contactSize = cursor.getCount();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return contactSize;
	}

	// Counting contacts with the given id
	public int getUserID(int id) {
		int contactSize = 0;
		try {
			openDataBase();
			// The int is placed in quotes, so id=5 is compared as the text '5'; the result is the
			// number of rows with that id.
			String countQuery = "SELECT  * FROM " + "contact_detail" + " where id='" + id + "' ";
			Cursor cursor = myDataBase.rawQuery(countQuery, null);
			contactSize = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return contactSize;
	}

	public void deletecontact(String contact_id) {
		try {
			openDataBase();
			// The id is passed as a bound argument; an id with no matching row deletes nothing and
			// raises no error.
			myDataBase.delete("contact_detail", "id" + " = ?", new String[] { contact_id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
	}

	// is card
	public boolean isAddCard(String isAddCard, String contact_id) {
		try {
			openDataBase();
			ContentValues values = new ContentValues();
			values.put("is_card", isAddCard);
			// The number of rows changed is not checked, so true is returned even when no row has
			// this id; false means an exception was thrown.
			myDataBase.update("contact_detail", values, "id" + " = ?", new String[] { contact_id });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return true;
	}

	// add user details picture-mail-notes
	public boolean isAdduserDetail(String contact_id, String name, String number, String profile, String is_card,
			String address, String email, String notes) {
		try {
			openDataBase();
			Log.e("name", address + email + notes + "");
			ContentValues values = new ContentValues();
			// Writes seven columns and leaves block_contact and spam_contact unchanged.
			values.put("name", name);
			values.put("phone", number);
			values.put("profileUrl", profile);
			values.put("is_card", is_card);
			values.put("address", address);
			values.put("Email", email);
			values.put("note", notes);
			myDataBase.update("contact_detail", values, "id" + " = ?", new String[] { contact_id });
			Log.e("ADD_DATA_RJ", String.valueOf(values));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return true;
	}


	// add user details mail-notes
	public boolean _isAdduserDetail(String contact_id, String name, String number,String is_card,
			String address, String email, String notes) {
		try {
			openDataBase();
			Log.e("name", address + email + notes + "");
			// Like isAdduserDetail but without profileUrl, so the stored picture value is kept.
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("phone", number);
			values.put("is_card", is_card);
			values.put("address", address);
			values.put("Email", email);
			values.put("note", notes);
			myDataBase.update("contact_detail", values, "id" + " = ?", new String[] { contact_id });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return true;
	}
	// block number
	public boolean isblock(String contact_id, String block) {
		try {
			openDataBase();
			ContentValues values = new ContentValues();
			// The flag is stored as the given string; readers such as getUserDetailByNumber return
			// it unchanged.
			values.put("block_contact", block);
			myDataBase.update("contact_detail", values, "id" + " = ?", new String[] { contact_id });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return true;
	}

	// spam number
	public boolean isspam(String contact_id, String spam) {
		try {
			openDataBase();
			ContentValues values = new ContentValues();
			// Same pattern as isblock, on the spam_contact column; true does not mean a row
			// matched.
			values.put("spam_contact", spam);
			myDataBase.update("contact_detail", values, "id" + " = ?", new String[] { contact_id });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return true;
	}

	// fetching user details
	public ArrayList<ContactBean> getUserDetailById(String id) {
		ArrayList<ContactBean> arrayList = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			openDataBase();
			String selectQuery = "SELECT * FROM " + "contact_detail" + " WHERE id=?";
			// String.valueOf on a String returns it unchanged, except that null becomes the text
			// "null", which then matches no normal id.
			cursor = myDataBase.rawQuery(selectQuery, new String[] { String.valueOf(id) });
			Log.e("query", ":-" + selectQuery);
			if (cursor != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// body never runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ContactBean contactBean = new ContactBean();
					// Only id, name, phone, profileUrl, Email, address and note are filled;
					// is_card and the block and spam flags stay at the bean's defaults.
					contactBean.setId(cursor.getString(cursor.getColumnIndex("id")));
					contactBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					contactBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					contactBean.setProfileUrl(cursor.getString(cursor.getColumnIndex("profileUrl")));
					contactBean.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
					contactBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					contactBean.setNote(cursor.getString(cursor.getColumnIndex("note")));

					arrayList.add(contactBean);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return arrayList;
	}

	// fetching user details
	public ArrayList<ContactBean> getUserDetailByNumber(String number, String phone) {
		ArrayList<ContactBean> arrayList = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			openDataBase();
			// A row matches if its phone equals either argument; a row equal to both is still
			// returned once, since each row is tested once.
			String selectQuery = "SELECT * FROM " + "contact_detail" + " WHERE phone=? or phone=?";
			cursor = myDataBase.rawQuery(selectQuery,
					new String[] { String.valueOf(number), String.valueOf(phone) });
			Log.e("query", ":-" + selectQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ContactBean contactBean = new ContactBean();
					// phone is not copied into the bean, unlike getUserDetailById; is_card and the
					// block and spam flags are filled here.
					contactBean.setId(cursor.getString(cursor.getColumnIndex("id")));
					contactBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					contactBean.setIscard(cursor.getString(cursor.getColumnIndex("is_card")));
					contactBean.setProfileUrl(cursor.getString(cursor.getColumnIndex("profileUrl")));
					contactBean.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
					contactBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					contactBean.setNote(cursor.getString(cursor.getColumnIndex("note")));
					contactBean.setBlock(cursor.getString(cursor.getColumnIndex("block_contact")));
					contactBean.setSpam(cursor.getString(cursor.getColumnIndex("spam_contact")));
					arrayList.add(contactBean);
					Log.e("sizeeee", "" + arrayList.size());
					Log.e("Name", "" + contactBean.getName());

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return arrayList;
	}

	// fetching contacts marked as card
	public ArrayList<ContactBean> getAllIsCard() {
		ArrayList<ContactBean> arrayList = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			openDataBase();
			// Matches rows whose is_card is the text '1', the value isAddCard stores when given
			// "1".
			String selectQuery = "SELECT * FROM " + "contact_detail" + " WHERE is_card='1'";
			cursor = myDataBase.rawQuery(selectQuery, null);
			Log.e("query", ":-" + selectQuery);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					ContactBean contactBean = new ContactBean();
					// Only name, phone and profileUrl are filled for each marked contact.
					contactBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					contactBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					contactBean.setProfileUrl(cursor.getString(cursor.getColumnIndex("profileUrl")));
					arrayList.add(contactBean);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (myDataBase != null) myDataBase.close();
			SQLiteDatabase.releaseMemory();
		}
		return arrayList;
	}

}
