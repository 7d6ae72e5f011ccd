/*
 * Shared numeric, flag and text constants: bar limits per usage type, call and SMS caps, sentinels
 * such as NOT_SPECIFIED (-1) and END_DATETIME_NOT_SET (0), 0/1 codes for yes/no, status and sent
 * state, and signup type codes.
 */
package com.zalrobex.tutarifa.classic.commons;

public class Constants {
	public static final int LIMIT_CALLS_BARS = 50;
	public static final int LIMIT_SMS_BARS = 10;
	public static final int LIMIT_DATA_BARS = 400;

	public static final long MAX_CALL = 1000;
	public static final long MAX_SMS = 1000;

	public static final String WEPLAN_URL = "http://weplan-app.com/";

	public static final double ZERO = 0d;
	public static final int ZERO_WITHOUT_DECIMALS = 0;
	public static final boolean SHOW_CURRENCY = true;
	public static final boolean NOT_SHOW_CURRENCY = false;
	public static final long END_DATETIME_NOT_SET = 0L;
	public static final String ELLIPSIS = "...";
	public static final int NOT_SPECIFIED = -1;
	/**
	 * Several code sets reuse 0 and 1; for example NO, STATUS_NOT_ACTIVE and NO_SIGNUP are all 0,
	 * so a stored number alone does not show which set wrote it.
	 */
	public static final int NO = 0;
	public static final int YES = 1;
	public static final int STATUS_NOT_ACTIVE = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int DELETED = 1;

	public static final int STATUS_NOT_SENT = 0;
	public static final int STATUS_SENT = 1;
	public static final int NO_REQUEST = 0;
	public static final int NO_SIGNUP = 0;

	public static final int SIGNUP_WEPLAN = 1;
	public static final int SIGNUP_GOOGLE = 2;
	public static final int SIGNUP_FACEBOOK = 3;
}
