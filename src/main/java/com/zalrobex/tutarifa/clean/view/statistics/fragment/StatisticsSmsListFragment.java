/*
 * Shows SMS statistics by filling the base list screen with StatisticsSms items built from
 * SmsReadable records. It follows the same path as the call list: newInstance writes the billing
 * period into the arguments, createPresenter reads it back, a LoadStatisticsSmsListAsyncTask
 * converts the readables, and onLoadSmsCompleted returns the items to the presenter.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsReadable;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsSmsListView;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsBaseAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsSmsAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsSmsListPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.task.LoadStatisticsSmsListAsyncTask;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsSms;

import java.util.List;

import org.joda.time.base.BaseInterval;

public class StatisticsSmsListFragment
        extends StatisticsBaseListFragment<StatisticsSms, SmsReadable, StatisticsSmsListView, StatisticsSmsListPresenter>
        implements StatisticsSmsListView, LoadStatisticsSmsListAsyncTask.StatisticsTaskListener {

    /**
     * Writes start and end millis and the plan id under the shared Extra keys. A null billing
     * period, period or plan fails here with a NullPointerException.
     */
    public static StatisticsSmsListFragment newInstance(BillingPeriod billingPeriod) {
        StatisticsSmsListFragment fragment = new StatisticsSmsListFragment();
        BaseInterval selectedBillingPeriodInterval = billingPeriod.getPeriod();

        Bundle arguments = new Bundle();
        arguments.putLong(StatisticsBaseListFragment.Extra.PERIOD_START_MILLIS, selectedBillingPeriodInterval.getStartMillis());
        arguments.putLong(StatisticsBaseListFragment.Extra.PERIOD_END_MILLIS, selectedBillingPeriodInterval.getEndMillis());
        arguments.putInt(StatisticsBaseListFragment.Extra.RELATION_LINE_PLAN, billingPeriod.getRelationLinePlan().getId());


        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public StatisticsSmsListPresenter createPresenter() {
        // getBillingPeriod reads the arguments, so this depends on the fragment having been made
        // through newInstance; otherwise the presenter gets null.
        return new StatisticsSmsListPresenter(this.getBillingPeriod());
    }

    @Override
    public StatisticsBaseAdapter createStatisticsAdapter() {
        return new StatisticsSmsAdapter();
    }

    @Override
    public void launchLoadItemListTask(List<SmsReadable> smsReadables) {
        // Each call builds a fresh task, since an AsyncTask can run only once. It is given the
        // context and this fragment as its listener.
        LoadStatisticsSmsListAsyncTask task = new LoadStatisticsSmsListAsyncTask(
                getContext(),
                this
        );

        task.execute(smsReadables);
    }

    @Override
    public void onLoadSmsCompleted(List<StatisticsSms> items) {
        // Hands the converted SMS items to the presenter.
        presenter.onLoadItemsCompleted(items);
    }
}
