/*
 * Holds integer status codes grouped by area, with zero meaning success and errors negative;
 * ErrorDispatcher uses GENERIC_ERROR as the value of its unknown-error code.
 */
package com.zalrobex.tutarifa.classic.error;

public class ErrorConstants {

    //OK
    public static final int NO_ERROR = 0;

    // Connection errors
    public static final int INTERNET_NO_AVAILABLE = -4;

    //SMS errors
    public static final int SMS_LLEIDANET_TEMPORARY_ERROR = -6;

    //Conexion errors
    public static final int CLIENT_PROTOCOL_EXCEPTION = -111;
    public static final int CONECTION_TIMEOUT = -112;
    public static final int SOCKET_TIMEOUT = -113;
    public static final int IO_EXCEPTION = -114;

    // SignUp errors
    public static final int ERROR_FROM_SIGNUP_DATA_CHECK = -32001;
    public static final int GENERIC_ERROR = -32000;
}
