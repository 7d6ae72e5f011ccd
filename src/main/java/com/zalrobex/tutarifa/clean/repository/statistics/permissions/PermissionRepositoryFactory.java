/*
 * Creates a PermissionChequerRepository; the no-argument overload takes the application context
 * from the AppWePlan singleton, the other uses whichever Context the caller passes.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.permissions;

import android.content.Context;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.clean.domain.permissions.repository.PermissionRepository;

public class PermissionRepositoryFactory {

    public PermissionRepository createRepository() {
        return createRepository(AppWePlan.getInstance().getApplicationContext());
    }

    public PermissionRepository createRepository(Context context) {
        return new PermissionChequerRepository(context);
    }
}
