/*
 * Shows call statistics by filling the base list screen with StatisticsCall items built from
 * CallReadable records. newInstance packs the billing period into the arguments, and
 * createPresenter rebuilds it through getBillingPeriod for the presenter. launchLoadItemListTask
 * turns the readables into items on a LoadStatisticsCallListAsyncTask, and the listener callback
 * onLoadCallsCompleted passes the result back to the presenter.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsCallListView;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsBaseAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsCallsAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsCallListPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.task.LoadStatisticsCallListAsyncTask;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsCall;

import java.util.List;

import org.joda.time.base.BaseInterval;

public class StatisticsCallListFragment
        extends StatisticsBaseListFragment<StatisticsCall, CallReadable, StatisticsCallListView, StatisticsCallListPresenter>
        implements StatisticsCallListView, LoadStatisticsCallListAsyncTask.StatisticsTaskListener {

    /**
     * Stores the period as start and end epoch millis plus the plan id, under the keys
     * getBillingPeriod reads. billingPeriod, its period and its plan must all be non-null, since
     * each is dereferenced here.
     */
    public static StatisticsCallListFragment newInstance(BillingPeriod billingPeriod) {
        StatisticsCallListFragment fragment = new StatisticsCallListFragment();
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
    public StatisticsCallListPresenter createPresenter() {
        // Relies on the arguments set by newInstance; a fragment created without them hands the
        // presenter a null billing period.
        return new StatisticsCallListPresenter(this.getBillingPeriod());
    }

    @Override
    public StatisticsBaseAdapter createStatisticsAdapter() {
        return new StatisticsCallsAdapter();
    }

    @Override
    public void launchLoadItemListTask(List<CallReadable> callReadables) {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once. The task receives the fragment's context and this fragment as its listener.
        LoadStatisticsCallListAsyncTask task = new LoadStatisticsCallListAsyncTask(
                getContext(),
                this
        );

        task.execute(callReadables);
    }

    @Override
    public void onLoadCallsCompleted(List<StatisticsCall> items) {
        // Forwards the finished call items to the presenter.
        presenter.onLoadItemsCompleted(items);
    }
}
