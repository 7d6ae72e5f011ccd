package com.zalrobex.tutarifa.commons;

/**
 * Constantes necesarias para almacenar valores en SharedPreferences
 *
 */
public class SharedConstants {
	
	/**
	 * Datos de inicio de sesion guardados
	 */
	public static final String AUTOLOGIN = "al";
	/**
	 * Each value is a key in stored SharedPreferences; changing one leaves data already saved
	 * under the old key unread.
	 */
	public static final String PASS = "p";
	public static final String SIGNUP_TYPE = "st";
	public static final String PHONE_NUMBER = "pn";
	public static final String ID_PLAN = "idp";
	
	/**
	 * Cierre de sesion al cerrar la app
	 */
	public static final String ACCOUNT_LOG_OUT_AT_CLOSE_APP = "closeSession";
	public static final String FIRST_CLOSE_APP = "firstCloseApp";
	
	/**
	 * Ultima subida del ranking
	 */
	public static final String LAST_RANKING_UPLOADED = "lastRankingUploaded";
	
	/**
	 * Para saber si ha habido un doble stats de Android en el calculo de los datos
	 */
	public static final String SHARED_IS_DOUBLE_STATS_BUG = "ExistsDoubleStatsBug";
	/**
	 * Three states: -1 means not yet determined, which is distinct from both 1 (bug seen) and 0
	 * (bug not seen).
	 */
	public static final int SHARED_IS_DOUBLE_STATS_BUG_UNDEFINED = -1;
	public static final int SHARED_HAS_DOUBLE_STATS_BUG = 1;
	public static final int SHARED_NOT_DOUBLE_STATS_BUG = 0;

	/**
	 * Nombres de archivos de preferencias y marcas de la v4
	 */
	public static final String PREFERENCE_USER_DATA_V4_FILE_NAME = "udV4";
	/**
	 * These are preference file names; renaming one means existing files are no longer opened
	 * under the new name.
	 */
	public static final String PREFERENCE_OLD_PROFILE_FILE_NAME = "Perfil";
	public static final String PREFERENCE_OLD_INVOICE_FILE_NAME = "Factura";
	public static final String FROM_V4_REGISTERED = "fromV4";
	public static final String FROM_V4_NON_REGISTERED = "fromV4NonReg";
}
