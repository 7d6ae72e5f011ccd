/*
 * Gathers static helpers used across the app: price arithmetic in cents with tax adjustment and
 * formatting, data-size conversion and labelling, dialog and keyboard helpers for screens,
 * SharedPreferences access in the single file named "weplan", copying of the bundled weplan.db
 * asset into the database directory, contact lookups through the contacts provider with a one-hour
 * cache, and small parsing, encoding and date helpers. Most helpers reach the application through
 * AppWePlan.getInstance(), so that singleton must exist before they are called. Price helpers work
 * in cents: formatPrice multiplies by 100 and hands the amount to
 * getFormattedPriceAndUnitSeparately, which picks a cent or currency label. Dialog helpers that
 * cast their Context to Activity, FragmentActivity or OnSignUpListener need a caller of that type.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.cache.WeplanCache;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CarrierTo;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.clean.domain.login.usecase.UpdateSessionStatus;
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity;
import com.fewlaps.quitnowcache.QNCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds no instance state; the only field is the constant TRUE read by stringToBoolean.
 */
public class Utils {

    /**
     * Contract for screens that host the login prompts; showLoginQuestionDialog casts its Context
     * to this interface, so that Context must implement it.
     */
    public interface OnSignUpListener {
        void onLoginSignUpButtonPressed (int buttonId);
        void onLoginButtonPressed ();
    }

    /**
     * Converts the plan quota to cents by multiplying by 100 and adds buyedTime, buyedData and
     * flats. If that sum is below the plan minimum in cents, the minimum is used instead. The two
     * purchase prices are then added and never count toward the minimum. Example: quota 10,
     * minimum 15, buyedTime 200, others 0 gives 1000 + 200 = 1200, which is below 1500, so the
     * total is 1500. A null linePlan gives 0, a negative total is clamped to 0, and getActivePlan
     * must return a plan here.
     */
    public static double getTotalConsumption(double buyedTime, double buyTimePrice, double buyedData, double buyDataPrice, double flats, RelationLinePlan linePlan) {
        double total = 0;

        if (linePlan != null) {
            BasePlan plan = linePlan.getActivePlan();
            if(plan.getMinimumConsumption() * 100 > (linePlan.getQuota() * 100 + buyedTime + buyedData + flats)) total += plan.getMinimumConsumption() * 100;
            else {
                total += (linePlan.getQuota() * 100 + buyedTime + buyedData + flats);
            }
            total += (buyTimePrice + buyDataPrice);
        }
        if(total < 0) total = 0;
        return total;
    }

    /**
     * Every size conversion here uses the binary factor 1024, so 2048 bytes is 2 KB.
     */
    public static double calculateKBFromBytes(double bytes) {
        return bytes / 1024;
    }

    /**
     * Multiplying by 1024.0 makes the arithmetic double, so a large int count such as 3,000,000 MB
     * is not cut down by int overflow.
     */
    public static double calculateKBFromMB(int mb) {
        return mb * 1024.0;
    }

    public static double calculateMBFromBytes(double bytes) {
        // The divisor 1024 * 1024 is 1048576, so 3145728 bytes gives 3.0 MB.
        return bytes / (1024 * 1024);
    }

    public static double calculateBytesFromMB(double mb) {
        return mb * (1024 * 1024);
    }

    /**
     * 1024 MB or more counts as GB, so 1023 returns false.
     */
    public static boolean isGB(int mb) {
        return mb >= 1024;
    }

