/*
 * Stores phone calls as rows of the call table and prices outgoing calls against the limits of the
 * current plan. Calls arrive through saveLastCall, which reads the newest Android call-log
 * entries, or through saveCallFromSdk, which takes a CallStat. Both build a Call with the Builder,
 * turn zero-length outgoing calls into missed outgoing ones, bill and save outgoing calls, save
 * the rest unpriced, and may then show a toast and check call alerts. bill recomputes the
 * destination and handles favorites and special numbers. For any other call it sorts the plan's
 * entries into limit and price slots, then picks one setPriceAndDuration method, which queries
 * earlier calls of the day or billing period to measure how much of a limit is used. Date objects
 * and day-kind flags are built lazily and cached on the instance, so they reflect datetime and
 * datetimeEnd as they were on first use.
 */
package com.zalrobex.tutarifa.classic.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.call.CallStat;
import com.zalrobex.sdk.stats.domain.call.CallStatType;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.notifications.ToastController;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.PhoneNumberManager;
import com.zalrobex.tutarifa.classic.utils.StringUtils;
import com.zalrobex.tutarifa.classic.utils.TelephonyUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.classic.widget.base.WidgetImplBase;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;
import org.joda.time.Seconds;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Maps to the call table. Only fields with DatabaseField annotations are persisted; the Boolean,
 * LocalTime, DateTime and BaseLimit fields further down are working state for billing.
 */
@DatabaseTable(tableName = "call")
public class Call extends Unit {

    /**
     * Column names shared by the field annotations and the query builders below, so a column name
     * is spelled in one place for both.
     */
    public static final String FIELD_PHONE = "phone";
    public static final String FIELD_CONTACT_NAME = "contact_name";
    public static final String FIELD_ID_RELATION_LINE_PLAN = "id_rel_line_plan";
    public static final String FIELD_CARRIER_TO = "id_carrier_to";
    public static final String FIELD_DURATION_REAL = "duration_real";
    public static final String FIELD_DURATION_BILLING = "duration_billing";
    public static final String FIELD_DATETIME = "datetime";
    public static final String FIELD_DATETIME_END = "datetime_end";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_COUNTS_MINIMUM_CONSUMPTION = "counts_minimum_consumption";
    public static final String FIELD_COUNTS_LIMIT = "counts_limit";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_COUNTRY_CODE = "country_code";
    public static final String FIELD_DESTINATION_TYPE = "destination_type";
    public static final String FIELD_ID_PLAN = "id_plan";
    public static final String FIELD_IS_ROAMING = "is_roaming";

    /**
     * identifyContact treats a phone equal to this value as a withheld number: it blanks the phone
     * and stores the private-number label as the contact name.
     */
    private static final String PRIVATE_NUMBER = "-2";

    /**
     * Stored call type codes. The first three carry the same values saveLastCall receives in the
     * CallLog TYPE column. MISSED_OUTGOING_TYPE is not taken from there; saveLastCall and
     * identifyType assign it when an outgoing call has zero duration.
     */
    public static final int INCOMING_TYPE = 1;
    public static final int OUTGOING_TYPE = 2;
    public static final int MISSED_INCOMING_TYPE = 3;
    public static final int MISSED_OUTGOING_TYPE = 4;

    // Outgoing call types, used to query only outgoing calls
    public static final int[] OUT_ALL = {OUTGOING_TYPE, MISSED_OUTGOING_TYPE};

    /**
     * Holds the incoming and outgoing codes and leaves out both missed types.
     */
    public static final int[] CALL_TYPES_CAN_SEND_SC = {INCOMING_TYPE, OUTGOING_TYPE};

    /**
     * Send state of a row: parseFromJSONObject marks parsed calls as sent, and
     * restoreStatusByDateTimes moves outgoing rows back to not sent.
     */
    public static final int STATUS_NOT_SENT = 0;
    public static final int STATUS_SENT = 1;

    public static final int UNIT_MIN = 1;
    public static final int UNIT_SEC = 2;
    public static final int UNIT_HOUR = 3;

    /**
     * Generated key. allowGeneratedIdInsert lets a row be written with an id already set;
     * saveBatchDependingOnDate relies on this so that createOrUpdate overwrites a stored call
     * instead of inserting another.
     */
    @DatabaseField( allowGeneratedIdInsert = true, generatedId = true, columnName = BaseColumns._ID)
    private int id;
    @DatabaseField(columnName = FIELD_PHONE)
    private String phone;
    @DatabaseField(columnName = FIELD_CONTACT_NAME)
    private String contactName;
    /**
     * Starts at STATUS_NOT_SENT for the no-argument constructor; the Builder path copies
     * Builder.status, whose default 0 is the same value.
     */
    @DatabaseField
    private int status = STATUS_NOT_SENT;
    /**
     * Nullable foreign key, filled only by parseFromJSONObject and setPlan; billing reaches the
     * plan through relationLinePlan instead.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = FIELD_ID_PLAN)
    private Plan plan;
    /**
     * Foreign key to the line-plan relation. bill overwrites it with the current relation, the
     * static update methods rewrite it in bulk, and getPlan throws when it is null.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = FIELD_ID_RELATION_LINE_PLAN)
    private RelationLinePlan relationLinePlan;
    /**
     * Destination carrier. bill clears it, and assignCarrierDestination refills it when the number
     * maps to a carrier; checkCarrierDestination and assignLimitIfCallDestinationIsKnown compare
     * limit carriers against its id.
     */
    @DatabaseField(columnName = FIELD_CARRIER_TO, foreign = true, canBeNull = true)
    private Carrier carrierTo;
    /**
     * Seconds as reported by the source; getDurationBlockRounded rounds this value, not
     * durationBilling.
     */
    @DatabaseField(columnName = FIELD_DURATION_REAL)
    private long durationReal;
    /**
     * Seconds used for billing. It starts equal to durationReal, and the setPriceAndDuration
     * methods may replace it with a block-rounded value: 61 real seconds become 120 with 60-second
     * blocks.
     */
    @DatabaseField(columnName = FIELD_DURATION_BILLING)
    private long durationBilling;
    /**
     * Start in epoch milliseconds. Duplicate checks, period and billing-period math and the range
     * queries all use this column.
     */
    @DatabaseField(columnName = FIELD_DATETIME)
    private long datetime;
    /**
     * End in epoch milliseconds. The shown builders set it to start plus duration: 1 700 000 000
     * 000 plus 90 s gives 1 700 000 090 000.
     */
    @DatabaseField(columnName = FIELD_DATETIME_END)
    private long datetimeEnd;
    /**
     * Summed by calculatePriceInCents and passed to formatPriceInCents, so it is handled as an
     * amount in cents; favorites and calls under an unknown plan get 0.
     */
    @DatabaseField
    private double price;
    /**
     * Integer flag from TelephonyUtils.getRoaming. Older tables gain this column through
     * addFieldIsRoaming, with default 0.
     */
    @DatabaseField(columnName = FIELD_IS_ROAMING)
    private int isRoaming;
    /**
     * bill sets 1 for calls priced by limits and 0 for favorite or special destinations;
     * calculatePriceInCents splits its totals on this value.
     */
    @DatabaseField(columnName = FIELD_COUNTS_MINIMUM_CONSUMPTION)
    private int countsMinimumConsumption;
    /**
     * Follows the same 1/0 rule as countsMinimumConsumption. Earlier calls count toward limit
     * usage only when this is 1, both in the getAllByParams lookups and in the check on the
     * previous outgoing row.
     */
    @DatabaseField(columnName = FIELD_COUNTS_LIMIT)
    private int countsLimit;
    @DatabaseField
    private int type;
    @DatabaseField(columnName = FIELD_COUNTRY_CODE)
    private String countryCode;
    /**
     * One of the DestinationType codes; getCallsButSpecials and getSpecialCallsPrice filter on the
     * SPECIAL code.
     */
    @DatabaseField(columnName = FIELD_DESTINATION_TYPE)
    private int destinationType;
    /**
     * Set by setLimitsAndPrices to the carrier of the last type 1 or 7 entry that names a concrete
     * carrier. Calls to that carrier are left out when earlier usage of other limits is summed.
     */
    private Carrier carrierDestinationToExclude;
    /**
     * Day-kind flags. Each stays null until its getter computes it once from the start or end
     * DateTime.
     */
    private Boolean isCallStartBetweenWeekDays;
    private Boolean isCallEndBetweenWeekDays;
    private Boolean isCallStartOnSaturday;
    private Boolean isCallStartOnFestive;
    private Boolean isCallStartOnSunday;
    private Boolean isCallEndOnSaturday;
    private Boolean isCallEndOnFestive;
    private Boolean isCallEndOnSunday;
    /**
     * Built lazily and then cached. Changing datetime or datetimeEnd later does not refresh them,
     * which is why getBillingDurationInBillingPeriod works on a fresh copy.
     */
    private LocalTime timeStartObject;
    private LocalTime timeEndObject;
    private DateTime datetimeStartObject;
    private DateTime datetimeEndObject;
    /**
     * Limit and price slots that setLimitsAndPrices fills during bill. The assign methods fill
     * only an empty slot, so for each slot the first matching entry in list order wins.
     */
    private BaseLimit initialLimit;
    private BaseLimit secondInitialLimit;
    private BaseLimit finalLimit;
    private BaseLimit initialPrice;
    private BaseLimit finalPrice;

    /**
     * No-argument constructor that ORMLite uses to create instances when it reads rows; unlike the
     * Builder path, it runs no contact lookup.
     */
    public Call() {

    }

    /**
     * Reads the newest call-log entries after a call ends and stores those not yet saved. Each new
     * entry gets an E.164 number and a type. When a plan exists and the call is outgoing, it is
     * billed and saved before feedback is shown; other calls are saved unpriced. It needs call-log
     * read permission and blocks the calling thread for up to three seconds before reading.
     */
    @Deprecated
    @SuppressLint("MissingPermission")
    public static void saveLastCall(Context context) {
        int retry;
        Cursor cursor = null;
        PhoneNumberManager phoneNumberManager = new PhoneNumberManager();
        String[] strFields = {
                CallLog.Calls.NUMBER,
                CallLog.Calls.DURATION,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE
        };
        retry = 0;
        boolean callInserted = false;
        do {
            try {
                // wait must hold the context's monitor, or it throws IllegalMonitorStateException.
                // The timed wait only delays the read so the finished call has time to reach the
                // call log; an interruption is logged and reading continues.
                synchronized (context) {
                    context.wait(3000);
                }
            } catch (InterruptedException e) {
                Timber.e(e, "Error on saveLastCall");
            }
            try {
                // The LIMIT clause rides on the sort-order argument, so only the three most recent
                // entries come back, newest first.
                cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields, null, null, CallLog.Calls.DATE + " DESC LIMIT 3");
                if (cursor != null) {
                    int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
                    int date = cursor.getColumnIndex(CallLog.Calls.DATE);
                    int type = cursor.getColumnIndex(CallLog.Calls.TYPE);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        Calendar gc = Calendar.getInstance();
                        // The current country's ISO code is the default region for E.164
                        // formatting; it stays empty when no current country is known.
                        Country currentCountry = Country.getCurrent();
                        String countryIso = "";
                        if (currentCountry != null) {
                            countryIso = currentCountry.getIso();
                        }
                        do {
                            // gc is reused across rows and holds the start time of the row being
                            // read.
                            gc.setTimeInMillis(cursor.getLong(date));
                            String phoneNumber = cursor.getString(number);
                            long durationSec = cursor.getLong(duration);
                            // Rows whose number is the literal "-1" are skipped. A null number
                            // throws here, and the outer catch ends the pass.
                            if (!phoneNumber.equals("-1")) {
                                // Despite its name, this is the end timestamp: the start plus
                                // seconds times 1000. A start of 1 000 000 ms and 65 s give 1 065
                                // 000.
                                long durationMillis = gc.getTimeInMillis() + durationSec * 1000;
                                String typeStr;
                                int finalType;

                                // CallLog TYPE values 1 to 3 map to the same stored codes. Any
                                // other value becomes -1 with an empty label, so the row is stored
                                // under type -1 and skips the billing branch.
                                int dbType = cursor.getInt(type);
                                switch (dbType) {
                                    case 1:
                                        finalType = INCOMING_TYPE;
                                        typeStr = "INCOMING_TYPE";
                                        break;
                                    case 2:
                                        finalType = OUTGOING_TYPE;
                                        typeStr = "OUTGOING_TYPE";
                                        break;
                                    case 3:
                                        finalType = MISSED_INCOMING_TYPE;
                                        typeStr = "MISSED_TYPE";
                                        break;
                                    default:
                                        finalType = -1;
                                        typeStr = "";
                                        break;
                                }

                                durationSec = cursor.getLong(duration);
                                // An outgoing entry with zero seconds is stored as
                                // MISSED_OUTGOING_TYPE, which also keeps it out of the billing
                                // branch below.
                                if (durationSec == 0 && typeStr.equals("OUTGOING_TYPE")) {
                                    finalType = MISSED_OUTGOING_TYPE;
                                }
                                // Duplicate check on the exact start millisecond and type, so an
                                // entry stored by an earlier run is skipped.
                                if (!Call.existCallInThisExactMoment(gc.getTimeInMillis(), finalType)) {
                                    Call call;

                                    TelephoneNumber number1 = phoneNumberManager.getPhoneNumberFormattedToE164(phoneNumber, countryIso);
                                    call = new Builder()
                                            .datetime(gc.getTimeInMillis())
                                            .datetimeEnd(durationMillis)
                                            .durationReal(durationSec)
                                            .durationBilling(durationSec)
                                            .countryCode(number1.getCountryCode())
                                            .phone(number1.getNumber())
                                            .relationLinePlan(RelationLinePlan.getCurrent())
                                            .type(finalType)
                                            .roaming(TelephonyUtils.getRoaming())
                                            .build();
                                    call.identifyType();
                                    // Without a plan, the call is saved unpriced, with the
                                    // relation the builder took from RelationLinePlan.getCurrent.
                                    BasePlan plan = WeplanAccount.getCurrentPlan();

                                    if (plan != null) {
                                        if (finalType == Call.OUTGOING_TYPE) {
                                            // A call under an unknown plan still gets the current
                                            // relation; bill then sets its price to 0 because it
                                            // checks isUnknownPlan first.
                                            if (plan.isUnknownPlan()) {
                                                call.assignCurrentRelationLinePlan();
                                            }
                                            call.bill(plan);
                                            // Saved after bill, so the stored price,
                                            // durationBilling, carrier, destination and counters
                                            // reflect the pricing.
                                            call.save();

                                            List<Alert> alerts = null;
                                            try {
                                                // Feedback runs only when at least one Alert row has
                                                // type 15 and status 1.
                                                Where<Alert, Integer> q = Alert.getDao().queryBuilder().where();
                                                q.eq("type", 15);
                                                q.and();
                                                q.eq("status", 1);
                                                alerts = q.query();
                                            } catch (SQLException e) {
                                                Timber.e(e, "Error on SQL saveLastCall");
                                            }
                                            if (alerts != null && !alerts.isEmpty()) {
                                                WidgetImplBase.updateWidgets();
                                                // The toast choice is ordered. Remaining minutes
                                                // come first: 12 left shows the plural message with
                                                // 12. Next comes a positive price, shown with taxes.
                                                // Then comes an international notice, when
                                                // international events are excluded and the country
                                                // codes differ. Last comes a free-call message for a
                                                // known plan whose first call limit is not
                                                // unlimited.
                                                int minutesLeft = plan.minutesLeftOfCallLimit();
                                                if (minutesLeft > 0) {
                                                    ToastController.showToastLong(context.getResources().getQuantityString(R.plurals.alert_last_call_minutes_left, minutesLeft, minutesLeft));

                                                } else if (call.getPrice() > 0) {
                                                    ToastController.showToastLong(String.format(context.getString(R.string.alert_last_call_price), Utils.formatPriceInCents(Utils.priceWithTaxes(call.getPrice()), true)));
                                                } else if (
                                                        !AppWePlan.includeInternationalEvents &&
                                                                currentCountry != null && !String.valueOf(currentCountry.getCountryCode()).equals(number1.getCountryCode())
                                                ) {
                                                    trackEvent(context, "show", "international_call");
                                                    ToastController.showToastLong(R.string.general_international_call);
                                                } else if (!plan.isUnknownPlan() && !plan.isFirstCallLimitUnlimited()) {
                                                    ToastController.showToastLong(context.getString(R.string.alert_last_call_free));
                                                }
                                                // Alerts are checked after the toast step, whether
                                                // or not a toast was shown.
                                                AlertUtils.checkCallAlerts(context);
                                            }

                                        } else {
                                            // Non-outgoing calls, missed outgoing ones included,
                                            // get the current relation and are saved without
                                            // pricing.
                                            call.assignCurrentRelationLinePlan();
                                            call.save();
                                        }
                                    } else {
                                        call.save();
                                    }

                                }
                            }
                        } while (cursor.moveToNext());

                    }
                }
            } catch (Exception e) {
                // Any failure while reading or storing a row ends the pass; rows saved before the
                // failure stay saved.
                Timber.e(e, "Error exception on saveLastCall");
            } finally {
                // a single pass is made, whether or not it succeeded
                callInserted = true;
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        while (retry++ < 5 && !callInserted);
    }


