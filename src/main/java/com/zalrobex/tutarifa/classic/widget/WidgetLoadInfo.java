/*
 * Fills one home-screen widget's RemoteViews with the current line's usage for the billing period
 * and pushes it through AppWidgetManager. updateWidget picks a list of rows from the widget type,
 * then each load method reads that widget's settings from WidgetPreferences, keyed by the widget
 * id. Where a setting holds the -1 sentinel, the method falls back to a SingletonWidgetInfo custom
 * limit, an InfoCurrentUser limit or an integer resource. Every method edits the same RemoteViews
 * field, so nothing reaches the screen until updateAppWidget is called. Tap targets are attached
 * before the rows are filled, and the billing-day caption is written last.
 */
package com.zalrobex.tutarifa.classic.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.GetBilledInternetConsumption;
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.InfoCurrentUser;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.classic.widget.config.WidgetConfigAdvanced;
import com.zalrobex.tutarifa.classic.widget.config.WidgetConfigBasic;
import com.zalrobex.tutarifa.classic.widget.config.WidgetConfigComplete;
import com.zalrobex.tutarifa.classic.widget.models.SingletonWidgetInfo;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

public class WidgetLoadInfo {

    /**
     * id is the app widget id: it is the key for every WidgetPreferences lookup and the target of
     * updateAppWidget. type holds one of the Type constants and selects the rows, the visible
     * sections and the config screen.
     */
    private int id, type;
    /**
     * Layout supplied by the caller; every load method mutates it in place, and it is pushed as a
     * whole.
     */
    private RemoteViews views;
    private Context context;
    private WidgetPreferences widgetPreferences;
    private InfoCurrentUser infoCurrentUser;

    /**
     * Constructor
     */
    public WidgetLoadInfo(int id, int type, RemoteViews views, Context context){
        this.id = id;
        this.type = type;
        this.views = views;
        this.context = context;
        this.widgetPreferences = WidgetPreferences.getInstance(context);
        // A fresh InfoCurrentUser per loader; its instance getters supply the default data, SMS
        // and call-minute limits and the permanence days.
        this.infoCurrentUser = new InfoCurrentUser();
    }

