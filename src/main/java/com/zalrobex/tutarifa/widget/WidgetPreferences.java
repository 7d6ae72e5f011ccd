/*
 * Keeps each home-screen widget's settings in one shared preferences file, one key per setting and
 * widget, built as "widget_" + id + a suffix constant. Getters fall back to a per-setting default
 * when the key is absent: -1 for most numbers, 14 for text size, true for first use. Doubles are
 * stored as strings and parsed back. Every setter commits at once. One instance is shared through
 * getInstance.
 */
package com.zalrobex.tutarifa.widget;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;

public class WidgetPreferences {
	//region Widget Identifiers
	public  final static String   WIDGET_FIRST_USE        = "_First_Use";
    public  final static String   WIDGET_BILLING_PERIOD   = "_Billing_Period";
	public  final static String   WIDGET_SIZE_TEXT        = "_Size_Text";
	public  final static String   WIDGET_PERMANENCE       = "_Permanence";
	public  final static String   WIDGET_CALL             = "_Call";
	public  final static String   WIDGET_CALL_MINUTES     = "_Call_Min";
	public  final static String   WIDGET_CALL_QUANTITY    = "_Call_Quantity";
	public  final static String   WIDGET_SMS              = "_Sms";
	public  final static String   WIDGET_DATA             = "_Data";
	public  final static String   WIDGET_CONSUMPTION      = "_Consumption";
	public  final static String   WIDGET_CALL_PRICE       = "_Call_Price";
    //endregion

	private static final boolean  IS_FIRST_USE_DEFAULT               = true;
	/**
	 * isShowCall stores call visibility as an int: 1 shown, 0 hidden, and CALL_DEFAULT (-1) when
	 * nothing was saved.
	 */
	private static final int      CALLS_SHOW                         = 1;
	private static final int      CALLS_NOT_SHOW                     = 0;
	/**
	 * Getters return these when the key is absent, so a stored -1 reads the same as a setting that
	 * was never written.
	 */
	public static final int       PERMANENCE_DEFAULT                 = -1;
	public static final int       BILLING_PERIOD_DEFAULT             = -1;
	public static final int       CALL_DEFAULT                       = -1;
	public static final int       CALL_MINUTES_DEFAULT               = -1;
	public static final int       CALL_QUANTITY_DEFAULT              = -1;
	public static final int       SMS_DEFAULT                        = -1;
	public static final int       DATA_DEFAULT                       = -1;
	/**
	 * These strings parse to the same -1.0 as the double defaults, so an absent key goes through
	 * the same parse path as a saved value.
	 */
	private static final String   CALL_PRICE_STRING_DEFAULT          = "-1";
	public static final double    CALL_PRICE_DEFAULT                 = -1.00;
	private static final String   CONSUMPTION_STRING_DEFAULT         = "-1";
	public static final double    CONSUMPTION_DEFAULT                = -1.00;
	public static final int       SIZE_TEXT_DEFAULT                  = 14;

	public static final int CONST_WIDGET_SHOW_CUSTOM_LIMIT_DATA        = 1;
	public static final int CONST_WIDGET_SHOW_CUSTOM_LIMIT_VOICE       = 2;
	public static final int CONST_WIDGET_SHOW_CUSTOM_LIMIT_CALL_MIN    = 3;
	public static final int CONST_WIDGET_SHOW_CUSTOM_LIMIT_CALL_PRICE  = 4;
	public static final int CONST_WIDGET_SHOW_CUSTOM_LIMIT_CALL_CALLS  = 5;
	public static final int CONST_WIDGET_SHOW_CUSTOM_LIMIT_SMS         = 6;
	public static final int CONST_WIDGET_SHOW_CUSTOM_CONSUMPTION       = 7;
	public static final int CONST_WIDGET_SHOW_CUSTOM_PERMANENCE        = 8;
	public static final int CONST_WIDGET_SHOW_PERIOD_FACT              = 0;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static WidgetPreferences instance;
	private SharedPreferences preferences;


	/**
	 * Mode 0 is Context.MODE_PRIVATE; all widgets share this one file and only the key prefix
	 * keeps them apart.
	 */
	private WidgetPreferences(Context ctx){
		preferences = ctx.getSharedPreferences(
				"com.zalrobex.tutarifa.Widget", 0);
	}

	/**
	 * Only the first caller's Context is used; ctx arguments passed on later calls are ignored.
	 */
	public static WidgetPreferences getInstance(Context ctx){
		if(instance == null){
			instance = new WidgetPreferences(ctx);
		}

		return instance;
	}

	/**
	 * For example, getKey(7, WIDGET_SMS) gives "widget_7_Sms".
	 */
	private String getKey(int idwidget, String identifier){
        return "widget_" + idwidget + identifier;
	}

	public int getBillingPeriod(int idWidget){
        String identifier = getKey(idWidget, WIDGET_BILLING_PERIOD);
		return preferences.getInt(identifier, BILLING_PERIOD_DEFAULT);
	}

	public void setBillingPeriod(int idWidget, int valor){
        String identifier = getKey(idWidget, WIDGET_BILLING_PERIOD);
		// commit() writes synchronously and blocks until the value is stored, unlike apply().
		preferences.edit().putInt(identifier, valor).commit();
	}

	/**
	 * Returns true for a widget id that has never been seen, until setAlreadyUse stores false.
	 */
	public boolean isFirstTimeUse(int idWidget){
        String identifier = getKey(idWidget, WIDGET_FIRST_USE);
		return preferences.getBoolean(identifier, IS_FIRST_USE_DEFAULT);
	}

