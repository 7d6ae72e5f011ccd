/*
 * Contract for the SMS list, fixing the shared list view to StatisticsSms view models built from
 * SmsReadable records.
 */
package com.zalrobex.tutarifa.clean.view.statistics;

import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsReadable;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsSms;

import java.util.List;

public interface StatisticsSmsListView extends StatisticsBaseListView<StatisticsSms, SmsReadable> {

    @Override
    void launchLoadItemListTask(List<SmsReadable> result);
}
