/*
 * Looks up the contact by the id extra and fills the card's text views from the first matching
 * row. With no row, the views are left as the layout sets them.
 */
package com.solritor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solritor.R;
import com.solritor.bean.ContactBean;
import com.solritor.common.Constants;
import com.solritor.common.Utils;
import com.solritor.dbhelper.DatabaseHelper;

import java.util.ArrayList;

/**
 * Shows the stored card of the contact whose id comes under Constants.Id.
 */
public class ShowCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_card);
		// The database test shows this returns an empty list for an unknown id, so the size check
		// below guards the get(0).
		ArrayList<ContactBean> contactBeans = new DatabaseHelper(this).getUserDetailById(getIntent().getStringExtra(Constants.Id));
		if (contactBeans.size() > 0) {
			ContactBean contactBean = contactBeans.get(0);
			TextView tvName = findViewById(R.id.tvName);
			// Only the name gets the bold font; the other fields keep the layout's typeface.
			tvName.setTypeface(Utils.SetCustomFont(Constants.robotoBoldTtf, this));
			tvName.setText(contactBean.getName());
			((TextView) findViewById(R.id.tvPhone)).setText(contactBean.getPhone());
			((TextView) findViewById(R.id.tvEmail)).setText(contactBean.getEmail());
			((TextView) findViewById(R.id.tvAddress)).setText(contactBean.getAddress());
			((TextView) findViewById(R.id.tvNote)).setText(contactBean.getNote());
		}
	}
}
