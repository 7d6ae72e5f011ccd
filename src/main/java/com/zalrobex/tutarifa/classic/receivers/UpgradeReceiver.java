/*
 * Runs one-time upgrade work when a broadcast's data string names this app's package. onReceive
 * opens the database (the step its logs mark as the v4-to-v5 update), makes a v4 login or sign-up
 * call when shared flags ask for one, and re-creates alarms. It then reads the previous app
 * version, refreshes the stored app and OS versions, and starts background repair tasks on the
 * thread pool, each chosen by an AppVersionUtils check. Every broadcast, matching or not, ends
 * with the notification permission check. The context field is set at the start of onReceive and
 * read by the login and notification helpers, so those must run after it.
 */
package com.zalrobex.tutarifa.classic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.database.DbAdapter;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.UserDataV4;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.service.WebServiceClient;
import com.zalrobex.tutarifa.classic.task.UpdateRelationLinePlanFromSC;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.free_apps.use_case.UpdateAppsUsageFreeState;
import com.zalrobex.tutarifa.clean.repository.statistics.free_apps.FreeAppUsageRepositoryFactory;
import com.zalrobex.tutarifa.clean.view.permission.PermissionGranterNotificationManager;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class UpgradeReceiver extends BroadcastReceiver {
    /**
     * Receiver context from the latest onReceive; it is null before the first broadcast.
     */
    private Context context;

    /**
     * Recomputes free-app usage state off the main thread for every relation line plan that has
     * custom free apps. It is static, so it holds no receiver reference.
     */
    private static class FixAppUsageFreeAppProblem  extends
            AsyncTask<Object, Object, Object> {

        public FixAppUsageFreeAppProblem() {
        }

        /**
         * Loads the plan's custom free apps and passes them, with flag true, to a use case built
         * on a repository factory scoped to that plan.
         */
        private void getAppsStateForRelationLinePlan(RelationLinePlan currentRelationLinePlan) {
            List<CustomFreeApp> customFreeApps = CustomFreeApp.getAllByRelationLinePlan
                    (currentRelationLinePlan);
            FreeAppUsageRepositoryFactory freeAppUsageRepositoryFactory =
                    new FreeAppUsageRepositoryFactory(currentRelationLinePlan);
            UpdateAppsUsageFreeState updateAppsUsageFreeState =
                    new UpdateAppsUsageFreeState(freeAppUsageRepositoryFactory);
            updateAppsUsageFreeState.updateAppsUsageFreeState(customFreeApps, true);
        }

        /**
         * Null entries in the plan list are skipped.
         */
        private void fixByRelationLinePlan(RelationLinePlan currentRelationLinePlan) {
            if (currentRelationLinePlan != null) {
                getAppsStateForRelationLinePlan(currentRelationLinePlan);
            }
        }

        private void fixAppUsageFreeAppProblem() {
            List<RelationLinePlan> relationLinePlans = CustomFreeApp.getRelationLinePlanListOfFreeApps();
            for (RelationLinePlan currentRelationLinePlan : relationLinePlans) {
                fixByRelationLinePlan(currentRelationLinePlan);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            fixAppUsageFreeAppProblem();
            return null;
        }

        /**
         * A no-argument overload of the varargs execute. It uses the shared thread pool instead of
         * the default serial executor, so this task can run alongside the other upgrade tasks.
         */
        public void execute() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Bills calls and SMS left with type 2 against the current plan. As an inner class, it keeps a
     * reference to the receiver.
     */
    private class FixBillingProblemTask extends
            AsyncTask<Object, Object, Object> {

        public FixBillingProblemTask() {
        }

        /**
         * Each type-2 call is billed, set to status 0 and saved inside one transaction, so a
         * failure rolls all of them back and is only logged. With a null plan the transaction
         * commits with no changes.
         */
        private void billCalls(final BasePlan currentPlan) {
            try {
                TransactionManager.callInTransaction(
                        DatabaseHelper.getInstance().getConnectionSource(),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                if (currentPlan != null) {
                                    List<Call> illegalCalls = Call.getCallsByType(2);
                                    if (illegalCalls != null && illegalCalls.size() > 0) {
                                        for (Call call : illegalCalls) {
                                            call.bill(currentPlan);
                                            call.setStatus(0);
                                            call.save();
                                        }
                                    }
                                }
                                return null;
                            }
                        }
                );
            } catch (SQLException e) {
                Timber.e(e, "SQL error");
            }
        }

        /**
         * Same as billCalls, but for SMS of type 2.
         */
        private void billSms(final BasePlan currentPlan) {
            try {
                TransactionManager.callInTransaction(
                        DatabaseHelper.getInstance().getConnectionSource(),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                if (currentPlan != null) {
                                    List<Sms> illegalSms = Sms.getSmsByType(2);
                                    if (illegalSms != null && illegalSms.size() > 0) {
                                        for (Sms sms : illegalSms) {
                                            sms.bill(currentPlan);
                                            sms.setStatus(0);
                                            sms.save();
                                        }
                                    }
                                }
                                return null;
                            }
                        }
                );
            } catch (SQLException e) {
                Timber.e(e, "SQL error");
            }
        }

        private void fixBillingProblem() {
            Timber.d("fixBillingProblem start");
            final BasePlan currentPlan = WeplanAccount.getCurrentPlan();
            // For the newer fixer version, calls are rebilled unconditionally and SMS are never
            // rebilled.
            if (AppVersionUtils.isNewBillingFixerAppVersion()) {
                billCalls(currentPlan);
            } else {
                // Defaults of 0 mean a null plan triggers no billing.
                int minutesLeftOfPool = 0;
                int smsLeftOfPool = 0;

                if (currentPlan != null) {
                    minutesLeftOfPool =  currentPlan.minutesLeftOfCallLimit();
                    smsLeftOfPool =  currentPlan.smsLeftOfSmsLimit();
                }
                // Only a negative remaining pool leads to rebilling; for example, -5 minutes left
                // rebills calls, while 3 SMS left leaves SMS untouched.
                if(minutesLeftOfPool < 0) {
                    billCalls(currentPlan);
                }
                if(smsLeftOfPool < 0) {
                    billSms(currentPlan);
                }
            }
            Timber.d("fixBillingProblem end");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            fixBillingProblem();
            return null;
        }

        /**
         * Runs on the thread pool, like FixAppUsageFreeAppProblem.execute.
         */
        public void execute() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A null action skips every upgrade step but still reaches checkNotificationUpgrade.
        if (intent.getAction() != null) {
            final PackageManager packageManager = AppWePlan.getInstance().getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = packageManager.getApplicationInfo(AppWePlan.getInstance().getPackageName(), 0);
                // Only a data string containing this app's package name runs the upgrade steps.
                // Any exception in them, including one from a missing data string, is logged and
                // stops the remaining steps.
                if (intent.getDataString().contains(applicationInfo.packageName)) {
                    Timber.d("Weplan: onReceive");

                    // Runs first so the database is open before the model lookups below.
                    upgradeDatabaseFromV4();

                    AlarmsVarious.initAlarms(context);
                    AlertUtils.createAlarmPermanenceIfAlertActivated(context);

                    // Must be read before updateAppAndSOVersion overwrites the stored app version
                    // with the current one, or it would return the current version.
                    final int oldVersion = getOldVersionFromDatabase(context);

                    if (isWeplanAccountCreated()) {
                        updateAppAndSOVersion();
                    }

                    // Both fixer version checks start the same task, and fixBillingProblem picks
                    // the strategy.
                    if (AppVersionUtils.isBillingFixerAppVersion() ||
                        AppVersionUtils.isNewBillingFixerAppVersion()) {
                        new FixBillingProblemTask().execute();
                    }

                    // The upgraded check keeps the relation update from repeating once the current
                    // relation line plan has been upgraded.
                    if (AppVersionUtils.isRelationFixerAppVersionOrHigher() && (
                            !RelationLinePlan.isCurrentRelationLinePlanUpgraded())) {
                        new UpdateRelationLinePlanFromSC(context).execute();
                    }
                    if (AppVersionUtils.isAppUsageFreeAppFixerAppVersion()) {
                        new FixAppUsageFreeAppProblem().execute();
                    }
                    // Uses the pre-upgrade version from getOldVersionFromDatabase to decide
                    // whether to flag the new coverage info dialog.
                    if (AppVersionUtils.isPreviousThanMyCoverageVersion(oldVersion)) {
                        Preferences.getInstance(context).setShowNewCoverageInfoDialog(true);
                    }
                }

            } catch (Exception e) {
                Timber.e(e, "UpgradeReceiver error: onReceive");
            }
        }
        checkNotificationUpgrade();
    }

    /**
     * Skipped on first use; otherwise PermissionGranterNotificationManager checks on each received
     * broadcast.
     */
    private void checkNotificationUpgrade() {
        if (!Preferences.getInstance(context).isFirstUse()) {
            PermissionGranterNotificationManager notificationManager = new PermissionGranterNotificationManager(context);
            notificationManager.check();
        }
    }

    private boolean isWeplanAccountCreated() {
        return WeplanAccount.getCurrent() != null;
    }

    /**
     * Writes the current OS version and the numeric app version as strings onto the device
     * identity; without an identity nothing is stored.
     */
    private void updateAppAndSOVersion() {
        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
        String androidVersion = OSVersionUtils.getAndroidVersion();
        String appVersion = String.valueOf(AppVersionUtils.getAppVersion(AppWePlan.getInstance()));
        if (relationWeplanDeviceIdentity != null) {
            relationWeplanDeviceIdentity.setOsVersion(androidVersion);
            relationWeplanDeviceIdentity.setAppVersion(appVersion);
            relationWeplanDeviceIdentity.save();
        }
    }

    /**
     * Falls back to the current version minus one, e.g. 120 gives 119, when there is no device
     * identity or its stored version is not a parseable integer.
     */
    private int getOldVersionFromDatabase(Context context) {
        int oldVersion = AppVersionUtils.getAppVersion(context) - 1;
        try {
            RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity.getCurrent();
            if (relationWeplanDeviceIdentity != null) {
                oldVersion = Integer.parseInt(relationWeplanDeviceIdentity.getAppVersion());
            }
        } catch (Exception e) {
            Timber.e(e, "Error getting old app version");
        }
        return oldVersion;
    }

    private boolean isLoginFromV4DataNecessary() {
        return Utils.getSharedBoolean("fromV4", false);
    }

    private boolean isLoginAsNonRegisteredFromV4DataNecessary() {
        return Utils.getSharedBoolean("fromV4NonReg", false);
    }

    /**
     * Opening DbAdapter is the step bracketed by the v4-to-v5 log lines. The "fromV4" flag wins
     * over "fromV4NonReg", so at most one of the two server calls is made.
     */
    private void upgradeDatabaseFromV4() {
        Timber.d("Trigering database v4 update to v5");
        DbAdapter.getInstance().open();
        Timber.d("Database v4 update to v5 finished");

        if (isLoginFromV4DataNecessary()) {
            loginToV5SCFromV4Data();
        } else if (isLoginAsNonRegisteredFromV4DataNecessary()) {
            Timber.d("[Non-registered test] -> isLoginAsNonRegisteredFromV4DataNecessary");
            loginAsNonRegisteredToV5SCFromV4Data();
        }
    }

    /**
     * Sends a "Login"/"loginFromV4" request with the phone number and password saved from v4, and
     * does nothing when no v4 user data exists.
     */
    private void loginToV5SCFromV4Data() {
        UserDataV4 userDataV4 = UserDataV4.getCurrent();
        if (userDataV4 != null) {
            Bundle b = new Bundle();
            b.putString("Servicio", "Login");
            b.putString("Metodo", "loginFromV4");
            b.putString("telephone", userDataV4.getPhoneNumber());
            b.putString("password", userDataV4.getPassword());
            WebServiceClient.callService(b, context);
        }
    }

    /**
     * Sends a "SignUp"/"signUpAsNonRegisteredUserFromV4" request with no user fields.
     */
    private void loginAsNonRegisteredToV5SCFromV4Data() {
        Bundle b = new Bundle();
        b.putString("Servicio", "SignUp");
        b.putString("Metodo", "signUpAsNonRegisteredUserFromV4");
        WebServiceClient.callService(b, context);
    }


}