    /**
     * Stores one call delivered by the SDK along the same path as saveLastCall, without reading
     * the call log or checking for duplicates. It formats the number, builds the call,
     * reclassifies zero-length outgoing calls, then bills and saves outgoing calls or saves others
     * unpriced. Toasts are posted to the main looper, while the database work and the alert check
     * run on the calling thread.
     */
    public static void saveCallFromSdk(Context context, CallStat callStat) {
        Country currentCountry = Country.getCurrent();
        String countryIso = "";
        if (currentCountry != null) {
            countryIso = currentCountry.getIso();
        }
        PhoneNumberManager phoneNumberManager = new PhoneNumberManager();
        TelephoneNumber number = phoneNumberManager.getPhoneNumberFormattedToE164(callStat.getPhoneNumber(), countryIso);
        // Whole seconds, truncated: a duration of 65 900 ms gives 65, while datetimeEnd below
        // keeps the full 65 900 ms.
        long durationSeconds = callStat.getTotalDuration().getMillis()/1000;
        int finalType = getRawCallType(callStat.getType());

        Call call = new Builder()
                .datetime(callStat.getDate().getMillis())
                .datetimeEnd(callStat.getDate().getMillis() + callStat.getTotalDuration().getMillis())
                .durationReal(durationSeconds)
                .durationBilling(durationSeconds)
                .countryCode(number.getCountryCode())
                .phone(number.getNumber())
                .relationLinePlan(RelationLinePlan.getCurrent())
                .type(finalType)
                .roaming(TelephonyUtils.getRoaming())
                .build();
        call.identifyType();
        // Read again after identifyType, so a zero-second outgoing call, now MISSED_OUTGOING_TYPE,
        // takes the unpriced branch.
        finalType = call.getType();
        BasePlan plan = WeplanAccount.getCurrentPlan();

        if (plan != null) {
            if (finalType == Call.OUTGOING_TYPE) {
                if (plan.isUnknownPlan()) {
                    call.assignCurrentRelationLinePlan();
                }
                call.bill(plan);
                call.save();

                List<Alert> alerts = null;
                try {
                    Where<Alert, Integer> q = Alert.getDao().queryBuilder().where();
                    q.eq("type", 15);
                    q.and();
                    q.eq("status", 1);
                    alerts = q.query();
                } catch (SQLException e) {
                    Timber.e(e, "Error on SQL saveLastCall");
                }
                if (alerts != null && !alerts.isEmpty()) {
                    WidgetImplBase.updateWidgets();
                    // minutesLeft is effectively final, which lets the posted lambdas capture it.
                    int minutesLeft = plan.minutesLeftOfCallLimit();
                    // the SDK hands the call on its background pool: a toast is shown on the main thread
                    Handler main = new Handler(Looper.getMainLooper());
                    if (minutesLeft > 0) {
                        main.post(() -> ToastController.showToastLong(context.getResources().getQuantityString(R.plurals.alert_last_call_minutes_left, minutesLeft, minutesLeft)));

                    } else if (call.getPrice() > 0) {
                        main.post(() -> ToastController.showToastLong(String.format(context.getString(R.string.alert_last_call_price), Utils.formatPriceInCents(Utils.priceWithTaxes(call.getPrice()), true))));
                    } else if (
                            !AppWePlan.includeInternationalEvents &&
                                    currentCountry != null && !String.valueOf(currentCountry.getCountryCode()).equals(number.getCountryCode())
                    ) {
                        trackEvent(context, "show", "international_call");
                        main.post(() -> ToastController.showToastLong(R.string.general_international_call));
                    } else if (!plan.isUnknownPlan() && !plan.isFirstCallLimitUnlimited()) {
                        main.post(() -> ToastController.showToastLong(context.getString(R.string.alert_last_call_free)));
                    }
                    AlertUtils.checkCallAlerts(context);
                }

            } else {
                call.assignCurrentRelationLinePlan();
                call.save();
            }
        } else {
            call.save();
        }
    }


    /**
     * Maps an SDK call type to the stored call type
     */
    private static int getRawCallType(CallStatType type) {
        // Any value other than INCOMING or OUTGOING, null included, falls back to
        // MISSED_INCOMING_TYPE. This mapping cannot yield MISSED_OUTGOING_TYPE; identifyType
        // assigns that later.
        if (type == CallStatType.INCOMING) {
            return INCOMING_TYPE;
        }
        if (type == CallStatType.OUTGOING) {
            return OUTGOING_TYPE;
        }
        return MISSED_INCOMING_TYPE;
    }

    private static void trackEvent(Context context, String eventCategory, String eventAction) {
        // Builds a new tracker for each event and sends it with "alert" as the first argument,
        // followed by the given category and action.
        TrackerManager trackerManager = new TrackerManager(context);
        trackerManager.sendEvent("alert", eventCategory, eventAction);
    }

