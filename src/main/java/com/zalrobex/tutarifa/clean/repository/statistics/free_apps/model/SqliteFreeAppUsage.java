/*
 * Wraps a classic AppUsage row as a FreeAppUsageReadable and adds a free flag that is fixed at
 * construction. Totals and sent state are derived from the wrapped row. The byte counters come
 * from the SqliteAppUsage superclass.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.free_apps.model;

import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.free_apps.model.FreeAppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.sqlite_app_usage.SqliteAppUsage;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.RelationLinePlanData;

public class SqliteFreeAppUsage extends SqliteAppUsage implements FreeAppUsageReadable {

    private AppUsage classicAppUsage;
    private boolean isFree;

    /**
     * Computes the flag itself by reloading the plan through the usage's plan id and checking the
     * custom free apps for its package. The usage must therefore carry a non-null plan.
     */
    public SqliteFreeAppUsage(AppUsage appUsage) {
        this(appUsage, CustomFreeApp.hasFreeAppsByRelationAndPackage(
                RelationLinePlan.getById(appUsage.getRelationLinePlan().getId()),
                appUsage.getPackage()));
    }

    public SqliteFreeAppUsage(AppUsage appUsage, boolean isFree) {
        super(appUsage);
        this.classicAppUsage = appUsage;
        this.isFree = isFree;
    }

    @Override
    public RelationLinePlanReadable getRelationLinePlan() {
        return new RelationLinePlanData(classicAppUsage.getRelationLinePlan());
    }

    @Override
    public long getTotalBytesIn() {
        // Sums the mobile, roaming and wifi counters. For example, 100, 0 and 50 inbound bytes
        // give 150.
        return getMobileBytesIn() + getRoamingBytesIn() + getWifiBytesIn();
    }

    @Override
    public long getTotalBytesOut() {
        return getMobileBytesOut() + getRoamingBytesOut() + getWifiBytesOut();
    }

    @Override
    public boolean hasBeenSent() {
        // Only status 1 means sent; any other value reads as not sent.
        return classicAppUsage.getStatus() == 1;
    }

    @Override
    public boolean isFree() {
        return isFree;
    }
}