    /**
     * Load data according to the widget type and update it with them
     */
    public void updateWidget(AppWidgetManager appWidgetManager) {

        // Data is only loaded when there is a current account and a current plan relation
        if(WeplanAccount.getCurrent() != null && RelationLinePlan.getCurrent() != null) {
            ArrayList<Integer> widgetOptionsToLoad = getWidgetOptionsToLoad();
            // Index 0 of this list feeds the CALLS row of the _WITH_CALL_LIMIT types, and index 1
            // feeds the CALLS_LIMIT row; a shorter or null list leaves the matching limit null.
            List<BaseLimit> callLimits = Limit.getTwoCallLimitsMoreImportant();
            BaseLimit callLimitOne = getCallLimitOne(callLimits);
            BaseLimit callLimitTwo = getCallLimitTwo(callLimits);
            Interval currentBillingPeriod = RelationLinePlan.getCurrent().getBillingPeriod();

            // Without a billing period no row is drawn and no tap target is set; only the trailing
            // updateAppWidget pushes the layout as it was given.
            if(currentBillingPeriod != null) {
                String uriSchemaId = "";
                Intent intent = null;
                // type must be one of the five Type constants, since intent is only assigned
                // inside the matching cases and is dereferenced right after the switch.
                switch (type) {
                    case Type.BASIC:
                        intent = new Intent(context, WidgetConfigBasic.class);
                        WidgetConfigBasic widgetBasic = new WidgetConfigBasic();
                        uriSchemaId = widgetBasic.getUriSchemaId();
                        setGoneLoading();
                        break;
                    case Type.ADVANCED_WITH_CALL_LIMIT:
                    case Type.ADVANCED:
                        intent = new Intent(context, WidgetConfigAdvanced.class);
                        WidgetConfigAdvanced widgetAdvanced = new WidgetConfigAdvanced();
                        uriSchemaId = widgetAdvanced.getUriSchemaId();
                        setGoneLoading();
                        break;
                    case Type.COMPLETE_WITH_CALL_LIMIT:
                    case Type.COMPLETE:
                        intent = new Intent(context, WidgetConfigComplete.class);
                        WidgetConfigComplete widgetComplete = new WidgetConfigComplete();
                        uriSchemaId = widgetComplete.getUriSchemaId();
                        setGoneLoading();
                        break;
                }

                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                // Putting the id in the data URI keeps each widget's intent distinct.
                // PendingIntent matching compares data but not extras, so with request code 0
                // everywhere, widgets would otherwise share one PendingIntent and open the config
                // screen with the first widget's id. For id 7 the URI becomes
                // "<scheme>://widget/id/7".
                intent.setData(Uri.withAppendedPath(Uri.parse(uriSchemaId + "://widget/id/"), String.valueOf(id)));
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
                // The settings icon and the app icon open the same config screen.
                views.setOnClickPendingIntent(R.id.img_settings, pi);
                views.setOnClickPendingIntent(R.id.ico_app, pi);

                Intent clickingOnAnyArea = new Intent(context, SplashActivity.class);
                PendingIntent pendingClickingOnAnyArea = PendingIntent.getActivity(context, 0, clickingOnAnyArea, 0);
                // A tap anywhere else on the root layout launches SplashActivity with no extras.
                views.setOnClickPendingIntent(R.id.wdLayout, pendingClickingOnAnyArea);

                for (int i = 0; i < widgetOptionsToLoad.size(); i++) {
                    switch (widgetOptionsToLoad.get(i)) {
                        case Data.INTERNET:
                            // The period's mobile and roaming data, as the home's consumption page reads it.
                            double totalBytes = new GetBilledInternetConsumption(RelationLinePlan.getCurrent())
                                    .getGeneralConsumption(currentBillingPeriod, ConnectionStat.MOBILE, ConnectionStat.ROAMING).getBytes();

                            // Bytes become whole mebibytes by dividing by 1024 twice, and the cast
                            // truncates. For example, 5,767,168 bytes gives 5.5, which is shown as
                            // 5.
                            loadInternetInfo((int) (totalBytes / 1024 / 1024));
                            break;
                        case Data.SMS:
                            List<Sms> listSms = Sms.getSmsFromDate(currentBillingPeriod, 2);

                            // The value shown is the number of messages in the returned list.
                            loadSmsInfo(listSms.size());
                            break;
                        case Data.CALLS:
                            // The plain variants count every call (null carrier). The
                            // _WITH_CALL_LIMIT variants filter by the first limit, and they leave
                            // the row untouched when no limit exists.
                            if (type == Type.ADVANCED || type == Type.COMPLETE) {
                                loadCallsInfo(null, currentBillingPeriod);
                            } else if ((type == Type.ADVANCED_WITH_CALL_LIMIT || type == Type.COMPLETE_WITH_CALL_LIMIT) && callLimitOne != null) {
                                loadCallsInfo(callLimitOne, currentBillingPeriod);
                            }
                            break;
                        case Data.CONSUMPTION:
                            BasePlan currentPlan = WeplanAccount.getCurrentPlan();

                            if (currentPlan != null) {
                                // The stored consumption is divided by 100 into currency units, so
                                // 1234 becomes 12.34. The plan is only checked for presence; its
                                // value is not used.
                                double totalConsumption = (double) InfoCurrentUser.getCurrentConsumption() / 100;

                                loadConsumptionInfo(totalConsumption);
                            }
                            break;
                        case Data.PERMANENCE:
                            loadPermanenceInfo();
                            break;
                        case Data.CALLS_LIMIT:
                            if (callLimitTwo != null) {
                                // Without a second limit the CALLS_LIMIT row keeps whatever the
                                // layout showed.
                                loadCallsLimitInfo(callLimitTwo, currentBillingPeriod);
                            }
                            break;
                    }
                }

                // The caption is written after the rows, and then the layout is pushed.
                loadBillingPeriod();
                appWidgetManager.updateAppWidget(id, views);
            }

        } else {
            // No current account or plan relation: the loader hides and the empty-list text is
            // shown.
            setWidgetWithoutData();
        }

        // This repeats the push on the full path. It is the only push when there is no data or no
        // billing period.
        appWidgetManager.updateAppWidget(id, views);
    }

    /**
     * If there is no data, hide the loader and show the empty message
     */
    private void setWidgetWithoutData() {
        views.setViewVisibility(R.id.pb_img_loader, View.GONE);
        views.setTextViewText(R.id.txt_loading, context.getResources().getString(R.string.general_listview_empty));
    }

