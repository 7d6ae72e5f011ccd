/*
 * Contract for a list screen of per-app data consumption. It fixes the shared list view to
 * StatisticsAppConsumption items built from TimedAppUsageReadable records.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppConsumption;

import java.util.List;

public interface StatisticsAppConsumptionListView extends StatisticsBaseListView<StatisticsAppConsumption, TimedAppUsageReadable> {

    @Override
    void launchLoadItemListTask(List<TimedAppUsageReadable> result);
}
