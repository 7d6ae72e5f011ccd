/*
 * Sets up process-wide state when the Android application starts. attachBaseContext installs
 * MultiDex first. onCreate then stores the singleton, derives the debug flag and reads a resource
 * flag. Logging, analytics, database, alarm and shortcut setup runs only when the current process
 * name equals the application id; SDK settings are set up in every process. Static fields hold the
 * singleton, error dispatcher and analytics tracker for the rest of the app.
 */
package com.zalrobex.tutarifa;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.multidex.MultiDex;

import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.error.ErrorDispatcher;
import com.zalrobex.tutarifa.classic.task.ReadPhoneHistory;
import com.zalrobex.tutarifa.clean.view.send_test.SendWeplanDataShortcutManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

public class AppWePlan extends Application {

    /** True when the application is debuggable. */
    public static boolean debug = false;
    public static boolean develop = false;
    public static boolean includeInternationalEvents;

    private final static String developFlavor = "develop";

    private static ErrorDispatcher myErrorHandler = null;

    public ReadPhoneHistory readingHistoryTask;

    private static AppWePlan singleton;

    private static Tracker googleAnalyticsTracker;

    /**
     * Created on the first call and reused afterwards; onCreate calls it early so the dispatcher
     * exists before the rest of the setup runs.
     */
    public static ErrorDispatcher getErrorDispatcherInstance() {
        if (myErrorHandler == null) {
            myErrorHandler = new ErrorDispatcher();
        }
        return myErrorHandler;
    }


    /**
     * Returns null until onCreate has run in this process.
     */
    public static AppWePlan getInstance(){
        return singleton;
    }

    /**
     * Facebook initialization
     */
    private void initFacebookForCampaignEventTracking() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    /**
     * Stetho debugging inspector, debug builds only.
     */
    private void initStetho() {
        // Relies on onCreate having set debug before this call; called any earlier, it would see
        // the default false and do nothing.
        if ( debug ) {
            Stetho.initializeWithDefaults(this);
        }
    }

    private void initTimber() {
        if ( debug ) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Synchronized so that concurrent first calls build just one tracker, which is then stored in
     * a static field and shared.
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        if (googleAnalyticsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(AnalyticUtils.DISPATCH_SECONDS_PERIOD);

            googleAnalyticsTracker = analytics.newTracker(AnalyticUtils.TRACKER_ID);

            googleAnalyticsTracker.enableAdvertisingIdCollection(true);
        }
        return googleAnalyticsTracker;
    }

    public MixpanelAPI getMixpanelTracker() {
        // Uses the stored singleton as the context, so this must not run before onCreate.
        return MixpanelAPI.getInstance(singleton, getString(R.string.mixpanel_id));
    }

    public String getWeplanProcessName() {
        BufferedReader cmdlineReader = null;
        try {
            // Each byte of the file becomes one char under ISO-8859-1, so the name is read without
            // any multi-byte decoding.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            // The loop ends at the first NUL byte (read returns 0), which closes the process name
            // in cmdline, or at end of file (-1).
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Exception e) {
            Timber.e(e, "getProcessName error 1");
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    Timber.e(e, "getProcessName error 2");
                }
            }
        }
        // Any read failure ends here with an empty name, which makes isWeplanProcess return false.
        return "";
    }

    public boolean isWeplanProcess() {
        return getWeplanProcessName().equals(BuildConfig.APPLICATION_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        // True only when the app's FLAG_DEBUGGABLE bit is set; initStetho and initTimber read this
        // value.
        debug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        develop = false;

        includeInternationalEvents = getResources().getBoolean(R.bool.include_international_events);


        // Secondary processes skip all of the following setup.
        if(isWeplanProcess()) {
            initFacebookForCampaignEventTracking();

            initStetho();

            initTimber();

            // JodaTime initialization
            JodaTimeAndroid.init(this);

            // Loading error dispatcher.
            AppWePlan.getErrorDispatcherInstance();

            DatabaseHelper.create();

            getGoogleAnalyticsTracker();

            getMixpanelTracker();

            AlarmsVarious.initAlarms(this);

            SendWeplanDataShortcutManager.Companion.init(this);
        }
        // Outside the process check, so SDK settings are set up in every process of the app.
        WeplanSettings.Companion.initSdk(this);
    }
}
