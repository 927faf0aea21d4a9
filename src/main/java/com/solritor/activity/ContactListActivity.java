package com.solritor.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.solritor.R;
import com.solritor.adapter.ContactsCustomAdapter;
import com.solritor.bean.ContactBean;
import com.solritor.common.Constants;
import com.solritor.common.Utils;
import com.solritor.dbhelper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Launcher screen: prepares the caller-ID database, brings in the phone's contacts it does not
 * hold yet and lists them, with a search field that narrows the list by name.
 */
public class ContactListActivity extends Activity {

	private DatabaseHelper databaseHelper;
	private ContactsCustomAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		databaseHelper = new DatabaseHelper(this);
		// createDataBase must run before any read. Its IOException is only logged and the start
		// carries on.
		try {
			databaseHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The import runs before the adapter is built, so the first rows already include contacts
		// added to the phone since the last start.
		addNewContacts();

		adapter = new ContactsCustomAdapter(this, databaseHelper.getAllUser());
		((ListView) findViewById(R.id.lvContacts)).setAdapter(adapter);
		EditText etSearch = findViewById(R.id.etSearch);
		etSearch.setTypeface(Utils.SetCustomFont(Constants.robotoTtf, this));
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The filter matches names. An empty string brings back every row.
				adapter.filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Back from a card screen: the list shows the stored state again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.setListvalue(databaseHelper.getAllUser());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stores every phone contact whose id is not in the database yet, without card, block or spam.
	 */
	private void addNewContacts() {
		ArrayList<ContactBean> contactBeans = new ArrayList<ContactBean>();
		Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.PHOTO_ID },
				null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(0);
			// getUserID gives 0 for an id not stored yet, so each phone contact is imported only
			// once. Integer.parseInt relies on contact ids being numeric.
			if (databaseHelper.getUserID(Integer.parseInt(id)) == 0) {
				ContactBean contactBean = new ContactBean();
				contactBean.setId(id);
				contactBean.setName(Utils.getFullName(this, id));
				contactBean.setPhone(Utils.getPhoneNumber(this, id));
				contactBean.setEmail(Utils.getEmail(this, id));
				contactBean.setAddress(Utils.getAddress(this, id));
				contactBean.setNote(Utils.getNote(this, id));
				// PHOTO_ID is the photo's data row id, or null for a contact without photo. It is
				// kept as the profile url.
				contactBean.setProfileUrl(cursor.getString(1));
				contactBean.setIscard("0");
				contactBean.setBlock("0");
				contactBean.setSpam("0");
				contactBeans.add(contactBean);
			}
		}
		cursor.close();
		// All new contacts are written in one batch after the cursor is closed.
		databaseHelper.addnewuser(contactBeans);
	}
}