    /**
     * Return the list of widget options to load
     */
    private ArrayList<Integer> getWidgetOptionsToLoad() {
        // Maps type to Data codes in display order. The _WITH_CALL_LIMIT types insert CALLS_LIMIT
        // right after CALLS, and an unknown type yields an empty list.
        ArrayList<Integer> widgetOptions = new ArrayList<>();

        switch (type) {
            case Type.BASIC:
                widgetOptions.add(Data.INTERNET);
                break;
            case Type.ADVANCED:
                widgetOptions.add(Data.INTERNET);
                widgetOptions.add(Data.CALLS);
                widgetOptions.add(Data.SMS);
                break;
            case Type.COMPLETE:
                widgetOptions.add(Data.INTERNET);
                widgetOptions.add(Data.CALLS);
                widgetOptions.add(Data.SMS);
                widgetOptions.add(Data.CONSUMPTION);
                widgetOptions.add(Data.PERMANENCE);
                break;
            case Type.COMPLETE_WITH_CALL_LIMIT:
                widgetOptions.add(Data.INTERNET);
                widgetOptions.add(Data.CALLS);
                widgetOptions.add(Data.CALLS_LIMIT);
                widgetOptions.add(Data.SMS);
                widgetOptions.add(Data.CONSUMPTION);
                widgetOptions.add(Data.PERMANENCE);
                break;
            case Type.ADVANCED_WITH_CALL_LIMIT:
                widgetOptions.add(Data.INTERNET);
                widgetOptions.add(Data.CALLS);
                widgetOptions.add(Data.CALLS_LIMIT);
                widgetOptions.add(Data.SMS);
                break;
        }

        return widgetOptions;
    }

    /**
     * Get the first more important limit
     */
    private BaseLimit getCallLimitOne(List<BaseLimit> callLimits) {
        BaseLimit callLimit = null;

        // The carrier of the chosen limit is refreshed before it is handed to the row loaders,
        // which read its toString for the row label.
        if(callLimits != null && callLimits.size() >= 1){
            callLimit = callLimits.get(0);
            callLimit.getCarrierTo().refresh();
        }

        return callLimit;
    }

    /**
     * Get the second more important limit
     */
    private BaseLimit getCallLimitTwo(List<BaseLimit> callLimits) {
        BaseLimit callLimit = null;

        // Needs at least two limits; with only one, the second call row stays empty.
        if(callLimits != null && callLimits.size() >= 2){
            callLimit = callLimits.get(1);
            callLimit.getCarrierTo().refresh();
        }

        return callLimit;
    }

