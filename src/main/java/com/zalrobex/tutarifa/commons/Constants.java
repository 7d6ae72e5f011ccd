package com.zalrobex.tutarifa.commons;

/**
 * NO, STATUS_NOT_ACTIVE, STATUS_NOT_SENT, NO_REQUEST and ZERO_WITHOUT_DECIMALS all equal 0, and
 * YES, STATUS_ACTIVE, STATUS_SENT and DELETED all equal 1, so a stored int cannot show which group
 * it came from.
 */
public class Constants {

	/**
	 * Constantes booleanas
	 */
	public static final int NO = 0;
	public static final int YES = 1;

	/**
	 * Comprobación de status
	 */
	public static final int STATUS_NOT_ACTIVE = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_NOT_SENT = 0;
	public static final int STATUS_SENT = 1;

	/**
	 * Constantes numericas
	 */
	public static final double ZERO = 0.0;
	public static final long MAX_SMS = 1000;
	public static final long MAX_CALL = 1000;
	public static final int ZERO_WITHOUT_DECIMALS = 0;
	public static final int DELETED = 1;
	/**
	 * -1 lies below every other int here, so it never collides with a real value.
	 */
	public static final int NOT_SPECIFIED = -1;
	public static final int NO_REQUEST = 0;
	
	/**
	 * Puntos suspensivos
	 */
	public static final String ELLIPSIS = "...";
	
	/**
	 * Tipos de registro del usuario
	 */
	public static final int NO_SIGNUP = 0;
	public static final int SIGNUP_WEPLAN = 1;
	public static final int SIGNUP_GOOGLE = 2;
	public static final int SIGNUP_FACEBOOK = 3;
	
	/**
	 * Constantes para indicar si se muestra la moneda
	 */
	public static final boolean SHOW_CURRENCY = true;
	public static final boolean NOT_SHOW_CURRENCY = false;
	
	/**
	 * Fecha final no establecida
	 */
	public static final long END_DATETIME_NOT_SET = 0;
	
	/**
	 * Limites de barras en las graficas
	 */
	public static final int LIMIT_DATA_BARS = 400;
	public static final int LIMIT_SMS_BARS = 10;
	public static final int LIMIT_CALLS_BARS = 50;
}
