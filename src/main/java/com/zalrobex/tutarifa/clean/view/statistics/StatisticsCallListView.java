/*
 * Contract for the call list, fixing the shared list view to StatisticsCall view models built from
 * CallReadable records.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallReadable;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsCall;

import java.util.List;

public interface StatisticsCallListView extends StatisticsBaseListView<StatisticsCall, CallReadable> {

    @Override
    void launchLoadItemListTask(List<CallReadable> result);

}
