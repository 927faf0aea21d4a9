/*
 * Seeds three contacts through PhoneContactsProvider, one with no family name, then launches the
 * launcher activity and prints each list row's tvNameRaw text, built by the adapter with no
 * recycled view.
 */
package com.solritor.stubs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.solritor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher activity over the
 * contacts stand-in holding a few contacts, and prints what the list shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		PhoneContactsProvider.addContact(resolver, "Asha", "Rao", "+919876543210", "asha@example.com", "12 MG Road, Pune", "Friend");
		PhoneContactsProvider.addContact(resolver, "Ravi", "Kumar", "9123456780", null, null, null);
		PhoneContactsProvider.addContact(resolver, "meera", null, "9988776655", "meera@example.com", null, null);

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solritor");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		ListView list = activity.findViewById(R.id.lvContacts);
		ListAdapter adapter = list.getAdapter();
		System.out.println(activity.getClass().getSimpleName() + " lists " + adapter.getCount() + " contacts:");
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.tvNameRaw);
			System.out.println("  " + name.getText());
		}
	}
}
