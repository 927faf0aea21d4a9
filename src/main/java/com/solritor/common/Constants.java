/*
 * Shared string keys: asset paths for the Roboto fonts, plus the Intent extra names the contacts
 * adapter uses to pass a contact's fields to the card screens.
 */
package com.solritor.common;

public class Constants {

	/**
	 * These two font paths are not final, so code can reassign them at runtime.
	 */
	public static String robotoTtf = "fonts/Roboto.ttf";
	public static  String robotoBoldTtf = "fonts/Roboto_Bold.ttf";	
	
	public static final String Id = "id";
	public static final String Name = "name";
	public static final String Phone = "phone";
	public static final String ProfileUrl = "profileUrl";
	public static final String Email = "Email";
	public static final String Address = "address";
	public static final String Note = "note";
	public static final String Is_Card = "is_card";
	public static final String Block= "block_contact";
	public static final String Spam = "spam_contact";
	
	public static final String Contact_detail = "contact_detail";
	
}
