package com.solritor;

import android.content.Context;
import android.provider.ContactsContract;

import com.solritor.bean.ContactBean;
import com.solritor.dbhelper.DatabaseHelper;
import com.solritor.stubs.PhoneContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Prepares the database as the start does, and resets the call state kept in Globalvariable. */
public class TestSupport {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void contactBook() {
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
		bean.setIscard("0");
		bean.setBlock("0");
		bean.setSpam("0");
		return bean;
	}

	public static DatabaseHelper store(ContactBean... beans) throws Exception {
		Globalvariable.state = 0;
		Globalvariable.phone = Globalvariable.outgoing_phone = Globalvariable.witch_call = "";
		Globalvariable.call_state = Globalvariable.spam_state = Globalvariable.iscard = "0";
		Globalvariable.caller_name = Globalvariable.contact_id = "";
		Globalvariable.ProfileUrl = Globalvariable.Email = Globalvariable.Note = Globalvariable.Address = null;
		DatabaseHelper databaseHelper = new DatabaseHelper(app());
		databaseHelper.createDataBase();
		databaseHelper.addnewuser(new ArrayList<ContactBean>(Arrays.asList(beans)));
		return databaseHelper;
	}
}
