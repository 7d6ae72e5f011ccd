/*
 * Keeps each home-screen widget's settings in one private SharedPreferences file, under keys built
 * from the widget id and a fixed suffix. A lazily created single instance holds the preferences
 * handle, and every getter and setter goes through getKey, so a widget's values never collide with
 * another widget's. Getters return a sentinel when nothing is stored: -1 for most values, 14 for
 * text size and true for first use. Setters write synchronously with commit. The two double values
 * are stored as strings and parsed on read, so a bad stored value falls back to -1 instead of
 * throwing.
 */
package com.zalrobex.tutarifa.classic.widget;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;

public class WidgetPreferences {

    /**
     * Shared instance, created by the first getInstance call with the Context passed at that
     * moment; Contexts passed by later calls are ignored.
     */
    private static WidgetPreferences instance;
    /**
     * Int codes stored under the _Call key by setIsShowCall and read back by isShowCall.
     */
    private static final int CALLS_SHOW = 1;
    private static final int CALLS_NOT_SHOW = 0;
    /**
     * The -1 defaults let callers tell a never-set value apart from a real zero.
     */
    public static final double CALL_PRICE_DEFAULT = -1;
    public static final int CALL_QUANTITY_DEFAULT = -1;
    public static final int CALL_MINUTES_DEFAULT = -1;
    public static final double CONSUMPTION_DEFAULT = -1;
    public static final int DATA_DEFAULT = -1;
    public static final int SMS_DEFAULT = -1;
    public static final int BILLING_PERIOD_DEFAULT = -1;
    public static final int PERMANENCE_DEFAULT = -1;
    public static final int CALL_DEFAULT = -1;
    /**
     * Text size used until setSizeText stores another value for the widget.
     */
    public static final int SIZE_TEXT_DEFAULT = 14;
    private static final boolean IS_FIRST_USE_DEFAULT = true;
    /**
     * String forms of the -1 defaults, needed because price and consumption are saved as strings;
     * parseDouble("-1") gives -1.0.
     */
    private static final String CONSUMPTION_STRING_DEFAULT = "-1";
    private static final String CALL_PRICE_STRING_DEFAULT = "-1";

    /**
     * Suffixes appended after the widget id to form a key; each setter and its matching getter
     * must use the same suffix.
     */
    public static final String WIDGET_CALL_PRICE = "_Call_Price";
    public static final String WIDGET_CALL_QUANTITY = "_Call_Quantity";
    public static final String WIDGET_CONSUMPTION = "_Consumption";
    public static final String WIDGET_CALL_MINUTES = "_Call_Min";
    public static final String WIDGET_DATA = "_Data";
    public static final String WIDGET_SMS = "_Sms";
    public static final String WIDGET_BILLING_PERIOD = "_Billing_Period";
    public static final String WIDGET_PERMANENCE = "_Permanence";
    public static final String WIDGET_CALL = "_Call";
    public static final String WIDGET_SIZE_TEXT = "_Size_Text";
    public static final String WIDGET_FIRST_USE = "_First_Use";

    private SharedPreferences preferences;

