/*
 * Reports whether this app is an enabled notification listener, as type 2. It counts as available
 * only on Jelly Bean MR2 or newer with WhatsApp installed, is never offered through shouldShow,
 * and points to the system notification listener settings screen.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources;

import android.content.Context;
import android.provider.Settings;

import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.WhatsAppUtils;
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.shared_preferences.RequestStatusDataSource;

import timber.log.Timber;

public class ReadNotificationPermission extends ContextPermission {

    public ReadNotificationPermission(Context context, RequestStatusDataSource requestStatusDataSource) {
        super(context, requestStatusDataSource);
    }

    @Override
    public boolean isAvailable() {
        return OSVersionUtils.isGreaterOrEqualThanJellyBeanMR2() &&
                WhatsAppUtils.isWhatsappInstalled(getContext());
    }

    @Override
    public boolean isGranted() {
        // The secure setting holds a colon-separated list of package/class component names, and
        // may be null.
        String isNotificationListenerActivated = Settings.Secure.getString(
                getContext().getContentResolver(),
                "enabled_notification_listeners");

        String pkg = getContext().getPackageName();

        // Prefixing a colon to both sides matches whole package names only: for package "a.b", an
        // entry "x.a.b/C" would contain "a.b/" but not ":a.b/", so it does not count.
        boolean granted = isNotificationListenerActivated != null && (":" + isNotificationListenerActivated).contains(":" + pkg + "/");

        Timber.d("isNotificationListenerActivated? %s", granted);

        return granted;
    }

    @Override
    public boolean shouldShow() {
        // Always false, so this checker is never offered as a prompt on its own.
        return false;
    }

    @Override
    public String getPermissionActivityPath() {
        return Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
    }

    @Override
    public int getType() {
        return 2;
    }
}
