/*
 * Runs upgrade work for a broadcast whose data string contains this app's package name. It opens
 * the database, starts a v4 login or a non-registered sign-up when shared flags ask for one, and
 * recreates the recurring alarms. It then writes the current OS and app versions onto the stored
 * device identity. Everything runs inside one try block, so an exception stops the remaining steps
 * and is only printed.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalrobex.tutarifa.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.database.DbAdapter;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.models.UserDataV4;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.utils.AlertUtils;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Utils;

import timber.log.Timber;

public class UpgradeReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive so the login helpers can pass it to WebServiceClient.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Get intent action (reason to init the app)
        String action = intent.getAction();

        if (action != null) {
            PackageManager pm = AppWePlan.getInstance().getPackageManager();
            ApplicationInfo appInfo;
            try {
                appInfo = pm.getApplicationInfo(AppWePlan.getInstance().getPackageName(), 0);
                // A null data string throws here and ends in the catch block, so no upgrade step
                // runs.
                if (intent.getDataString().contains(appInfo.packageName)) {
                    Timber.d("Weplan: onReceive");

                    upgradeDatabaseFromV4();

                    AlarmsVarious.createAlarm30(context);
                    AlarmsVarious.createAlarmPreDay(context);
                    AlarmsVarious.createAlarmPostDay(context);
                    AlarmsVarious.createAlarmSendData(context);
                    AlarmsVarious.createAlarmBillingPeriod(context);
                    AlertUtils.createAlarmPermanenceIfAlertActivated(context);

                    updateAppAndSOVersion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void upgradeDatabaseFromV4() {
        Timber.d("Trigering database v4 update to v5");
        DbAdapter mDb = DbAdapter.getInstance();
        // Opening the database is the only database step; the logs before and after it describe it
        // as the v4-to-v5 update.
        mDb.open();

        Timber.d("Database v4 update to v5 finished");

        // A registered-user login takes precedence, so when "fromV4" is true the non-registered
        // sign-up is skipped. Both flags default to false, so no service call is made when neither
        // is stored.
        if (isLoginFromV4DataNecessary()) {
            loginToV5SCFromV4Data();
        } else if (isLoginAsNonRegisteredFromV4DataNecessary()) {
            Timber.d("[Non-registered test] -> isLoginAsNonRegisteredFromV4DataNecessary");
            loginAsNonRegisteredToV5SCFromV4Data();
        }
    }

    private boolean isLoginFromV4DataNecessary() {
        return Utils.getSharedBoolean("fromV4", false);
    }

    private boolean isLoginAsNonRegisteredFromV4DataNecessary() {
        return Utils.getSharedBoolean("fromV4NonReg", false);
    }

    private void loginToV5SCFromV4Data() {
        // Nothing is sent when no v4 user data is stored; the "Servicio" and "Metodo" entries
        // select the remote service and method.
        UserDataV4 userDataV4 = UserDataV4.getCurrent();
        if (userDataV4 != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Servicio", "Login");
            bundle.putString("Metodo", "loginFromV4");
            bundle.putString("telephone", userDataV4.getPhoneNumber());
            bundle.putString("password", userDataV4.getPassword());
            WebServiceClient.callService(bundle, context);
        }
    }

    private void loginAsNonRegisteredToV5SCFromV4Data() {
        Bundle bundle = new Bundle();
        bundle.putString("Servicio", "SignUp");
        bundle.putString("Metodo", "signUpAsNonRegisteredUserFromV4");
        WebServiceClient.callService(bundle, context);
    }

    /**
     * The app version is stored as text, and nothing is written when there is no current device
     * identity.
     */
    private void updateAppAndSOVersion() {
        RelationWeplanDeviceIdentity relationFoundInServer = RelationWeplanDeviceIdentity.getCurrent();
        String androidSOVersion = Utils.getAndroidVersion();
        String appCurrentVersion = String.valueOf(Utils.getAppVersion(AppWePlan.getInstance()));
        if (relationFoundInServer != null) {
            relationFoundInServer.setOsVersion(androidSOVersion);
            relationFoundInServer.setAppVersion(appCurrentVersion);
            relationFoundInServer.save();
        }
    }
}