	public void setAlreadyUse(int idWidget){
        String identifier = getKey(idWidget, WIDGET_FIRST_USE);
		preferences.edit().putBoolean(identifier, false).commit();
	}

	public int getSizeText(int idWidget){
        String identifier = getKey(idWidget, WIDGET_SIZE_TEXT);
		return preferences.getInt(identifier, SIZE_TEXT_DEFAULT);
	}

	public void setSizeText(int idWidget, int value){
        String identifier = getKey(idWidget, WIDGET_SIZE_TEXT);
		preferences.edit().putInt(identifier, value).commit();
	}

	/**
	 * Traced: an absent key reads -1 and gives true, a stored 1 gives true and a stored 0 gives
	 * false. Any other stored int, such as 5, matches no case and leaves isShow false.
	 */
	public boolean isShowCall(int idWidget){
        String identifier = getKey(idWidget, WIDGET_CALL);
		int valueSave = preferences.getInt(identifier, CALL_DEFAULT);
		boolean isShow = false;

		switch (valueSave){
			case CALLS_SHOW:
				isShow = true;
				break;
			case CALLS_NOT_SHOW:
				isShow = false;
				break;
			case CALL_DEFAULT:
				isShow = true;
				break;
		}

		return isShow;
	}

	public void setIsShowCall(int idWidget, boolean isShow){
        String identifier = getKey(idWidget, WIDGET_CALL);
		// Writes an int rather than a boolean, so the getInt read in isShowCall finds the same
		// type.
		int value = isShow ? CALLS_SHOW : CALLS_NOT_SHOW;
		preferences.edit().putInt(identifier, value).commit();
	}

	public int getCallMinutes(int idWidget){
        String identifier = getKey(idWidget, WIDGET_CALL_MINUTES);
		return preferences.getInt(identifier, CALL_MINUTES_DEFAULT);
	}

	public void setCallMinutes(int idWidget, int value){
        String identifier = getKey(idWidget, WIDGET_CALL_MINUTES);
		preferences.edit().putInt(identifier, value).commit();
	}

	public int getPermanence(int idWidget){
        String identifier = getKey(idWidget, WIDGET_PERMANENCE);
		return preferences.getInt(identifier, PERMANENCE_DEFAULT);
	}

	public void setPermanence(int idWidget, int value){
        String identifier = getKey(idWidget, WIDGET_PERMANENCE);
		preferences.edit().putInt(identifier, value).commit();
	}

	public int getCallQuantity(int idWidget){
        String identifier = getKey(idWidget, WIDGET_CALL_QUANTITY);
		return preferences.getInt(identifier, CALL_QUANTITY_DEFAULT);
	}

	public void setCallQuantity(int idWidget, int quantity){
        String identifier = getKey(idWidget, WIDGET_CALL_QUANTITY);
		preferences.edit().putInt(identifier, quantity).commit();
	}

	public int getSMS(int idWidget){
        String identifier = getKey(idWidget, WIDGET_SMS);
		return preferences.getInt(identifier, SMS_DEFAULT);
	}

	public void setSMS(int idWidget, int sms){
        String identifier = getKey(idWidget, WIDGET_SMS);
		preferences.edit().putInt(identifier, sms).commit();
	}

	public int getMaxData(int idWidget){
        String identifier = getKey(idWidget, WIDGET_DATA);
		return preferences.getInt(identifier, DATA_DEFAULT);
	}

	public void setMaxData(int idWidget, int maxData){
        String identifier = getKey(idWidget, WIDGET_DATA);
		preferences.edit().putInt(identifier, maxData).commit();
	}

	/**
	 * Preferences have no double type, so the value is kept as a string. getString throws
	 * ClassCastException if the key holds another type, and parseDouble throws on text that is not
	 * a number. Both are caught and logged, and the method returns -1.0.
	 */
	public double getConsumption(int idWidget){
        String identifier = getKey(idWidget, WIDGET_CONSUMPTION);
		double consumption = CONSUMPTION_DEFAULT;

		try{
			String consuption = preferences.getString(identifier, CONSUMPTION_STRING_DEFAULT);
			consumption = Double.parseDouble(consuption);
		}catch (Exception e){
			Timber.e(e, "Error to get consumption from preferences");
		}

		return consumption;
	}

	public void setConsumption(int idWidget, double value){
        String identifier = getKey(idWidget, WIDGET_CONSUMPTION);
		// String.valueOf(2.5) gives "2.5", which Double.parseDouble reads back as 2.5.
		String valueDouble = String.valueOf(value);
		preferences.edit().putString(identifier, valueDouble).commit();
	}

	/**
	 * Same string round trip as getConsumption; a read or parse failure is logged and -1.0 is
	 * returned.
	 */
	public double getCallMaxPrice(int idWidget){
        String identifier = getKey(idWidget, WIDGET_CALL_PRICE);
		double callPrice = CALL_PRICE_DEFAULT;

		try{
			String txtPrice = preferences.getString(identifier, CALL_PRICE_STRING_DEFAULT);
			callPrice = Double.parseDouble(txtPrice);
		}catch (Exception e){
			Timber.e(e, "Error to get Call price from preferences");
		}

		return callPrice;
	}

	public void setCallMaxPrice(int idWidget, double value){
        String identifier = getKey(idWidget, WIDGET_CALL_PRICE);
		String valueDouble = String.valueOf(value);
		preferences.edit().putString(identifier, valueDouble).commit();
	}
}
