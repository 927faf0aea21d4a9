/*
 * Plain holder for one contact. Every field is a String with a matching getter and setter, and no
 * setter checks or converts its value, so flags are compared as text, for example "1" and not 1.
 */
package com.solritor.bean;

/**
 * One row of contact_detail: the caller's details, and the card, block and spam flags as "0" or
 * "1".
 */
public class ContactBean {

	/**
	 * id is the phone contact's id as text. The list screen fills profileUrl from
	 * Contacts.PHOTO_ID, and the database test shows it can be null when a card is saved without
	 * one.
	 */
	private String id, name, phone, profileUrl, iscard, email, address, note, block, spam;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProfileUrl() {
		return profileUrl;
	}

	public void setProfileUrl(String profileUrl) {
		this.profileUrl = profileUrl;
	}

	public String getIscard() {
		return iscard;
	}

	public void setIscard(String iscard) {
		this.iscard = iscard;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public String getSpam() {
		return spam;
	}

	public void setSpam(String spam) {
		this.spam = spam;
	}
}
