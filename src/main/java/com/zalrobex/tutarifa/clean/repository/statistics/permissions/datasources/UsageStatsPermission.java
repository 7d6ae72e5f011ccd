/*
 * Checks the usage access permission, as type 1, through AppOpsManager. isAvailable needs Lollipop
 * or newer and a resolvable usage access settings activity; isGranted queries app ops only when
 * available and treats any failure as not granted; shouldShow combines both with the stored
 * request flag, so the prompt is offered only until the flag is set.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.shared_preferences.RequestStatusDataSource;

import timber.log.Timber;

public class UsageStatsPermission extends ContextPermission {

    public UsageStatsPermission(Context context, RequestStatusDataSource requestStatusDataSource) {
        super(context, requestStatusDataSource);
    }

    private boolean isUsageStatsActivityAvailable() {
        // Some devices lack this settings screen; resolveActivity returns null then.
        Intent usageStatsActivity = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        return usageStatsActivity.resolveActivity(getContext().getPackageManager()) != null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean tryToKnowIfGranted() throws PackageManager.NameNotFoundException {

        // Looks up this app's own uid, which checkOpNoThrow needs with the package name; throws
        // NameNotFoundException if the package cannot be found.
        ApplicationInfo applicationInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0);
        AppOpsManager appOpsManager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);

        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                applicationInfo.uid, applicationInfo.packageName);

        // Only MODE_ALLOWED counts; any other mode reads as not granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public boolean isAvailable() {
        return OSVersionUtils.isGreaterOrEqualThanLollipop() && isUsageStatsActivityAvailable();
    }

    @Override
    public boolean isGranted() {
        boolean isGranted = false;

        // Gating on isAvailable means the app ops query runs only on Lollipop or newer with the
        // settings screen present.
        if (isAvailable()) {
            try {
                // Both catch blocks only log, leaving isGranted false on any exception.
                isGranted = tryToKnowIfGranted();
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e, "Error trying to get if permission is granted");
            } catch (Exception e) {
                Timber.e(e, "Error trying to get if permission is granted. Better if you don't see me");
            }
        }

        return isGranted;
    }

    @Override
    public boolean shouldShow() {
        // isGranted calls isAvailable again, so availability is checked twice; the stored flag is
        // read last and only if the first two checks pass.
        return isAvailable() && !isGranted() && !hasBeenRequested();
    }

    @Override
    public String getPermissionActivityPath() {
        return Settings.ACTION_USAGE_ACCESS_SETTINGS;
    }

    @Override
    public int getType() {
        // Must stay 1, the number the repository switch and the request-status keys use for usage
        // stats.
        return 1;
    }
}
