/*
 * Backs a contacts list view in which each row shows a contact's name (or the phone number when
 * the name is empty), a profile photo, and an icon marking whether the contact has a card. Rows
 * are drawn from items, while filter rebuilds items from allItems, a copy taken in the
 * constructor. Tapping the icon opens ShowCardActivity when the card flag is "1" and
 * AddNewCardActivity otherwise. The contact's fields travel as Intent extras keyed by Constants.
 */
package com.solritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritor.Globalvariable;
import com.solritor.R;
import com.solritor.activity.AddNewCardActivity;
import com.solritor.activity.ShowCardActivity;
import com.solritor.bean.ContactBean;
import com.solritor.common.CircularImageView;
import com.solritor.common.Constants;
import com.solritor.common.Utils;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ContactsCustomAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * This is the caller's own list, not a copy, so the caller sees filter clearing and refilling
	 * it.
	 */
	private ArrayList<ContactBean> items;
	private Context ctx;
	/**
	 * Snapshot of the constructor's list. setListvalue does not update it, so filter keeps
	 * searching the original contacts.
	 */
	private ArrayList<ContactBean> allItems;

	public ContactsCustomAdapter(Context context, ArrayList<ContactBean> items) {

		inflater = LayoutInflater.from(context);
		this.items = items;
		this.ctx = context;
		this.allItems = new ArrayList<ContactBean>();
		this.allItems.addAll(items);

	}

	/**
	 * Replaces only the displayed list and does not redraw; notifyDataSetChanged must be called
	 * for the view to show it.
	 */
	public void setListvalue(ArrayList<ContactBean> list) {
		this.items = list;
	}

	public int getCount() {
		if (items != null && items.size() > 0) {
			return items.size();
		} else {
			return 0;
		}

	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContactBean contact = items.get(position);
		ViewHolder holder;
		// Row views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_cantact, null);
			holder.ivProfilepic = convertView
					.findViewById(R.id.ivProfilePicRaw);
			holder.tvNameRaw = convertView
					.findViewById(R.id.tvNameRaw);
			holder.ivIsCard = convertView
					.findViewById(R.id.ivIsCard);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (items.size() > 0) {
				if (contact.getName() != null && contact.getName().length() > 0) {
					holder.tvNameRaw.setText(contact.getName());
				} else {
					holder.tvNameRaw.setText(contact.getPhone());

				}

				// An empty card flag leaves the icon untouched, so a recycled row keeps whatever
				// icon the previous contact set.
				if (contact.getIscard().length() > 0) {
					if (contact.getIscard().equals("1")) {
						holder.ivIsCard.setImageResource(R.drawable.ic_show_card);
						
					}else{
						Globalvariable.state=0;
						holder.ivIsCard.setImageResource(R.drawable.ic_add_card);
					}
				}

				// Utils.getBitmap looks the profile URL up as a Data row ID and returns null when
				// no row matches, which leaves the image empty.
				if (contact.getProfileUrl() != null
						&& !contact.getProfileUrl().equalsIgnoreCase("")) {
					holder.ivProfilepic.setVisibility(View.VISIBLE);
					holder.ivProfilepic.setImageBitmap(Utils.getBitmap(ctx,
							contact.getProfileUrl()));

				} else {
					holder.ivProfilepic.setImageResource(R.drawable.ic_user);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.ivIsCard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The branch follows the card flag of the item at this position at click time.
					// The extras come from the contact bound when the row was drawn.
					ContactBean Contact = getContactBean(position);
					if (Contact.getIscard().equals("1")) {
						holder.ivIsCard
								.setImageResource(R.drawable.ic_show_card);
						Intent i = new Intent(ctx, ShowCardActivity.class);
						i.putExtra(Constants.Id, contact.getId());
						ctx.startActivity(i);
							

					} else {
						holder.ivIsCard
								.setImageResource(R.drawable.ic_add_card);
						Intent i = new Intent(ctx, AddNewCardActivity.class);

						i.putExtra(Constants.Id, contact.getId());
						i.putExtra(Constants.Name, contact.getName());
						i.putExtra(Constants.Phone, contact.getPhone());
						i.putExtra(Constants.ProfileUrl, contact.getProfileUrl());
						i.putExtra(Constants.Email, contact.getEmail());
						i.putExtra(Constants.Address, contact.getAddress());
						i.putExtra(Constants.Note, contact.getNote());
						ctx.startActivity(i);
					}

				} catch (Exception e) {
					Log.e("ADD_CONTACT ", "" + e);
				}
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				
			}
		});

		return convertView;
	}

	public ContactBean getContactBean(int position) {

		return (ContactBean) getItem(position);
	}

	public class ViewHolder {
		CircularImageView ivProfilepic;
		TextView tvNameRaw, tvProCharecter, tvNumberRaw;
		ImageView ivIsCard;
	}

	/**
	 * Case-insensitive substring match on the name using the default locale: "an" matches "Ann"
	 * and "Joanna". An empty query restores every contact, a contact with a null name never
	 * matches, and a null query throws.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			items.addAll(allItems);
		} else {
			for (ContactBean contact : allItems) {
				if (contact.getName() != null && contact.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					items.add(contact);
				}
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * True only for a non-null, non-empty string.
	 */
	public boolean check(String str) {
		if (str == null || str.equals("") || str == "")
			return false;
		else
			return true;
	}
	

}
