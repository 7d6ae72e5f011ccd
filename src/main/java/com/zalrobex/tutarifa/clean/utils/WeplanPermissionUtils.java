package com.zalrobex.tutarifa.clean.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.zalrobex.sdk.core.permissions.model.SdkPermission;
import com.zalrobex.tutarifa.clean.domain.OSVersionUtils;

import timber.log.Timber;

public class WeplanPermissionUtils {

    /**
     * Check if a Weplan permission is granted
     *
     * @param context    application context
     * @param permission permission param to check
     * @return true if permission is granted, false if permission is denied
     */
    public static boolean isPermissionGranted(Context context, SdkPermission permission) {
        // Any result other than PERMISSION_GRANTED counts as denied.
        return ContextCompat.checkSelfPermission(context,
                permission.getValue())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Used to check if the user has enabled this app as a notification listener
     *
     * @param context context used to read the secure settings
     * @return true if is enabled, false if not
     */
    public boolean isNotificationPermissionGranted(Context context) {
        final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
        // This secure setting is read by name. It returns null when no notification listener is
        // enabled, which yields false below.
        String notificationListenerString = Settings.Secure.getString(
                context.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        String packageName = context.getPackageName();
        // Only a listener component ("package/class") of this very package counts.
        boolean isActivated = notificationListenerString != null && (":" + notificationListenerString).contains(":" + packageName + "/");
        Timber.d("isNotificationListenerActivated? %s", isActivated);
        return isActivated;
    }

    /**
     * Used to check if the current Android OS has the notification permission required...
     * It is only required from Oreo up to, but not including, Pie
     *
     * @return true if the notification permission is required
     */
    public boolean isNotificationPermissionRequired() {
        // True only when the OS is at least Oreo and below Pie. On Pie and later it reports false
        // even though Oreo is also satisfied.
        return OSVersionUtils.INSTANCE.isGreaterOrEqualThanOreo() && !OSVersionUtils.INSTANCE.isGreaterOrEqualThanPie();
    }
}