    /**
     * Configurate the views in the widget
     */
    private void setGoneLoading() {

        // Hides the progress spinner and reveals only the sections the type fills. BASIC and
        // ADVANCED types switch on individual rows, while COMPLETE types reveal the linear
        // containers, plus the permanence block or the third container.
        switch (type) {
            case Type.BASIC:
            case Type.ADVANCED:
            case Type.ADVANCED_WITH_CALL_LIMIT:
                views.setViewVisibility(R.id.progress_loading, View.GONE);
                views.setViewVisibility(R.id.img_settings, View.VISIBLE);
                views.setViewVisibility(R.id.txt_info_days, View.VISIBLE);
                // Datos
                views.setViewVisibility(R.id.relative_data, View.VISIBLE);
                views.setViewVisibility(R.id.pb_data, View.VISIBLE);

                if(type == Type.ADVANCED || type == Type.ADVANCED_WITH_CALL_LIMIT){
                    // Llamadas
                    views.setViewVisibility(R.id.relative_call, View.VISIBLE);
                    views.setViewVisibility(R.id.pb_call, View.VISIBLE);
                    // Mensajes
                    views.setViewVisibility(R.id.relative_sms, View.VISIBLE);
                    views.setViewVisibility(R.id.pb_sms, View.VISIBLE);

                    // Limite llamadas
                    if(type == Type.ADVANCED_WITH_CALL_LIMIT){
                        views.setViewVisibility(R.id.relative_call_limit, View.VISIBLE);
                        views.setViewVisibility(R.id.pb_call_limit, View.VISIBLE);
                    }
                }
                break;
            case Type.COMPLETE:
            case Type.COMPLETE_WITH_CALL_LIMIT:
                views.setViewVisibility(R.id.progress_loading, View.GONE);
                views.setViewVisibility(R.id.first_linear, View.VISIBLE);
                views.setViewVisibility(R.id.second_linear, View.VISIBLE);
                views.setViewVisibility(R.id.img_settings, View.VISIBLE);
                views.setViewVisibility(R.id.txt_info_days, View.VISIBLE);

                if(type == Type.COMPLETE){
                    views.setViewVisibility(R.id.relative_permanence, View.VISIBLE);
                }else if(type == Type.COMPLETE_WITH_CALL_LIMIT){
                    views.setViewVisibility(R.id.third_linear, View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Load internet consumption
     * @param internetMbConsumption consumed megabytes
     */
    private void loadInternetInfo(int internetMbConsumption) {
        // -1 means "use a default". The chain is the singleton's custom data limit if its flag is
        // set, then the user's current data limit, then R.integer.widget_data when that limit is
        // 0. Any other stored value is used unchanged.
        int maxData = widgetPreferences.getMaxData(id);
        int sizeWidgetTexts = widgetPreferences.getSizeText(id);

        Timber.d("loadInternetInfo %s", maxData);

        // User wants to show the default max data
        if(maxData == -1){
            // Custom limit data, if any
            if(SingletonWidgetInfo.getInstance().isShowCustomLimitData()){
                maxData = SingletonWidgetInfo.getInstance().getCustomLimitData();
            // Otherwise the limit data of the current user
            }else{
                maxData = infoCurrentUser.getCurrentLimitData();
                // Not data limit information
                if(maxData == 0){
                    maxData = context.getResources().getInteger(R.integer.widget_data);
                }
            }
        }

        views.setTextViewText(R.id.txt_data_value, String.valueOf(internetMbConsumption) + " " + context.getString(R.string.general_mb));
        // The bar shares MB units with the text: 300 MB used of a 1000 max fills 30%.
        views.setProgressBar(R.id.pb_data, maxData, internetMbConsumption, false);
        views.setFloat(R.id.txt_data_value, "setTextSize", sizeWidgetTexts);
        // Only at text size 14 is the row label resized and shown. At other sizes the COMPLETE
        // types hide the label but keep its space, and the other types leave it as the layout set
        // it.
        if(sizeWidgetTexts == 14) {
            views.setFloat(R.id.txt_data, "setTextSize", sizeWidgetTexts);
            views.setViewVisibility(R.id.txt_data, View.VISIBLE);
        } else if(type == Type.COMPLETE || type == Type.COMPLETE_WITH_CALL_LIMIT){
            views.setViewVisibility(R.id.txt_data, View.INVISIBLE);
        }
    }

    /**
     * Load call consumption
     * @param callCarrier limit whose carrier filters the calls, or null for all calls
     * @param currentBillingPeriod interval of the current billing period
     */
    private void loadCallsInfo(BaseLimit callCarrier, Interval currentBillingPeriod) {
        int sizeWidgetTexts = widgetPreferences.getSizeText(id);
        // These settings are per widget. Any of minutes, quantity or price other than -1, together
        // with showCalls, selects the custom branch below.
        boolean showCalls = widgetPreferences.isShowCall(id);
        int callMinutes = widgetPreferences.getCallMinutes(id);
        int callQuantity = widgetPreferences.getCallQuantity(id);
        double callPrice = widgetPreferences.getCallMaxPrice(id);
        int maxCall;
        int qty;

        Timber.d("loadCallsInfo showCalls: %s, maxMinutes: %s, maxQuantity: %s, callMaxPrice", showCalls, callMinutes, callQuantity, callPrice);

        // The list is filtered by callCarrier's carrier when one is given. It feeds both the
        // minute sum and the call count.
        List<Call> calls = Call.getCallsFromDate(currentBillingPeriod, 2, callCarrier);

        if(showCalls && (callMinutes != -1 || callQuantity != -1 || callPrice != -1)){
            qty = 0;
            // A period starting at or before the epoch leaves every figure at 0.
            if(currentBillingPeriod.getStartMillis() > 0){
                for(Call call : calls){
                    qty = (int) (qty + call.getDurationBilling());
                }
            }
            // Billed seconds are summed, then integer-divided into whole minutes: 150 s + 100 s =
            // 250 s, shown as 4 min.
            qty /= 60;
            // callMinutes can be -1 here only when price or quantity is set, and a block below
            // then replaces maxCall. Price runs before quantity, so when both are set, the call
            // count wins for both the text and the bar.
            maxCall = callMinutes;
            views.setTextViewText(R.id.txt_call_value, String.valueOf(qty) + " " + context.getString(R.string.general_min));

            // Take into account $ in the widget
            if (callPrice != -1) {
                qty = 0;
                if(currentBillingPeriod.getStartMillis() > 0){
                    // No carrier, no rest, minimum consumption and limits unset, ordered descending, without international calls
                    qty = (int) InfoCurrentUser.getPriceCallConsumption(currentBillingPeriod, null, -1, -1, false);
                }

                // The maximum price is scaled to hundredths so it fits the int bar: 12.5 becomes
                // 1250, against which a taxed cost of 980 fills 78%.
                maxCall = (int) (callPrice * 100); // Just for show in the progress bar
                String currency = "";
                BasePlan currentPlan = WeplanAccount.getCurrentPlan();

                if(currentPlan != null){
                    // The currency comes from the current plan's country; it stays empty when
                    // there is no plan.
                    currency = currentPlan.getCountry().getCurrency();
                }

                double priceWithTaxes = Utils.priceWithTaxes(qty);
                // qty takes the taxed amount truncated to an int, so the bar and the text show the
                // same taxed figure.
                qty = (int) priceWithTaxes;
                views.setTextViewText(R.id.txt_call_value, Utils.formatPriceInCents(priceWithTaxes / 100, false) + " " + currency);
            }

            // Take into account # calls in the widget
            if(callQuantity != -1){
                qty = 0;
                if(currentBillingPeriod.getStartMillis() > 0){
                    // Each filtered call counts once, whatever its length.
                    qty = calls.size();
                }

                maxCall = callQuantity;
                views.setTextViewText(R.id.txt_call_value, String.valueOf(qty) + " " + context.getString(R.string.general_llam));
            }
        // User wants to show the default max call
        }else{
            // Default branch: the bar maximum is the user's total call-minute limit.
            maxCall = infoCurrentUser.getTotalLimitCallsMin();

            if(maxCall == 0){
                maxCall = context.getResources().getInteger(R.integer.widget_call_minutes);
                // A zero limit falls back to the resource value, and that value is written back as
                // this widget's minute setting. So with showCalls on, the next update takes the
                // custom branch with that maximum.
                widgetPreferences.setCallMinutes(id, maxCall);
            }

            qty = 0;
            if(currentBillingPeriod.getStartMillis() > 0){
                for(Call call : calls){
                    qty = (int) (qty + call.getDurationBilling());
                }
            }
            qty /= 60;
            views.setTextViewText(R.id.txt_call_value, String.valueOf(qty) + " " + context.getString(R.string.general_min));
        }
        if(type == Type.COMPLETE_WITH_CALL_LIMIT || type == Type.ADVANCED_WITH_CALL_LIMIT){
            // For these types the row is labelled with the limit's carrier. updateWidget only
            // calls this with a non-null limit for these types.
            views.setTextViewText(R.id.txt_call, callCarrier.getCarrierTo().toString());
        }
        views.setProgressBar(R.id.pb_call, maxCall, qty, false);
        views.setFloat(R.id.txt_call_value, "setTextSize", sizeWidgetTexts);
        if(sizeWidgetTexts == 14) {
            views.setFloat(R.id.txt_call, "setTextSize", sizeWidgetTexts);
            views.setViewVisibility(R.id.txt_call, View.VISIBLE);
        } else if(type == Type.COMPLETE || type == Type.COMPLETE_WITH_CALL_LIMIT){
            views.setViewVisibility(R.id.txt_call, View.INVISIBLE);
        }
    }

    /**
     * Load call consumption for the second call limit
     * @param callLimit limit whose carrier filters the calls
     * @param currentBillingPeriod interval of the current billing period
     */
    private void loadCallsLimitInfo(BaseLimit callLimit, Interval currentBillingPeriod) {
        // Same rules as loadCallsInfo, but for the second limit, written into the *_call_limit
        // views. It reads the same per-widget settings, so both call rows share one configured
        // maximum.
        int sizeWidgetTexts = widgetPreferences.getSizeText(id);
        boolean showCalls = widgetPreferences.isShowCall(id);
        int callMinutes = widgetPreferences.getCallMinutes(id);
        int callQuantity = widgetPreferences.getCallQuantity(id);
        double callPrice = widgetPreferences.getCallMaxPrice(id);
        int maxCall;
        int qty;

        Timber.d("loadCallsInfo showCalls: %s, maxMinutes: %s, maxQuantity: %s, callMaxPrice", showCalls, callMinutes, callQuantity, callPrice);

        // Calls filtered by the second limit's carrier.
        List<Call> calls = Call.getCallsFromDate(currentBillingPeriod, 2, callLimit);

        if(showCalls && (callMinutes != -1 || callQuantity != -1 || callPrice != -1)){
            qty = 0;
            if(currentBillingPeriod.getStartMillis() > 0){
                for(Call call : calls){
                    qty = (int) (qty + call.getDurationBilling());
                }
            }
            qty /= 60;
            // As in the first call row, price is applied before quantity, so quantity wins when
            // both are set.
            maxCall = callMinutes;
            views.setTextViewText(R.id.txt_call_limit_value, String.valueOf(qty) + " " + context.getString(R.string.general_min));

            // Take into account $ in the widget
            if (callPrice != -1) {
                qty = 0;
                if(currentBillingPeriod.getStartMillis() > 0){
                    // No carrier, no rest, minimum consumption and limits unset, ordered descending, without international calls
                    qty = (int) InfoCurrentUser.getPriceCallConsumption(currentBillingPeriod, null, -1, -1, false);
                }

                maxCall = (int) (callPrice * 100); // Just for show in the progress bar
                String currency = "";
                BasePlan currentPlan = WeplanAccount.getCurrentPlan();

                if(currentPlan != null){
                    currency = currentPlan.getCountry().getCurrency();
                }

                double priceWithTaxes = Utils.priceWithTaxes(qty);
                // Text shows the taxed price in currency units, with priceWithTaxes divided back
                // from hundredths.
                views.setTextViewText(R.id.txt_call_limit_value, Utils.formatPriceInCents(priceWithTaxes / 100, false) + " " + currency);
            }

            // Take into account # calls in the widget
            if(callQuantity != -1){
                qty = 0;
                if(currentBillingPeriod.getStartMillis() > 0){
                    qty = calls.size();
                }

                maxCall = callQuantity;
                views.setTextViewText(R.id.txt_call_limit_value, String.valueOf(qty) + " " + context.getString(R.string.general_llam));
            }
        // User wants to show the default max call
        }else{
            // Default maximum comes from the same user call-minute total as the first call row.
            maxCall = infoCurrentUser.getTotalLimitCallsMin();

            if(maxCall == 0){
                maxCall = context.getResources().getInteger(R.integer.widget_call_minutes);
                // Persisting the fallback also changes the first call row's maximum on later
                // updates, since both read the same setting.
                widgetPreferences.setCallMinutes(id, maxCall);
            }

            qty = 0;

            if(currentBillingPeriod.getStartMillis() > 0){
                for(Call call : calls){
                    qty = (int) (qty + call.getDurationBilling());
                }
            }
            qty /= 60;
            views.setTextViewText(R.id.txt_call_limit_value, String.valueOf(qty) + " " + context.getString(R.string.general_min));
        }

        // Unlike loadCallsInfo, the label is always replaced, whatever the type; the caller
        // guarantees callLimit is not null.
        views.setTextViewText(R.id.txt_call_limit, callLimit.getCarrierTo().toString());
        views.setProgressBar(R.id.pb_call_limit, maxCall, qty, false);
        views.setFloat(R.id.txt_call_limit_value, "setTextSize", sizeWidgetTexts);
        if(sizeWidgetTexts == 14) {
            views.setFloat(R.id.txt_call_limit, "setTextSize", sizeWidgetTexts);
            views.setViewVisibility(R.id.txt_call_limit, View.VISIBLE);
        } else if(type == Type.COMPLETE || type == Type.COMPLETE_WITH_CALL_LIMIT){
            views.setViewVisibility(R.id.txt_call_limit, View.INVISIBLE);
        }
    }


    /**
     * Load sms consumption
     * @param smsConsumption number of sent sms
     */
    private void loadSmsInfo(int smsConsumption) {
        // -1 means "use a default". The chain is the singleton's custom SMS limit if its flag is
        // set, then the user's total SMS limit, then R.integer.widget_sms when that total is 0.
        int maxSMS = widgetPreferences.getSMS(id);
        int sizeWidgetTexts = widgetPreferences.getSizeText(id);
        int qty = smsConsumption;

        Timber.d("loadSmsInfo %s", maxSMS);

        // User wants to show the default max sms
        if(maxSMS == -1){
            // Custom limit sms, if any
            if(SingletonWidgetInfo.getInstance().isShowCustomLimitSms()){
                maxSMS = SingletonWidgetInfo.getInstance().getCustomLimitSms();
            // Otherwise the sms limit of the current user
            }else{
                maxSMS = infoCurrentUser.getTotalLimitSms();
                if(maxSMS == 0){
                    maxSMS = context.getResources().getInteger(R.integer.widget_sms);
                }
            }
        }

        views.setTextViewText(R.id.txt_sms_value, String.valueOf(qty) + " " + context.getString(R.string.general_sms));
        // Bar and text both count messages: 40 sent of a 200 limit fills 20%.
        views.setProgressBar(R.id.pb_sms, maxSMS, qty, false);
        views.setFloat(R.id.txt_sms_value, "setTextSize", sizeWidgetTexts);
        if(sizeWidgetTexts == 14) {
            views.setFloat(R.id.txt_sms, "setTextSize", sizeWidgetTexts);
            views.setViewVisibility(R.id.txt_sms, View.VISIBLE);
        } else if(type == Type.COMPLETE || type == Type.COMPLETE_WITH_CALL_LIMIT){
            views.setViewVisibility(R.id.txt_sms, View.INVISIBLE);
        }
    }

    /**
     * Load consumption
     * @param totalConsumption current consumption in units of currency
     */
    private void loadConsumptionInfo(double totalConsumption) {
        int sizeWidgetTexts = widgetPreferences.getSizeText(id);
        // -1 means "use a default". There is no user-limit step here: it goes from the singleton's
        // custom limit straight to R.integer.widget_consumption.
        double consumption = widgetPreferences.getConsumption(id);

        Timber.d("loadConsumptionInfo %s", consumption);

        // User wants to show the default max consumption
        if(consumption == -1){
            // Custom limit consumption, if any
            if(SingletonWidgetInfo.getInstance().isShowCustomLimitConsumption()){
                consumption = SingletonWidgetInfo.getInstance().getCustomLimitConsumption();
            // Otherwise the default consumption limit
            }else{
                consumption = context.getResources().getInteger(R.integer.widget_consumption);
            }
        }

        // Both the limit and the consumption are scaled by 100 to ints for the bar: a limit of 30
        // becomes 3000, 12.34 becomes 1234, and the bar fills 41%.
        int recommendedConsumption = (int) (consumption * 100);
        views.setProgressBar(R.id.pb_consumption, recommendedConsumption,
                (int) (totalConsumption * 100), false);
        // Currency comes from Country.getCurrent, not from the plan as in the call rows, and stays
        // empty without a country.
        Country currentCountry = Country.getCurrent();
        String currency = "";

        if (currentCountry != null) {
            currency = currentCountry.getCurrency();
        }

        // Amounts below 100 use formatNumberToTextView; 100 and above use formatPrice.
        if (totalConsumption < 100) {
            views.setTextViewText(R.id.txt_conmsuption_value, Utils.formatNumberToTextView(totalConsumption) + " " + currency);
        } else {
            views.setTextViewText(R.id.txt_conmsuption_value, Utils.formatPrice(totalConsumption, false) + " " + currency);
        }

        views.setFloat(R.id.txt_conmsuption_value, "setTextSize", sizeWidgetTexts);
        if(sizeWidgetTexts == 14) {
            views.setFloat(R.id.txt_conmsumption, "setTextSize", sizeWidgetTexts);
            views.setViewVisibility(R.id.txt_conmsumption, View.VISIBLE);
        } else if(type == Type.COMPLETE || type == Type.COMPLETE_WITH_CALL_LIMIT){
            views.setViewVisibility(R.id.txt_conmsumption, View.INVISIBLE);
        }
    }

    /**
     * Load permanence
     */
    private void loadPermanenceInfo() {
        int permanence = widgetPreferences.getPermanence(id);
        int sizeWidgetTexts = widgetPreferences.getSizeText(id);

        Timber.d("loadPermanenceInfo %s", permanence);

        // Only the -1 sentinel matters; any other stored value shows permanence.
        if(permanence != -1) {
            int days = infoCurrentUser.getPermanenceDays();

            // When days is zero or negative, nothing here changes, and the views keep their layout
            // state.
            if ( days > 0) {
                // Commitments longer than the current year's day count show the "more than a year"
                // text instead of a day count.
                if (days > DateUtils.getDaysForCurrentYear()){
                    views.setTextViewText(R.id.permanence, " " + context.getString(R.string.general_permanence) +
                            " " + context.getString(R.string.general_more_than_year));
                } else {
                    String daysFormatted = getDaysFormatted(days);
                    views.setTextViewText(R.id.permanence, " " + context.getString(R.string.general_permanence) +
                            " " + daysFormatted);
                }

                views.setViewVisibility(R.id.img_permanence, View.VISIBLE);
                views.setViewVisibility(R.id.permanence, View.VISIBLE);
                views.setFloat(R.id.permanence, "setTextSize", sizeWidgetTexts);
            }
        } else {
            // The user doesn't want to show permanence
            views.setViewVisibility(R.id.img_permanence, View.GONE);
            views.setViewVisibility(R.id.permanence, View.GONE);
        }
    }

    /**
     * Return the days formatted
     */
    private String getDaysFormatted(int days) {
        // getQuantityString picks the plural form for days and also substitutes days into it, so 1
        // and 5 get their own wording.
        return context.getResources().getQuantityString(R.plurals.days, days, days);
    }

    /**
     * Load billing period
     */
    private void loadBillingPeriod() {
        // -1 hides the days caption, keeping its space.
        int billingPeriod = widgetPreferences.getBillingPeriod(id);
        int sizeWidgetTexts = widgetPreferences.getSizeText(id);

        Timber.d("loadBillingPeriod %s", billingPeriod);

        RelationLinePlan currentRelation = RelationLinePlan.getCurrent();

        if (billingPeriod != -1 && currentRelation != null) {
            MutableDateTime today = new MutableDateTime();
            // Both dates are set to midnight, so the day count is whole days and does not depend
            // on the hour of the update.
            today.setMillisOfDay(0);
            MutableDateTime billingDate = new MutableDateTime();
            // A billing day past the month's end is clamped to the last day, so day 31 in a 30-day
            // month becomes 30.
            if (currentRelation.getBillingDay() > billingDate.dayOfMonth().getMaximumValue()) {
                billingDate.setDayOfMonth(billingDate.dayOfMonth().getMaximumValue());
            } else {
                billingDate.setDayOfMonth(currentRelation.getBillingDay());
            }

            billingDate.setMillisOfDay(0);
            // If today is before this month's billing day, the last billing day was in the
            // previous month. For example, with billing day 15 on the 10th, after a 28-day month,
            // the start moves back one month and the caption counts 23 days.
            if (today.isBefore(billingDate)) {
                billingDate.addMonths(-1);
            }

            // The count is days elapsed since the last billing day, uppercased in the caption, not
            // days remaining.
            Days days = Days.daysBetween(billingDate, today);
            int total = days.getDays();
            String daysFormatted = getDaysFormatted(total).toUpperCase();

            views.setTextViewText(R.id.txt_info_days, context.getString(R.string.widget_info_days_part1) + " " + daysFormatted);
            views.setFloat(R.id.txt_info_days, "setTextSize", sizeWidgetTexts);
            views.setViewVisibility(R.id.txt_info_days, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.txt_info_days, View.INVISIBLE);
        }
    }

    /**
     * Define the contants for the types of the widgets
     */
    public static final class Type{
        public static final int BASIC = 0;
        public static final int ADVANCED = 1;
        public static final int COMPLETE = 2;
        public static final int COMPLETE_WITH_CALL_LIMIT = 3;
        public static final int ADVANCED_WITH_CALL_LIMIT = 4;
    }

    /**
     * Define the contants for the data of the widgets
     */
    private static final class Data{
        private static final int INTERNET = 2;
        private static final int CALLS = 3;
        private static final int SMS = 4;
        private static final int CONSUMPTION = 5;
        private static final int PERMANENCE = 6;
        private static final int CALLS_LIMIT = 7;
    }
}
