/*
 * Seeds three phone contacts before each test, starts the launcher and checks its list and card
 * screens. names() renders each row through the adapter's getView and reads the name view, so
 * checks see the text as displayed. One test follows a card from the row icon through the form,
 * back to the list after a restart, and into the shown card.
 */
package com.solritor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solritor.activity.AddNewCardActivity;
import com.solritor.activity.ContactListActivity;
import com.solritor.activity.ShowCardActivity;
import com.solritor.bean.ContactBean;
import com.solritor.dbhelper.DatabaseHelper;
import com.solritor.stubs.PhoneContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: the launcher lists the phone's contacts, searches them and opens their cards. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

	@Before
	public void contacts() {
		TestSupport.contactBook();
		// The arguments are first name, last name, phone, email, address and note. Only this
		// contact has every detail; another has a lowercase first name and no last name.
		PhoneContactsProvider.addContact(TestSupport.app().getContentResolver(), "Asha", "Rao", "+919876543210",
				"asha@example.com", "12 MG Road", "Friend");
		PhoneContactsProvider.addContact(TestSupport.app().getContentResolver(), "Ravi", "Kumar", "9123456780", null, null, null);
		PhoneContactsProvider.addContact(TestSupport.app().getContentResolver(), "meera", null, "9988776655", null, null, null);
	}

	static ListView list(ActivityController<ContactListActivity> start) {
		return (ListView) start.get().findViewById(R.id.lvContacts);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvNameRaw)).getText().toString());
		}
		return names;
	}

	@Test
	public void startListsThePhoneContactsAndSearchNarrowsThem() {
		ActivityController<ContactListActivity> start = Robolectric.buildActivity(ContactListActivity.class).setup();
		// The order ignores case: the lowercase name sits between the two capitalised ones, not
		// after them. Full names join the first and last names with a space.
		assertEquals(Arrays.asList("Asha Rao", "meera", "Ravi Kumar"), names(list(start)));
		// Id "1" resolves to the first contact added, and its imported details match what the
		// contact book holds.
		ContactBean asha = new DatabaseHelper(TestSupport.app()).getUserDetailById("1").get(0);
		assertEquals(Arrays.asList("+919876543210", "asha@example.com", "12 MG Road", "Friend"),
				Arrays.asList(asha.getPhone(), asha.getEmail(), asha.getAddress(), asha.getNote()));

		EditText search = (EditText) start.get().findViewById(R.id.etSearch);
		// "KU" matches the last name regardless of case; clearing the field brings back all three
		// rows.
		search.setText("KU");
		assertEquals(Arrays.asList("Ravi Kumar"), names(list(start)));
		search.setText("");
		assertEquals(3, list(start).getAdapter().getCount());

		// A second launch skips contacts already stored by id, so the count stays 3 and nothing is
		// duplicated.
		Robolectric.buildActivity(ContactListActivity.class).setup();
		assertEquals(3, new DatabaseHelper(TestSupport.app()).getUserSize());
	}

	@Test
	public void savedCardIsStoredMarkedAndShown() {
		ActivityController<ContactListActivity> start = Robolectric.buildActivity(ContactListActivity.class).setup();
		ListAdapter rows = list(start).getAdapter();
		// With no card yet, row 0's card icon opens the form.
		rows.getView(0, null, list(start)).findViewById(R.id.ivIsCard).performClick();
		AddNewCardActivity form = TestSupport.open(AddNewCardActivity.class, TestSupport.next());
		assertEquals("Asha Rao", TestSupport.text(form, R.id.etName));
		assertEquals("Friend", TestSupport.text(form, R.id.etNote));
		((EditText) form.findViewById(R.id.etNote)).setText("Met at work");
		form.findViewById(R.id.btnSave).performClick();
		assertTrue(form.isFinishing());

		// The restart runs onRestart, which reloads the same adapter from the database, so rows
		// sees the saved card.
		start.pause().stop().restart().start().resume();
		ImageView isCard = (ImageView) rows.getView(0, null, list(start)).findViewById(R.id.ivIsCard);
		// With the card stored, the icon shows the show-card image and now opens ShowCardActivity.
		assertEquals(R.drawable.ic_show_card, shadowOf(isCard.getDrawable()).getCreatedFromResId());
		isCard.performClick();
		ShowCardActivity card = TestSupport.open(ShowCardActivity.class, TestSupport.next());
		assertEquals("Asha Rao", TestSupport.text(card, R.id.tvName));
		assertEquals("Met at work", TestSupport.text(card, R.id.tvNote));
		// The address was saved unchanged from the prefilled form.
		assertEquals("12 MG Road", TestSupport.text(card, R.id.tvAddress));
	}
}
