package com.solritor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * Hands an unknown caller's number and name to the phone's own add-contact screen, then closes.
 */
public class Insert_contact extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, getIntent().getStringExtra("phone"));
		intent.putExtra(ContactsContract.Intents.Insert.NAME, getIntent().getStringExtra("callername"));
		// This activity never sets a layout. Finishing right after the start leaves only the
		// contacts insert screen showing.
		startActivity(intent);
		finish();
	}
}
