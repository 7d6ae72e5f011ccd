/*
 * Base for permission checkers that need a Context and the stored request flags. Subclasses supply
 * the checks and getType, and hasBeenRequested looks up the stored flag under that type.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources;

import android.content.Context;

import com.zalrobex.tutarifa.clean.domain.permissions.model.PermissionChecker;
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.shared_preferences.RequestStatusDataSource;

public abstract class ContextPermission implements PermissionChecker {

    private final Context context;
    private final RequestStatusDataSource requestStatusDataSource;

    public ContextPermission(Context context, RequestStatusDataSource requestStatusDataSource) {
        this.context = context;
        this.requestStatusDataSource = requestStatusDataSource;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Depends on getType returning a number the data source knows; with the SharedPreferences
     * store only 1 and 2 can ever read as requested.
     */
    public boolean hasBeenRequested() {
        return requestStatusDataSource.hasBeenRequested(getType());
    }
}