    /**
     * Private so that instances come only from getInstance; the file is opened in private mode, so
     * only this app reads it.
     */
    private WidgetPreferences(Context context) {
        preferences = context.getSharedPreferences("com.zalrobex.tutarifa.Widget",
                Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static WidgetPreferences getInstance(Context context){
        if (instance == null)
            instance = new WidgetPreferences(context);

        return instance;
    }

    /**
     * Builds the key as "widget_" + id + suffix; for example, widget 12 with WIDGET_SMS gives
     * "widget_12_Sms".
     */
    private String getKey(int widgetId, String description){
        return "widget_" + widgetId + description;
    }

    public int getBillingPeriod(int widgetId) {
        String key = getKey(widgetId, WIDGET_BILLING_PERIOD);
        // Returns -1 when no billing period was ever saved for this widget.
        return preferences.getInt(key, BILLING_PERIOD_DEFAULT);
    }

    /**
     * Reads the price string and parses it; a missing key yields "-1", so -1.0. A non-numeric
     * string, or a non-string value under this key (getString then throws ClassCastException), is
     * caught and logged, and the method also returns -1.
     */
    public double getCallMaxPrice(int widgetId) {
        double value;
        String key = getKey(widgetId, WIDGET_CALL_PRICE);

        try{
            String strValue = preferences.getString(key, CALL_PRICE_STRING_DEFAULT);
            value = Double.parseDouble(strValue);
        }
        catch (Exception e){
            Timber.e(e, "Error to get Call price from preferences");
            value = CALL_PRICE_DEFAULT;
        }

        return value;
    }

    public int getCallMinutes(int widgetId) {
        String key = getKey(widgetId, WIDGET_CALL_MINUTES);
        return preferences.getInt(key, CALL_MINUTES_DEFAULT);
    }

    public int getCallQuantity(int widgetId) {
        String key = getKey(widgetId, WIDGET_CALL_QUANTITY);
        return preferences.getInt(key, CALL_QUANTITY_DEFAULT);
    }

    /**
     * Same string-to-double path as getCallMaxPrice: a missing key gives -1.0, and a parse or type
     * failure is logged and gives CONSUMPTION_DEFAULT.
     */
    public double getConsumption(int widgetId) {
        double value;
        String key = getKey(widgetId, WIDGET_CONSUMPTION);

        try{
            String strValue = preferences.getString(key, CONSUMPTION_STRING_DEFAULT);
            value = Double.parseDouble(strValue);
        }
        catch (Exception ex){
            Timber.e(ex, "Error to get consumption from preferences");
            value = CONSUMPTION_DEFAULT;
        }

        return value;
    }

    public int getMaxData(int widgetId) {
        String key = getKey(widgetId, WIDGET_DATA);
        return preferences.getInt(key, DATA_DEFAULT);
    }

    public int getPermanence(int widgetId) {
        String key = getKey(widgetId, WIDGET_PERMANENCE);
        return preferences.getInt(key, PERMANENCE_DEFAULT);
    }

    public int getSMS(int widgetId) {
        String key = getKey(widgetId, WIDGET_SMS);
        return preferences.getInt(key, SMS_DEFAULT);
    }

    public int getSizeText(int widgetId) {
        String key = getKey(widgetId, WIDGET_SIZE_TEXT);
        // Falls back to 14 when the widget has no saved size.
        return preferences.getInt(key, SIZE_TEXT_DEFAULT);
    }

    /**
     * Stays true until setAlreadyUse stores false for this widget id.
     */
    public boolean isFirstTimeUse(int widgetId) {
        String key = getKey(widgetId, WIDGET_FIRST_USE);
        return preferences.getBoolean(key, IS_FIRST_USE_DEFAULT);
    }

    /**
     * An unset value (-1) counts as shown, a stored 1 is shown, and 0 or any other stored number
     * is hidden; for example, a stored 0 gives false.
     */
    public boolean isShowCall(int widgetId) {
        String key = getKey(widgetId, WIDGET_CALL);
        int value = preferences.getInt(key,CALL_DEFAULT);
        return value == CALL_DEFAULT || (value != CALLS_NOT_SHOW && value == CALLS_SHOW);
    }

    public void setAlreadyUse(int widgetId) {
        String key = getKey(widgetId, WIDGET_FIRST_USE);
        // commit writes to disk before returning; its boolean result is not checked.
        preferences.edit().putBoolean(key, false).commit();
    }

    public void setBillingPeriod(int widgetId, int newBillingPeriod) {
        String key = getKey(widgetId, WIDGET_BILLING_PERIOD);
        preferences.edit().putInt(key, newBillingPeriod).commit();
    }

    /**
     * Saved as text through String.valueOf, for example 2.5 becomes "2.5", which getCallMaxPrice
     * parses back to the same double.
     */
    public void setCallMaxPrice(int widgetId, double newValue) {
        String key = getKey(widgetId, WIDGET_CALL_PRICE);
        String value = String.valueOf(newValue);
        preferences.edit().putString(key, value).commit();
    }

    public void setCallMinutes(int widgetId, int newMinutes) {
        String key = getKey(widgetId, WIDGET_CALL_MINUTES);
        preferences.edit().putInt(key, newMinutes).commit();
    }

    public void setCallQuantity(int widgetId, int newQuantity) {
        String key = getKey(widgetId, WIDGET_CALL_QUANTITY);
        preferences.edit().putInt(key, newQuantity).commit();
    }

    public void setConsumption(int widgetId, double newConsumption) {
        String key = getKey(widgetId, WIDGET_CONSUMPTION);
        // Saved as a string so that getConsumption can parse it back as a double.
        String consumption = String.valueOf(newConsumption);
        preferences.edit().putString(key, consumption).commit();
    }

    public void setIsShowCall(int widgetId, boolean isShowCall) {
        // Stores 1 or 0, never the -1 that isShowCall treats as "not set".
        int value = isShowCall ? CALLS_SHOW : CALLS_NOT_SHOW;
        String key = getKey(widgetId, WIDGET_CALL);
        preferences.edit().putInt(key,value).commit();
    }

    public void setMaxData(int widgetId, int newData) {
        String key = getKey(widgetId, WIDGET_DATA);
        preferences.edit().putInt(key, newData).commit();
    }

    public void setPermanence(int widgetId, int newPermanence) {
        String key = getKey(widgetId, WIDGET_PERMANENCE);
        preferences.edit().putInt(key, newPermanence).commit();
    }

    public void setSMS(int widgetId, int newSMS) {
        String key = getKey(widgetId, WIDGET_SMS);
        preferences.edit().putInt(key, newSMS).commit();
    }

    public void setSizeText(int widgetId, int newSize) {
        String key = getKey(widgetId, WIDGET_SIZE_TEXT);
        preferences.edit().putInt(key, newSize).commit();
    }

}
