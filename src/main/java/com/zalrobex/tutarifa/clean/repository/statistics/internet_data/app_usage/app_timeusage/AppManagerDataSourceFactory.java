/*
 * Creates AppManagerDataSource instances backed by a context and its PackageManager.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage;

import android.content.Context;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.AppDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource.AppManagerDataSource;

public class AppManagerDataSourceFactory {

    public AppDataSource createDataSource() {
        // Uses the application context from AppWePlan.getInstance(), so no activity context is
        // held.
        return createDataSource(AppWePlan.getInstance().getApplicationContext());
    }

    public AppDataSource createDataSource(Context context) {
        // The same context supplies the package manager, so both refer to one app.
        return new AppManagerDataSource(context, context.getPackageManager());
    }
}
