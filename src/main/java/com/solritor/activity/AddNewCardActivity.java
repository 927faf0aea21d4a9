/*
 * Fills a card form from the launching intent's extras and, on save, writes the edited fields back
 * for the contact's id and closes. The intent sits in a final local, so the save listener reads
 * the id and profile url from it at save time; neither is editable, and both pass through
 * unchanged.
 */
package com.solritor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solritor.R;
import com.solritor.common.Constants;
import com.solritor.dbhelper.DatabaseHelper;

/**
 * Card form, prefilled from the extras under Constants' keys. Saving stores the details for the
 * contact's id and marks the contact as having a card.
 */
public class AddNewCardActivity extends Activity {

	/**
	 * Set once in onCreate. The save listener reads their text when clicked, so edits made after
	 * prefilling are what gets stored.
	 */
	EditText etName, etPhone, etEmail, etAddress, etNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_card);
		final Intent it = getIntent();
		etName = findViewById(R.id.etName);
		etPhone = findViewById(R.id.etPhone);
		etEmail = findViewById(R.id.etEmail);
		etAddress = findViewById(R.id.etAddress);
		etNote = findViewById(R.id.etNote);
		etName.setText(it.getStringExtra(Constants.Name));
		etPhone.setText(it.getStringExtra(Constants.Phone));
		etEmail.setText(it.getStringExtra(Constants.Email));
		etAddress.setText(it.getStringExtra(Constants.Address));
		etNote.setText(it.getStringExtra(Constants.Note));

		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The argument order is id, name, phone, profile url, card mark, address, email,
				// note. Address comes before email here, so swapping the two would store each
				// value in the other's column.
				new DatabaseHelper(AddNewCardActivity.this).isAdduserDetail(it.getStringExtra(Constants.Id),
						etName.getText().toString(), etPhone.getText().toString(), it.getStringExtra(Constants.ProfileUrl), "1",
						etAddress.getText().toString(), etEmail.getText().toString(), etNote.getText().toString());
				finish();
			}
		});
	}
}
