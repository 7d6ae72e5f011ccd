/*
 * Supplies the request-status store for PermissionChequerRepository; each call makes a new
 * SharedPreferences-backed instance, but all of them read the same "weplan" file, so the flags are
 * shared.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.permissions;

import android.content.Context;

import com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.shared_preferences.RequestStatusDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.shared_preferences.SharedPreferencesRequesStatusDataSource;

public class RequestStatusDataSourceFactory {

    public RequestStatusDataSource createDataSource(Context context) {
        return new SharedPreferencesRequesStatusDataSource(context);
    }
}
