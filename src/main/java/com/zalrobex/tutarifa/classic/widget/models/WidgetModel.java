/*
 * Saves and restores each widget's display settings in SharedPreferences as one pipe-separated
 * string, stored under PREFS_PREFIX followed by the widget id. getWidgetData reads that string and
 * parses it through the String constructor, returning null when the key is absent, and
 * deleteWidgetData removes the key. The class also holds shared constants: the default limit
 * values, the scheme ids the widget implementations return, and the wizard text sizes.
 */
package com.zalrobex.tutarifa.classic.widget.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Devuelve objetos del widget.
 */
public class WidgetModel {

	public static final int TXT_SIZE_VALUE_DEFAULT = 14;
	public static final int DATA_VALUE_DEFAULT = 500;
	public static final int CALL_MIN_VALUE_DEFAULT = 300;
	public static final int CALL_PRICE_VALUE_DEFAULT = 30;
	public static final int CALL_QUANTITY_VALUE_DEFAULT = 100;
	public static final int SMS_VALUE_DEFAULT = 10;
	public static final int CONSUMPTION_VALUE_DEFAULT = 50;

	public static final String PREFS_NAME = "com.zalrobex.tutarifa.Widget";
	public static final String PREFS_PREFIX = "widget_";

	/**
	 * These are returned by getUriSchemaId in the widget implementations; the two call-limit ids
	 * are chosen when BaseLimit reports two or more call limits.
	 */
	public static final String SCHEME_WIDGET_BASIC = "WidgetImplBasic";
	public static final String SCHEME_WIDGET_COMPLETE = "WidgetImplComplete";
	public static final String SCHEME_WIDGET_COMPLETE_WITH_CALL_LIMIT = "WidgetImplCompleteCallLimit";//TODO: hacer especifico si es complete b complete con llamada
	public static final String SCHEME_WIDGET_ADVANCED = "WidgetImplAdvanced";
    public static final String SCHEME_WIDGET_ADVANCED_WITH_CALL_LIMIT = "WidgetImplAdvancedCallLimit";

    //Posibles tamaños de letra del wizard en dp
    public static final int TXT_SIZE_NORMAL = 14;
    public static final int TXT_SIZE_BIG = 17;

	
	private int txtSize;
	
	private boolean showPeriodFact = false;
	private boolean showCustomLimitConsumption = false;
	private boolean showCustomLimitCall = false;
	private boolean showCustomLimitCallMin = false;
	private boolean showCustomLimitCallPrice = false;
	private boolean showCustomLimitCallQuantity = false;
	private boolean showCustomLimitData = false;
	private boolean showCustomLimitSms = false;
	private boolean showCustomLimitPermanence = false;

	
	
	public WidgetModel() {
		
	}

    /**
     * Expects exactly 12 pipe-separated fields but reads only the first nine; any other count
     * resets every flag to false and txtSize to 0. The pattern [|] matches a literal pipe, because
     * a bare | would be a regex alternation. String.split drops trailing empty strings, so a
     * string that ends in empty fields yields fewer than 12 parts and takes the reset branch.
     */
    public WidgetModel(String configLoaded)
    {
        String[] data = configLoaded.split( "[|]" );
        if( data.length == 12 ) {
            // Integer.valueOf throws NumberFormatException if the first field is not an integer;
            // the Boolean fields never throw, since any text other than "true", ignoring case,
            // parses to false.
            txtSize = Integer.valueOf( data[ 0 ] );
            showPeriodFact = Boolean.valueOf( data[ 1 ] );
            showCustomLimitConsumption = Boolean.valueOf( data[ 2 ] );
            // Field 3 sets the minutes flag; showCustomLimitCall is never set from the stored
            // string and keeps its default of false.
            showCustomLimitCallMin = Boolean.valueOf( data[ 3 ] );
            showCustomLimitCallPrice = Boolean.valueOf( data[ 4 ] );
            showCustomLimitCallQuantity = Boolean.valueOf( data[ 5 ] );
            showCustomLimitData = Boolean.valueOf( data[ 6 ] );
            showCustomLimitSms = Boolean.valueOf( data[ 7 ] );
            showCustomLimitPermanence = Boolean.valueOf( data[ 8 ] );
        } else
        {
            txtSize = 0;
            showPeriodFact = false;
            showCustomLimitConsumption = false;
            showCustomLimitCallMin = false;
            showCustomLimitCallPrice = false;
            showCustomLimitCallQuantity = false;
            showCustomLimitData = false;
            showCustomLimitSms = false;
            showCustomLimitPermanence = false;
        }
    }

    /**
     * @param appWidgetId Id de sistema del widget.
     * @return Devuelve los datos del widget guardados en el fichero de properties.
     */
    public static WidgetModel getWidgetData(SharedPreferences pref, int appWidgetId) {
        // "BAD" is the default for an absent key, so a stored value equal to "BAD" is also treated
        // as missing and yields null; callers must check for null.
        String value = pref.getString(PREFS_PREFIX + appWidgetId, "BAD");
        WidgetModel model = null;
        if(value.equals("BAD")){
            model = null;
        }
        else{
            model = new WidgetModel(value);
        }
        return model;
    }

    public int getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(int txtSize) {
        this.txtSize = txtSize;
    }

    public boolean getShowBillingPeriod(){
		return this.showPeriodFact;
	}
	public void setShowBillingPeriod(boolean value){
		this.showPeriodFact = value;
	}	
	
	public boolean getShowData(){
		return this.showCustomLimitData;
	}
	public void setShowData(boolean value){
		this.showCustomLimitData = value;
	}
	
	public boolean getShowCall(){
		return this.showCustomLimitCall;
	}
	public void setShowCall(boolean value){
		this.showCustomLimitCall = value;
	}
	
	public boolean getShowCallMin(){
		return this.showCustomLimitCallMin;
	}
	public void setShowCallMin(boolean value){
		this.showCustomLimitCallMin = value;
	}
	
	public boolean getShowCallPrice(){
		return this.showCustomLimitCallPrice;
	}
	public void setShowCallPrice(boolean value){
		this.showCustomLimitCallPrice = value;
	}
	
	public boolean getShowCallQuantity(){
		return this.showCustomLimitCallQuantity;
	}
	public void setShowCallQuantity(boolean value){
		this.showCustomLimitCallQuantity = value;
	}
		
	
	public boolean getShowSms(){
		return this.showCustomLimitSms;
	}
	public void setShowSms(boolean value){
		this.showCustomLimitSms = value;
	}
	
	public boolean getShowConsumption(){
		return this.showCustomLimitConsumption;
	}
	public void setShowConsumption(boolean value){
		this.showCustomLimitConsumption = value;
	}
	
	public boolean getShowPermanence(){
		return this.showCustomLimitPermanence;
	}
	public void setShowPermanence(boolean value){
		this.showCustomLimitPermanence = value;
	}
	
	
	 /**
     * Delete widget preference.
     *
     * @param appWidgetId the app widget id
     */
    public static void deleteWidgetData( final Context context, final int appWidgetId )
    {
        // Mode 0 is private mode; commit writes synchronously, and its boolean result is ignored.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, 0).edit();
        prefs.remove(PREFS_PREFIX + appWidgetId);
        prefs.commit();
    }

	
}
