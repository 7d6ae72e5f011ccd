/*
 * Turns the Android application object into the process-wide entry point that starts shared
 * services when the process starts. onCreate stores the instance in a static field and reads the
 * debuggable flag. It then starts Joda-Time zone data, the phone-number utility, the error
 * dispatcher, the database, the Google Analytics and Mixpanel trackers, Crashlytics and debug
 * logging, and finally schedules the recurring alarms. Other code reaches these services through
 * static accessors. The trackers and the error dispatcher are built lazily and reused, so the
 * calls in onCreate only warm them.
 */
package com.zalrobex.tutarifa.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.crashlytics.android.Crashlytics;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.error.ErrorDispatcher;
import com.zalrobex.tutarifa.task.ReadPhoneHistory;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class AppWePlan extends Application {

    private static MixpanelAPI mixpanelTracker;
    private static AppWePlan singleton;
    private static PhoneNumberUtil phoneUtil;
    private static Tracker googleAnalyticsTracker;
    private static ErrorDispatcher myErrorHandler;

    public static boolean appRunning = false;
    public static boolean debug = false;

    public ReadPhoneHistory readingHistoryTask;

    public static AppWePlan getInstance() {
        return singleton;
    }

    /**
     * Get Database
     */
    public DatabaseHelper getDBAdapterInstance() {
        return DatabaseHelper.getInstance();
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Must come before getMixpanelTracker, which passes this static field as its Context.
        this.singleton = this;
        // True only when the manifest marks the app debuggable, since only then is the flag bit
        // nonzero after masking.
        this.debug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        JodaTimeAndroid.init(this);
        AppWePlan.phoneUtil = PhoneNumberUtil.getInstance();
        getErrorDispatcherInstance();
        DatabaseHelper.create();
        // Timber has no tree planted yet at this point, so the Timber.d call inside this tracker
        // getter logs nothing during startup.
        getGoogleAnalyticsTracker();
        getMixpanelTracker();
        Fabric.with(getApplicationContext(), new Crashlytics());

        initTimber();

        Timber.d("Current country ISO3 from Locale %s", Locale.getDefault().getISO3Country());
        Timber.d("Current language ISO3 from Locale %s", Locale.getDefault().getISO3Language());
        Timber.d("Current country from Locale %s", Locale.getDefault().getCountry());
        Timber.d("Current language from Locale %s", Locale.getDefault().getLanguage());

        createAlarms();
    }

    public Tracker getGoogleAnalyticsTracker() {

        Timber.d("getGoogleAnalyticsTracker");

        // The tracker is built once and then reused. The dispatch period and advertising-id
        // collection are set only on that first call.
        if (googleAnalyticsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            analytics.setLocalDispatchPeriod(AnalyticUtils.DISPATCH_SECONDS_PERIOD);

            // With dry run off, hits are really sent to Google Analytics instead of being
            // discarded locally.
            analytics.setDryRun(false);
            googleAnalyticsTracker = analytics.newTracker(AnalyticUtils.TRACKER_ID);
            googleAnalyticsTracker.enableAdvertisingIdCollection(true);
        }
        return googleAnalyticsTracker;
    }

    public MixpanelAPI getMixpanelTracker() {
        if (mixpanelTracker == null) {
            // Uses the static singleton as the Context, so it needs onCreate to have assigned it
            // first.
            mixpanelTracker = MixpanelAPI.getInstance(singleton, getString(R.string.mixpanel_id));
        }
        return mixpanelTracker;
    }

    private void initTimber() {
        // Release builds plant no tree, so every Timber call in the app is dropped.
        if (debug) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static PhoneNumberUtil getPhoneUtil() {
        return phoneUtil;
    }

    public static ErrorDispatcher getErrorDispatcherInstance() {
        // Lazily creates one dispatcher that all callers share.
        if (myErrorHandler == null) {
            myErrorHandler = new ErrorDispatcher();
        }
        return myErrorHandler;
    }

    private void createAlarms() {
        AlarmsVarious.createAlarm30(this);
        AlarmsVarious.createAlarmSendData(this);
        AlarmsVarious.createAlarmPreDay(this);
        AlarmsVarious.createAlarmPostDay(this);
        AlarmsVarious.createAlarmBillingPeriod(this);
    }

}
