package com.solritor.receiver;

/**
 * Type of the phone's telephony service handle. The service is reached through the hidden
 * TelephonyManager.getITelephony() by reflection, so no method is declared here.
 */
public interface ITelephony {
}
