/*
 * Shows VoIP call statistics on the base list screen, using a layout that adds a permission prompt
 * next to the list. The presenter switches between the prompt and the list with
 * showPermissionRequest and hidePermissionRequest. The prompt's button records a tracking event
 * and opens the screen whose action the presenter supplies. Loading follows the base flow with a
 * LoadStatisticsVoipCallListAsyncTask, and the presenter is also notified on every resume.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipReadable;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsVoipCallListView;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsBaseAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsVoipCallAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsVoipCallListPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.task.LoadStatisticsVoipCallListAsyncTask;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsVoipCall;

import java.util.List;

import org.joda.time.base.BaseInterval;

public class StatisticsVoipCallListFragment
        extends StatisticsBaseListFragment<StatisticsVoipCall, VoipReadable, StatisticsVoipCallListView, StatisticsVoipCallListPresenter>
        implements StatisticsVoipCallListView,
        LoadStatisticsVoipCallListAsyncTask.StatisticsTaskListener {

    /**
     * Container that showPermissionRequest and hidePermissionRequest swap with the prompt view.
     */
    @BindView(R.id.default_lce_fragment_list)
    View voipList;

    @BindView(R.id.request_notification_listener_permission)
    View requestNotificationListenerView;

    @BindView(R.id.fragment_disabled_notification_listener_accept_button)
    Button openRequestNotificationListenerActivityButton;

    /**
     * Tracks the event first, then starts an activity whose Intent action is the string the
     * presenter returns. startActivity throws ActivityNotFoundException if no activity handles
     * that action.
     */
    private class OpenNotificationListenerActivity implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            presenter.trackOpenNotificationsPermissionPage();
            Intent intent = new Intent(presenter.getPermissionActivityPath());
            StatisticsVoipCallListFragment.this.startActivity(intent);
        }
    }

    /**
     * Uses the same argument layout as the other list fragments, so getBillingPeriod reads it
     * unchanged; a null billing period, period or plan fails here.
     */
    public static StatisticsVoipCallListFragment newInstance(BillingPeriod billingPeriod) {
        StatisticsVoipCallListFragment fragment = new StatisticsVoipCallListFragment();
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
    public StatisticsVoipCallListPresenter createPresenter() {
        // getActivity() supplies the context for tracking. getBillingPeriod also needs the
        // arguments, so the fragment must come from newInstance.
        TrackerManager trackerManager = new TrackerManager(getActivity());
        return new StatisticsVoipCallListPresenter(trackerManager, this.getBillingPeriod());
    }

    @Override
    public StatisticsBaseAdapter createStatisticsAdapter() {
        return new StatisticsVoipCallAdapter();
    }


    @Override
    @LayoutRes
    public int getLayoutId() {
        return R.layout.fragment_voip_list;
    }

    @Override
    public void hidePermissionRequest() {
        this.requestNotificationListenerView.setVisibility(View.GONE);
        this.voipList.setVisibility(View.VISIBLE);
    }

    @Override
    public void launchLoadItemListTask(List<VoipReadable> calls) {
        // Unlike the call and SMS tasks, this one takes only the listener and no context. A new
        // task is made for each call because an AsyncTask runs only once.
        LoadStatisticsVoipCallListAsyncTask task = new LoadStatisticsVoipCallListAsyncTask(this);

        task.execute(calls);
    }

    @Override
    public void onLoadVoipCallsCompleted(List<StatisticsVoipCall> statisticsVoipCallList) {
        presenter.onLoadItemsCompleted(statisticsVoipCallList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called after super, so the presenter hears about every return to the foreground,
        // including coming back from the activity that the button opens.
        presenter.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super performs the base list setup and the first load. The button was already bound in
        // onCreateView, so its listener can be attached afterwards.
        super.onViewCreated(view, savedInstanceState);
        this.openRequestNotificationListenerActivityButton.setOnClickListener(new OpenNotificationListenerActivity());
    }

    @Override
    public void showPermissionRequest() {
        this.requestNotificationListenerView.setVisibility(View.VISIBLE);
        this.voipList.setVisibility(View.GONE);
    }

}
