/*
 * Contract for the VoIP call list: a permission-aware list of StatisticsVoipCall view models built
 * from VoipReadable records.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipReadable;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsVoipCall;

import java.util.List;

public interface StatisticsVoipCallListView extends StatisticsPermissionListView<StatisticsVoipCall, VoipReadable> {

    @Override
    void launchLoadItemListTask(List<VoipReadable> result);
}
