/*
 * At each alarm, this receiver starts the task that sends the version table. It then refreshes two
 * stored version numbers from Firebase Remote Config. The two config reads run on a new thread
 * because onReceive runs on the main thread. The minimum required version is fetched and saved
 * first, then the latest version. Each value is written to Preferences.
 */
package com.zalrobex.tutarifa.classic.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.task.SendVersionTableToSCAsyncTask;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.common.FirebaseRemoteConfigManager;

import timber.log.Timber;

public class AlarmCheckVersions extends BroadcastReceiver {

    /**
     * Static nested class, so it holds no reference to the receiver. It keeps only the Context
     * that Preferences needs.
     */
    private static class CheckAppVersions implements Runnable {

        private Context context;

        private CheckAppVersions(Context context) {
            this.context = context;
        }

        // preferences
        private void updateAppLastVersionPreference(int appLastVersion) {
            Preferences.getInstance(context).setAppLastVersion(appLastVersion);
        }

        private void updateAppVersionRequiredPreference(int appVersionRequired) {
            Preferences.getInstance(context).setAppVersionRequired(appVersionRequired);
        }

        // updates
        private void updateAppLastVersion() {
            int appLastVersion = getAppLastVersion();

            updateAppLastVersionPreference(appLastVersion);
        }

        private void updateAppVersionRequired() {
            int appVersionRequired = getAppVersionRequired();

            updateAppVersionRequiredPreference(appVersionRequired);
        }

        @Override
        public void run() {
            updateAppVersionRequired();
            updateAppLastVersion();
        }

        // app version
        private int getAppVersionRequired() {
            return new FirebaseRemoteConfigManager()
                    .withRemoteParam("min_app_version_required")
                    .withDefaultValue(-1)
                    .fetchInteger();
        }

        private int getAppLastVersion() {
            return new FirebaseRemoteConfigManager()
                    .withRemoteParam("latest_app_version")
                    .withDefaultValue(-1)
                    .fetchInteger();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive");

        new SendVersionTableToSCAsyncTask(context).executeTask();

        Runnable r = new CheckAppVersions(context);
        // The thread is started and not joined, so onReceive returns before the preferences are
        // updated.
        new Thread(r).start();
    }
}
