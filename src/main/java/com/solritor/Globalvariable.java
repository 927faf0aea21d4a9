/*
 * Process-wide static fields shared between the app's screens; the incoming-call screen writes the
 * call outcome and reads the card flag from here.
 */
package com.solritor;

import android.app.Application;

public class Globalvariable extends Application {

	public static int state=0;
	public static String phone="";
	public static String outgoing_phone="";
	public static String witch_call="";
	/**
	 * Call outcome as a string code: "1" answered, "2" spam, "3" rejected, with "0" as the initial
	 * value.
	 */
	public static String call_state="0";
	public static String spam_state="0";
	public static String iscard="0";
	
	public static String ProfileUrl,Email,Note,Address;
	public static int lock_status;
	public static String caller_name="",contact_id="";
	
	
}
