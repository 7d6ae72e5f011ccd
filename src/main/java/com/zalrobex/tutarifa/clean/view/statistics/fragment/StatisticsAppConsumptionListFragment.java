/*
 * Shows the per-app data consumption list for one billing period, on top of the shared base list
 * fragment. newInstance stores the period bounds and the line plan id as arguments.
 * createPresenter builds the presenter from getBillingPeriod() and a TrackerManager. Loading is a
 * round trip: launchLoadItemListTask hands raw usage records to an async task, and the task
 * returns view models through onLoadAppsCompleted, which forwards them to the presenter. Tapping a
 * row opens the app detail screen for the presenter's current period and then records the tap
 * through the presenter.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsAppConsumptionListView;
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsAppDetailActivity;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsBaseAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsDataAppConsumptionAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsAppConsumptionListPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.task.LoadStatisticsAppConsumptionListAsyncTask;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppConsumption;

import java.util.List;

import org.joda.time.base.BaseInterval;

public class StatisticsAppConsumptionListFragment extends StatisticsBaseListFragment<StatisticsAppConsumption, TimedAppUsageReadable,
        StatisticsAppConsumptionListView, StatisticsAppConsumptionListPresenter> implements StatisticsAppConsumptionListView,
        StatisticsDataAppConsumptionAdapter.OnItemClickListener,
        LoadStatisticsAppConsumptionListAsyncTask.StatisticsTaskListener {

    /**
     * Period bounds go in as epoch milliseconds and the plan as its int id, since a Bundle cannot
     * hold these objects. A null billingPeriod, a null period or a null relation line plan throws
     * NullPointerException here.
     */
    public static StatisticsAppConsumptionListFragment newInstance(BillingPeriod billingPeriod) {
        StatisticsAppConsumptionListFragment fragment = new StatisticsAppConsumptionListFragment();
        BaseInterval period = billingPeriod.getPeriod();
        Bundle args = new Bundle();
        args.putLong("periodStart", period.getStartMillis());
        args.putLong("periodEnd", period.getEndMillis());
        args.putInt("relationLinePlan", billingPeriod.getRelationLinePlan().getId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void launchLoadItemListTask(List<TimedAppUsageReadable> itemList) {
        // An AsyncTask instance can be executed only once, so each load builds a new one. Passing
        // this fragment as the listener is what routes the finished list back into
        // onLoadAppsCompleted.
        new LoadStatisticsAppConsumptionListAsyncTask(this).execute(itemList);
    }

    @Override
    public StatisticsBaseAdapter createStatisticsAdapter() {
        return new StatisticsDataAppConsumptionAdapter<>(this);
    }

    @Override
    public void onLoadAppsCompleted(List<StatisticsAppConsumption> statisticsAppConsumptions) {
        // Closes the load round trip: the view models built off the UI thread go back to the
        // presenter.
        presenter.onLoadItemsCompleted(statisticsAppConsumptions);
    }

    @Override
    public void onItemClick(StatisticsAppConsumption item, ImageView appImage) {
        openAppDetail(item, appImage);
        presenter.trackOpenAppDetail(item);
    }

    /**
     * The period comes from the presenter rather than from the fragment arguments, so the detail
     * screen opens on whatever period is current. On Lollipop and later, the row's image becomes a
     * shared element matched by its transition name. On older versions the activity simply starts.
     * In both cases overridePendingTransition(0, 0) suppresses the default window animation. The
     * fragment must be attached, or getActivity() returns null.
     */
    private void openAppDetail(StatisticsAppConsumption item, ImageView appImage) {
        BaseInterval period = presenter.getCurrentPeriod();
        Intent intent = new Intent(getContext(), StatisticsAppDetailActivity.class);
        intent.putExtra("periodStart", period.getStartMillis());
        intent.putExtra("periodEnd", period.getEndMillis());
        intent.putExtra("appPackage", item.getPackageName());
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), appImage, appImage.getTransitionName());
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public StatisticsAppConsumptionListPresenter createPresenter() {
        return new StatisticsAppConsumptionListPresenter(new TrackerManager(getActivity()), getBillingPeriod());
    }
}