    public static RuntimeExceptionDao<Call, Integer> getDao() {
        // A RuntimeExceptionDao reports database failures as unchecked exceptions. The
        // SQLException catches below therefore see only errors thrown by the query builders, not
        // by DAO calls such as createOrUpdate or executeRawNoArgs.
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Call.class);
    }

    public static boolean existCallInThisExactMoment(long datetime, int type) {
        // Returns true when at least one row has both the exact start millisecond and the type. A
        // SQL error is logged and reported as false, so the caller treats the call as new.
        RuntimeExceptionDao<Call, Integer> dao = getDao();
        List<Call> calls;
        try {
            Where<Call, Integer> q = dao.queryBuilder().where();
            q.eq(FIELD_DATETIME, datetime);
            q.and();
            q.eq(FIELD_TYPE, type);
            calls = q.query();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL existCallInThisExactMoment");
            calls = null;
        }
        return calls != null && calls.size() > 0;
    }

    public static List<Call> getAllByParams(long timeFrom,
                                            long timeTo,
                                            int countsMinimumConsumption,
                                            int countsLimit,
                                            boolean ascendingSort,
                                            Object... types) {
        // Returns rows whose type is in types, filtered by start time and by the two counter
        // columns and ordered by id; the result is null when the query fails.
        List<Call> items = null;
        boolean internationals = AppWePlan.includeInternationalEvents;
        RuntimeExceptionDao<Call, Integer> dao = getDao();
        try {
            QueryBuilder<Call, Integer> qb = dao.queryBuilder();
            qb.orderBy(BaseColumns._ID, ascendingSort);
            Where<Call, Integer> q = qb.where();
            q.in(Call.FIELD_TYPE, types);
            q.and();
            // A timeTo above 0 gives an inclusive BETWEEN range; 0 or less leaves the range
            // open-ended, so getAllByParams(t, 0, …) returns every matching row from t onward.
            if (timeTo > 0) {
                q.between(FIELD_DATETIME, timeFrom, timeTo);
            } else {
                q.ge(FIELD_DATETIME, timeFrom);
            }
            // -1 disables a counter filter. The billing methods pass -1 and 1 so that they read
            // only earlier calls that count toward limits.
            if (countsMinimumConsumption != -1) {
                q.and();
                q.eq(FIELD_COUNTS_MINIMUM_CONSUMPTION, countsMinimumConsumption);
            }
            if (countsLimit != -1) {
                q.and();
                q.eq(FIELD_COUNTS_LIMIT, countsLimit);
            }
            if (!internationals) {
                // ORMLite keeps pending clauses on a stack. The eq/or/isNull chain leaves one OR
                // clause on it, and and(q, …) pops that clause with everything built so far,
                // giving (earlier conditions) AND (country = current OR country IS NULL).
                q.and(q, q.eq(FIELD_COUNTRY_CODE, String.valueOf(Country.getCurrent().getCountryCode())).or().isNull(Call.FIELD_COUNTRY_CODE));
            }
            items = q.query();
            // The where-clause text is logged at debug level after the query has run.
            String query = q.getStatement();
            Timber.d("getAllByParams %s", query);
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getAllByParams");
        }
        return items;

    }

    /**
     * Method to obtain all outgoing calls except the ones to special numbers
     *
     * @return List
     */
    public static List<Call> getCallsButSpecials(Interval interval, Country country) {
        // Matches only OUTGOING_TYPE, so missed outgoing rows are left out, and applies the
        // international filter with the given country rather than the current one. A null interval
        // skips the date condition; results are ordered by id ascending, and the result is null on
        // a SQL error.
        List<Call> items = null;
        boolean internationals = AppWePlan.includeInternationalEvents;
        RuntimeExceptionDao<Call, Integer> dao = getDao();
        try {
            QueryBuilder<Call, Integer> qb = dao.queryBuilder();
            Where<Call, Integer> q = qb.where();
            qb.orderBy(BaseColumns._ID, true);
            if (interval != null) {
                q.between(FIELD_DATETIME, interval.getStartMillis(), interval.getEndMillis());
            }
            q.and();
            q.eq(FIELD_TYPE, OUTGOING_TYPE);
            q.and();
            // ne on the destination code keeps favorite, contact-associated and unknown
            // destinations.
            q.ne(FIELD_DESTINATION_TYPE, Call.DestinationType.SPECIAL);
            if (!internationals) {
                q.and(q, q.eq(FIELD_COUNTRY_CODE, String.valueOf(country.getCountryCode())).or().isNull(Call.FIELD_COUNTRY_CODE));
            }
            items = q.query();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getCallsButSpecials");
        }
        return items;
    }

    /**
     * Method to obtain the total price of the calls to special numbers
     *
     * @return double with the price
     */
    public static double getSpecialCallsPrice(Interval interval, Country country) {
        // Sums price over outgoing calls to special numbers, with the same interval and country
        // filters as getCallsButSpecials.
        boolean internationals = AppWePlan.includeInternationalEvents;
        double price = 0;
        RuntimeExceptionDao<Call, Integer> dao = getDao();
        try {
            QueryBuilder<Call, Integer> qb = dao.queryBuilder();
            qb.selectRaw("SUM(" + Call.FIELD_PRICE + ")");
            Where<Call, Integer> q = qb.where();
            if (interval != null) {
                q.between(FIELD_DATETIME, interval.getStartMillis(), interval.getEndMillis());
            }
            q.and();
            q.eq(FIELD_TYPE, OUTGOING_TYPE);
            q.and();
            q.eq(FIELD_DESTINATION_TYPE, Call.DestinationType.SPECIAL);
            if (!internationals) {
                q.and(q, q.eq(FIELD_COUNTRY_CODE, String.valueOf(country.getCountryCode())).or().isNull(Call.FIELD_COUNTRY_CODE));
            }
            String[] results = q.queryRawFirst();
            // SUM yields NULL when no row matches, so the total stays 0; a SQL error also returns
            // 0.
            if (results[0] != null) {
                price = Double.parseDouble(results[0]);
            }
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getSpecialCallsPrice");
        }
        return price;
    }

    /**
     * Method to obtain calls filtered by type
     *
     * @param type Type
     * @return List
     */
    public static List<Call> getCallsByType(int type) {
        // Starts from an empty list and keeps it if anything fails, since this catch takes any
        // Exception. When a current relation exists, rows that start before its older billing
        // period are left out.
        List<Call> items = Collections.emptyList();
        boolean internationals = AppWePlan.includeInternationalEvents;
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        try {
            RuntimeExceptionDao<Call, Integer> dao = getDao();
            Where<Call, Integer> q = dao.queryBuilder().where();
            q.eq(FIELD_TYPE, type);
            if (relationLinePlan != null) {
                q.and();
                q.ge(FIELD_DATETIME, relationLinePlan.getOlderBillingPeriod().getStartMillis());
            }
            if (!internationals) {
                q.and(q, q.eq(FIELD_COUNTRY_CODE, String.valueOf(Country.getCurrent().getCountryCode())).or().isNull(Call.FIELD_COUNTRY_CODE));
            }
            items = q.query();
        } catch (Exception e) {
            Timber.e(e, "Error on SQL getCallsByTypeAndInternationals");
        }
        return items;
    }

    /**
     * Method to obtain calls from date
     *
     * @param interval     Interval with start and end date
     * @param callType     <p>INCOMING_TYPE=1, OUTGOING_TYPE=2, MISSED_INCOMING_TYPE=3, QUERY_ALL_TYPES = 0</p>
     * @param initialLimit {@link BaseLimit} whose destination carrier filters the calls
     * @return List
     */
    public static List<Call> getCallsFromDate(Interval interval, int callType, BaseLimit initialLimit) {
        // Unlike the other queries, this one applies no international filter. The end bound is
        // added only when the interval end is positive, and a callType of 0 or less matches all
        // types.
        List<Call> items = Collections.emptyList();
        RuntimeExceptionDao<Call, Integer> dao = getDao();
        try {
            Where<Call, Integer> q = dao.queryBuilder().where();
            q.ge(FIELD_DATETIME, interval.getStartMillis());
            int conditions = 0;
            if (interval.getEndMillis() > 0) {
                q.and();
                q.le(FIELD_DATETIME, interval.getEndMillis());
                conditions++;
            }
            if (callType > 0) {
                q.and();
                q.eq(FIELD_TYPE, callType);
                conditions++;
            }
            if (initialLimit != null) {
                Carrier carrierTo = initialLimit.getCarrierTo();
                if (carrierTo != null) {
                    if (carrierTo.isRest()) {
                        // In both the rest and the any branch, the OR of (carrier matches, carrier
                        // is null) is built first, and and(2) pops it together with the range and
                        // type clause built so far.
                        q.or(q.eq(FIELD_CARRIER_TO, carrierTo.getId()), q.isNull(FIELD_CARRIER_TO));
                        q.and(2);
                    } else if (carrierTo.isAny()) {
                        q.or(q.isNull(FIELD_CARRIER_TO), q.eq(FIELD_CARRIER_TO, carrierTo));
                        q.and(2);
                    } else {
                        // A concrete carrier must match exactly, so calls with no carrier are left
                        // out.
                        q.and();
                        q.eq(FIELD_CARRIER_TO, carrierTo);
                    }
                }

            }
            // Failures leave the empty list in place.
            items = q.query();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getCallsFromDate");
        } catch (Exception e) {
            Timber.e(e, "Error produced when obtain totals calls of period and limit");
        }
        return items;
    }

    /**
     * Earliest start among outgoing calls only; 0 when there are none.
     */
    public static long getFirstCallDate() {
        return getFirstOrLastCallDate(false, true);
    }

    /**
     * Latest start across all types; 0 when the table is empty.
     */
    public static long getLastCallDate() {
        boolean max;
        boolean onlyOutgoing;
        max = true;
        onlyOutgoing = false;
        return getFirstOrLastCallDate(max, onlyOutgoing);
    }

    /**
     * Find first or last call date
     */
    private static long getFirstOrLastCallDate(boolean maxDate, boolean onlyOutgoing) {
        // Runs MIN or MAX on datetime as a raw query and parses the single text column. The
        // aggregate is NULL on an empty selection, which leaves the result at 0.
        long date = 0;
        try {
            String sqlFunction = maxDate ? "MAX" : "MIN";
            RuntimeExceptionDao<Call, Integer> dao = getDao();
            StatementBuilder sb = dao.queryBuilder().selectRaw(sqlFunction + "(" + Call.FIELD_DATETIME + ")");
            if (onlyOutgoing) {
                sb.where().eq(Call.FIELD_TYPE, OUTGOING_TYPE);
            }
            GenericRawResults<String[]> results = dao.queryRaw(sb.prepareStatementString());
            String[] resultsArray = results.getResults().get(0);
            String resultStr = resultsArray[0];
            if (resultStr != null) {
                date = Long.parseLong(resultStr);
            }
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getFirstOrLastCallDate");
        }
        return date;
    }

    /**
     * Method to count the outgoing calls of the given types
     *
     * @param arrType            Array with type calls
     * @param internalInterval Interval with start and end date
     * @return Counter
     */
    public static long countOf(int[] arrType, Interval internalInterval) {
        // Runs one COUNT per listed type and adds the results. Only OUTGOING_TYPE and
        // MISSED_OUTGOING_TYPE count, other values are ignored, and a type listed twice is counted
        // twice. With OUT_ALL, 3 outgoing and 2 missed outgoing calls in the interval give 5.
        // Bounds are inclusive, the interval must not be null, and a failed query adds nothing.
        long count = 0;
        int[] types = arrType;
        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                switch (types[i]) {
                    case OUTGOING_TYPE:
                        try {
                            count += getDao().queryBuilder().where()
                                    .eq(Call.FIELD_TYPE, Call.OUTGOING_TYPE).and()
                                    .between(FIELD_DATETIME, internalInterval.getStartMillis(), internalInterval.getEndMillis()).countOf();
                        } catch (SQLException e) {
                            Timber.e(e, "Error on SQL 1 countOf");
                        }
                        break;
                    case MISSED_OUTGOING_TYPE:
                        try {
                            count += getDao().queryBuilder().where()
                                    .eq(Call.FIELD_TYPE, Call.MISSED_OUTGOING_TYPE).and()
                                    .between(FIELD_DATETIME, internalInterval.getStartMillis(), internalInterval.getEndMillis()).countOf();
                        } catch (SQLException e) {
                            Timber.e(e, "Error on SQL 2 countOf");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return count;
    }

    public static long countDifferentDestinationsOut(Interval interval, BaseLimit baseLimit) {
        // Counts the distinct phone numbers of outgoing calls by fetching the distinct phone
        // column and taking the list size. A null interval drops the date range. A non-null limit
        // must carry a carrier: id -4 excludes that carrier id, -1 adds no carrier filter, and any
        // other id must match exactly.
        long count = 0;
        try {
            QueryBuilder<Call, Integer> queryBuilder = getDao().queryBuilder();
            Where<Call, Integer> q = queryBuilder.distinct().selectColumns(FIELD_PHONE).where();
            if (interval != null) {
                q.eq(Call.FIELD_TYPE, Call.OUTGOING_TYPE).and();
                q.between(FIELD_DATETIME, interval.getStartMillis(), interval.getEndMillis());
            } else {
                q.eq(Call.FIELD_TYPE, Call.OUTGOING_TYPE);
            }
            if (baseLimit != null) {
                Carrier carrierTo = baseLimit.getCarrierTo();
                switch (carrierTo.getId()) {
                    case -4:
                        q.and().not().eq(Call.FIELD_CARRIER_TO, carrierTo.getId());
                        break;
                    case -1:
                        break;
                    default:
                        q.and().eq(Call.FIELD_CARRIER_TO, carrierTo.getId());
                        break;
                }
            }
            count = q.query().size();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL countDifferentDestinationsOut");
        }
        return count;
    }

    /**
     * Method to delete elements based on datetime field
     *
     * @param dtFrom Datetime from
     */
    public static void deleteByOlderDate(long dtFrom) {
        // Deletes every row whose start is at or before dtFrom; a failure is logged, not thrown.
        DeleteBuilder<Call, Integer> deleteBuilder = getDao().deleteBuilder();
        try {
            deleteBuilder.where().le(Call.FIELD_DATETIME, dtFrom);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Timber.e(e, "Error deleting older Call data");
        }
    }

    /**
     * Method to parse a call
     *
     * @param jObject {@link JSONObject}
     * @return {@link Call}
     */
    public static Call parseFromJSONObject(JSONObject jObject) {
        // Builds a call from a server record, using the Json keys plus the literal keys "t" for
        // the plan id and "ict" for the carrier id. A missing required key or any other failure
        // returns null instead of throwing. Parsed calls are marked as sent, and the type defaults
        // to OUTGOING_TYPE (2) when absent.
        Call item = null;
        try {
            item = new Call();
            item.durationBilling = jObject.getLong(Json.DURATION_BILLING);
            item.durationReal = jObject.getLong(Json.DURATION_REAL);
            item.datetime = jObject.getLong(Json.DATE);
            // The end is derived from the real duration: a start of 1 700 000 000 000 with dr 90
            // gives 1 700 000 090 000.
            item.datetimeEnd = item.datetime + (item.durationReal * 1000);
            // getLong truncates a fractional price, so 12.7 is stored as 12.
            item.price = jObject.getLong(Json.PRICE);
            int idPlan = jObject.getInt("t");
            Plan plan = Plan.doQuery().byId(idPlan);
            // Plan, carrier and relation ids that do not resolve leave those fields unset instead
            // of failing the parse.
            if (plan != null) {
                item.plan = plan;
            }
            item.countsMinimumConsumption = jObject.getInt(Json.COUNTS_MINIMUM_CONSUMPTION);
            item.countsLimit = jObject.getInt(Json.COUNTS_LIMIT);
            // The phone arrives encoded and is decoded with Utils.baseDecode before it is stored.
            item.phone = Utils.baseDecode(jObject.getString(Json.DATA));
            item.countryCode = jObject.getString(Json.COUNTRY_CODE);
            item.destinationType = jObject.optInt(Json.DESTINATION_TYPE);
            item.isRoaming = jObject.optInt(Json.IS_ROAMING);
            int idCarrierTo = jObject.getInt("ict");
            Carrier carrier = Carrier.getById(idCarrierTo);
            if (carrier != null) {
                item.carrierTo = carrier;
            }
            int idRelationLinePlan = jObject.getInt(Json.ID_RELATION_LINE_PLAN);
            RelationLinePlan relationLinePlan = RelationLinePlan.getById(idRelationLinePlan);
            if (relationLinePlan != null) {
                item.relationLinePlan = relationLinePlan;
            }
            item.type = jObject.optInt(Json.TYPE, 2);
            item.status = STATUS_SENT;
            // Runs after the phone is set, so the contact lookup sees the decoded number.
            item.identifyContact();
        } catch (Exception e) {
            item = null;
            Timber.e(e, "Error on parseFromJSONObject");
        }
        return item;
    }

    /**
     * Method to parse a call
     *
     * @param jsonArray {@link JSONArray}
     * @return {@link List}
     */
    public static List<Call> parseFromJSONArray(JSONArray jsonArray) throws JSONException {
        // Parses each element in order. An element that fails inside parseFromJSONObject becomes a
        // null entry, which saveBatch later skips; only a failure reading the array itself makes
        // the whole result null.
        List<Call> list = new ArrayList<>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                list.add(Call.parseFromJSONObject(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            list = null;
            Timber.e(e, "Error on parseFromJSONArray");
        }
        return list;
    }

    /**
     * Marks the outgoing calls contained in a sending package as not sent again
     *
     * @param sendingPackage package whose data holds the calls
     */
    public static void restorePendingCallsStatusFromPackage(SendingPackage sendingPackage) {
        // Only packages of type 1 are read. Their data is a JSON array of call records whose "da"
        // start times pick the rows to reset.
        if (sendingPackage.getType() == 1) {
            String jsonData = sendingPackage.getData();
            Timber.d("SendingPackage jsonData = %s", jsonData);
            try {
                JSONArray jArray = new JSONArray(jsonData);
                List<Long> callsToRestore = new ArrayList<>();
                for (int i = 0; i != jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    long datetime = jObject.getLong(Call.Json.DATE);
                    callsToRestore.add(datetime);
                    Timber.d("Call datetime %s", datetime);
                }
                if (!callsToRestore.isEmpty()) {
                    // No update runs when the array yields no start times.
                    restoreStatusByDateTimes(callsToRestore);
                }
            } catch (JSONException e) {
                Timber.e(e, "Error to parse sending package to JSONArray");
            }
        }
    }

    public static void restoreStatusByDateTimes(List<Long> callsToRestore) {
        // Resets status to STATUS_NOT_SENT for outgoing rows whose start time is in the list;
        // missed outgoing rows and other types keep their status.
        UpdateBuilder<Call, Integer> updateBuilder = getDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(Call.FIELD_STATUS, Call.STATUS_NOT_SENT);
            updateBuilder.where().eq(FIELD_TYPE, OUTGOING_TYPE).and().in(FIELD_DATETIME, callsToRestore);
            updateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "restoreStatusByDatetimeInString SqlException: ");
        }
    }

    public static void updateAllWithCurrentRelationLinePlan() {
        // Does nothing when there is no current relation.
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan != null) {
            assignRelationLinePlanToUnassignedCalls(relationLinePlan.getId());
        }
    }

    public static void assignRelationLinePlanToUnassignedCalls(int relationLinePlanId) {
        // Gives every call that has no relation the given relation id, whatever the call's type.
        UpdateBuilder<Call, Integer> updateBuilder = getDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(FIELD_ID_RELATION_LINE_PLAN, relationLinePlanId);
            updateBuilder.where().isNull(FIELD_ID_RELATION_LINE_PLAN);
            updateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "assignRelationLinePlanToUnassignedCalls SqlException: ");
        }
    }

    public static void updateRelationLinePlan(RelationLinePlan fromRelationLinePlan, RelationLinePlan toRelationLinePlan) {
        // Moves all calls from one relation to another; both arguments must be non-null.
        UpdateBuilder<Call, Integer> updateBuilder = getDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(FIELD_ID_RELATION_LINE_PLAN, toRelationLinePlan.getId());
            updateBuilder.where().eq(Call.FIELD_ID_RELATION_LINE_PLAN, fromRelationLinePlan.getId());
            updateBuilder.update();
        } catch (SQLException e) {
            Timber.e(e, "updateRelationLinePlan SqlException");
        }
    }

    public static boolean thereAreNotBilledCalls() {
        // True when at least one outgoing call has no relation. A failed query leaves the empty
        // list and returns false.
        List<Call> calls = Collections.emptyList();
        RuntimeExceptionDao<Call, Integer> dao = getDao();
        try {
            Where<Call, Integer> q = dao.queryBuilder().where();
            q.eq(Call.FIELD_TYPE, OUTGOING_TYPE);
            q.and();
            q.isNull(FIELD_ID_RELATION_LINE_PLAN);
            calls = q.query();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL allCallsAreNotBilled");
        }
        return calls != null && !calls.isEmpty();
    }

    /**
     * Method to add column Roaming if not exists
     */
    public static void addFieldIsRoaming() {
        // Runs a plain ALTER TABLE. SQLite rejects a second ADD of the same column, and the
        // runtime DAO throws that error as an unchecked exception, so this must run only while the
        // column is missing. Existing rows get 0.
        getDao().executeRawNoArgs("ALTER TABLE " + Call.class.getAnnotation(DatabaseTable.class).tableName() + " ADD COLUMN " + Call.FIELD_IS_ROAMING + " INTEGER NOT NULL DEFAULT 0");
    }

    /**
     * SQLite integer division truncates the stored datetime to the whole second, so 1 700 000 000
     * 123 becomes 1 700 000 000 000. The argument is truncated the same way. Returns the first match
     * or null.
     */
    private static Call getByDateTimeInSeconds(long timestampInMilliseconds) {
        Call call = null;
        String rawSQL = "SELECT * FROM " + Call.class.getAnnotation(DatabaseTable.class).tableName() + " WHERE (" + Call.FIELD_DATETIME + "/1000)*1000 = " + (timestampInMilliseconds / 1000) * 1000;
        // The DAO's raw row mapper turns result columns back into Call objects; only the first
        // match is kept.
        GenericRawResults<Call> results = getDao().queryRaw(rawSQL, getDao().getRawRowMapper());
        try {
            call = results.getFirstResult();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getByDateTimeInSeconds");
        }
        return call;
    }

    private Call getSentCallBeforeThisOne() {
        Call call;
        try {
            // Finds the row with the greatest id below this one and returns it only if that row is
            // outgoing (type 2). With ids 40, 41 (incoming) and 42, calling this on 42 returns
            // null. It uses this.id, so it is meaningful only for a saved row.
            String rawSQL = "SELECT * FROM call WHERE _id = (SELECT MAX( _id) FROM call WHERE _id < " + id + ") AND type = 2";
            call = getDao().queryRaw(rawSQL, getDao().getRawRowMapper()).getFirstResult();
        } catch (SQLException e) {
            Timber.e(e, "Error on SQL getSentCallBeforeThisOne");
            call = null;
        }
        return call;
    }

    public static void saveBatch(final List<Call> calls) {
        // Null entries, such as failed parses, are skipped. ORMLite's callBatchTasks runs all the
        // saves as one batch instead of committing each one separately.
        getDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (Call call : calls) {
                    if (call != null) {
                        call.save();
                    }
                }
                return null;
            }
        });
    }

    public static void saveBatchDependingOnDate(final List<Call> calls) {
        getDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Before saving, each call takes the id of a stored row that started in the same
                // whole second, so createOrUpdate overwrites that row; a start of 1 700 000 000
                // 450 matches a stored 1 700 000 000 020. Without a match, the call keeps its own
                // id.
                for (Call call : calls) {
                    if (call != null) {
                        Call existingCallInSameSecond = getByDateTimeInSeconds(call.getDatetime());
                        if (existingCallInSameSecond != null) {
                            call.setId(existingCallInSameSecond.getId());
                        }
                        call.save();
                    }
                }
                return null;
            }
        });
    }

    /**
     * With the flag set, adds the prices of calls whose countsMinimumConsumption is 1; otherwise
     * adds those where it is 0, and skips other values. Prices 10, 5 and 7 with counters 1, 0 and
     * 1 give 17 when the flag is true and 5 when it is false.
     */
    public static double calculatePriceInCents(List<Call> calls, boolean onlyMinimumConsumptionCalls) { // get price from user calls from period list
        double priceInCents = 0;
        int size = calls.size();
        Call call;
        for (int i = 0; i < size; i++) {
            call = calls.get(i);
            if (onlyMinimumConsumptionCalls && call.getCountsMinimumConsumption() == 1) {
                priceInCents += call.getPrice();
            } else if (!onlyMinimumConsumptionCalls && call.getCountsMinimumConsumption() == 0) {
                priceInCents += call.getPrice();
            }
        }
        return priceInCents;
    }

    /**
     * Turns usage into units by dividing minutes by the limit's per-minute price and the SMS count
     * by its per-SMS price, truncating each part. 150 s with priceMinute 0.5 gives 5 units, and 3
     * SMS with priceSms 0.25 give 12, for 17 in all. A zero divisor with positive usage gives
     * infinity, which the long cast turns into Long.MAX_VALUE.
     */
    public static long getSharedUnitsSpent(BaseLimit limit, long seconds, int smsCount) {
        double priceMinute = limit.getPriceMinute();
        double priceSms = limit.getPriceSms();
        long smsUnits = 0;
        long callUnits;
        if (seconds > 0) {
            callUnits = (long) (seconds / 60D / priceMinute);
        } else {
            callUnits = 0;
        }
        if (smsCount > 0) {
            smsUnits = (long) (smsCount / priceSms);
        }
        return callUnits + smsUnits;
    }

    /**
     * Call-only variant, used to test whether this call's rounded seconds still fit within a type
     * 7 limit.
     */
    private long getSharedUnitsSpent(BaseLimit limit, long seconds) {
        double priceMinute = limit.getPriceMinute();
        long callUnits = 0;
        if (seconds > 0) {
            callUnits = (long) (seconds / 60D / priceMinute);
        }
        return callUnits;
    }

    /**
     * Iterate periods and check :
     * if call start-end datetime between period in period billing period
     * if call start-end duration included in this period
     *
     * @return Duration in seconds
     */
    public long getTotalDurationWithinPeriods(List<Period> periods) {
        // For each period, adds the part of this call inside it. Any-time and rest periods take
        // the whole durationBilling. Timed periods on a matching day kind take durationBilling
        // when the start and end are both inside, the seconds from call start to period end when
        // only the start is inside, or from period start to call end when only the end is inside.
        // Null periods are skipped, and a period listed twice counts twice.
        LocalTime timeStartCall = getTimeStartObject();
        LocalTime timeEndCall = getTimeEndObject();
        Period period;
        long durationSec = 0;
        if (periods != null) {
            int len = periods.size();
            for (int i = 0; i < len; i++) {
                period = periods.get(i);
                if (period != null) {
                    if (period.isAnyDayTime() || period.isRest()) {
                        durationSec += durationBilling;
                    } else {
                        if (period.getTimeStartCalendar() != null) {
                            LocalTime timeStartPeriod = period.getTimeStartCalendar();
                            LocalTime timeEndPeriod = period.getTimeEndCalendar();

                            // A period such as 22:00 to 06:00 ends before it starts and so crosses
                            // midnight; membership is then tested as after the start or before the
                            // end.
                            boolean periodCrossTheDay = timeEndPeriod.isBefore(timeStartPeriod);
                            if (isCallMadeSameDayThanPeriod(period)) {
                                if (
                                        (!periodCrossTheDay && DateUtils.timeBetweenInterval(timeStartCall, timeStartPeriod, timeEndPeriod, true) &&
                                                DateUtils.timeBetweenInterval(timeEndCall, timeStartPeriod, timeEndPeriod, true))
                                                ||
                                                (periodCrossTheDay && DateUtils.timeAfterStartORBeforeEnd(timeStartCall, timeStartPeriod, timeEndPeriod) &&
                                                        DateUtils.timeAfterStartORBeforeEnd(timeEndCall, timeStartPeriod, timeEndPeriod))
                                        ) {
                                    durationSec += durationBilling;
                                } else if (
                                        (!periodCrossTheDay && DateUtils.timeBetweenInterval(timeStartCall, timeStartPeriod, timeEndPeriod, true)) ||
                                                (
                                                        periodCrossTheDay && DateUtils.timeAfterStartORBeforeEnd(timeStartCall, timeStartPeriod, timeEndPeriod)
                                                                && timeEndCall.compareTo(timeEndPeriod) > 0
                                                )
                                        ) {
                                    // Only the start lies inside. A weekday call from 19:58:00 to
                                    // 20:03:00 against a daily 08:00–20:00 period adds 120 s.
                                    durationSec += Seconds.secondsBetween(timeStartCall, timeEndPeriod).getSeconds();

                                } else if (
                                        (!periodCrossTheDay && DateUtils.timeBetweenInterval(timeEndCall, timeStartPeriod, timeEndPeriod, true))
                                                ||
                                                (periodCrossTheDay && DateUtils.timeAfterStartORBeforeEnd(timeEndCall, timeStartPeriod, timeEndPeriod))
                                        ) {
                                    // Only the end lies inside. A weekday call from 07:58 to 08:03
                                    // against a daily 08:00–20:00 period adds 180 s.
                                    durationSec += Seconds.secondsBetween(timeStartPeriod, timeEndCall).getSeconds();
                                }
                            } else {
                                // The call starts on one day kind and ends on another. The period
                                // that matches the starting day gets the seconds from call start
                                // to the period end, and the period that matches the ending day
                                // gets the seconds from period start to call end.
                                if (
                                        (period.isDaily() && isCallStartBetweenWeekDays() && (isCallEndOnSaturday() || isCallEndOnFestive())) ||
                                                (period.isSaturdays() && isCallStartOnSaturday() && (isCallEndOnSunday() || isCallEndOnFestive())) ||
                                                (period.isSundays() && isCallStartOnSunday() && (isCallEndBetweenWeekDays() || isCallEndOnFestive())) ||
                                                (period.isFestives() && isCallStartOnFestive() && (isCallEndBetweenWeekDays() || isCallEndOnSaturday() || isCallEndOnSunday()))
                                        ) {
                                    durationSec += Seconds.secondsBetween(timeStartCall, timeEndPeriod).getSeconds();
                                } else if (
                                        (period.isDaily() && !isCallStartBetweenWeekDays() && isCallEndBetweenWeekDays()) ||
                                                (period.isSaturdays() && !isCallStartOnSaturday() && isCallEndOnSaturday()) ||
                                                (period.isSundays() && !isCallStartOnSunday() && isCallEndOnSunday()) ||
                                                (period.isFestives() && !isCallStartOnFestive() && isCallEndOnFestive())
                                        ) {
                                    durationSec += Seconds.secondsBetween(timeStartPeriod, timeEndCall).getSeconds();
                                }
                            }
                        }
                    }

                }
            }
        }
        return durationSec;
    }

    /**
     * Local start time in the default time zone, taken from the cached start DateTime and then
     * cached itself.
     */
    public LocalTime getTimeStartObject() {
        if (timeStartObject == null) {
            timeStartObject = getDateTimeStartObject().toLocalTime();
        }
        return timeStartObject;
    }

    public LocalTime getTimeEndObject() {
        if (timeEndObject == null) {
            timeEndObject = getDateTimeEndObject().toLocalTime();
        }
        return timeEndObject;
    }

    /**
     * Built from datetime in the default zone on first use; later changes to datetime are not seen
     * here.
     */
    public DateTime getDateTimeStartObject() {
        if (datetimeStartObject == null) {
            datetimeStartObject = new DateTime(datetime);
        }
        return datetimeStartObject;
    }

    public DateTime getDateTimeEndObject() {
        if (datetimeEndObject == null) {
            datetimeEndObject = new DateTime(datetimeEnd);
        }
        return datetimeEndObject;
    }

    public long getDatetimeEnd() {
        return datetimeEnd;
    }

    public long getDurationReal() {
        return durationReal;
    }

    public long getDurationBilling() {
        return durationBilling;
    }

    public Carrier getCarrierTo() {
        return carrierTo;
    }

    public RelationLinePlan getRelationLinePlan() {
        return relationLinePlan;
    }

    public int getCountsMinimumConsumption() {
        return countsMinimumConsumption;
    }

    public int getCountsLimit() {
        return countsLimit;
    }

    public BasePlan getPlan() {
        // Refreshes the relation from the database before returning its active plan, so a plan
        // changed elsewhere is picked up; a call with no relation throws IllegalArgumentException.
        if (relationLinePlan == null) {
            throw new IllegalArgumentException("Call must have a relationLinePlan");
        }
        relationLinePlan.refresh();
        return relationLinePlan.getActivePlan();
    }

    /**
     * Prices this call against plan and attaches the current relation. Unknown plans and calls
     * rejected by shouldBeBilled get price 0 and keep their counters. Otherwise the destination is
     * recomputed, and favorites (price 0) and special numbers (special price) get counters 0. All
     * remaining calls get counters 1 and are priced by setLimitsAndPrices, followed by the
     * setPriceAndDuration method that the initial limit selects.
     */
    public void bill(@NonNull BasePlan plan) {
        // Taken from the current relation, not from the call, and assigned at the end of both
        // branches, so a null current relation clears the call's relation.
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if (!plan.isUnknownPlan() && shouldBeBilled()) {
            boolean isSpecialFound = false;
            // Carrier and destination are reset on each billing, so a repeat bill keeps no carrier
            // from an earlier lookup; assignCarrierDestination sets CONTACT_ASSOCIATION only when
            // it finds a mapping.
            carrierTo = null;
            destinationType = Call.DestinationType.UNKNOWN;
            assignCarrierDestination();
            // Favorites are checked before special numbers, so a number that is both is priced as
            // a favorite, at 0.
            Favorite favorite = madeToFavorite();
            if (favorite != null) {
                isSpecialFound = true;
                destinationType = DestinationType.FAVORITE;
                price = 0;
            } else {
                SpecialNumber specialNumber = madeToSpecialNumber(plan.getCountry());
                if (specialNumber != null) {
                    isSpecialFound = true;
                    destinationType = DestinationType.SPECIAL;
                    price = specialNumber.calculateCallPrice(this);
                }
            }
            if (!isSpecialFound) { // calculate typical price relative to limits
                this.countsMinimumConsumption = 1;
                this.countsLimit = 1;
                // The raw List cast lets the plan's billing entries be handled as BaseLimit
                // instances.
                List<BaseLimit> limitToUse = (List) plan.getLimitsForBilling(true);
                setLimitsAndPrices(limitToUse);
                // startInLimit is only a null test. An initial limit that is none of daily, per
                // call or monthly leaves price and durationBilling as they were.
                if (startInLimit(initialLimit)) {
                    if (initialLimit.isDaily()) {
                        setPriceAndDurationWhenInitialLimitIsDaily(initialLimit, initialPrice, finalPrice);
                    } else if (initialLimit.isPerCall()) {
                        setPriceAndDurationWhenInitialLimitIsPerCall(initialLimit, initialPrice);
                    } else if (initialLimit.isMonthly()) {
                        setPriceAndDurationWhenInitialLimitIsMonthly(initialLimit, secondInitialLimit, finalLimit, initialPrice, finalPrice, relationLinePlan);
                    }
                } else { // no initial limit applies to this call
                    // With no initial limit, finalLimit is set only when a timed limit period
                    // contains the call's end but not its start; such a call goes to
                    // setPriceAndDurationWhenJustFinalLimit.
                    if (finalLimit == null) {
                        setPriceAndDurationWhenNoLimits(initialPrice, finalPrice);

                    } else if (finalLimit != null) {
                        setPriceAndDurationWhenJustFinalLimit(finalLimit, initialPrice, finalPrice, relationLinePlan);

                    }
                }
            } else {
                this.countsMinimumConsumption = 0;
                this.countsLimit = 0;
            }
            this.relationLinePlan = relationLinePlan;
        } else {
            this.relationLinePlan = relationLinePlan;
            this.price = 0;
        }
    }

    /**
     * Prices a call under a daily limit, using the outgoing calls from local midnight to this
     * call's start that count toward limits. The limit is spent when its call count is reached or
     * today's billed seconds exceed its minutes; for type 7, when units from calls and today's SMS
     * exceed its units. A spent limit charges the price entries, a limit not yet used up charges
     * its own setup and rate, and the last branch charges seconds past the allowance.
     */
    private void setPriceAndDurationWhenInitialLimitIsDaily(BaseLimit initialLimit, BaseLimit initialPrice, BaseLimit finalPrice) {
        long durationSec = durationBilling;
        boolean correctCarrier = checkCarrierDestination(initialLimit);
        List<Call> calls;
        long totalDurationBillingCallsDay = 0;
        long totalCallsDay = 0;
        long minutesSpent = 0;
        List<Sms> smsList;
        int smsCountDay;
        double callPrice;
        // The range runs from the start of the call's local day to its start time, both inclusive;
        // -1 and 1 select rows with any minimum-consumption value that count toward limits.
        calls = Call.getAllByParams(
                getDateTimeStartObject().toLocalDate().toDateTimeAtStartOfDay().getMillis(), // from day start
                getDateTimeStartObject().getMillis(),// to call start
                -1, 1, false,
                Call.OUTGOING_TYPE
        );
        if (calls != null && calls.size() > 0) {
            totalDurationBillingCallsDay = Call.getCallsBillingDurationInSeconds(calls);
            totalCallsDay = calls.size();
            // get sms if sharedUnits
            if (initialLimit.getType() == 7) {
                smsList = Sms.getSentSms(
                        getDateTimeStartObject().toLocalDate().toDateTimeAtStartOfDay().getMillis(), // from day start
                        getDateTimeStartObject().getMillis(),// to call start
                        1,
                        false
                );
                smsCountDay = (smsList != null ? smsList.size() : 0);
                // get minutes spent
                minutesSpent = getSharedUnitsSpent(initialLimit, totalDurationBillingCallsDay, smsCountDay);
            }
        }
        // This test comes first, so a call count equal to the limit counts as spent: with 5 calls
        // allowed and 5 earlier calls today to a matching carrier, a sixth call takes this branch.
        if (
                correctCarrier
                        &&
                        (
                                (!initialLimit.isUnlimited() && initialLimit.getType() == 7 && minutesSpent > initialLimit.getUnits()) ||
                                        (
                                                initialLimit.getType() != 7 &&
                                                        (
                                                                (
                                                                        initialLimit.getCalls() > 0 &&
                                                                                totalCallsDay >= initialLimit.getCalls()
                                                                )
                                                                        ||
                                                                        (
                                                                                initialLimit.getMinutes() > 0 &&
                                                                                        totalDurationBillingCallsDay > 60 * (initialLimit.getMinutes())
                                                                        )
                                                        )
                                        )
                        )
                ) { // daily limit already spent
            if (initialPrice == null) {
                callPrice = 0;
            } else if (finalPrice != null) {
                // With both price entries, the charge splits this call's seconds by their periods
                // and subtracts the limit minutes from each part.
                long seconds = getTotalDurationWithinPeriods(initialPrice.getPeriods());
                long remainingBilledSeconds = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                callPrice = initialPrice.getPriceCallSetup()
                        + ((seconds / 60D) - initialLimit.getMinutes()) * initialPrice.getPriceMinute()
                        + ((remainingBilledSeconds / 60D) - initialLimit.getMinutes()) * finalPrice.getPriceMinute();
            } else {
                // With a 60-minute limit, 4 000 s used today and a 90 s rounded call, 4 000 − 90
                // exceeds 3 600, so the whole 90 s is charged at initialPrice's rate. Otherwise,
                // only today's seconds beyond the 60 minutes are charged.
                durationSec = getDurationBlockRounded(initialPrice);
                if (totalDurationBillingCallsDay - durationSec > 60 * initialLimit.getMinutes()) {
                    callPrice = initialPrice.getPriceCallSetup() + (durationSec / 60D) * initialPrice.getPriceMinute();
                } else {
                    callPrice = initialPrice.getPriceCallSetup() + ((totalDurationBillingCallsDay / 60D) - initialLimit.getMinutes()) * initialPrice.getPriceMinute();
                }
            }
        } else if (correctCarrier &&
                (
                        (initialLimit.getType() == 7 && minutesSpent <= initialLimit.getUnits())
                                ||
                                (
                                        initialLimit.getType() != 7 &&
                                                (
                                                        initialLimit.isUnlimited() ||
                                                                (
                                                                        (totalDurationBillingCallsDay <= 60 * (initialLimit.getMinutes()) || initialLimit.getMinutes() == 0) &&
                                                                                (totalCallsDay <= initialLimit.getCalls() || initialLimit.getCalls() == 0)
                                                                )
                                                )
                                )
                )
                ) {
            // Type 7 limits are free while units remain. Other limits charge setup plus rounded
            // minutes at the limit's own rate: setup 15 and 90 s at 2 per minute give 18.
            if (initialLimit.getType() != 7) {
                durationSec = getDurationBlockRounded(initialLimit);
                callPrice = initialLimit.getPriceCallSetup() + (durationSec / 60D) * initialLimit.getPriceMinute();
            } else {
                callPrice = 0;
            }
        } else { // time spent out of limit takes overprice
            // Reached, for example, when checkCarrierDestination fails. Without finalPrice, the
            // charge is the limit setup plus today's seconds and this call past the limit minutes,
            // at initialPrice's rate. 3 500 s today, a 180 s rounded call, 60 minutes and a rate
            // of 10 give setup + 13.33.
            callPrice = initialLimit.getPriceCallSetup();
            if (finalPrice == null) {
                if (initialPrice != null) {
                    durationSec = getDurationBlockRounded(initialPrice);
                    callPrice += (((totalDurationBillingCallsDay + durationSec) / 60D) - initialLimit.getMinutes()) * initialPrice.getPriceMinute();
                }
            } else {
                if (initialPrice != null) {
                    long seconds = getTotalDurationWithinPeriods(initialPrice.getPeriods());
                    long remainingBilledSeconds = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                    callPrice = callPrice + (seconds / 60D) * initialPrice.getPriceMinute()
                            + (remainingBilledSeconds / 60D) * finalPrice.getPriceMinute();
                }
            }
        }
        // durationBilling takes the rounded value only in branches that rounded; the other
        // branches keep the incoming value.
        price = callPrice;
        durationBilling = durationSec;
    }

    /**
     * Prices a per-call limit. Within the limit's minutes, or when it is unlimited or its minutes
     * are 0, the call costs setup plus its block-rounded length at the limit rate. Otherwise it
     * pays setup plus the full allowance, plus the minutes past the allowance at the second
     * argument's rate when that argument is set; bill passes its initialPrice there.
     */
    private void setPriceAndDurationWhenInitialLimitIsPerCall(BaseLimit initialLimit, BaseLimit finalPrice) {
        boolean correctCarrier = checkCarrierDestination(initialLimit);
        long durationSec = durationBilling;
        if (correctCarrier && (initialLimit.isUnlimited() ||
                (durationSec <= 60 * (initialLimit.getMinutes()) || initialLimit.getMinutes() == 0))) { // check if count real duration in this call start is less or high than period limit
            durationSec = getDurationBlockRounded(initialLimit);
            price = initialLimit.getPriceCallSetup() + ((durationSec / 60D) * initialLimit.getPriceMinute());
        } else { // all spend on this call, though time spent out of limit, it takes overprice
            // With 10 included minutes at rate 0, setup 20, a 900 s call rounded to 900 and an
            // initialPrice rate of 3, the price is 20 + 0 + (15 − 10) × 3 = 35.
            price = initialLimit.getPriceCallSetup() + (initialLimit.getMinutes() * initialLimit.getPriceMinute());
            if (finalPrice != null) {
                durationSec = getDurationBlockRounded(finalPrice);
                price += (((durationSec / 60D) - initialLimit.getMinutes()) * finalPrice.getPriceMinute());
            }
        }
        durationBilling = durationSec;
    }

    /**
     * Prices a call under a monthly limit, using earlier limit-counting outgoing calls of the
     * billing period. Usage is the billed seconds and count of those calls that fall in the
     * limit's periods and carrier, plus the in-period share of the row before the last of them,
     * and for type 7 also SMS units. Without a final limit the call is charged as spent, within or
     * overflowing the limit; with one, its seconds are split between the two limits' periods.
     */
    private void setPriceAndDurationWhenInitialLimitIsMonthly(BaseLimit initialLimit, BaseLimit secondLimit, BaseLimit finalLimit, BaseLimit initialPrice, BaseLimit finalPrice, RelationLinePlan relationLinePlan) {
        Call callBeforeThisOne;
        long durationSec = durationBilling;
        boolean correctCarrier = checkCarrierDestination(initialLimit);
        long billedSeconds;
        long countCalls;
        long sharedUnitsSpent;
        double callPrice = 0;
        // The range is the call's own billing period, computed from the start and end days of the
        // relation's billing period.
        List<Call> calls = Call.getAllByParams(this.getBillingPeriodStart(relationLinePlan), this.getBillingPeriodEnd(relationLinePlan), -1, 1, false, Call.OUTGOING_TYPE);
        if (calls != null && calls.size() > 0) {
            ArrayList<Call> callsWithinPeriodsBeforeCall = getCallsWithinPeriodsBeforeCall(calls, initialLimit.getPeriods(), initialLimit.getCarrierTo());
            billedSeconds = getCallsBillingDurationInSeconds(callsWithinPeriodsBeforeCall);
            countCalls = (callsWithinPeriodsBeforeCall != null ? callsWithinPeriodsBeforeCall.size() : 0);
            // The outgoing row just before the last listed call, by id, adds its seconds only when
            // it counts toward limits, and then only the part that ended inside this billing
            // period.
            callBeforeThisOne = calls.get(calls.size() - 1).getSentCallBeforeThisOne();
            if (callBeforeThisOne != null && callBeforeThisOne.countsLimit == 1) {// this call is billed at least for call setup
                billedSeconds += callBeforeThisOne.getBillingDurationInBillingPeriod(new Interval(this.getBillingPeriodStart(relationLinePlan), this.getBillingPeriodEnd(relationLinePlan)), initialLimit.getPeriods());
            }
            if (initialLimit.getType() == 7) {
                List<Sms> smsList = Sms.getSentSms(
                        this.getBillingPeriodStart(relationLinePlan),
                        this.getBillingPeriodEnd(relationLinePlan),
                        1,
                        false
                );
                // get units spent
                sharedUnitsSpent = getSharedUnitsSpent(initialLimit, billedSeconds, smsList != null ? smsList.size() : 0);
            } else {
                sharedUnitsSpent = 0;
            }
        } else {
            billedSeconds = 0;
            sharedUnitsSpent = 0;
            countCalls = 0;
        }
        if (finalLimit == null) {
            if (
                    correctCarrier
                            &&
                            (
                                    (!initialLimit.isUnlimited() && initialLimit.getType() == 7 && sharedUnitsSpent > initialLimit.getUnits()) ||
                                            (
                                                    initialLimit.getType() != 7 &&
                                                            (
                                                                    (
                                                                            initialLimit.getCalls() > 0 &&
                                                                                    countCalls >= initialLimit.getCalls()
                                                                    ) ||
                                                                            (
                                                                                    initialLimit.getMinutes() > 0 &&
                                                                                            billedSeconds > 60 * initialLimit.getMinutes()
                                                                            ))
                                            )
                            )
                    ) { // monthly limit already spent
                // Once the monthly allowance is spent, a per-call second limit prices the call,
                // and the call records that limit's carrier when its number matches.
                if (secondLimit != null && secondLimit.isPerCall()) { // next limit is per call
                    boolean checkSecondLimitCarrier = Utils.checkCarrierTo(phone, countryCode, secondLimit.getCarrierTo());
                    if (checkSecondLimitCarrier) {
                        this.carrierTo = secondLimit.getCarrierTo();
                    }
                    // With a 5-minute second limit, setup 10, rate 0 and a 240 s call, 240 ≤ 300,
                    // so the price is 10.
                    if (checkSecondLimitCarrier && (durationSec <= 60 * secondLimit.getMinutes() || secondLimit.getMinutes() == 0)) {
                        callPrice = secondLimit.getPriceCallSetup() + (durationSec / 60D) * secondLimit.getPriceMinute();
                    } else { // all spend on this call and add price using over call limit period
                        callPrice = secondLimit.getPriceCallSetup() + (secondLimit.getMinutes() * secondLimit.getPriceMinute());
                        if (initialPrice != null) {
                            callPrice += (((durationSec / 60D) - secondLimit.getMinutes()) * initialPrice.getPriceMinute());
                        }
                    }
                } else if (initialPrice != null) {
                    if (finalPrice == null) {
                        durationSec = getDurationBlockRounded(initialPrice);
                        callPrice = initialPrice.getPriceCallSetup() + ((durationSec / 60D) * initialPrice.getPriceMinute());
                    } else {
                        long seconds1 = getTotalDurationWithinPeriods(initialPrice.getPeriods());
                        long remainingBilledSeconds1 = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                        callPrice = initialPrice.getPriceCallSetup()
                                + (seconds1 / 60D) * initialPrice.getPriceMinute()
                                + (remainingBilledSeconds1 / 60D) * finalPrice.getPriceMinute();

                    }
                }
            } else {
                // The allowance test adds this call's rounded seconds and counts it as one more
                // call: with 3 000 s used of 60 minutes, a 700 s call gives 3 700 > 3 600 and goes
                // to the overflow branch.
                durationSec = getDurationBlockRounded(initialLimit);
                if (
                        correctCarrier &&
                                (
                                        (initialLimit.getType() == 7 && sharedUnitsSpent + getSharedUnitsSpent(initialLimit, durationSec) <= initialLimit.getUnits()) ||
                                                (
                                                        (initialLimit.getType() != 7) &&
                                                                (
                                                                        initialLimit.isUnlimited() ||
                                                                                (
                                                                                        (billedSeconds + durationSec <= 60 * (initialLimit.getMinutes()) || initialLimit.getMinutes() == 0) &&
                                                                                                (countCalls + 1 <= initialLimit.getCalls() || initialLimit.getCalls() == 0)
                                                                                )
                                                                )
                                                )
                                )
                        ) {
                    if (initialLimit.getType() != 7) {
                        callPrice = initialLimit.getPriceCallSetup() + (durationSec / 60D) * initialLimit.getPriceMinute();
                    }
                } else { // time spent out of limit takes overprice
                    if (initialLimit.getType() != 7) {
                        callPrice = initialLimit.getPriceCallSetup() + (initialLimit.getMinutes() * initialLimit.getPriceMinute());
                    }
                    if (finalPrice == null) {
                        if (initialPrice != null) {
                            durationSec = getDurationBlockRounded(initialPrice);
                            // Overflow charges the used seconds plus this call, re-rounded by
                            // initialPrice's blocks, past the allowance at initialPrice's rate: 3
                            // 000 + 700 − 3 600 = 100 s at a rate of 6 adds 10.
                            callPrice += (((billedSeconds + durationSec) / 60D) - initialLimit.getMinutes()) * initialPrice.getPriceMinute();
                        }
                    } else {
                        if (initialPrice != null) {
                            long seconds1 = getTotalDurationWithinPeriods(initialPrice.getPeriods());
                            long remainingBilledSeconds1 = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                            callPrice = callPrice + (seconds1 / 60D) * initialPrice.getPriceMinute()
                                    + (remainingBilledSeconds1 / 60D) * finalPrice.getPriceMinute();
                        }
                    }

                }
            }
        } else {
            // With a final limit, this call's seconds are split by period: seconds1 inside the
            // initial limit's periods and billedSeconds2 inside the final limit's periods, while
            // durationSeconds is earlier usage of the final limit, including the previous row's
            // share.
            boolean correctCarrier2 = Utils.checkCarrierTo(phone, countryCode, finalLimit.getCarrierTo());
            long seconds1 = getTotalDurationWithinPeriods(initialLimit.getPeriods());
            long billedSeconds2 = getTotalDurationWithinPeriods(finalLimit.getPeriods());
            long durationSeconds = getCallsSecondsWithinPeriodsBeforeCall(calls, finalLimit.getPeriods(), finalLimit.getCarrierTo());
            if (calls != null && calls.size() > 0) {
                callBeforeThisOne = calls.get(calls.size() - 1).getSentCallBeforeThisOne();
                if (callBeforeThisOne != null && callBeforeThisOne.countsLimit == 1) {// this call is billed at least for call setup
                    durationSeconds += callBeforeThisOne.getBillingDurationInBillingPeriod(new Interval(this.getBillingPeriodStart(relationLinePlan), this.getBillingPeriodEnd(relationLinePlan)), finalLimit.getPeriods());
                }
            }

            // Unlike the branch without a final limit, this test counts this call (countCalls + 1)
            // and uses ≥ on seconds, so reaching the allowance exactly counts as spent.
            if (
                    correctCarrier
                            &&
                            (
                                    (
                                            initialLimit.getCalls() > 0 &&
                                                    (countCalls + 1) >= initialLimit.getCalls()
                                    ) ||
                                            (
                                                    initialLimit.getMinutes() > 0 &&
                                                            billedSeconds >= 60 * initialLimit.getMinutes()
                                            )
                            )
                    ) { // first limit already spent
                if (finalPrice == null) {
                    if (initialPrice != null) {
                        callPrice = initialPrice.getPriceCallSetup()
                                + (seconds1 / 60D) * initialPrice.getPriceMinute();
                    }
                } else {
                    long seconds2 = initialPrice != null ? getTotalDurationWithinPeriods(initialPrice.getPeriods()) : 0;
                    long remainingBilledSeconds2 = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                    if (seconds1 <= seconds2) {
                        if (initialPrice != null) {
                            callPrice = initialPrice.getPriceCallSetup()
                                    + (seconds1 / 60D) * initialPrice.getPriceMinute();
                        }
                    } else {
                        long remainingSeconds1 = seconds1 - seconds2;
                        if (remainingSeconds1 <= remainingBilledSeconds2) {
                            callPrice = finalPrice.getPriceCallSetup()
                                    + (remainingSeconds1 / 60D) * finalPrice.getPriceMinute();
                        } else {
                            callPrice = finalPrice.getPriceCallSetup()
                                    + ((remainingSeconds1 - remainingBilledSeconds2) / 60D) * finalPrice.getPriceMinute();
                        }
                    }
                }
                // The final-limit part of this call is charged at the price entries once earlier
                // final-limit usage plus this call's share reaches its allowance; otherwise it is
                // charged at the final limit's own rate.
                double secondsWithFinalLimit = durationSeconds + billedSeconds2;
                if (correctCarrier2 && secondsWithFinalLimit >= 60 * finalLimit.getMinutes()) {
                    if (finalPrice == null) {
                        if (initialPrice != null) {
                            callPrice += (billedSeconds2 / 60D) * initialPrice.getPriceMinute();
                        }
                    } else {
                        long seconds2 = initialPrice != null ? getTotalDurationWithinPeriods(initialPrice.getPeriods()) : 0;
                        long remainingBilledSeconds2 = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                        if (billedSeconds2 <= seconds2) {
                            if (initialPrice != null) {
                                callPrice += ((secondsWithFinalLimit / 60D) - finalLimit.getMinutes()) * initialPrice.getPriceMinute();
                            }
                        } else {
                            long remainingSeconds2 = billedSeconds2 - seconds2;
                            if (remainingSeconds2 <= remainingBilledSeconds2) {
                                callPrice += (remainingSeconds2 / 60D) * finalPrice.getPriceMinute();
                            } else {
                                callPrice += ((remainingSeconds2 - remainingBilledSeconds2) / 60D) * finalPrice.getPriceMinute();
                            }
                        }
                    }
                } else {
                    callPrice += (billedSeconds2 / 60D) * finalLimit.getPriceMinute();
                }
            } else {
                double secondsWithThisCall = billedSeconds + durationSec;
                // && binds tighter than ||, so this reads (minutes exceeded and minutes set) or
                // (calls exceeded and calls set).
                if (!(secondsWithThisCall <= 60 * initialLimit.getMinutes()) && initialLimit.getMinutes() != 0
                        || (countCalls + 1) > initialLimit.getCalls() && initialLimit.getCalls() != 0) { // first limit exceeded by this call
                    callPrice = initialLimit.getPriceCallSetup() + initialLimit.getMinutes() * initialLimit.getPriceMinute();
                    if (finalPrice != null) {
                        if (initialPrice != null) {
                            long seconds2 = getTotalDurationWithinPeriods(initialPrice.getPeriods());
                            long remainingBilledSeconds2 = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                            callPrice += (seconds2 / 60D) * initialPrice.getPriceMinute();
                            callPrice += (remainingBilledSeconds2 / 60D) * finalPrice.getPriceMinute();
                        }
                    } else if (initialPrice != null) {
                        callPrice += ((secondsWithThisCall / 60D) - initialLimit.getMinutes()) * initialPrice.getPriceMinute();
                    }
                } else {
                    callPrice = initialLimit.getPriceCallSetup()
                            + (seconds1 / 60D) * initialLimit.getPriceMinute();
                    if (!correctCarrier2 || !(durationSeconds + billedSeconds2 >= 60 * finalLimit.getMinutes())) {
                        callPrice += (billedSeconds2 / 60D) * finalLimit.getPriceMinute();
                    } else if (finalPrice == null) {
                        if (initialPrice != null) {
                            callPrice += (billedSeconds2 / 60D) * initialPrice.getPriceMinute();
                        }
                    } else {
                        long seconds2 = initialPrice != null ? getTotalDurationWithinPeriods(initialPrice.getPeriods()) : 0;
                        long remainingBilledSeconds2 = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                        if (billedSeconds2 > seconds2) {
                            long remainingSeconds2 = billedSeconds2 - seconds2;
                            if (remainingSeconds2 <= remainingBilledSeconds2) {
                                callPrice += (remainingSeconds2 / 60D) * finalPrice.getPriceMinute();
                            } else {
                                callPrice += ((remainingSeconds2 - remainingBilledSeconds2) / 60D) * finalPrice.getPriceMinute();
                            }
                        } else if (initialPrice != null) {
                            callPrice += (billedSeconds2 / 60D) * initialPrice.getPriceMinute();
                        }
                    }
                }
            }

        }
        price = callPrice;
        durationBilling = durationSec;
    }

    /**
     * Prices a call that no limit covers. With no price entry it is free; with only initialPrice
     * it costs its block-rounded length at that rate. With both entries its seconds are split by
     * their periods: 120 s in the first and 60 s in the second at rates 5 and 8 give setup + 10 +
     * 8.
     */
    private void setPriceAndDurationWhenNoLimits(BaseLimit initialPrice, BaseLimit finalPrice) {
        long durationSec = durationBilling;
        if (initialPrice == null) {
            price = 0;
        } else {
            if (finalPrice != null) { // figure out price using secondLimit
                long seconds = getTotalDurationWithinPeriods(initialPrice.getPeriods());
                long remainingBilledSeconds = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                price = initialPrice.getPriceCallSetup()
                        + (seconds / 60D) * initialPrice.getPriceMinute()
                        + (remainingBilledSeconds / 60D) * finalPrice.getPriceMinute();

            } else { // figure out price using initialPrice
                durationSec = getDurationBlockRounded(initialPrice);
                price = initialPrice.getPriceCallSetup() + ((durationSec / 60D) * initialPrice.getPriceMinute());
            }
        }
        durationBilling = durationSec;
    }

    /**
     * Prices a call whose end, but not its start, lies in a timed limit period. Earlier usage of
     * that limit in the billing period is summed by period and carrier, plus the previous row's
     * share. Once that usage reaches the limit's minutes, the whole call is charged at the price
     * entries. Otherwise the seconds inside the limit's periods go at the limit's rate, skipped
     * for type 7 when there is no finalPrice, and the rest go at initialPrice's rate.
     */
    private void setPriceAndDurationWhenJustFinalLimit(BaseLimit finalLimit, BaseLimit initialPrice, BaseLimit finalPrice, RelationLinePlan relationLinePlan) {
        long durationSec = durationBilling;
        Carrier carrier = finalLimit.getCarrierTo();
        long secondsBeforeCall;
        double callPrice = 0;
        boolean correctCarrier = checkCarrierDestination(finalLimit);
        List<Call> callsBeforeCall = getAllByParams(this.getBillingPeriodStart(relationLinePlan), this.getBillingPeriodEnd(relationLinePlan), -1, 1, false, Call.OUTGOING_TYPE);
        long seconds = getTotalDurationWithinPeriods(finalLimit.getPeriods());
        Call callBeforeThisOne;

        secondsBeforeCall = getCallsSecondsWithinPeriodsBeforeCall(callsBeforeCall, finalLimit.getPeriods(), carrier);
        if (callsBeforeCall != null && callsBeforeCall.size() > 0) {
            callBeforeThisOne = callsBeforeCall.get(callsBeforeCall.size() - 1).getSentCallBeforeThisOne();
            if (callBeforeThisOne != null && callBeforeThisOne.countsLimit == 1) {// this call is billed at least for call setup
                secondsBeforeCall += callBeforeThisOne.getBillingDurationInBillingPeriod(new Interval(this.getBillingPeriodStart(relationLinePlan), this.getBillingPeriodEnd(relationLinePlan)), finalLimit.getPeriods());
            }
        }

        if (correctCarrier && secondsBeforeCall >= 60 * finalLimit.getMinutes()) {
            if (finalPrice == null) {
                if (initialPrice != null) {
                    callPrice = initialPrice.getPriceCallSetup()
                            + (durationBilling / 60D) * initialPrice.getPriceMinute();
                }
            } else {
                if (initialPrice != null) {
                    long seconds1 = getTotalDurationWithinPeriods(initialPrice.getPeriods());
                    long seconds2 = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                    callPrice = initialPrice.getPriceCallSetup()
                            + (seconds1 / 60D) * initialPrice.getPriceMinute()
                            + (seconds2 / 60D) * finalPrice.getPriceMinute();
                }
            }
        } else if (initialPrice != null) {
            if (finalPrice == null) {
                // With 300 billed seconds, 120 of them inside the limit periods, an initial rate
                // of 6 and a limit rate of 0, the price is setup + 18 + 0.
                callPrice = initialPrice.getPriceCallSetup()
                        + ((durationBilling - seconds) / 60D) * initialPrice.getPriceMinute();
                if (finalLimit.getType() != 7) {
                    callPrice += (seconds / 60D) * finalLimit.getPriceMinute();
                }
            } else {
                long seconds1 = getTotalDurationWithinPeriods(initialPrice.getPeriods());
                long seconds2 = getTotalDurationWithinPeriods(finalPrice.getPeriods());
                callPrice = initialPrice.getPriceCallSetup()
                        + (seconds1 / 60D) * initialPrice.getPriceMinute()
                        + ((seconds2 - seconds) / 60D) * finalPrice.getPriceMinute();
                callPrice += (seconds / 60D) * finalLimit.getPriceMinute();
            }
        }
        price = callPrice;
        // durationBilling is written back unchanged, since this method does no block rounding.
        durationBilling = durationSec;
    }

    /**
     * Walks the plan's entries in order and sorts them into the limit and price slots. Type 1 and
     * 7 entries are limits, type 4 entries are prices, and other types are ignored; only entries
     * whose carrier matches this number are assigned. Per period, any-time entries fill the next
     * free slot, rest entries are held back, and timed entries are placed by whether the call
     * starts or ends inside the period.
     */
    private void setLimitsAndPrices(@NonNull List<BaseLimit> limitsToUse) {
        // These locals shadow the fields of the same names. A rest-period entry reaches a slot
        // only through the fallbacks after the loop, and a later rest entry replaces an earlier
        // one.
        BaseLimit finalLimit = null;
        BaseLimit finalPrice = null;
        for (BaseLimit limit : limitsToUse) {
            if (
                    (limit.getType() == 1 || limit.getType() == 7)
                            &&
                            !limit.getCarrierTo().isRest() &&
                            !limit.getCarrierTo().isAny()
                    ) {
                // Set before the carrier match, so a limit for another carrier also sets the
                // exclusion; the last such entry wins.
                carrierDestinationToExclude = limit.getCarrierTo();
            }
            if (Utils.checkCarrierTo(phone, countryCode, limit.getCarrierTo())) {
                for (Period period : (List<Period>) limit.getPeriods()) { // period relative to plan
                    switch (limit.getType()) {
                        case 1:
                        case 7:
                            if (period.isAnyDayTime()) {
                                assignLimit(limit);
                            } else if (period.isRest()) {
                                finalLimit = limit;
                            } else {
                                assignLimitDependingOnPeriod(limit, period);
                            }
                            break;
                        case 4:
                            if (period.isAnyDayTime()) {
                                assignPrice(limit);
                            } else if (period.isRest()) {
                                finalPrice = limit;
                            } else {
                                assignPriceDependingOnPeriod(limit, period);
                            }
                            break;

                    }
                }
            }
        }
        // When the destination carrier is known, a second limit aimed at it can replace an initial
        // limit aimed elsewhere.
        if (carrierTo != null) {
            assignLimitIfCallDestinationIsKnown(initialLimit, secondInitialLimit);
        }
        // A rest-period limit or price is used only when nothing more specific filled the first
        // slot.
        if (initialLimit == null && finalLimit != null) {
            assignLimit(finalLimit);
        }

        if (initialPrice == null && finalPrice != null) {
            assignPrice(finalPrice);
        }
    }

    /**
     * The parameters shadow the fields. When the initial limit names a different carrier from the
     * call's and the second limit names the call's carrier, the second is promoted and its slot
     * cleared.
     */
    private void assignLimitIfCallDestinationIsKnown(BaseLimit initialLimit, BaseLimit secondInitialLimit) {
        if (
                (
                        initialLimit != null &&
                        initialLimit.getCarrierTo().getId() != carrierTo.getId() && // if user make a call to specific carrier, searched limits are valid if currentLimit or secondLimit is equals that this carrier
                        (secondInitialLimit != null && secondInitialLimit.getCarrierTo().getId() == carrierTo.getId())
                )) {
            this.initialLimit = secondInitialLimit;
            this.secondInitialLimit = null;
        }
    }

    /**
     * Fills the first empty slot in the order initial, second, final; when all three are full, the
     * limit is dropped.
     */
    private void assignLimit(BaseLimit limit) {
        if (initialLimit == null) {
            initialLimit = limit;
        } else if (secondInitialLimit == null) {
            secondInitialLimit = limit;
        } else if (finalLimit == null) {
            finalLimit = limit;
        }
    }

    /**
     * The first two slots need the call to start inside the period, and the final slot needs it to
     * end there; a weekday call from 07:55 to 08:05 against a daily 08:00–20:00 period fills only
     * the final slot.
     */
    private void assignLimitDependingOnPeriod(BaseLimit limit, Period period) {
        if (initialLimit == null && isCallStartDatetimeInPeriod(period)) {
            initialLimit = limit;
        } else if (secondInitialLimit == null && isCallStartDatetimeInPeriod(period)) {
            secondInitialLimit = limit;
        } else if (finalLimit == null && isCallEndDatetimeInPeriod(period)) {
            finalLimit = limit;
        }
    }

    /**
     * Only two price slots exist, so a third any-time price entry is dropped.
     */
    private void assignPrice(BaseLimit limit) {
        if (initialPrice == null) {
            initialPrice = limit;
        } else if (finalPrice == null) {
            finalPrice = limit;
        }
    }

    /**
     * Price entries follow the limit rule with two slots: a start inside fills the initial price,
     * and an end inside fills the final price.
     */
    private void assignPriceDependingOnPeriod(BaseLimit limit, @NonNull Period period) {
        if (initialPrice == null && isCallStartDatetimeInPeriod(period)) {
            initialPrice = limit;
        } else if (finalPrice == null && isCallEndDatetimeInPeriod(period)) {
            finalPrice = limit;
        }
    }

    /**
     * The day kind of the call start must be one the period is flagged for, and only then is the
     * time tested; the ?: applies to the whole || chain. Weekday and festive flags are
     * independent, so a festive Monday matches both a daily and a festive period.
     */
    private boolean isCallStartDatetimeInPeriod(@NonNull Period period) { // check if call start inside at period
        LocalTime timeStartPeriod = period.getTimeStartCalendar();
        LocalTime timeEndPeriod = period.getTimeEndCalendar();
        boolean periodCrossTheDay = timeEndPeriod.isBefore(timeStartPeriod);
        return
                (
                        period.isDaily() &&
                                isCallStartBetweenWeekDays()
                ) || (
                        period.isSaturdays() &&
                                isCallStartOnSaturday()
                ) || (
                        period.isSundays() &&
                                isCallStartOnSunday()
                ) || (
                        period.isFestives() &&
                                isCallStartOnFestive()
                ) ? (
                        periodCrossTheDay ? // period crosses midnight
                                DateUtils.timeAfterStartORBeforeEnd(getTimeStartObject(), timeStartPeriod, timeEndPeriod) :
                                DateUtils.timeBetweenInterval(getTimeStartObject(), timeStartPeriod, timeEndPeriod, true)
                ) : false;
    }

    /**
     * Applies the same test as for the start to the call's end day kind and end time.
     */
    private boolean isCallEndDatetimeInPeriod(Period period) { // check if call end inside at period
        LocalTime timeStartPeriod = period.getTimeStartCalendar();
        LocalTime timeEndPeriod = period.getTimeEndCalendar();
        boolean periodCrossTheDay = timeEndPeriod.isBefore(timeStartPeriod);
        return
                (
                        period.isDaily() &&
                                isCallEndBetweenWeekDays()
                ) || (
                        period.isSaturdays() &&
                                isCallEndOnSaturday()
                ) || (
                        period.isSundays() &&
                                isCallEndOnSunday()
                ) || (
                        period.isFestives() &&
                                isCallEndOnFestive()
                ) ? (
                        periodCrossTheDay ? // period crosses midnight
                                DateUtils.timeAfterStartORBeforeEnd(getTimeEndObject(), timeStartPeriod, timeEndPeriod) :
                                DateUtils.timeBetweenInterval(getTimeEndObject(), timeStartPeriod, timeEndPeriod, true)
                ) : false;
    }

    /**
     * True when the call starts and ends on a day kind the period covers; a period flagged for all
     * four day kinds matches whatever the call's days.
     */
    private boolean isCallMadeSameDayThanPeriod(Period period) {
        return
                (
                        period.isDaily() &&
                                isCallStartBetweenWeekDays() &&
                                isCallEndBetweenWeekDays()
                ) || (
                        period.isFestives() &&
                                isCallStartOnFestive() &&
                                isCallEndOnFestive()
                ) || (
                        period.isSundays() &&
                                isCallStartOnSunday() &&
                                isCallEndOnSunday()
                ) || (
                        period.isSaturdays() &&
                                isCallStartOnSaturday() &&
                                isCallEndOnSaturday()
                ) || (
                        period.isDaily() &&
                                period.isSaturdays() &&
                                period.isSundays() &&
                                period.isFestives()
                );
    }

    /**
     * Method to check if a timestamp falls within the call
     *
     * @param dtContained timestamp to check
     * @return boolean indicating ok
     */
    private static boolean isDataTimestampFromCall(Call call, long dtContained) {
        // True when the timestamp is strictly after the start and strictly before the end, or, for
        // a call whose start equals its end, at any time after the start. For a call from 1 000 to
        // 61 000, both 1 000 and 61 000 fall outside.
        return (dtContained > call.getDatetime() &&
                (dtContained < call.getDatetimeEnd() || call.getDatetime() == call.getDatetimeEnd())
        );
    }

    /**
     * Returns the part of this call inside the periods, counted from the interval start, and only
     * when the call ends inside the interval (Joda includes the start and excludes the end). A
     * copy is used because this call's cached date objects would not see a moved datetime. A call
     * from 23:58 ending at 00:03 on the interval's first day, with an any-time period, gives 180
     * s.
     */
    private long getBillingDurationInBillingPeriod(Interval interval, List<Period> periods) {
        long billingDuration = 0;
        if (interval.contains(datetimeEnd)) {
            Call call = new Call(this);
            call.setDatetime(interval.getStartMillis());
            call.setDurationBilling((datetimeEnd-interval.getStartMillis())/1000);
            billingDuration = call.getTotalDurationWithinPeriods(periods);
        }
        return billingDuration;
    }

    /**
     * Copies the stored values but not the id, plan, cached date objects or limit slots, so the
     * copy computes its dates afresh.
     */
    private Call(Call call) {
        phone = call.getPhone();
        contactName = call.getContactName();
        relationLinePlan = call.getRelationLinePlan();
        carrierTo = call.getCarrierTo();
        durationReal = call.getDurationReal();
        durationBilling = call.getDurationBilling();
        datetime = call.getDatetime();
        datetimeEnd = call.getDatetimeEnd();
        price = call.getPrice();
        countsMinimumConsumption = call.getCountsMinimumConsumption();
        countsLimit = call.getCountsLimit();
        type = call.getType();
        status = call.getStatus();
        countryCode = call.getCountryCode();
        destinationType = call.getDestinationType();
        isRoaming = call.getRoaming();
    }

    /**
     * A duration shorter than blockStart is charged as blockStart. Beyond that, the total is
     * rounded up to a multiple of blockNext, or left as it is when blockNext is 0. With blockStart
     * 30 and blockNext 60, 12 s gives 30, 61 s gives 120 and 120 s stays 120.
     */
    private long roundDurationByLimitPriceBlocks(long duration, BaseLimit limit) {
        int blockStart = limit.getBlockStart();
        int blockNext = limit.getBlockNext();
        long roundedDuration;
        if (duration < blockStart) {
            roundedDuration = blockStart;
        } else {
            if (blockNext == 0) {
                roundedDuration = duration;
            } else {
                roundedDuration = roundDurationByBlock(duration, blockNext);
            }
        }
        return roundedDuration;
    }

    private long roundDurationByBlock(long duration, int block) {
        // block is positive here, because the caller handles 0 before calling.
        return (long) (Math.ceil((float) duration / block) * block);
    }

    private boolean startInLimit(BaseLimit limit) {
        // Only a null test.
        return limit != null;
    }

    private boolean checkCarrierDestination(BaseLimit checkLimit) {
        // Any and rest carriers match without further checks. Otherwise the limit's carrier id
        // must equal this call's, so carrierTo must be set in that case.
        return checkLimit.getCarrierTo().isAny() || checkLimit.getCarrierTo().isRest() || checkLimit.getCarrierTo().getId() == carrierTo.getId();
    }

    public long getBillingPeriodEnd(RelationLinePlan relationLinePlan) {
        // Returns the last millisecond before the end day of the billing period that holds this
        // call. With end day 15, a call on 20 March moves to April and gives 14 April
        // 23:59:59.999, while a call on 10 March gives 14 March 23:59:59.999. An end day past the
        // month's length is clamped, so 31 becomes 28 in a non-leap February.
        int day = relationLinePlan.getBillingPeriod().getEnd().getDayOfMonth();
        MutableDateTime dateTime = new MutableDateTime(datetime);
        if (dateTime.getDayOfMonth() >= day) {
            dateTime.addMonths(1);
        }
        if (day > dateTime.dayOfMonth().getMaximumValue()) {
            dateTime.setDayOfMonth(dateTime.dayOfMonth().getMaximumValue());
        } else {
            dateTime.setDayOfMonth(day);
        }
        dateTime.setTime(LocalTime.MIDNIGHT.getMillisOfDay());
        dateTime.addMillis(-1);
        return dateTime.getMillis();
    }

    public long getBillingPeriodStart(RelationLinePlan relationLinePlan) {
        // Returns local midnight of the start day on or before this call: with start day 15, a
        // call on 10 March gives 15 February 00:00, and a call on 20 March gives 15 March 00:00.
        // The day is clamped to the month's length, and setRounding with ROUND_FLOOR cuts the time
        // to midnight.
        int day = relationLinePlan.getBillingPeriod().getStart().getDayOfMonth();
        MutableDateTime dateTime = new MutableDateTime(datetime);
        if (dateTime.getDayOfMonth() < day) {
            dateTime.addMonths(-1);
        }
        if (day > dateTime.dayOfMonth().getMaximumValue()) {
            dateTime.setDayOfMonth(dateTime.dayOfMonth().getMaximumValue());
        } else {
            dateTime.setDayOfMonth(day);
        }
        dateTime.setRounding(dateTime.getChronology().dayOfMonth(), MutableDateTime.ROUND_FLOOR);
        return dateTime.getMillis();
    }

    //get calls duration within periods using calls list
    public long getCallsSecondsWithinPeriodsBeforeCall(List<Call> callList, List<Period> periods, Carrier carrierDestination) {
        // Sums the period seconds of listed calls that started before this call and match
        // carrierDestination, skipping calls to carrierDestinationToExclude. Unlike
        // getCallsWithinPeriodsBeforeCall, the exclusion applies even when that carrier is
        // carrierDestination. callList must not be null.
        long secondsCall = 0;
        Call call;
        int len = callList.size();
        for (int i = 0; i < len; i++) {
            call = callList.get(i);
            if (
                    call.getDateTimeStartObject().getMillis() < getDateTimeStartObject().getMillis() && // call out of call interval
                            Utils.checkCarrierTo(callList.get(i).getPhone(), callList.get(i).getCountryCode(), carrierDestination)
                    ) {
                if (carrierDestinationToExclude == null || !Utils.checkCarrierTo(callList.get(i).getPhone(), callList.get(i).getCountryCode(), carrierDestinationToExclude)) { // exclude from list any call made to carrier that has especial limit
                    secondsCall += call.getTotalDurationWithinPeriods(periods);
                }
            }
        }
        return secondsCall;
    }

    // get calls within periods made before this call
    public ArrayList<Call> getCallsWithinPeriodsBeforeCall(List<Call> callList, List<Period> periods, Carrier carrierDestination) {
        // Collects listed calls that started before this call, match carrierDestination and fall
        // in a period; the exclusion of carrierDestinationToExclude is skipped when it is the
        // carrier being counted. A call that falls in two periods is added twice, so it counts
        // twice in the sizes and sums built from this list.
        ArrayList<Call> calls = new ArrayList<>();
        int len = callList.size();
        int len0 = periods.size();
        for (int i = 0; i < len; i++) {
            Call call = callList.get(i);
            if (
                    call.getDateTimeStartObject().getMillis() < getDateTimeStartObject().getMillis() && // call out of call interval
                            Utils.checkCarrierTo(call.getPhone(), call.getCountryCode(), carrierDestination)
                    ) {
                if (carrierDestinationToExclude == null || carrierDestinationToExclude.getId() == carrierDestination.getId() || !Utils.checkCarrierTo(call.getPhone(), call.getCountryCode(), carrierDestinationToExclude)) { // exclude from list any call made to carrier that has especial limit
                    for (int j = 0; j < len0; j++) { // calls compatible with list
                        if (periods.get(j).isCallIncluded(call)) {
                            calls.add(call);
                        }
                    }
                }
            }
        }
        return calls;
    }

    public long getDurationBlockRounded(BaseLimit limit) {
        // Rounds durationReal, not durationBilling, with the limit's block rules.
        return roundDurationByLimitPriceBlocks(durationReal, limit);
    }

    private Favorite madeToFavorite() {
        // Looks up a favorite by the stored phone as it is.
        return Favorite.getByPhone(phone);
    }

    private SpecialNumber madeToSpecialNumber(Country country) {
        // Strips the leading "+" and country code before the special-number lookup, so "+44123"
        // with code "44" becomes "123".
        return SpecialNumber.findByPhone(StringUtils.removeStart(phone, "+" + countryCode), country);
    }

    public String getDateStartWithoutTime() {
        // ISO yyyy-MM-dd string of the start's local date, the form Festive.isFestive receives.
        return getDateTimeStartObject().toLocalDate().toString();
    }

    private String getDateEndWithoutTime() {
        return getDateTimeEndObject().toLocalDate().toString();
    }

    /**
     * Check if call is made on festive day
     */
    public boolean isCallStartOnFestive() {
        // Computed once through startedOnFestive and then cached.
        if (isCallStartOnFestive == null) {
            startedOnFestive();
        }
        return isCallStartOnFestive;
    }

    public boolean isCallEndOnFestive() {
        if (isCallEndOnFestive == null) {
            endedOnFestive();
        }
        return isCallEndOnFestive;
    }

    /**
     * Check if call is between monday to friday
     */
    public boolean isCallStartBetweenWeekDays() {
        // Monday to Friday counts as weekday, whether or not the day is festive.
        if (isCallStartBetweenWeekDays == null) {
            startedBetweenWeekDays();
        }
        return isCallStartBetweenWeekDays;
    }

    public boolean isCallEndBetweenWeekDays() {
        if (isCallEndBetweenWeekDays == null) {
            endedBetweenWeekDays();
        }
        return isCallEndBetweenWeekDays;
    }

    /**
     * Check if call is made on saturday
     */
    public boolean isCallStartOnSaturday() {
        if (isCallStartOnSaturday == null) {
            startedOnSaturday();
        }
        return isCallStartOnSaturday;
    }

    public boolean isCallEndOnSaturday() {
        if (isCallEndOnSaturday == null) {
            endedOnSaturday();
        }
        return isCallEndOnSaturday;
    }

    /**
     * Check if call is made on sunday
     */
    public boolean isCallStartOnSunday() {
        if (isCallStartOnSunday == null) {
            startedOnSunday();
        }
        return isCallStartOnSunday;
    }

    public boolean isCallEndOnSunday() {
        if (isCallEndOnSunday == null) {
            endedOnSunday();
        }
        return isCallEndOnSunday;
    }

    private void startedOnFestive() {
        isCallStartOnFestive = Festive.isFestive(getDateStartWithoutTime());
    }

    private void endedOnFestive() {
        isCallEndOnFestive = Festive.isFestive(getDateEndWithoutTime());
    }

    /**
     * Check if call is between monday to friday
     */
    private void startedBetweenWeekDays() {
        isCallStartBetweenWeekDays = false;
        // getDateTimeStartObject creates the DateTime when it is missing, so the null check does
        // not skip the day test.
        if (getDateTimeStartObject() != null && getDateTimeStartObject().getDayOfWeek() != DateTimeConstants.SATURDAY && getDateTimeStartObject().getDayOfWeek() != DateTimeConstants.SUNDAY) {
            isCallStartBetweenWeekDays = true;
        }
    }

    private void endedBetweenWeekDays() {
        isCallEndBetweenWeekDays = false;
        if (getDateTimeEndObject() != null && getDateTimeEndObject().getDayOfWeek() != DateTimeConstants.SATURDAY && getDateTimeEndObject().getDayOfWeek() != DateTimeConstants.SUNDAY) {
            isCallEndBetweenWeekDays = true;
        }
    }

    /**
     * Check if call is made on saturday
     */
    private void startedOnSaturday() {
        isCallStartOnSaturday = false;
        if (getDateTimeStartObject() != null && getDateTimeStartObject().getDayOfWeek() == DateTimeConstants.SATURDAY) {
            isCallStartOnSaturday = true;
        }
    }

    private void endedOnSaturday() {
        isCallEndOnSaturday = false;
        if (getDateTimeEndObject() != null && getDateTimeEndObject().getDayOfWeek() == DateTimeConstants.SATURDAY) {
            isCallEndOnSaturday = true;
        }
    }

    /**
     * Check if call is made on sunday
     */
    private void startedOnSunday() {
        isCallStartOnSunday = false;
        if (getDateTimeStartObject() != null && getDateTimeStartObject().getDayOfWeek() == DateTimeConstants.SUNDAY) {
            isCallStartOnSunday = true;
        }
    }

    private void endedOnSunday() {
        isCallEndOnSunday = false;
        if (getDateTimeEndObject() != null && getDateTimeEndObject().getDayOfWeek() == DateTimeConstants.SUNDAY) {
            isCallEndOnSunday = true;
        }
    }

    public boolean isSpecialDestination() {
        return destinationType== DestinationType.SPECIAL;
    }

    public boolean isFavoriteDestination() {
        return destinationType == DestinationType.FAVORITE;
    }

    /**
     * Plain sum of durationBilling; an empty list gives 0, and a null list throws.
     */
    public static long getCallsBillingDurationInSeconds(List<Call> calls) {
        int len = calls.size();
        long totalSeconds = 0;
        for (int i = 0; i < len; i++) {
            totalSeconds += calls.get(i).durationBilling;
        }
        return totalSeconds;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public long getDatetime() {
        return datetime;
    }

    @Override
    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setRelationLinePlan(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    public void setCarrierTo(Carrier carrierTo) {
        this.carrierTo = carrierTo;
    }

    public void setDurationReal(long durationReal) {
        this.durationReal = durationReal;
    }

    public void setDurationBilling(long durationBilling) {
        this.durationBilling = durationBilling;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setDatetimeEnd(long datetimeEnd) {
        this.datetimeEnd = datetimeEnd;
    }

    public void setCountsMinimumConsumption(int countsMinimumConsumption) {
        this.countsMinimumConsumption = countsMinimumConsumption;
    }

    public void setCountsLimit(int countsLimit) {
        this.countsLimit = countsLimit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDestinationType(int destinationType) {
        this.destinationType = destinationType;
    }

    public int getDestinationType() {
        return destinationType;
    }

    public int getRoaming() {
        return isRoaming;
    }

    /**
     * Returns false only when the call has a country code, the current country is known, the two
     * codes differ and international events are excluded; in every other case the call is
     * billable.
     */
    public boolean shouldBeBilled() {
        if (!TextUtils.isEmpty(countryCode)) {
            Country currentCountry = Country.getCurrent();
            if (currentCountry != null && !countryCode.equals(String.valueOf(currentCountry.getCountryCode())) && !AppWePlan.includeInternationalEvents) {
                return false;
            }
        }
        return true;
    }

    private void assignCarrierDestination() {
        // A mapped carrier also marks the destination as a contact association; without one,
        // bill's earlier reset to no carrier and UNKNOWN stays.
        CarrierTo carrierTo = CarrierTo.getCarrierToFromPhoneNumber(phone, countryCode);
        if (carrierTo != null) {
            this.carrierTo = carrierTo.getCarrier();
            destinationType = DestinationType.CONTACT_ASSOCIATION;
        }
    }

    public void assignCurrentRelationLinePlan() {
        // When there is no current relation, the existing one is kept.
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan != null) {
            this.relationLinePlan = relationLinePlan;
        }
    }

    /**
     * Collects values for a new call. Unset fields stay 0 or null, and status 0 equals
     * STATUS_NOT_SENT. The int overloads of relationLinePlan and carrierTo load the row by id, and
     * build runs the private constructor, which also looks up the contact name.
     */
    public static class Builder implements IBuilder<Call> {

        private int id;
        private String contactName;
        private String phone;
        private long datetime;
        private String countryCode;
        private RelationLinePlan relationLinePlan;
        private Carrier carrierTo;
        private long durationReal;
        private long durationBilling;
        private long datetimeEnd;
        private double price;
        private int countsMinimumConsumption;
        private int countsLimit;
        private int type;
        private int status;
        private int destinationType;
        private int isRoaming;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder contactName(String contactName) {
            this.contactName = contactName;
            return this;
        }

        public Builder relationLinePlan(RelationLinePlan relationLinePlan) {
            this.relationLinePlan = relationLinePlan;
            return this;
        }

        public Builder relationLinePlan(int idRelationLinePlan) {
            this.relationLinePlan = RelationLinePlan.getById(idRelationLinePlan);
            return this;
        }

        public Builder carrierTo(Carrier carrierTo) {
            this.carrierTo = carrierTo;
            return this;
        }

        public Builder carrierTo(int idCarrierTo) {
            this.carrierTo = Carrier.getById(idCarrierTo);
            return this;
        }

        public Builder durationReal(long durationReal) {
            this.durationReal = durationReal;
            return this;
        }

        public Builder durationBilling(long durationBilling) {
            this.durationBilling = durationBilling;
            return this;
        }

        public Builder datetime(long datetime) {
            this.datetime = datetime;
            return this;
        }

        public Builder datetimeEnd(long datetimeEnd) {
            this.datetimeEnd = datetimeEnd;
            return this;
        }

        public Builder price(double price) {
            this.price = price;
            return this;
        }

        public Builder countsMinimumConsumption(int countsMinimumConsumption) {
            this.countsMinimumConsumption = countsMinimumConsumption;
            return this;
        }

        public Builder countsLimit(int countsLimit) {
            this.countsLimit = countsLimit;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder withDestinationType(int destinationType) {
            this.destinationType = destinationType;
            return this;
        }

        public Builder roaming(int isRoaming) {
            this.isRoaming = isRoaming;
            return this;
        }

        @Override
        public Call build() {
            return new Call(this);
        }
    }

    /**
     * Copies every builder value, then runs identifyContact, which may query the contacts and
     * reads the app's string resources.
     */
    private Call(Builder builder) {
        this.id = builder.id;
        this.phone = builder.phone;
        this.contactName = builder.contactName;
        this.relationLinePlan = builder.relationLinePlan;
        this.carrierTo = builder.carrierTo;
        this.durationReal = builder.durationReal;
        this.durationBilling = builder.durationBilling;
        this.datetime = builder.datetime;
        this.datetimeEnd = builder.datetimeEnd;
        this.price = builder.price;
        this.countsMinimumConsumption = builder.countsMinimumConsumption;
        this.countsLimit = builder.countsLimit;
        this.type = builder.type;
        this.status = builder.status;
        this.countryCode = builder.countryCode;
        this.destinationType = builder.destinationType;
        this.isRoaming = builder.isRoaming;
        identifyContact();
    }

    public void save() {
        // ORMLite's createOrUpdate inserts when the id is 0 or not found and updates the row with
        // that id otherwise.
        getDao().createOrUpdate(this);
    }

    public void identifyType() {
        // Reclassifies a zero-second outgoing call as missed outgoing; other types are left
        // unchanged.
        if (durationReal == 0 && type == OUTGOING_TYPE) {
            type = MISSED_OUTGOING_TYPE;
        }
    }

    /**
     * Fills contactName only when it is empty. A null phone becomes an empty string and the name
     * stays empty. The private marker becomes an empty phone with the private label. A non-blank
     * phone that passes StringUtils.isNumericSpacePlus is looked up in the contacts, and an
     * unmatched or failing phone gets the unknown label.
     */
    public void identifyContact() {
        // look up the contact name when it is not set yet
        if (TextUtils.isEmpty(contactName)) {
            if (phone == null) {
                phone = "";
            } else if (phone.equals(PRIVATE_NUMBER)) {
                phone = "";
                contactName = AppWePlan.getInstance().getString(R.string.general_private_number);
            } else {
                if (!StringUtils.isBlank(phone) && StringUtils.isNumericSpacePlus(phone)) {
                    contactName = Utils.getContactByPhoneNumber(phone);
                }
                if (TextUtils.isEmpty(contactName)) {
                    contactName = AppWePlan.getInstance().getString(R.string.general_unknown_number);
                }
            }
        }
    }

    /**
     * Short keys of the call records exchanged as JSON. parseFromJSONObject and
     * restorePendingCallsStatusFromPackage read DATE, and the parser reads the other keys it needs
     * alongside the literal keys "t" and "ict".
     */
    public static class Json {

        public static final String ID = "id";
        public static final String DURATION_BILLING = "db";
        public static final String DURATION_REAL = "dr";
        public static final String DATE = "da";
        public static final String PRICE = "pr";
        public static final String PLAN = "p";
        public static final String COUNTS_MINIMUM_CONSUMPTION = "cmc";
        public static final String COUNTS_LIMIT = "cl";
        public static final String DATA = "d";
        public static final String COUNTRY_CODE = "cc";
        public static final String CARRIER_TO = "ct";
        public static final String SIGNALS_STRENGTH = "signals_strengths";
        public static final String DATA_CONNECTION_STATES = "data_connection_states";
        public static final String TYPE = "type";
        public static final String DESTINATION_TYPE = "destination_type";
        public static final String IS_ROAMING = "is_roaming";
        public static  final String ID_RELATION_LINE_PLAN = "idRelationLinePlan";
    }

    /**
     * Codes stored in destination_type: bill resets the code to UNKNOWN, assignCarrierDestination
     * sets CONTACT_ASSOCIATION, and favorites and special numbers then override it.
     */
    public static class DestinationType {
        public static final int UNKNOWN = 0;
        public static final int FAVORITE = 1;
        public static final int SPECIAL = 2;
        public static final int CONTACT_ASSOCIATION = 3;
    }
}
