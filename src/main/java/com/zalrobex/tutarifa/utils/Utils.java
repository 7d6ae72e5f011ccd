/*
 * Static helpers for an Android app: device details, typed preference storage, copying a bundled
 * database out of assets, tax and price formatting in cents, byte and megabyte unit text,
 * phone-number checks and formatting, and stock alert dialogs. Most methods reach the platform
 * through the application singleton's context instead of taking a Context argument. Every
 * preference getter and saver works on one private preferences file, so a key written by one
 * saveShared overload must be read back with the getter of the same type. The price formatters all
 * end in formatPriceInCents, which relies on decimalFormatTextView and round. The tax helpers
 * resolve the rate through getTaxes. closeApp reads a first-close flag that changes its message.
 */
package com.zalrobex.tutarifa.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.signup.SignUpMainActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.CarrierTo;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONObject;

import timber.log.Timber;

public class Utils {

    /**
     * Integer that stringToBoolean treats as true; any other parsed integer, such as 0 or 2, gives
     * false.
     */
    private static final int TRUE = 1;

    /**
     * Passes Build.MANUFACTURER through capitalize; getDeviceModel and getAndroidVersion do the
     * same with the model and release strings.
     */
    public static String getDeviceManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return capitalize(manufacturer);
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        return capitalize(model);
    }

    public static String getAndroidVersion() {
        String androidVersion = Build.VERSION.RELEASE;
        return capitalize(androidVersion);
    }

    /**
     * Returns whatever TelephonyManager.getDeviceId reports through the application context;
     * getTextByLastNumberImei reads only its last character.
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) AppWePlan.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * A null argument is returned as null without hashing. Otherwise the bytes in the platform
     * default charset are hashed. BigInteger with signum 1 keeps the value non-negative, and
     * toString(16) drops leading zeros, so the loop pads to 32 hex characters; a digest whose
     * first byte is 0x0a prints 31 characters and gets one "0" in front.
     */
    public static String calculateMD5(String contentToEncode) throws NoSuchAlgorithmException {
        String encodedPass = contentToEncode;
        if (contentToEncode != null) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(contentToEncode.getBytes());
            byte[] digest = md.digest();
            BigInteger bi = new BigInteger(1, digest);
            encodedPass = bi.toString(16);
            while (encodedPass.length() < 32) {
                encodedPass = "0" + encodedPass;
            }
        }
        return encodedPass;
    }

    /**
     * A null argument throws NullPointerException from the StringBuilder constructor; the empty
     * string comes back empty.
     */
    public static String reverseString(String sCadena) {
        String sResultado = "";

        StringBuilder sb = new StringBuilder(sCadena);

        sResultado = sb.reverse().toString();

        return sResultado;

    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails; the value is logged
     * in both cases.
     */
    public static int getAppVersion(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error to obtain package info");
        }
        Timber.d("getAppVersion: %s", versionCode);
        return versionCode;
    }

    /**
     * Reparses a date written with the DateUtils day-month-year pattern and prints it with the
     * year-month-day pattern. Empty input and unparseable input both return the empty string; a
     * null argument throws at equals.
     */
    public static String MySqlDateFormat(String sFecha) {
        String sResultado = "";

        SimpleDateFormat formatter1 = new SimpleDateFormat(DateUtils.DATE_FORMAT_DDMMYYYY);
        SimpleDateFormat formatter2 = new SimpleDateFormat(DateUtils.DATE_FORMAT_YYYYMMDD);

        if (!sFecha.equals("")) {
            try {
                Date dFecha = formatter1.parse(sFecha);
                if (dFecha != null) {
                    sResultado = formatter2.format(dFecha);
                }
            } catch (ParseException ex) {
                sResultado = "";
                ex.printStackTrace();
            }

        }

        return sResultado;
    }

    /**
     * Keeps the trimmed text from the first '{' through the last '}', inclusive, which removes
     * noise around a JSON body: "x{\"a\":1}y" becomes "{\"a\":1}". When there is no '{', or the
     * last '}' does not come after the first '{', the result is "".
     */
    public static String parseFormatResponse(String respStr) {
        String s = respStr.trim();
        return s.indexOf("{") > -1 && s.lastIndexOf("}") > s.indexOf("{") ? s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1) : "";
    }

    /**
     * The dialog is shown before its message and indicator are set, and it cannot be cancelled by
     * the user, so the caller owns it and must dismiss it.
     */
    public static ProgressDialog getProgressDialog(Activity activity) {
        ProgressDialog pd = new ProgressDialog(activity);
        pd.show();
        pd.setMessage(activity.getString(R.string.general_loading) + "...");
        pd.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
        pd.setCancelable(false);
        return pd;
    }

    /**
     * True only when Long.parseLong accepts the text: an optional sign, then digits inside the
     * long range. "9223372036854775808" overflows and gives false, and a null argument also gives
     * false because parseLong reports it as NumberFormatException.
     */
    public static boolean isNumericLong(String cadena) {
        boolean resultado;
        try {
            Long.parseLong(cadena);
            resultado = true;
        } catch (NumberFormatException excepcion) {
            resultado = false;
        }
        return resultado;
    }

    /**
     * A missing key yields dfault. A key stored under another type makes SharedPreferences throw
     * ClassCastException, which is why each typed getter must match the saveShared overload that
     * wrote the key.
     */
    public static String getShared(String key, String dfault) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        return prefs.getString(key, dfault);
    }

    public static int getSharedInt(String key, int dfault) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        return prefs.getInt(key, dfault);
    }

    public static float getSharedFloat(String key, float dfault) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        return prefs.getFloat(key, dfault);
    }

    public static long getSharedLong(String key, long dfault) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        return prefs.getLong(key, dfault);
    }

    public static boolean getSharedBoolean(String key, boolean dfault) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, dfault);
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored here
     * and in the int, long and boolean overloads.
     */
    public static void saveShared(String key, String value) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The type name picks the editor method. "double" is stored with putFloat, so such a key must
     * be read with getSharedFloat. An unknown type name writes nothing but still commits. Integer,
     * float and long parsing throw on malformed text, while Boolean.parseBoolean gives false for
     * anything except "true" in any case. The commit result is logged.
     */
    public static void saveShared(String key, String value, String type) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (type.equals("boolean")) editor.putBoolean(key, Boolean.parseBoolean(value));
        else if (type.equals("int")) editor.putInt(key, Integer.parseInt(value));
        else if (type.equals("float")) editor.putFloat(key, Float.parseFloat(value));
        else if (type.equals("String")) editor.putString(key, value);
        else if (type.equals("double")) editor.putFloat(key, Float.parseFloat(value));
        else if (type.equals("long")) editor.putLong(key, Long.parseLong(value));
        boolean result = editor.commit();
        Timber.d("saveShared %s = %s", key, result);
    }

    public static void saveShared(String key, int value) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveShared(String key, long value) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveShared(String key, boolean value) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Looks up a string resource by name at run time. An unknown name resolves to id 0, getString
     * throws, and the catch turns that into "". formatCallDuration reads its unit labels this way.
     */
    public static String getStringFromResource(String name) {
        String text = "";
        Resources resources = AppWePlan.getInstance().getResources();
        final int resourceId = resources.getIdentifier(name, "string", AppWePlan.getInstance().getPackageName());
        try {
            text = resources.getString(resourceId);
        } catch (Exception ex) {
        }
        return text;
    }

    /**
     * Only the presence of the key "e" counts, whatever its value; a null object reports no
     * errors.
     */
    public static boolean hasErrors(JSONObject json) {
        boolean result = true;
        if (json == null || !json.has("e")) result = false;
        return result;
    }

    /**
     * With addQuotes each value is wrapped in single quotes and inner quotes are doubled, as SQL
     * literals require: {"a", "O'Neil"} becomes 'a','O''Neil'. A null element turns into the text
     * 'null' inside quotes, and an empty array gives "".
     */
    public static String splitArrayIntoCommas(String[] array, boolean addQuotes) {
        String st_Resultado = "";
        for (int i = 0; i < array.length; i++) {
            String field = array[i];
            if (addQuotes) field = "'" + (field == null ? null : field.replace("'", "''")) + "'";
            st_Resultado += field;
            if (i < array.length - 1) st_Resultado += ",";
        }
        return st_Resultado;
    }

    public static void showInfoDialog(Context ctx, String msg) {
        showDialog(ctx, msg, ctx.getString(R.string.general_info), android.R.drawable.ic_dialog_info);
    }

    public static void showErrorDialog(Context ctx, String title, String msg) {
        showDialog(ctx, msg, title, android.R.drawable.ic_dialog_alert);
    }

    /**
     * Nothing is shown when msg is null or empty; the single OK button only dismisses the dialog.
     * showInfoDialog and showErrorDialog differ only in title and icon.
     */
    public static void showDialog(Context ctx, String msg, String title, int resIcon) {
        if (msg != null && !msg.equals("")) {
            final AlertDialog dialogInfo = new AlertDialog.Builder(ctx).create();
            dialogInfo.setTitle(title);
            dialogInfo.setMessage(msg);
            dialogInfo.setIcon(resIcon);
            dialogInfo.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialogInfo.dismiss();
                }
            });
            dialogInfo.show();
        }
    }

    /**
     * Copies the bundled database asset to the app's database path only when no file exists there
     * yet. It returns true both when the file already existed and when the copy finished. On
     * failure it deletes the file only if this call created it, so an existing database is never
     * removed here.
     */
    public static boolean copyDataBaseFromAsset() {
        boolean bResultado = false;
        Context c = AppWePlan.getInstance().getApplicationContext();

        String databasePath = c.getDatabasePath("weplan.db").getAbsolutePath();

        File db = c.getDatabasePath("weplan.db");

        boolean exists = db.exists();

        try {
            if (!exists) {

                db.getParentFile().mkdirs();
                db.createNewFile();

                try (InputStream myInput = AppWePlan.getInstance().getApplicationContext().getAssets().open("weplan.db");
                     OutputStream myOutput = new FileOutputStream(databasePath)) {
                    // Streams in 1024-byte chunks until read returns -1; try-with-resources closes
                    // both streams even when write fails.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }

                    myOutput.flush();
                }
            }
            bResultado = true;
        } catch (Exception e) {
            if (!exists) db.delete();
            e.printStackTrace();
        }
        return bResultado;
    }

    /**
     * Unlike copyDataBaseFromAsset, this always replaces the database: an existing file is deleted
     * first and the asset is copied again. It returns true only when the whole copy completes.
     */
    public static boolean restoreDataBaseFromAsset() {
        boolean bResultado = false;
        Context c = AppWePlan.getInstance().getApplicationContext();

        String databasePath = c.getDatabasePath("weplan.db").getAbsolutePath();

        File db = c.getDatabasePath("weplan.db");

        boolean exists = db.exists();

        try {
            if (exists) db.delete();

            db.getParentFile().mkdirs();
            db.createNewFile();

            try (InputStream myInput = AppWePlan.getInstance().getApplicationContext().getAssets().open("weplan.db");
                 OutputStream myOutput = new FileOutputStream(databasePath)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            }

            bResultado = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResultado;
    }

    /**
     * Values are quoted through splitArrayIntoCommas, and the table name is inserted as given:
     * ("t", {"1", "x"}) gives INSERT OR IGNORE INTO t VALUES ('1','x'). OR IGNORE makes SQLite
     * skip a row that breaks a constraint instead of failing.
     */
    public static String generateInsert(String table, String[] fields) {
        String query = "INSERT OR IGNORE INTO " + table + " VALUES (" + Utils.splitArrayIntoCommas(fields, true) + ")";
        return query;
    }

    /**
     * value counts minutes from today's local midnight, so 90 schedules 01:30 today; a time
     * already past makes AlarmManager fire at once. Every call builds the same PendingIntent for
     * the given receiver with request code 0, so a later call for the same class replaces the
     * earlier alarm.
     */
    public static void createAlarmMinutes(Class<?> alarmClass, int value) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.MINUTE, value);

        Context ctx = AppWePlan.getInstance().getApplicationContext();
        AlarmManager alarmMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, alarmClass);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

    }

    /**
     * Returns the display name of the first contact matching the number, or "" when there is no
     * match or the query throws, for example when contacts permission is missing.
     */
    public static String getContactFromPhoneNumber(String phone) {
        String sRet = "";

        Context ctx = AppWePlan.getInstance().getApplicationContext();
        try {
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            Cursor cs = ctx.getContentResolver().query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cs != null) {
                if (cs.getCount() > 0) {
                    cs.moveToFirst();
                    sRet = cs.getString(cs.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
            }

            if (cs != null) {
                cs.close();
            }
        } catch (Exception ex) {
            Timber.e(ex, "Error to obtaion Contact from Phone Number");
        }

        return sRet;
    }

    /**
     * Taxes are a percentage added on top and the result is rounded to two places: value 10 with
     * taxes 21 gives 10 * 21 / 100 + 10 = 12.1. When Validator.isValidFee rejects the rate,
     * including the -1 that getTaxes returns when nothing is found, the value comes back
     * unchanged.
     */
    public static double priceWithTaxes(double value, Country country) {
        double result = value;
        float taxes = getTaxes(country);
        if (Validator.isValidFee(taxes)) {
            result = round(value * taxes / 100 + value, 2);
        }
        return result;
    }

    /**
     * Divides the tax back out and does not round, unlike priceWithTaxes: 12.1 with taxes 21 gives
     * 12.1 / 1.21, about 10.
     */
    public static double priceWithoutTaxes(double value, Country country) {
        double result = value;
        float taxes = getTaxes(country);
        if (Validator.isValidFee(taxes)) {
            result = value / (taxes / 100 + 1);
        }
        return result;
    }

    /**
     * Resolves the rate in order: the current device identity's tax when it is positive, read
     * again after refresh; otherwise the country default; otherwise -1. The value returned is the
     * refreshed one, which can differ from the value checked.
     */
    private static float getTaxes(Country country) {
        float taxes = -1;
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
        if (relationWeplanDeviceIdentity != null && relationWeplanDeviceIdentity.getTaxes() > 0) {
            relationWeplanDeviceIdentity.refresh();
            taxes = relationWeplanDeviceIdentity.getTaxes();
        } else if (country != null) {
            taxes = country.getDefaultTaxes();
        }
        return taxes;
    }

    /**
     * Both no-country overloads use Country.getCurrent, which may be null; getTaxes then has only
     * the device identity to fall back on.
     */
    public static double priceWithTaxes(double value) {
        Country currentCountry = Country.getCurrent();
        return priceWithTaxes(value, currentCountry);
    }

    public static double priceWithoutTaxes(double value) {
        Country currentCountry = Country.getCurrent();
        return priceWithoutTaxes(value, currentCountry);
    }

    /**
     * Converts currency units to cents before delegating, so 2.5 becomes 250 cents.
     */
    public static String formatPrice(double price, boolean showCurrency) {
        Country currentCountry = Country.getCurrent();
        return formatPriceInCents(price * 100, showCurrency, currentCountry);
    }

    public static String formatPrice(double price, boolean showCurrency, Country country) {
        return formatPriceInCents(price * 100, showCurrency, country);
    }

    public static String formatPriceInCents(double cents, boolean showCurrency) {
        Country currentCountry = Country.getCurrent();
        return formatPriceInCents(cents, showCurrency, currentCountry);
    }

    /**
     * Zero prints as "0" plus the currency. Below 100 cents the amount prints in cents with a
     * space and the cent label, and no country is needed: 45 gives "45" and the label. From 100
     * cents up it prints in currency units with the currency appended without a space: 250 gives
     * "2.50" and the currency, with locale separators.
     */
    public static String formatPriceInCents(double cents, boolean showCurrency, Country country) {
        String price;
        if (cents == 0) {
            price = "0";
            if (showCurrency && country != null) price += country.getCurrency();
            return price;
        } else {
            boolean showInCents = false;
            if (cents / 100 < 1) showInCents = true;
            if (showInCents) {
                price = decimalFormatTextView(cents);
                if (showCurrency)
                    price += " " + AppWePlan.getInstance().getString(R.string.general_cent);
            } else {
                price = decimalFormatTextView(cents / 100);
                if (showCurrency && country != null) price += country.getCurrency();
            }
            return price;
        }
    }

    /**
     * Rounds half-up to two places first, then prints whole numbers with no decimals and others
     * with exactly two, using the default locale's grouping and decimal symbols: 3.0 gives "3",
     * and 1234.5 gives "1,234.50" in an English locale.
     */
    public static String decimalFormatTextView(Double numberToFormat) {
        numberToFormat = round(numberToFormat, 2);
        DecimalFormat df;
        if (numberToFormat == 0) {
            df = new DecimalFormat("0");
        } else if (numberToFormat % 1 == 0) {
            df = new DecimalFormat("#,##0");
        } else {
            df = new DecimalFormat("#,##0.00");
        }
        return df.format(numberToFormat);
    }

    /**
     * Intended for editable fields: no grouping, and the decimal separator forced to '.', so
     * 1234.5 gives "1234.50" in any locale and can be parsed back with Double.parseDouble. Other
     * symbols still come from the default locale.
     */
    public static String decimalFormatEditText(Double numberToFormat) {
        numberToFormat = round(numberToFormat, 2);
        DecimalFormat df;
        if (numberToFormat == 0) {
            df = new DecimalFormat("0");
        } else {
            df = new DecimalFormat("0.00");
        }
        DecimalFormatSymbols simboloPunto = new DecimalFormatSymbols();
        simboloPunto.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(simboloPunto);
        return df.format(numberToFormat);
    }

    /**
     * Goes through Double.toString so the decimal text is rounded, not the binary value: 2.675
     * becomes "2.675" and rounds half-up to 2.68, where the exact binary value would round to
     * 2.67. NaN and infinities make BigDecimal throw, and the result is then 0.
     */
    public static double round(double d, int decimalPlace) {
        double val = 0;
        try {
            val = new BigDecimal(Double.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Only text that parses to the integer 1 gives true; "0", "true" and non-numeric text give
     * false, and a parse failure is logged.
     */
    public static boolean stringToBoolean(String s) {
        boolean b = false;
        try {
            b = Integer.parseInt(s) == TRUE;
        } catch (Exception ex) {
            Log.e("Weplan", ex.getMessage());
        }
        return b;
    }

    /**
     * Returns whether the number fits the given carrier id. For ids 3 and 20 the number must parse
     * as a fixed line in the region of the country code; a parse failure leaves the answer true.
     * Ids -1 and -4 always pass. Any other id must equal the carrier that CarrierTo finds for the
     * number, and no match gives false.
     */
    public static boolean checkCarrierTo(String phoneNumber, String countryCode, int idCarrier) {

        boolean bolOpDesOk = true;

        if (idCarrier == 3 || idCarrier == 20) {
            try {

                String countryRegion = "";

                Country country = Country.getCountryByCountryCode(countryCode);
                if (country != null) countryRegion = country.getIso();

                // When the country code is unknown the region stays "", and libphonenumber then
                // parses only numbers written in international form with a leading '+'.
                Phonenumber.PhoneNumber phone = AppWePlan.getPhoneUtil().parse(phoneNumber, countryRegion);
                if (AppWePlan.getPhoneUtil().getNumberType(phone) != PhoneNumberUtil.PhoneNumberType.FIXED_LINE) {
                    bolOpDesOk = false;
                }
            } catch (NumberParseException e) {
            }
        } else if (idCarrier != -1 && idCarrier != -4) {
            CarrierTo carrier = CarrierTo.getCarrierToFromPhoneNumber(phoneNumber, countryCode);
            if (carrier == null || carrier.getCarrier().getId() != idCarrier) bolOpDesOk = false;
        }

        return bolOpDesOk;
    }

    /**
     * Uses integer division, so 1023 gives 0 and false while 1024 gives 1 and true; negative input
     * is false.
     */
    public static boolean isGB(int mb) {
        boolean isGB = false;
        if ((mb / 1024) >= 1) isGB = true;
        return isGB;
    }

    /**
     * digitGroups is the whole power of 1024 below the value: 1536 bytes gives
     * log10(1536)/log10(1024) ≈ 1.06, so group 1, and 1536 / 1024 prints as "1.5" with the KB
     * label. At most one decimal is kept. Values from 0 to 1 truncate to group 0, and zero or
     * negative input gives "0" with no unit.
     */
    public static String converDataUnitsFromBytes(double bytes, boolean showUnit) {
        String result = "0";
        if (bytes > 0) {
            int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
            result = new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups));
            if (showUnit) {
                int[] units = new int[]{R.string.general_b, R.string.general_kb, R.string.general_mb, R.string.general_gb, R.string.general_tb};
                result += " " + AppWePlan.getInstance().getString(units[digitGroups]);
            }
        }
        return result;
    }

    /**
     * Same grouping as converDataUnitsFromBytes, but returns only the unit label, and "" for zero
     * or negative input.
     */
    public static String getJustUnitFromBytes(double bytes) {
        String result = "";
        if (bytes > 0) {
            int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
            int[] units = new int[]{R.string.general_b, R.string.general_kb, R.string.general_mb, R.string.general_gb, R.string.general_tb};
            result = AppWePlan.getInstance().getString(units[digitGroups]);
        }
        return result;
    }

    /**
     * Multiplies by 1048576 (1024 * 1024) in double arithmetic, so 2 MB becomes 2097152 bytes and
     * prints as "2" with the MB label.
     */
    public static String converDataUnitsFromMB(long megaBytes, boolean showUnit) {
        return converDataUnitsFromBytes(megaBytes * 1048576.0, showUnit);
    }

    /**
     * Computed in double and then cast; a product beyond the long range saturates at
     * Long.MAX_VALUE.
     */
    public static long calculateBytesFromMB(long megaBytes) {
        return (long) (megaBytes * 1048576.0);
    }

    /**
     * Truncates toward zero, so 1.5 MB worth of bytes gives 1.
     */
    public static long calculateMBFromBytes(double bytes) {
        return (long) (bytes / 1048576.0);
    }

    /**
     * Works in cents; plan minimum and line quota are multiplied by 100. The total is the larger
     * of the minimum and quota plus the charges that count toward it, plus the charges outside it.
     * Minimum 10, quota 5, call 200, SMS 50, data 100 cents: 1000 beats 500 + 350 = 850, then 30 +
     * 20 outside gives 1050. With no plan or no line relation the total is 0, and negatives become
     * 0.
     */
    public static double getTotalConsumption(double callPriceMinimumConsumption, double callPriceNoMinimumConsumption, double smsPriceMinimumConsumption, double smsPriceNoMinimumConsumption, double totalPriceDataConsumption) {
        double total = 0;

        Plan currentPlan = WeplanAccount.getCurrentPlan();
        if (currentPlan != null) {
            RelationLinePlan currentRelation = RelationLinePlan.getCurrent();
            if (currentRelation != null) {
                if (currentPlan.getMinimumConsumption() * 100 > currentRelation.getQuota() * 100 + callPriceMinimumConsumption + smsPriceMinimumConsumption + totalPriceDataConsumption)
                    total += currentPlan.getMinimumConsumption() * 100;
                else
                    total += currentRelation.getQuota() * 100 + callPriceMinimumConsumption + smsPriceMinimumConsumption + totalPriceDataConsumption;

                total += callPriceNoMinimumConsumption + smsPriceNoMinimumConsumption;
            }
        }

        if (total < 0) total = 0;

        return total;
    }

    /**
     * Must be implemented by the Context given to showLoginQuestionDialog, which casts to it when
     * the button is pressed; any other context throws ClassCastException at that point.
     */
    public static interface OnSignUpListener {
        public void onLoginButtonPressed();
    }

    /**
     * Always two decimals with the default locale's separator and DecimalFormat's half-even
     * rounding: 1.5 gives "1.50", or "1,50" in locales that use a comma.
     */
    public static String formatMinutes(double minutes) {

        DecimalFormat timeFormat = new DecimalFormat("0.00");
        String result = timeFormat.format(minutes);

        return result;
    }

    /**
     * Plain multiplication with no rounding, so binary error carries through: 1.1 gives
     * 110.00000000000001.
     */
    public static double priceToCents(double quantity) {
        return quantity * 100;
    }

    /**
     * Uses the URL-safe alphabet ('-' and '_') with no line wrapping, the same flags as
     * baseEncode. Null or empty input returns null, and invalid Base64 makes decode throw, which
     * also gives null. Decoded text is trimmed.
     */
    public static String baseDecode(String text) {
        String s = null;
        if (text == null || text.length() == 0) return s;
        try {
            byte[] data = Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
            s = new String(data, "UTF-8");
            s = s.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Output has no line breaks and keeps '=' padding, so baseDecode reverses it; null or empty
     * input returns null.
     */
    public static String baseEncode(String text) {
        String s = null;
        if (text == null || text.length() == 0) return s;
        try {
            byte[] data = text.getBytes("UTF-8");
            s = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
            s = s.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Joins the values without quoting: {"1", "2"} gives "1,2", a null element becomes "null", and
     * an empty array gives "".
     */
    public static String splitArrayIntoCommas(String[] array) {
        String st_Resultado = "";
        for (int i = 0; i < array.length; i++) {
            st_Resultado += array[i];
            if (i < array.length - 1) st_Resultado += ",";
        }
        return st_Resultado;
    }

    /**
     * True when the package manager finds an application with that package name; the lookup
     * exception means it is not installed.
     */
    public static boolean isAppInstalled(String packageName) {
        boolean isInstalled = false;
        try {
            PackageManager pm = AppWePlan.getInstance().getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return isInstalled;
    }

    /**
     * Returns today's date, not the time of day, in the DateUtils day-month-year pattern and the
     * default time zone.
     */
    public static String getActualTime() {
        Calendar oCalendario = Calendar.getInstance();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateUtils.DATE_FORMAT_DDMMYYYY);
        String fechaHoy = dateTimeFormat.format(oCalendario.getTime());

        return fechaHoy;
    }

    /**
     * DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long is
     * formatted directly.
     */
    public static String millisecondsToDate(long lFecha) {

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DateUtils.DATE_FORMAT_DDMMYYYY);

        String date = dateTimeFormat.format(lFecha);

        return date;
    }

    public static boolean hourBetweenInterval(Date hour, Date hourStart, Date hourEnd, boolean includeEqual) {
        // hourStart must be lower than hourEnd
        boolean bolResultado = false;

        // Strict comparison by default; the end points count only when includeEqual is set. For
        // 08:00–20:00, 08:00 passes only with includeEqual, and 14:00 always passes.
        if (((includeEqual && hour.equals(hourStart)) || hour.after(hourStart)) && ((includeEqual && hour.equals(hourEnd)) || hour.before(hourEnd))) {
            bolResultado = true;
        }

        return bolResultado;
    }

    /**
     * Suits a period that wraps past midnight: for 22:00–06:00, 23:00 passes because it is after
     * the start, 03:00 passes because it is before the end, and 12:00 passes neither test.
     */
    public static boolean hourInPeriodWithDatelowerInit(Date hour, Date hourStart, Date hourEnd) {
        boolean bolResultado = false;
        // true when hour is at or after hourStart, or at or before hourEnd
        if ((hour.equals(hourStart) || hour.after(hourStart)) || (hour.equals(hourEnd) || hour.before(hourEnd))) {
            bolResultado = true;
        }
        return bolResultado;
    }

    /**
     * Lets each Limit clean its periods before the list is emptied. A null list is ignored; the
     * list must allow clear, and a null element throws.
     */
    public static void cleanLimitsArray(List<Limit> oArray) {
        if (oArray != null) {
            for (int i = 0; i < oArray.size(); i++) {
                oArray.get(i).cleanPeriods();
            }
            oArray.clear();
        }
    }

    /**
     * The pattern is compiled before the null check, so an invalid pattern throws even when cal is
     * null; a null calendar otherwise gives null.
     */
    public static String calendarToString(Calendar cal, String outFormat) {
        String sRet = null;
        SimpleDateFormat format = new SimpleDateFormat(outFormat);
        if (cal != null) {
            sRet = format.format(cal.getTime());
        }
        return sRet;
    }

    /**
     * Asks whether to leave and finishes the activity on yes, after clearing the logged-in account
     * and logging an analytics event when logOut is set. The dialog cannot be dismissed without
     * answering, and no just closes it.
     */
    public static void closeApp(final Activity activity, final boolean logOut) {

        String textInitial = "";

        final boolean isFirstCloseApp = Utils.isFirstCloseApp();

        // On the first close a message chosen by the last digit of the device id is prepended with
        // a blank line before the question; on later closes textInitial stays "" and only the
        // question is shown.
        if (isFirstCloseApp) textInitial = Utils.getTextByLastNumberImei(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.general_info);

        if (isFirstCloseApp)
            builder.setMessage(textInitial + "\n\n" + activity.getString(R.string.general_leave) + "\n");
        else
            builder.setMessage(textInitial + activity.getString(R.string.general_leave));

        builder.setCancelable(false)
                .setPositiveButton(activity.getString(R.string.general_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        if (logOut) {
                            Preferences.getInstance(activity).setNotAccountLogged();
                            AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral", "Click", "Boton_MenuLateral_Configuracion_CerrarSesion_Si");
                        }
                        activity.finish();
                    }
                })
                .setNegativeButton(activity.getString(R.string.general_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // setNotFirstCloseApp runs before the dialog is shown, so it runs whichever answer the
        // user gives.
        if (isFirstCloseApp) Preferences.getInstance(activity).setNotFirstCloseApp();

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A missing key counts as the first close.
     */
    private static boolean isFirstCloseApp() {
        return Utils.getSharedBoolean("firstCloseApp", true);
    }

    /**
     * Only the last character of the device id matters. Any failure, such as a null id or a
     * non-digit last character, leaves 0, and 0 adds no text. Digits 1–3, 4–6 and 7–9 each pick
     * one of three strings, so the single parsed digit covers every case.
     */
    private static String getTextByLastNumberImei(final Context context) {

        String text = "";

        String imei = Utils.getIMEI();

        int lastNumber = 0;

        try {
            String lastNumberStr = imei.substring(imei.length() - 1);
            lastNumber = Integer.parseInt(lastNumberStr);
        } catch (Exception e) {
        }

        switch (lastNumber) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
                text = context.getString(R.string.first_close_app_text_one);
                break;
            case 4:
            case 5:
            case 6:
                text = context.getString(R.string.first_close_app_text_two);
                break;
            case 7:
            case 8:
            case 9:
                text = context.getString(R.string.first_close_app_text_three);
                break;
        }

        return text;
    }

    /**
     * The dialog has only a login button and cannot be cancelled, so pressing that button is the
     * only way out. The click is forwarded to the context as an OnSignUpListener.
     */
    public static void showLoginQuestionDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.general_login), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Utils.OnSignUpListener listener = (Utils.OnSignUpListener) context;
                        listener.onLoginButtonPressed();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * context must be an Activity, because the positive button casts it to start sign-up. It
     * applies the transition right after startActivity and then finishes the current activity;
     * cancel only closes the dialog.
     */
    public static void showSignUpQuestionDialog(final Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.general_create_account), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final Intent intent = new Intent(context, SignUpMainActivity.class);
                        context.startActivity(intent);
                        Animations.activityTransitionUpInNoAlphaDownNoAnimation((Activity) context);
                        ((Activity) context).finish();
                    }
                })
                .setNegativeButton(context.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * With showCancel, accept opens uri through ACTION_VIEW and cancel closes. Without it, accept
     * only closes and uri is not used. No title is set, and startActivity throws
     * ActivityNotFoundException if no app can handle the uri.
     */
    public static void showDiscountDevicesVisitWeb(final Context context, int icon, String message, boolean showCancel, final String uri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setMessage(message).setCancelable(false);

        if (showCancel) {

            builder.setPositiveButton(context.getString(R.string.general_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    context.startActivity(browserIntent);
                }
            })
                    .setNegativeButton(context.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        } else {

            builder.setPositiveButton(context.getString(R.string.general_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Both tags are quoted, so regex symbols in them are matched literally. The lazy group returns
     * the first and shortest span: "a<b>x</b>y<b>z</b>" with <b> and </b> gives "x". "." does not
     * cross line breaks, so a span containing one, like no match at all, gives "".
     */
    public static String getTextBetweenTags(String text, String tagStart, String tagEnd) {
        String result = "";

        final String regexString = Pattern.quote(tagStart) + "(.*?)" + Pattern.quote(tagEnd);
        final Pattern hightlightedTag = Pattern.compile(regexString);
        final Matcher matcher = hightlightedTag.matcher(text);

        if (matcher.find()) result = matcher.group(1);

        return result;
    }

    public static String formatNumberToTextView(double numberToConvert) {
        return decimalFormatTextView(numberToConvert);
    }

    public static String formatNumberToEditText(double numberToConvert) {
        return decimalFormatEditText(numberToConvert);
    }

    /**
     * Parses text that uses '.' as the decimal point, rounds it to two decimals by formatting with
     * grouping off, then parses that again: "3.456" becomes "3.46" and 3.46. "0" switches to a
     * plain "0" format. Unparseable text falls back to formatting 0, which gives 0.0.
     */
    public static double formatNumberFromEditText(String numberToConvert) {

        DecimalFormatSymbols simboloPunto = new DecimalFormatSymbols();
        simboloPunto.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#,##0.00");

        df.setDecimalFormatSymbols(simboloPunto);
        df.setGroupingUsed(false);

        if (numberToConvert.equals("0")) {
            df = new DecimalFormat("0");
        }

        double total;

        try {
            total = Double.parseDouble(df.format(Double.parseDouble(numberToConvert)));
        } catch (Exception e) {
            e.printStackTrace();
            total = Double.parseDouble(df.format(0L));
        }

        return total;
    }

    /**
     * Same idea as formatNumberFromEditText: the value is rounded to two decimals by formatting
     * with '.' as the separator and then parsed back, so "12.3456" gives 12.35. Text that
     * parseDouble rejects becomes 0.0 through the "0" format.
     */
    public static double formatNumberWithoutThousandSeparator(String numberToConvert) {

        Double numberDouble;

        DecimalFormat df;

        try {
            numberDouble = Double.parseDouble(numberToConvert);
            df = new DecimalFormat("0.00");
        } catch (NumberFormatException ex) {
            numberDouble = 0.0;
            df = new DecimalFormat("0");
        }

        DecimalFormatSymbols simboloPunto = new DecimalFormatSymbols();
        simboloPunto.setDecimalSeparator('.');

        df.setDecimalFormatSymbols(simboloPunto);

        final String num = df.format(numberDouble);

        double total;

        try {
            total = Double.parseDouble(num);
        } catch (Exception e) {
            e.printStackTrace();
            total = Double.parseDouble(df.format(0.0));

        }

        return total;
    }

    /**
     * Uses the largest nonzero unit: hours give "HH:MM:SS", minutes give "MM:SS", and otherwise
     * seconds alone, with the lowercased unit label after the number. A count of 1 drops the
     * label's last character to make it singular. Zero seconds print as "0" and other seconds are
     * zero-padded, so 7 prints as "07".
     */
    public static String formatCallDuration(long hour, long min, long sec) {
        String st_Formatted;

        if (hour > 0) {
            String st_Resource = getStringFromResource("general_hours");
            st_Formatted = String.format("%02d:%02d:%02d %s", hour, min, sec, hour == 1 ? st_Resource.toLowerCase().substring(0, st_Resource.length() - 1) : st_Resource.toLowerCase());
        } else if (min > 0) {
            String st_Resource = getStringFromResource("general_minutes");
            st_Formatted = String.format("%02d:%02d %s", min, sec, min == 1 ? st_Resource.toLowerCase().substring(0, st_Resource.length() - 1) : st_Resource.toLowerCase());
        } else {
            String st_Resource = getStringFromResource("general_seconds");
            st_Formatted = String.format(sec == 0 ? "%01d %s" : "%02d %s", sec, sec == 1 ? st_Resource.toLowerCase().substring(0, st_Resource.length() - 1) : st_Resource.toLowerCase());
        }

        return st_Formatted;
    }

    /**
     * The region comes from the SIM country when one is given, otherwise from the default locale.
     * Unparseable numbers are returned unchanged, and parsed ones come back in NATIONAL format for
     * that region.
     */
    public static String formatCallNumber(String number, String countrySIM) {
        PhoneNumberUtil phoneUtil = AppWePlan.getPhoneUtil();

        String countryRegion;
        if (!TextUtils.isEmpty(countrySIM)) {
            countryRegion = countrySIM;
        } else {
            Locale locale = Locale.getDefault();
            countryRegion = locale.getCountry();
        }
        Phonenumber.PhoneNumber phoneNumber;
        try {
            phoneNumber = phoneUtil.parse(number, countryRegion);
        } catch (NumberParseException e) {
            Timber.e(e, "Error to parse number");
            return number;
        }
        number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        return number;
    }

    /**
     * Adds the seconds to midnight; Joda LocalTime wraps past 24 hours, so 90000 seconds prints
     * like one hour. The output uses the DateUtils long hours-minutes-seconds pattern.
     */
    public static String formatSecondsToFormattedString(final int seconds) {
        LocalTime time = new LocalTime(0, 0);
        time = time.plusSeconds(seconds);
        return DateTimeFormat.forPattern(DateUtils.TIME_FORMAT_HHMMSS_LONG).print(time);
    }

    /**
     * Scales by the display density and truncates: at density 1.5, 3 dp gives 4.5 and then 4 px.
     */
    public static int convertDpToPx(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppWePlan.getInstance().getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Only the three View visibility constants are applied; any other value leaves the view
     * unchanged.
     */
    public static void changeViewVisibility(View view, int visibility) {
        switch (visibility) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
            case View.INVISIBLE:
                view.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Toggles between shown and removed: VISIBLE becomes GONE, and both GONE and INVISIBLE become
     * VISIBLE, so this never produces INVISIBLE.
     */
    public static void investViewVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Includes the declared activities because of GET_ACTIVITIES; returns null when the lookup
     * fails, so callers must check.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "getPackage info nameNotFound");
        }
        return pi;
    }

    /**
     * Compares only the language part, so regional variants such as es-MX also count as Spanish.
     */
    public static boolean isSpanishLanguageDefault() {
        return Locale.getDefault().getLanguage().equalsIgnoreCase("es");
    }

    /**
     * Returns the content URI of the first matching contact, or null when nothing matches; the
     * photo itself is not read here. Unlike getContactFromPhoneNumber, query exceptions are not
     * caught.
     */
    public static Uri getContactPhotoUriByPhoneNumber(Context context, String phoneNumber) {
        Uri photoUri = null;
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor contact = context.getContentResolver().query(phoneUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);

        if (contact != null) {
            if (contact.moveToFirst()) {
                long userId = contact.getLong(contact.getColumnIndex(ContactsContract.Contacts._ID));
                photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);
            }
            contact.close();
        }
        return photoUri;
    }

    /**
     * Needs the focused view's window token; when nothing has focus the call does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Accepts an optional leading '-' followed by at least one digit, with no length limit, so
     * "12345678901234567890" is numeric here but not in isNumericLong. "-" alone, "+5" and "" are
     * false, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String string) {
        if (string == null || string.length() == 0) return false;

        int i = 0;
        if (string.charAt(0) == '-') {
            if (string.length() > 1) i++;
            else return false;
        }
        for (; i < string.length(); i++) {
            if (!Character.isDigit(string.charAt(i))) return false;
        }
        return true;
    }


}
