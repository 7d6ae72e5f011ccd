/*
 * Declares lookups of an installed app's icon, display name and uid, each keyed by its package
 * name.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.datasource;

import android.graphics.drawable.Drawable;

public interface AppDataSource {

    Drawable getIconByPackageName(String packageName);

    String getNameByPackageName(String packageName);

    long getUidByPackageName(String packageName);

}
