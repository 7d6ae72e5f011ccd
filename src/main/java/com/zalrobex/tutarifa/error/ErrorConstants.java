/*
 * Integer status codes used across the app: zero means no error, and every failure code listed
 * here is negative, grouped by source such as signup checks, connectivity and HTTP client
 * exceptions.
 */
package com.zalrobex.tutarifa.error;

public class ErrorConstants {

	public static final int NO_ERROR = 0;
	
	public static final int SMS_LLEIDANET_TEMPORARY_ERROR = -6;
	public static final int ERROR_FROM_SIGNUP_DATA_CHECK = -32001;
	public static final int GENERIC_ERROR = -32000;
	public static final int INTERNET_NO_AVAILABLE = -4;
	
	
	public static final int CLIENT_PROTOCOL_EXCEPTION = -111;
	public static final int CONECTION_TIMEOUT = -112;
	public static final int SOCKET_TIMEOUT = -113;
	public static final int IO_EXCEPTION = -114;
}
