/*
 * Contract for the per-app usage-time list; unlike the consumption list it extends the
 * permission-aware list view, so it can also show or hide a permission request.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppUsage;

import java.util.List;

public interface StatisticsAppUsageListView extends StatisticsPermissionListView<StatisticsAppUsage, TimedAppUsageReadable> {

    @Override
    void launchLoadItemListTask(List<TimedAppUsageReadable> result);
}
