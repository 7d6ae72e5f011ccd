/*
 * Holds two old preference file names and short key strings. The NON-NLS marks keep the first five
 * out of translation, and SIGNUP_TYPE, PHONE_NUMBER and PASS have the same values as the JSON keys
 * st, pn and p in WebServiceCommons.
 */
package com.zalrobex.tutarifa.classic.commons;

public class SharedConstants {

	public static final String PREFERENCE_OLD_PROFILE_FILE_NAME = "Perfil"; //NON-NLS
	public static final String PREFERENCE_OLD_INVOICE_FILE_NAME = "Factura"; //NON-NLS
	public static final String FROM_V4_REGISTERED = "fromV4"; //NON-NLS
	public static final String FROM_V4_NON_REGISTERED = "fromV4NonReg"; //NON-NLS
	public static final String AUTOLOGIN = "al"; //NON-NLS
    public static final String SIGNUP_TYPE = "st";
    public static final String PHONE_NUMBER = "pn";
    public static final String ID_PLAN = "idp";
    public static final String PASS = "p";
}
