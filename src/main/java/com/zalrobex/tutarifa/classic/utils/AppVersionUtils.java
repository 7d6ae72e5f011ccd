/*
 * Reads the installed app's version code and name from PackageManager and compares version codes
 * against fixed thresholds. The checks without arguments read the running app's code through the
 * application instance; those taking prVersion test a code the caller supplies.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;

import timber.log.Timber;

public class AppVersionUtils {

    public static String getAppPackage(Context prContext)
    {

        return prContext.getPackageName();
    }

    /**
     * Returns versionCode, or 0 if the package lookup fails. With 0, every check below that takes
     * no argument returns false.
     */
    public static int getAppVersion(Context prContext)
    {
        // Check current app version
        PackageInfo pInfo;
        int v = 0;
        try {
            pInfo = prContext.getPackageManager().getPackageInfo(prContext.getPackageName(), 0);
            v = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error getAppVersion");
        }
        Timber.d("getAppVersion: %s", v);
        return v;
    }

    /**
     * Fills versionName into the general_version format string, or returns an empty string when
     * the package lookup fails.
     */
    public static String getAppVersionFormatted(Context prContext)
    {
        String lResult = "";
        PackageInfo pInfo;
        try {
            pInfo = prContext.getPackageManager().getPackageInfo(prContext.getPackageName(), 0);
            String v = pInfo.versionName;
            lResult = String.format(
                    prContext.getString(R.string.general_version), v);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Error getAppVersionFormatted");
        }
        return lResult;
    }

    /**
     * True only for version codes 287 and 288, both inclusive.
     */
    public static boolean isAppUsageFreeAppFixerAppVersion()
    {
        int lCurrentAppVersion = getAppVersion(AppWePlan.getInstance());
        if(lCurrentAppVersion<287 || lCurrentAppVersion>288)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * True only when the version code is exactly 261.
     */
    public static boolean isBillingFixerAppVersion()
    {
        int lCurrentAppVersion = getAppVersion(AppWePlan.getInstance());
        if(lCurrentAppVersion!=261)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * True only when the version code is exactly 264.
     */
    public static boolean isNewBillingFixerAppVersion()
    {
        int lCurrentAppVersion = getAppVersion(AppWePlan.getInstance());
        if(lCurrentAppVersion!=264)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * True from 265 upward; e.g. 265 and 300 pass and 264 does not.
     */
    public static boolean isRelationFixerAppVersionOrHigher()
    {
        int lCurrentAppVersion = getAppVersion(AppWePlan.getInstance());
        if(lCurrentAppVersion>=265)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * True only when the version code is exactly 292.
     */
    public static boolean isTetheringFixerAppVersion()
    {
        int lCurrentAppVersion = getAppVersion(AppWePlan.getInstance());
        if(lCurrentAppVersion!=292)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * True from 298 upward; 297 gives false.
     */
    public static boolean isCellDataVersion(int prVersion)
    {

        if(prVersion>=298)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Strictly below 303, so 303 itself gives false.
     */
    public static boolean isPreviousThanMyCoverageVersion(int prVersion)
    {

        if(prVersion<303)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Half-open range: 292, 293 and 294 pass, and 295 does not.
     */
    public static boolean isTetheringWifiFixerAppVersion(int prVersion)
    {
        if(prVersion>=292 && prVersion<295)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
