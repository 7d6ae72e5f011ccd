/*
 * Holds per-widget display settings and shared constants. A widget's settings are stored in
 * SharedPreferences as one pipe-separated string, under a key built from PREFS_PREFIX and the
 * widget id. getWidgetData reads that string back, and the string constructor parses it into a
 * text size and display flags. The SCHEME constants are the schema ids returned by the widget
 * providers and config activities, picked by layout and call-limit state. deleteWidgetData removes
 * a widget's stored entry.
 */
package com.zalrobex.tutarifa.widget.models;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetModel {
	public static final String SCHEME_WIDGET_BASIC = "WidgetImplBasic";
	public static final String SCHEME_WIDGET_COMPLETE = "WidgetImplComplete";
	public static final String SCHEME_WIDGET_COMPLETE_WITH_CALL_LIMIT = "WidgetImplCompleteCallLimit";
	public static final String SCHEME_WIDGET_ADVANCED = "WidgetImplAdvanced";
	public static final String SCHEME_WIDGET_ADVANCED_WITH_CALL_LIMIT = "WidgetImplAdvancedCallLimit";
	
	public static final String PREFS_NAME = "com.zalrobex.tutarifa.Widget";
	public static final String PREFS_PREFIX = "widget_";
	public static final int TXT_SIZE_NORMAL = 14;
	public static final int TXT_SIZE_BIG = 17;
	public static final int CALL_MIN_VALUE_DEFAULT = 300;
	public static final int CALL_QUANTITY_VALUE_DEFAULT = 100;
	public static final int CALL_PRICE_VALUE_DEFAULT = 30;
	public static final int SMS_VALUE_DEFAULT = 10;
	public static final int CONSUMPTION_VALUE_DEFAULT = 50;
	public static final int DATA_VALUE_DEFAULT = 500;
	/**
	 * Resolves to TXT_SIZE_NORMAL, 14.
	 */
	public static final int TXT_SIZE_VALUE_DEFAULT = TXT_SIZE_NORMAL;
	
	// Show
	private boolean showPeriodFact = false;
	private boolean showCustomLimitConsumption = false;
	private boolean showCustomLimitCall = false;
	private boolean showCustomLimitCallMin = false;
	private boolean showCustomLimitCallPrice = false;
	private boolean showCustomLimitCallQuantity = false;
	private boolean showCustomLimitData = false;
	private boolean showCustomLimitSms = false;
	private boolean showCustomLimitPermanence = false;
	// --- Show
	
	private int txtSize;

	public WidgetModel(){
	}
	
	/**
	 * Splits on a literal pipe. The regex class [|] is needed because a bare | would match the
	 * empty string and split between every character. Only exactly 12 fields are accepted, and
	 * only indices 0 to 8 are read; fields 9 to 11 are ignored. For "17|true|false|..." with 12
	 * fields, txtSize becomes 17 and showPeriodFact becomes true. Because split drops trailing
	 * empty strings, input ending in empty fields counts fewer than 12 and falls back to the
	 * defaults.
	 */
	public WidgetModel(String instring){
		String[] data = instring.split("[|]");
		
		if(data.length == 12){
			// Integer.valueOf throws NumberFormatException when the first field is not an integer,
			// so a malformed size is not replaced by a default.
			this.txtSize = Integer.valueOf(data[0]);
			// Boolean.valueOf yields true only for "true" in any letter case; any other text
			// becomes false.
			this.showPeriodFact = Boolean.valueOf(data[1]);
			this.showCustomLimitConsumption = Boolean.valueOf(data[2]);
			this.showCustomLimitCallMin = Boolean.valueOf(data[3]);
			this.showCustomLimitCallPrice = Boolean.valueOf(data[4]);
			this.showCustomLimitCallQuantity = Boolean.valueOf(data[5]);
			this.showCustomLimitData = Boolean.valueOf(data[6]);
			this.showCustomLimitSms = Boolean.valueOf(data[7]);
			// showCustomLimitCall is not among the parsed fields, so it stays false here.
			this.showCustomLimitPermanence = Boolean.valueOf(data[8]);
		} else {
			// Any other field count gives text size 0, not TXT_SIZE_VALUE_DEFAULT, and leaves
			// every flag false.
			this.txtSize = 0;
			this.showPeriodFact = false;
			this.showCustomLimitConsumption = false;
			this.showCustomLimitCallMin = false;
			this.showCustomLimitCallPrice = false;
			this.showCustomLimitCallQuantity = false;
			this.showCustomLimitData = false;
			this.showCustomLimitSms = false;
			this.showCustomLimitPermanence = false;
		}
	}
	
	public int getTxtSize() {
		return txtSize;
	}
	public void setTxtSize(int iTamanioTexto) {
		this.txtSize = iTamanioTexto;
	}
	public boolean getShowBillingPeriod() {
		return showPeriodFact;
	}
	public void setShowBillingPeriod(boolean bolMostrarPeriodoFact) {
		this.showPeriodFact = bolMostrarPeriodoFact;
	}
	public boolean getShowConsumption() {
		return showCustomLimitConsumption;
	}
	public void setShowConsumption(boolean showCustomLimitConsumption) {
		this.showCustomLimitConsumption = showCustomLimitConsumption;
	}
	public boolean getShowCall() {
		return showCustomLimitCall;
	}
	public void setShowCall(boolean showCustomLimitCall) {
		this.showCustomLimitCall = showCustomLimitCall;
	}
	public boolean getShowCallMin() {
		return showCustomLimitCallMin;
	}
	public void setShowCallMin(boolean showCustomLimitCallMin) {
		this.showCustomLimitCallMin = showCustomLimitCallMin;
	}
	public boolean getShowCallPrice() {
		return showCustomLimitCallPrice;
	}
	public void setShowCallPrice(boolean showCustomLimitCallPrice) {
		this.showCustomLimitCallPrice = showCustomLimitCallPrice;
	}
	public boolean getShowCallQuantity() {
		return showCustomLimitCallQuantity;
	}
	public void setShowCallQuantity(boolean showCustomLimitCallQuantity) {
		this.showCustomLimitCallQuantity = showCustomLimitCallQuantity;
	}
	public boolean getShowData() {
		return showCustomLimitData;
	}
	public void setShowData(boolean bolMostrarDatosInternet) {
		this.showCustomLimitData = bolMostrarDatosInternet;
	}
	public boolean getShowSms() {
		return showCustomLimitSms;
	}
	public void setShowSms(boolean bolMostrarSMS) {
		this.showCustomLimitSms = bolMostrarSMS;
	}
	public boolean getShowPermanence() {
		return showCustomLimitPermanence;
	}
	public void setShowPermanence(boolean bolMostrarPermanencia) {
		this.showCustomLimitPermanence = bolMostrarPermanencia;
	}
	
	public static WidgetModel getWidgetData(SharedPreferences prefs, int widget){
		// For widget 42 the key is "widget_42". A missing key returns the "BAD" sentinel, which
		// maps to null, so callers must handle null. A stored value of exactly "BAD" is also
		// reported as missing.
		String ret = prefs.getString(PREFS_PREFIX + widget, "BAD");
		return (ret.equals("BAD") ? null : new WidgetModel(ret));
	}
	
	public static void deleteWidgetData(Context context, int widgetId){
		// Opens the PREFS_NAME file with mode 0 (MODE_PRIVATE). getWidgetData reads whatever
		// SharedPreferences the caller passes, so both must point at this file for the keys to
		// match.
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(WidgetModel.PREFS_NAME, 0).edit();
		prefsEditor.remove(WidgetModel.PREFS_PREFIX + widgetId);
		// commit writes synchronously and returns only after the removal has been stored.
		prefsEditor.commit();
	}
}
