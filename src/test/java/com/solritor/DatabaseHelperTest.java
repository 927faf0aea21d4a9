/*
 * Tests the caller-ID store directly. Each test starts from a fresh database holding two contacts,
 * one stored with a bare number and one with a prefixed number, then checks lookups, per-contact
 * flags, card updates, row counts, reads after the database file is deleted, and the dated export.
 */
package com.solritor;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.solritor.bean.ContactBean;
import com.solritor.dbhelper.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	DatabaseHelper db;

	@Before
	public void store() throws Exception {
		db = TestSupport.store(TestSupport.contact("1", "Asha", "9876543210"), TestSupport.contact("2", "Ravi", "+919123456780"));
	}

	static ArrayList<ContactBean> list(ContactBean bean) {
		return new ArrayList<ContactBean>(Arrays.asList(bean));
	}

	@Test
	public void findsContactsByNumberWithAndWithoutPrefixAndById() {
		// The lookup takes the full and bare forms of a number, and each row matches whichever
		// form it was stored in. A number stored in neither form gives an empty list.
		assertEquals("Asha", db.getUserDetailByNumber("+919876543210", "9876543210").get(0).getName());
		assertEquals("Ravi", db.getUserDetailByNumber("+919123456780", "9123456780").get(0).getName());
		assertTrue(db.getUserDetailByNumber("+915550001", "5550001").isEmpty());
		assertEquals("+919123456780", db.getUserDetailById("2").get(0).getPhone());
		assertTrue(db.getUserDetailById("9").isEmpty());
	}

	@Test
	public void blockAndSpamFlagsAreStoredPerContact() {
		db.isblock("1", "1");
		db.isspam("1", "1");
		// An empty second form still finds the row by its stored number.
		ContactBean asha = db.getUserDetailByNumber("9876543210", "").get(0);
		assertEquals(Arrays.asList("1", "1"), Arrays.asList(asha.getBlock(), asha.getSpam()));
		db.isspam("1", "0");
		assertEquals("0", db.getUserDetailByNumber("9876543210", "").get(0).getSpam());
		// Flags belong to one contact: setting them on the first leaves the second at "0".
		assertEquals("0", db.getUserDetailByNumber("+919123456780", "").get(0).getBlock());
	}

	@Test
	public void cardsStoreTheDetailsAndTheMark() {
		db.isAddCard("1", "2");
		db.isAdduserDetail("1", "Asha Rao", "98765", "55", "1", "Mumbai", "a@x.in", "Aunt");
		// This variant takes no profile url and is given the card mark "0". The row ends with a
		// null url and stays out of getAllIsCard.
		db._isAdduserDetail("2", "Ravi K", "91234", "0", "Delhi", "r@x.in", "Boss");
		assertEquals(Arrays.asList("Asha Rao"), Arrays.asList(db.getAllIsCard().get(0).getName()));
		assertEquals(1, db.getAllIsCard().size());
		ContactBean asha = db.getUserDetailById("1").get(0);
		assertEquals(Arrays.asList("98765", "55", "Mumbai", "a@x.in", "Aunt"),
				Arrays.asList(asha.getPhone(), asha.getProfileUrl(), asha.getAddress(), asha.getEmail(), asha.getNote()));
		// The update replaced the number, so the row is now found by the new one.
		ContactBean ravi = db.getUserDetailByNumber("91234", "").get(0);
		assertEquals(Arrays.asList("Ravi K", "0", null, "Delhi"),
				Arrays.asList(ravi.getName(), ravi.getIscard(), ravi.getProfileUrl(), ravi.getAddress()));
	}

	@Test
	public void addsReplacesCountsAndDeletesContacts() throws Exception {
		assertEquals(2, db.getUserSize());
		// Non-zero for a stored id; 0 once that id is deleted.
		assertEquals(1, db.getUserID(1));
		db.addnewuser(list(TestSupport.contact("3", "Meera", "9988776655")));
		assertEquals(3, db.getUserSize());
		db.deletecontact("3");
		assertEquals(0, db.getUserID(3));
		db.adduser(list(TestSupport.contact("4", "Kiran", "9000000004")));
		db.createDataBase();
		// After adduser and createDataBase only the new row is left, and the seeded id 1 is gone.
		assertEquals(1, db.getUserSize());
		assertEquals(0, db.getUserID(1));
	}

	@Test
	public void readsNothingWhenTheDatabaseCannotOpen() {
		// With the file deleted, every read below returns zero or an empty list rather than
		// throwing.
		TestSupport.app().deleteDatabase("CalleridDB.sqlite");
		assertEquals(0, db.getUserSize());
		assertEquals(0, db.getAllUser().size() + db.getAllIsCard().size());
		assertTrue(db.getUserDetailById("1").isEmpty());
		assertTrue(db.getUserDetailByNumber("9876543210", "").isEmpty());
	}

	@Test
	public void exportWritesADatedCopy() throws Exception {
		db.exportDataBase();
		// The name is today's date in dd-MM-yyyy, then the database file name, then ".db". The
		// test builds the name the same way at check time.
		File copy = new File(Environment.getExternalStorageDirectory(),
				new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + "CalleridDB.sqlite.db");
		SQLiteDatabase exported = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Two rows means the copy holds the seeded contents.
		assertEquals(2, exported.rawQuery("SELECT * FROM contact_detail", null).getCount());
		exported.close();
	}
}