    /**
     * GET_ACTIVITIES also fills the activities list of the result; when the package is not found
     * the error is logged and null is returned, so callers must check for null.
     */
    public static PackageInfo getPackageInfo(Context context){
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "getPackage info nameNotFound");
        }
        return pInfo;
    }

    /**
     * Turns the call-end alert off only when a SIM country is found and is flagged for the advice
     * test; in every other case stored alert settings stay as they are.
     */
    public static void setDefaultCallEndAlertByCountry() {
        Country country = Country.getCountryBySim();
        if(country != null && country.isCountryForAdvicesTest())
            Alert.setCallEndAlertNoActive();
    }

    /**
     * The window token comes from the currently focused view, so with no focused view nothing is
     * hidden and no exception is thrown.
     */
    public static void hideSoftKeyboard (Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null)
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The dialog ignores back presses and outside taps. The positive button opens the login
     * screen, plays a transition and finishes the calling screen, so context must be an Activity;
     * the negative button only cancels.
     */
    public static void showSignUpQuestionDialog(final Context context, String title, String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.general_create_account),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                Intent login = LoginActivity.getIntent(context);
                                context.startActivity(login);
                                Animations.activityTransitionUpInNoAlphaDownNoAnimation((Activity) context);
                                ((Activity)context).finish();
                            }
                        })
                .setNegativeButton(context.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
    /**
     * Focus is requested at once, but the keyboard is shown 200 ms later through the view's
     * message queue; the activity in the weak reference is used directly at that moment, so it
     * must still be alive then.
     */
    public static void showKeyboard (final EditText editText, final WeakReference<? extends AppCompatActivity> weakFragmentActivity) {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) weakFragmentActivity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
            }
        }, 200);
    }
    /**
     * Today's date in the pattern from the format_date_ddmmyyyy string resource, using the default
     * locale and time zone.
     */
    public static String getActualTime() {
        Calendar c = Calendar.getInstance();
        String miFormato = AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_ddmmyyyy);
        SimpleDateFormat sdf = new SimpleDateFormat(miFormato);
        return sdf.format(c.getTime());
    }

    /**
     * Non-cancelable and with a single button, which calls onLoginButtonPressed on the context;
     * the user has no way to dismiss it without pressing that button.
     */
    public static void showLoginQuestionDialog(final Context context, String title, String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.general_login),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                ((Utils.OnSignUpListener) context).onLoginButtonPressed();
                            }
                        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * The message shown is the url argument, while the link opened is deviceURL. With cancelable
     * true there are accept, which opens deviceURL through ACTION_VIEW, and cancel; with false
     * there is only accept, which just dismisses. In both cases back presses are ignored because
     * of setCancelable(false).
     */
    public static void showDiscountDevicesVisitWeb(final Context context, int icon, String url, boolean cancelable, final String deviceURL) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        alertDialog.setIcon(icon);
        alertDialog.setMessage(url).setCancelable(false);


        if(cancelable) {
            alertDialog.setPositiveButton(context.getString(R.string.general_accept), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deviceURL));

                    context.startActivity(intent);
                }
            })
            .setNegativeButton(context.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        else{
            alertDialog.setPositiveButton(context.getString(R.string.general_accept), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Delegates with the fragment's host activity, so the fragment must be attached when this is
     * called.
     */
    public static ProgressDialog getProgressDialog (Fragment fragment) {
        return getProgressDialog(fragment.getActivity());
    }
    /**
     * The dialog is already visible when returned and cannot be cancelled by the user, so the
     * caller is responsible for dismissing it.
     */
    public static ProgressDialog getProgressDialog (Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.show();
        progressDialog.setMessage(activity.getString(R.string.general_loading) + "...");
        progressDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_black_custom_rotate_indeterminate));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Parses the text, rounds it to two decimals through the "0.00" pattern and parses the result
     * back. Example: "3.14159" becomes "3.14" and returns 3.14. Text that does not parse as a
     * number yields 0.
     */
    public static double formatNumberWithoutThousandSeparator(String number) {
        Double fixedNumber;
        DecimalFormat decimalFormat;
        try {
            fixedNumber = Double.parseDouble(number);
            decimalFormat = new DecimalFormat ("0.00");
        } catch(NumberFormatException e) {
            fixedNumber = (double)0;
            decimalFormat = new DecimalFormat ("0");
        }
        // Some locales use ',' as decimal separator, which Double.parseDouble cannot read; forcing
        // '.' keeps the format-then-parse round trip working everywhere.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        String value = decimalFormat.format (fixedNumber);

        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
            return Double.parseDouble(decimalFormat.format(0d));
        }
    }

    /**
     * Shows message under the general_info title; like showDialog, it shows nothing for a null or
     * empty message.
     */
    public static void showInfoDialog(Context context, String message){
        showDialog(context, message, context.getString(R.string.general_info));
    }

    /**
     * Nothing is shown for a null or empty message. The context must be a FragmentActivity because
     * DialogsCenter is built from one.
     */
    public static void showDialog(Context context, String message, String title) {
        if(message != null && !message.equals("")) {
            DialogsCenter.with((FragmentActivity) context)
                    .warningMessage()
                    .setTitle(title)
                    .setBody(message)
                    .setOkMessage(context.getString(
                            android.R.string.ok))
                    .show();
        }
    }

    /**
     * Takes the title before the message and swaps them into showDialog's order.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        showDialog(context, message, title);
    }

    /**
     * Writes the bundled weplan.db asset to outFileName, closing both streams whatever happens.
     */
    private static void copyAssetDatabaseTo(String outFileName) throws IOException {
        // Copies in 1 KB chunks until read signals end of stream; try-with-resources closes the
        // output and then the input even when a write fails.
        try (InputStream myInput = AppWePlan.getInstance().getApplicationContext().getAssets().open("weplan.db");
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }
    }

    /**
     * Creates the parent folders and an empty file for database, but the asset is always written
     * to context's weplan.db path. Any exception is logged and turned into false.
     */
    public static boolean copyDataBaseFromAsset(Context context, File database) {
        try {
            database.getParentFile().mkdirs();
            database.createNewFile();
            String outFileName = context.getDatabasePath("weplan.db").getAbsolutePath();
            copyAssetDatabaseTo(outFileName);
            return true;
        } catch (Exception e) {
            Timber.e(e, "Error on copyDataBaseFromAsset");
            return false;
        }
    }

    /**
     * Deletes any existing weplan.db, creates it again empty, then overwrites it with the bundled
     * asset. Returns true once the copy finishes and false when any step throws.
     */
    public static boolean restoreDataBaseFromAsset() {
        Context context = AppWePlan.getInstance().getApplicationContext();
        String databasePath = context.getDatabasePath("weplan.db").getAbsolutePath();
        File fileDB = context.getDatabasePath("weplan.db");
        try {
            if (fileDB.exists()) {
                fileDB.delete();
            }
            fileDB.getParentFile().mkdirs();
            fileDB.createNewFile();
            copyAssetDatabaseTo(databasePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the same bundled asset under the separate name res_relations.db, so a fresh copy of
     * the bundled data sits beside the live weplan.db; deleteFixingRelationsDatabase removes it
     * again.
     */
    public static boolean copyDataBaseFromAssetForFixingRelations() {
        Context context = AppWePlan.getInstance().getApplicationContext();
        File fileDB = context.getDatabasePath("res_relations.db");
        try {
            if (fileDB.exists()) {
                fileDB.delete();
            }
            fileDB.getParentFile().mkdirs();
            fileDB.createNewFile();
            copyAssetDatabaseTo(fileDB.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true also when there was no file to delete.
     */
    public static boolean deleteFixingRelationsDatabase() {
        Context context = AppWePlan.getInstance().getApplicationContext();
        File fileDB = context.getDatabasePath("res_relations.db");
        try {
            if (fileDB.exists()) {
                fileDB.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the currency label and the current country.
     */
    public static String[] getFormattedPriceAndUnitSeparately(double price) {
        return getFormattedPriceAndUnitSeparately(price, true, Country.getCurrent());
    }

    /**
     * price is in cents and the result holds the number text and the unit label. Zero gives "0",
     * plus the country currency when asked for. Amounts under one whole unit in magnitude are
     * shown as rounded cents followed by a space and the general_cent label: 45.6 gives "46".
     * Larger amounts show price / 100 with the currency: 123456 gives "1,234.56" in an English
     * locale.
     */
    public static String[] getFormattedPriceAndUnitSeparately(double price, boolean withCurrency, Country country) {
        String[] priceWithUnit = new String[2];
        if (price == 0) {
            priceWithUnit[0] = "0";
            priceWithUnit[1] = "";
            if (withCurrency && country != null) {
                priceWithUnit[1] = country.getCurrency();
            }
            return priceWithUnit;
        }

        priceWithUnit[0] = decimalFormatTextView(price / 100);
        priceWithUnit[1] = "";
        if (Math.abs(price / 100) < 1) {
            priceWithUnit[1] = AppWePlan.getInstance().getString(R.string.general_cent);
            // Overwrites the whole-unit text set above; Math.round keeps the sign, so -50 gives
            // "-50".
            priceWithUnit[0] = decimalFormatTextView((double) Math.round(price));
            if (!withCurrency) {
                priceWithUnit[1] = "";
            } else {
                priceWithUnit[1] = " " + priceWithUnit[1];
            }
        } else {
            priceWithUnit[1] = "";
            if (withCurrency && country != null) {
                priceWithUnit[1] = country.getCurrency();
            }
        }

        return priceWithUnit;
    }

    /**
     * Returns "?" followed by the currency only when currency is wanted, a country is given, and
     * Country knows the ISO code of the current device identity; otherwise it returns "?" alone.
     */
    public static String formatPriceUnknownPlan(Country country, boolean withCurrency) {
        String iso = "";

        RelationWeplanDeviceIdentity relationOperator = RelationWeplanDeviceIdentity.getCurrent();
        if(relationOperator != null) iso = relationOperator.getCountryIso();

        if (withCurrency && country != null && Country.existCountryForIso(iso)) {
            return "?" + country.getCurrency();
        }
        return "?";
    }

    /**
     * Reformats the text with the default-locale number format, so "1234.5" gives "1,234.5" in an
     * English locale. Null or unparseable text falls back to formatting 0.
     */
    public static String formatNumberFromEditText(String number) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        String numberFormatted;
        try {
            Double doubleValue = Double.parseDouble(number);
            numberFormatted = numberFormat.format(doubleValue);

        } catch (Exception e) {
            Timber.w("Error to format number %s", e);
            numberFormatted = numberFormat.format(0);
        }
        return numberFormatted;
    }

    /**
     * Thin wrapper that gives text meant to be typed or parsed back, with no grouping.
     */
    public static String formatNumberToEditText(double number) {
        return decimalFormatEditText(number);
    }

    /**
     * Thin wrapper that gives display text with grouping.
     */
    public static String formatNumberToTextView(double number) {
        return decimalFormatTextView(number);
    }

    /**
     * Rounds half-up to two decimals, then prints with '.' and no grouping so the text can be
     * parsed again. Examples: 0 gives "0", 3.1 gives "3.10", and 1234.567 gives "1234.57".
     */
    public static String decimalFormatEditText(Double value) {
        Double fixedNumber = round(value,2);
        DecimalFormat decimalFormat;
        if(fixedNumber == 0) {
            decimalFormat = new DecimalFormat("0");
        } else {
            decimalFormat = new DecimalFormat("0.00");
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        return decimalFormat.format(fixedNumber);
    }

    /**
     * Uses the same rounding, but with locale grouping, and drops decimals on whole numbers.
     * Examples in an English locale: 1234.0 gives "1,234" and 1234.5 gives "1,234.50".
     */
    private static String decimalFormatTextView(Double value) {
        Double fixedNumber = round(value, 2);
        DecimalFormat decimalFormat;
        if(fixedNumber == 0) {
            decimalFormat = new DecimalFormat("0");
        } else if (fixedNumber % 1 == 0) {
            decimalFormat = new DecimalFormat("#,##0");
        } else {
            decimalFormat = new DecimalFormat("#,##0.00");
        }
        return decimalFormat.format(fixedNumber);
    }

    /**
     * Null or empty input returns null. Encodes the UTF-8 bytes with the URL-safe alphabet ('-'
     * and '_' instead of '+' and '/') and without line breaks; baseDecode reverses this with the
     * same flags.
     */
    public static String baseEncode(String textToEncode) {
        String toReturn = null;
        if (null != textToEncode && 0 != textToEncode.length()) {
            try {
                byte[] bytes = textToEncode.getBytes("UTF-8");
                toReturn = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return toReturn;
    }

    /**
     * Returns null for null or empty input, and also when decoding throws, for example on
     * characters outside the URL-safe alphabet. The decoded text is trimmed.
     */
    public static String baseDecode(String encodedText) {
        String toReturn = null;
        if (null != encodedText && 0 != encodedText.length()) {
            try {
                byte[] bytes = Base64.decode(encodedText, Base64.URL_SAFE | Base64.NO_WRAP);
                toReturn = new String(bytes, "UTF-8").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return toReturn;
    }


    /**
     * trim is called first, so jsonResponse must not be null.
     */
    public static String parseFormatResponse(String jsonResponse) {
        jsonResponse = jsonResponse.trim();
        // The text is kept from the first '{' to the last '}' inclusive, so "ab{\"x\":1}cd"
        // becomes "{\"x\":1}". Text without '{', or without a '}' after it, gives "".
        return (jsonResponse.indexOf("{") > -1 && jsonResponse.lastIndexOf("}") > jsonResponse.indexOf("{")) ? jsonResponse.substring(jsonResponse.indexOf("{"), jsonResponse.lastIndexOf("}") + 1) : "";
    }

    /**
     * A response counts as failed when it has an "e" key, whatever its value; null counts as no
     * errors.
     */
    public static boolean hasErrors(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.has("e");
    }

    /**
     * Toggles between VISIBLE and GONE; a view that is INVISIBLE becomes VISIBLE.
     */
    public static void switchViewVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
        else view.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the string resource by its name at run time. getIdentifier gives 0 for an unknown
     * name, getString then throws, and the empty catch turns that into "".
     */
    public static String getStringFromResource(String resourceName) {
        Resources resources = AppWePlan.getInstance().getResources();
        int id = resources.getIdentifier(resourceName, "string", AppWePlan.getInstance().getPackageName());
        String retorno = "";
        try {
            retorno = resources.getString(id);
        } catch (Exception e) {
            // Unknown resource: return an empty string
        }
        return retorno;
    }

    //region Shared Prefereces
    public static void saveShared(String key, int value) {
        // commit writes synchronously and the method returns only after the value is stored;
        // called on the main thread, it blocks that thread during the write. The other writers
        // below behave the same way.
        SharedPreferences settings = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveShared(String key, long value) {
        SharedPreferences settings = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveShared(String key, boolean value) {
        SharedPreferences settings = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveShared(String key, String value) {
        SharedPreferences settings = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Stores a value given as text under the type named by type. "double" is stored as a float and
     * must be read back with getSharedFloat. An unknown type writes nothing but still commits.
     * Text that does not parse, such as "abc" for "int", throws NumberFormatException to the
     * caller, while "boolean" turns any text other than "true" (ignoring case) into false.
     */
    public static void saveShared(String key, String value, String type) {
        SharedPreferences settings = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (type.equals("boolean")) {
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else if (type.equals("int")) {
            editor.putInt(key, Integer.parseInt(value));
        } else if (type.equals("float")) {
            editor.putFloat(key, Float.parseFloat(value));
        } else if (type.equals("String")) {
            editor.putString(key, value);
        } else if (type.equals("double")) {
            editor.putFloat(key, Float.parseFloat(value));
        } else if(type.equals("long")) {
            editor.putLong(key, Long.parseLong(value));
        }

        boolean result = editor.commit();
        Timber.d("saveShared %s = %s", key, result);

    }

    /**
     * Mode 0 is MODE_PRIVATE and the file is the same "weplan" the writers use. Reading a key with
     * a getter of another type than the one it was stored with throws ClassCastException.
     */
    public static String getShared(String key, String defaultValue) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", 0);
        return prefs.getString(key, defaultValue);
    }

    public static boolean getSharedBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", 0);
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getSharedInt(String key, int defaultValue) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", 0);
        return prefs.getInt(key, defaultValue);
    }

    public static long getSharedLong(String key, long defaultValue) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", 0);
        return prefs.getLong(key, defaultValue);
    }

    public static float getSharedFloat(String key, float defaultValue) {
        SharedPreferences prefs = AppWePlan.getInstance().getApplicationContext().getSharedPreferences("weplan", 0);
        return prefs.getFloat(key, defaultValue);
    }
    //endregion

    private static final int TRUE = 1;

    /**
     * Only text that parses to exactly 1 gives true; "0", "2" and "true" give false, and
     * unparseable text gives false after being logged.
     */
    public static boolean stringToBoolean(String number) {
        boolean toReturn = false;
        try {
            int temp = Integer.parseInt(number);
            if (temp == TRUE) {
                toReturn = true;
            }
        } catch (Exception e) {
            Log.e("Weplan", e.getMessage());
        }
        return toReturn;
    }

    /**
     * Accepts an optional leading '-' followed only by digits. Trace of "-12": at i = 0 the '-'
     * moves i to 1, then '1' and '2' pass. "-", "", "1.5" and "+3" all fail. Length is not
     * limited, so numbers beyond the long range still pass.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (i == 0) {
                if (str.charAt(0) == '-') {
                    if (str.length() > 1) {
                        i++;
                    } else {
                        return false;
                    }
                }
            }
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Concatena en un string los valores de un Array separados por comas
     * @param pArray Array de strings
     * @param includeCommas Indica si se deben incluir comillas simples o no
     */

    public static String splitArrayIntoCommas(String[] pArray, boolean includeCommas) {
        // Example: {"a", "b"} gives "'a','b'" with quotes and "a,b" without; an empty array gives
        // "".
        String temp = "";
        for (int i = 0; i < pArray.length; i++) {
            String append = pArray[i];
            if (includeCommas) {
                append = "'" + append + "'";
            }
            temp = temp + append;
            if (i < pArray.length - 1) {
                temp = temp + ",";
            }
        }
        return temp;
    }

    /**
     * Concatena en un string los valores de un Array separados por comas
     * @param pArray Array de strings
     */

    public static String splitArrayIntoCommas(String[] pArray) {
        // Joins with commas and no quotes; a null element shows up as the text "null" through
        // string concatenation.
        String temp = "";
        for (int i = 0; i < pArray.length; i++) {
            String append = pArray[i];
            temp = temp + append;
            if (i < pArray.length - 1) {
                temp = temp + ",";
            }
        }
        return temp;
    }

    /**
     * Genera una sentencia de insercion para SQLITE de una fila. Los valores se insertan en el orden de las columnas de la tabla
     * @param pTable Nombre de la tabla
     * @param values Valores del Registro
     */

    public static String generateInsert (String pTable, String[] values) {
        // Example: table t with {"1", "x"} gives INSERT OR IGNORE INTO t VALUES ('1','x'). Every
        // value is quoted as text, and SQLite's OR IGNORE skips a row that would break a
        // constraint instead of failing.
        return "INSERT OR IGNORE INTO " + pTable + " VALUES " + "(" + splitArrayIntoCommas(values, true) + ")";
    }

    //////////////////////////////////
    ////// CALCULO PRECIO CON IVA
    /////////////////////////////////

    public static double priceToCents (double price) {
        // Turns whole units into cents, e.g. 12.5 becomes 1250.
        return price * 100;
    }

    /**
     * Takes whole units: 12.5 becomes 1250 cents and is shown as "12.50" with the current
     * country's currency when units are included.
     */
    public static String formatPrice(double price, boolean includeUnits) {
        return formatPriceInCents(priceToCents(price), includeUnits);
    }

    public static String formatPriceInCents(double price, boolean includeUnits) {
        // Uses the current country for the currency label.
        return formatPriceInCents(price, includeUnits, Country.getCurrent());
    }
    public static String formatPrice(double price, boolean includeUnits,  Country currentCountryByRelation) {
        // Converts whole units to cents and formats them with the given country's currency.
        return formatPriceInCents(priceToCents(price), includeUnits, currentCountryByRelation);
    }
    public static String formatPriceInCents(double price, boolean includeUnits,  Country currentCountryByRelation) {
        // Joins the number and the label. The currency string is appended with no space, while the
        // cent label already carries its own leading space.
        String[] array = getFormattedPriceAndUnitSeparately(price, includeUnits, currentCountryByRelation);
        return array[0] + array[1];
    }

    /**
     * Calcula el precio con IVA a partir del precio sin IVA para el país actual.
     * @param priceWithoutTaxes Precio sin IVA
     */
    public static double priceWithTaxes(double priceWithoutTaxes) {
        // Uses the current country's default rate when the device identity gives no valid rate.
        return priceWithTaxes(priceWithoutTaxes, Country.getCurrent());
    }

    /**
     * The rate of the current device identity is tried first, and 0 is used when there is none. If
     * the rate fails Validator.areValidTaxes, the country's default rate is used, so
     * currentCountryByRelation must be non-null then. With a valid rate the price becomes price +
     * price × rate / 100, rounded half-up to two decimals: 10 at 21 gives 12.1. Otherwise the
     * price is returned unchanged.
     */
    public static double priceWithTaxes(double priceWithoutTaxes, Country currentCountryByRelation) {
        RelationWeplanDeviceIdentity relationOperator = RelationWeplanDeviceIdentity.getCurrent();
        float taxes = 0;
        if(relationOperator != null) {
            taxes = relationOperator.getTaxes();

        }

        if(!Validator.areValidTaxes(taxes)) {
            taxes = currentCountryByRelation.getDefaultTaxes();
        }

        if (Validator.areValidTaxes(taxes)) {
            double priceWithTaxes = ((taxes * priceWithoutTaxes)/100) + priceWithoutTaxes;
            priceWithoutTaxes = priceWithTaxes;
            priceWithoutTaxes = round (priceWithoutTaxes, 2);
        }

        return priceWithoutTaxes;
    }

    /**
     * Calcula el precio sin IVA a partir del precio con IVA para el país actual.
     * @param priceWithTaxes Precio con IVA
     */
    public static double priceWithoutTaxes(double priceWithTaxes) {
        return priceWithoutTaxes(priceWithTaxes, Country.getCurrent());
    }

    /**
     * Uses only the country's default rate, not the device identity's rate that priceWithTaxes
     * tries first. The result is not rounded: 12.1 at 21 gives 12.1 / 1.21, which is 10 up to
     * floating-point error.
     */
    public static double priceWithoutTaxes(double priceWithTaxes, Country currentCountryByRelation) {
        float taxes = currentCountryByRelation.getDefaultTaxes();

        if (Validator.areValidTaxes(taxes)) {
            double calc = ((taxes / 100) + 1);
            priceWithTaxes = priceWithTaxes / calc;
        }

        return priceWithTaxes;
    }

    /**
     * Rounds the decimal text from Float.toString rather than the binary value, so 2.675f gives
     * 2.68. NaN or infinity cannot become a BigDecimal, so the error is logged and 0 is returned.
     */
    public static float round(float cad, int decimales) {
        float ret = 0;
        try {
            ret = (new BigDecimal(Float.toString(cad)).setScale(decimales,
                    BigDecimal.ROUND_HALF_UP)).floatValue();
        } catch (Exception e) {
            Timber.e(e, "Error in round");
        }
        return ret;
    }
    /**
     * Going through Double.toString makes 1.005 round half-up to 1.01, where multiplying by 100
     * and rounding would give 1.0. NaN or infinity gives 0 after logging.
     */
    public static double round(double cad, int decimales) {
        double ret = 0;
        try {
            ret = (new BigDecimal(Double.toString(cad)).setScale(decimales,
                    BigDecimal.ROUND_HALF_UP)).doubleValue();
        } catch (Exception e) {
            Timber.e(e, "Error in round");
        }
        return ret;
    }

    public static String formatMillisToMinutesAndSeconds(long millis) {
        // Below one minute only whole seconds are shown: 45500 gives "45" and the lowercased
        // general_seconds label. From one minute up, minutes and the remaining seconds are shown:
        // 125000 gives 2 and 5.
        if (millis < 60000) return (millis/1000) + " " + getStringFromResource("general_seconds").toLowerCase();
        else {
            return String.format(
                    "%d " + getStringFromResource("general_min").toLowerCase() + " %d " + getStringFromResource("general_sec").toLowerCase(),
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
            );
        }
    }

    /**
     * Picks the largest unit that is not zero. With hours it prints HH:MM:SS and the hour label,
     * with minutes MM:SS and the minute label, otherwise the seconds alone. A count of exactly 1
     * drops the last character of the plural label to get the singular. Example: (0, 1, 5) gives
     * "01:05" and the minute label without its last character, while (0, 0, 0) gives "0" and the
     * seconds label.
     */
    public static String formatCallDuration( long lHours, long lMins, long lSecs) {

        // Plural unit labels for hours, minutes and seconds
        String hStringPlural  = getStringFromResource("general_hours");
        String mStringPlural = getStringFromResource("general_minutes");
        String sStringPlural = getStringFromResource("general_seconds");
        String timeChunk = "";

        if (lHours > 0) {
            if(lHours == 1) hStringPlural = hStringPlural.substring(0, hStringPlural.length() - 1);
            timeChunk = String.format("%02d:%02d:%02d %s", lHours, lMins, lSecs, hStringPlural);
        } else if (lMins > 0) {
            if(lMins == 1) mStringPlural = mStringPlural.substring(0, mStringPlural.length() - 1);
            timeChunk = String.format("%02d:%02d %s", lMins, lSecs, mStringPlural);
        } else {
            if(lSecs == 1) sStringPlural = sStringPlural.substring(0, sStringPlural.length() - 1);

            // Zero prints as "0", while other second counts are padded to two digits, so 7 gives
            // "07".
            if(lSecs == 0) timeChunk = String.format("%01d %s", lSecs, sStringPlural);
            else timeChunk = String.format("%02d %s", lSecs, sStringPlural);
        }

        return timeChunk;
    }

    /**
     * Queries PhoneLookup for the number and builds a URI under Contacts.CONTENT_URI from the
     * first match's id. Returns null when nothing matches, when the query gives no cursor, or when
     * the lookup URI is rejected; the cursor is closed whenever it exists.
     */
    public static Uri getContactPhotoUriByPhoneNumber(final Context context, String phoneNumber) {
        Uri phoneUri = null;
        Uri contactUri = null;
        Cursor phoneCursor = null;

        phoneUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        String[] projection = {ContactsContract.PhoneLookup._ID};
        try {
            phoneCursor = context.getContentResolver().query(phoneUri, projection, null, null, null);
        } catch (IllegalArgumentException e) {
            Timber.e(e, "Not valid phoneUri %s", phoneUri.toString());
        }

        if(phoneCursor != null) {
            if (phoneCursor.moveToFirst()) {
                long personId = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.PhoneLookup._ID));

                Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId);
                contactUri = personUri;

            }

            phoneCursor.close();
        }
        return contactUri;
    }

    /**
     * Returns the display name of the first matching contact. Returns an empty string when no
     * contact matches or when any exception is caught and logged.
     */
    private static String getContactFromContentProviderByPhoneNumber(String phoneNumber) {

        String contactName = "";
        Context context = AppWePlan.getInstance().getApplicationContext();
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor =
                    context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int nameIdx = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                contactName = cursor.getString(nameIdx);
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch(Exception e){

            Timber.e(e,"Error to obtain Contact from Phone Number");
        }
        return contactName;
    }

    /**
     * Reads the one-hour cache first. When the cached name is blank according to
     * StringUtils.isBlank, it queries the contacts provider and caches the result, even an empty
     * one, for 60 × 60 × 1000 = 3,600,000 ms. An empty cached name is blank too, so numbers
     * without a contact are queried again on every call.
     */
    public static String getContactByPhoneNumber(String phoneNumber) {
        String contactName = "";
        QNCache cache = WeplanCache.getInstance().getCache();
        contactName = (String) cache.get(phoneNumber);

        if(StringUtils.isBlank(contactName)) {
            contactName = getContactFromContentProviderByPhoneNumber(phoneNumber);
            cache.set(phoneNumber, contactName, 60 * 60 * 1000);
        }

        return contactName;
    }

    /**
     * Uses the same date pattern as getActualTime; DateFormat.format(Object) accepts the boxed
     * long as a Number of epoch milliseconds.
     */
    public static String millisecondsToDate(long milliseconds) {
        String miFormato = AppWePlan.getInstance().getApplicationContext().getString(R.string.format_date_ddmmyyyy);
        SimpleDateFormat sdf = new SimpleDateFormat(miFormato);

        return sdf.format(milliseconds);
    }

    /**
     * Always gives two decimals with the default locale's separator. DecimalFormat rounds
     * HALF_EVEN by default, so 1.125 gives "1.12".
     */
    public static String formatMinutes(double minutes) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(minutes);
    }

    /**
     * The unit index is the whole part of the logarithm of bytes in base 1024: 1023 gives the byte
     * label, 1024 gives KB, and 5242880 (about 2.23) gives MB. Zero or negative input gives an
     * empty string.
     */
    public static String getJustUnitFromBytes(double bytes) {

        String returnValue = "";

        if (bytes > 0) {

            final int base = 1024;
            int[] units = new int[]{
                    R.string.general_b,
                    R.string.general_kb,
                    R.string.general_mb,
                    R.string.general_gb,
                    R.string.general_tb
            };

            final int digitGroups = (int) (Math.log10(bytes) / Math.log10(base));

            returnValue = AppWePlan.getInstance().getString(units[digitGroups]);
        }

        return returnValue;
    }

    /**
     * Converts to bytes with 1048576 per MB and formats through convertDataUnitsFromBytes.
     */
    public static String convertDataUnitsFromMB(double megaBytes, boolean includeUnits) {
        double bytes = megaBytes * (1024 * 1024);
        return convertDataUnitsFromBytes(bytes, includeUnits);
    }

    /**
     * Divides bytes by 1024 raised to the same unit index as getJustUnitFromBytes and prints at
     * most one decimal, with grouping. Examples: 1536 gives "1.5" and the KB label, and 5242880
     * gives "5" and the MB label. Zero or negative input returns "0 " and the MB label, even when
     * includeUnits is false.
     */
    public static String convertDataUnitsFromBytes(double bytes, boolean includeUnits) {

        String returnValue = "0 " + Utils.getStringFromResource("general_mb");

        if (bytes > 0) {

            final int base = 1024;
            int[] units = new int[]{
                    R.string.general_b,
                    R.string.general_kb,
                    R.string.general_mb,
                    R.string.general_gb,
                    R.string.general_tb
            };

            final int digitGroups = (int) (Math.log10(bytes) / Math.log10(base));

            DecimalFormat numberFormat = new DecimalFormat("#,##0.#");
            returnValue = numberFormat.format(bytes / Math.pow(base, digitGroups));

            if (includeUnits) {
                returnValue += " " + AppWePlan.getInstance().getString(units[digitGroups]);
            }
        }

        return returnValue;
    }

    /**
     * With askUser false the activity just finishes. Otherwise a non-cancelable yes/no dialog
     * appears. Yes sets RESULT_OK, logs the user out through UpdateSessionStatus and then
     * finishes. No has no handler here.
     */
    public static void closeApp(final Activity activity, boolean askUser) {


        if(askUser) {
            new MaterialDialog.Builder(activity)
                    .cancelable(false)
                    .title(R.string.general_log_out)
                    .negativeText(R.string.general_no)
                    .positiveText(R.string.general_yes)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            activity.setResult(Activity.RESULT_OK);
                            UpdateSessionStatus updateSessionStatus = new UpdateSessionStatus();
                            updateSessionStatus.logUserOut();
                            activity.finish();
                        }
                    })
                    .show();
        } else {
            activity.finish();
        }
    }

    /**
     * Calls cleanPeriods on every limit before emptying the caller's list in place; a null list is
     * ignored.
     */
    public static void cleanLimitsArray (List<? extends BaseLimit> array) {
        if(array != null) {
            for(int i = 0; i < array.size(); i++) {
                array.get(i).cleanPeriods();
            }
            array.clear();
        }
    }

    /**
     * Accepts whatever Long.parseLong accepts: an optional '+' or '-' sign and digits within the
     * long range. Null, "", decimals and overflowing values return false.
     */
    public static boolean isNumericLong(String s) {
        try {
            Long.parseLong(s);
        } catch(NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Both tags are quoted, so regex characters in them match literally. The lazy group takes the
     * text up to the first tagEnd after the first tagInit: "a?id=42&x=1" with "id=" and "&" gives
     * "42". No match gives an empty string, and the match does not cross line breaks.
     */
    public static String getTextBetweenTags(String url, String tagInit, String tagEnd) {
        String result = "";
        Pattern p = Pattern.compile(Pattern.quote(tagInit) + "(.*?)" + Pattern.quote(tagEnd));
        Matcher m = p.matcher(url);
        if (m.find()) {
            result = m.group(1);
        }
        return result;
    }

    /**
     * Has three cases. For the fixed-line carrier ids, destiny is checked as a fixed number for
     * the ISO of countryCode's country, with an empty ISO when that country is unknown. Any or
     * rest carriers accept every number. For all others, the number's CarrierTo must exist and
     * have the same carrier id.
     */
    public static boolean checkCarrierTo (String destiny, String countryCode, Carrier carrier) {
        PhoneNumberManager phoneNumberManager = new PhoneNumberManager();
        boolean result = false;
        // Carrier ids 3 and 20 are checked as fixed phone numbers
        if(carrier.getId() == 3 || carrier.getId() == 20) {
            Country country = Country.getCountryByCountryCode(countryCode);
            String ciso = "";
            if (country != null) {
                ciso = country.getIso();
            }
            result = phoneNumberManager.isValidFixedPhoneNumber(destiny, ciso);
        } else if(carrier.isAny() || carrier.isRest()) {
            result = true;
        } else {
            CarrierTo carrierTo = CarrierTo.getCarrierToFromPhoneNumber(destiny, countryCode);
            if(carrierTo != null && carrierTo.getCarrier().getId() == carrier.getId()) result = true;
        }
        return result;
    }

    /**
     * True when param is strictly between from and to; with includeDates it is also true on either
     * endpoint. Example: param equal to from gives false unless includeDates is true.
     */
    public static boolean hourBetweenInterval(Date param, Date from, Date to, boolean includeDates){

        return ((includeDates && param.equals(from)) || param.after(from))
                && ((includeDates && param.equals(to)) || param.before(to));
    }

    /**
     * The four checks are joined with OR, so meeting any one of them is enough: a param after from
     * returns true whatever to is.
     */
    public static boolean hourInPeriodWithDatelowerInit(Date param, Date from, Date to) {
        return param.equals(from) || param.after(from) || param.equals(to) || param.before(to);
    }

    /**
     * Looks the package up with flags 0; NameNotFoundException means it is not installed.
     */
    public static boolean isAppInstalled(String packageName) {
        boolean result;
        ApplicationInfo app = null;
        try {
            PackageManager pm = AppWePlan.getInstance().getPackageManager();
            app = pm.getApplicationInfo(packageName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Returns the label of an installed package as the user sees it, or null when the package is
     * not installed.
     */
    public static String getAppName(String packageName) {
        String result = null;
        try {
            PackageManager pm = AppWePlan.getInstance().getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            result = AppWePlan.getInstance().getPackageManager().getApplicationLabel(app).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null
        }
        Timber.d("getAppName for %s, is %s", packageName, result);

        return result;
    }
    /**
     * A null calendar gives null. The pattern is compiled before the null check, so an invalid
     * format throws IllegalArgumentException even then.
     */
    public static String calendarToString(Calendar calendar, String format) {
        String result = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        if(calendar != null) {
            result = simpleDateFormat.format(calendar.getTime());
        }
        return result;
    }

    /**
     * Uppercases in the default locale; any styling spans in the current text are lost because it
     * goes through toString.
     */
    public static void upperCaseStrings(TextView btnView) {
        btnView.setText(btnView.getText().toString().toUpperCase());
    }

    /**
     * Does the same for buttons; Button is a TextView, so the TextView overload would also accept
     * it.
     */
    public static void upperCaseStrings(Button btnView) {
        btnView.setText(btnView.getText().toString().toUpperCase());
    }
}
