/*
 * Lists per-app usage for a billing period, and puts that list behind the usage-stats access
 * screen. The loading round trip and the detail navigation match the consumption list: async task,
 * then onLoadAppsCompleted, then the presenter. The presenter decides between
 * showPermissionRequest and hidePermissionRequest, which swap the explanation panel and the list.
 * Tapping the accept button starts the settings activity for a result. On return, the
 * permissionRequested flag is raised and the presenter is told. The next setData then notifies the
 * host activity once, if the host implements UsageStatsPermissionRequest.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsAppUsageListView;
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsAppDetailActivity;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsBaseAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsDataAppUsageAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsAppUsageListPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.task.LoadStatisticsAppUsageListAsyncTask;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppUsage;

import java.util.List;

import org.joda.time.base.BaseInterval;

public class StatisticsAppUsageListFragment extends StatisticsBaseListFragment<StatisticsAppUsage,
        TimedAppUsageReadable, StatisticsAppUsageListView, StatisticsAppUsageListPresenter>
        implements StatisticsAppUsageListView, LoadStatisticsAppUsageListAsyncTask.StatisticsTaskListener,
        StatisticsDataAppUsageAdapter.OnItemClickListener {

    /**
     * onActivityResult reacts only to results carrying this request code.
     */
    private static final int REQUEST_USAGE_STATS_PERMISSION = 27;

    @BindView(R.id.request_usage_stats_permission)
    View requestUsageStatsView;
    @BindView(R.id.default_lce_fragment_list)
    View appTimeUsageList;
    @BindView(R.id.fragment_disabled_usage_stats_accept_button)
    Button openRequestUsageStatsActivityButton;

    /**
     * This is set only after returning from the permission screen and is reset once the host has
     * been notified, so only the next setData call notifies the host.
     */
    private boolean permissionRequested = false;
    /**
     * Null when the host activity does not implement the interface; setData then skips the
     * notification.
     */
    private UsageStatsPermissionRequest usageStatsPermissionRequest;

    public interface UsageStatsPermissionRequest {
        void onResumeFromUsageStatsActivity();
    }

    /**
     * Same arguments as the consumption list. A null billingPeriod, period or relation line plan
     * throws here.
     */
    public static StatisticsAppUsageListFragment newInstance(BillingPeriod billingPeriod) {
        StatisticsAppUsageListFragment fragment = new StatisticsAppUsageListFragment();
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
        new LoadStatisticsAppUsageListAsyncTask(this).execute(itemList);
    }

    @Override
    public StatisticsBaseAdapter createStatisticsAdapter() {
        return new StatisticsDataAppUsageAdapter<>(this);
    }

    @Override
    public void onLoadAppsCompleted(List<StatisticsAppUsage> statisticsAppUsages) {
        presenter.onLoadItemsCompleted(statisticsAppUsages);
    }

    @Override
    public void onItemClick(StatisticsAppUsage item, ImageView appImage) {
        openAppDetail(item, appImage);
        presenter.trackOpenAppDetail(item);
    }

    /**
     * contentView is the tapped row's image, used as the shared element on Lollipop and later.
     * overridePendingTransition(0, 0) drops the default animation on every version.
     */
    private void openAppDetail(StatisticsAppUsage item, ImageView appImage) {
        BaseInterval period = presenter.getCurrentPeriod();
        Intent intent = new Intent(getContext(), StatisticsAppDetailActivity.class);
        intent.putExtra("periodStart", period.getStartMillis());
        intent.putExtra("periodEnd", period.getEndMillis());
        intent.putExtra("appPackage", item.getPackageName());
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            View contentView = appImage;
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), contentView, contentView.getTransitionName());
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    @LayoutRes
    public int getLayoutId() {
        return R.layout.fragment_app_timeusage_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the bound button, so it runs after super.onViewCreated.
        openRequestUsageStatsActivityButton.setOnClickListener(new OpenNotificationListenerActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter re-check state each time the screen comes back, including after
        // leaving for the settings screen.
        presenter.onResume();
    }

    @Override
    public void showPermissionRequest() {
        requestUsageStatsView.setVisibility(View.VISIBLE);
        appTimeUsageList.setVisibility(View.GONE);
    }

    @Override
    public void hidePermissionRequest() {
        requestUsageStatsView.setVisibility(View.GONE);
        appTimeUsageList.setVisibility(View.VISIBLE);
    }

    /**
     * The host is captured only if it implements the callback interface; otherwise it stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof UsageStatsPermissionRequest) {
            this.usageStatsPermissionRequest = (UsageStatsPermissionRequest) activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes go only to super.
        if (requestCode == REQUEST_USAGE_STATS_PERMISSION) {
            permissionRequested = true;
            presenter.onUsageStatsPermissionActivityReturn();
        }
    }

    @Override
    public void setData(List<StatisticsAppUsage> itemList) {
        // The list is drawn first, so the host is notified only once data is on screen.
        super.setData(itemList);

        // The flag is cleared before the callback, so only the first setData after a return
        // notifies. For example: return from settings, flag set, the next load calls setData, the
        // host is notified once, and later setData calls do nothing. With no host, the flag stays
        // set.
        if (permissionRequested && usageStatsPermissionRequest != null) {
            permissionRequested = false;
            usageStatsPermissionRequest.onResumeFromUsageStatsActivity();
        }
    }

    @Override
    public StatisticsAppUsageListPresenter createPresenter() {
        return new StatisticsAppUsageListPresenter(new TrackerManager(getActivity()), getBillingPeriod());
    }

    /**
     * The permission screen's action string comes from the presenter. The result returns to this
     * fragment's onActivityResult under REQUEST_USAGE_STATS_PERMISSION.
     */
    private class OpenNotificationListenerActivity implements View.OnClickListener {
        @TargetApi(21)
        @Override
        public void onClick(View view) {
            presenter.trackOpenUsagePermissionPage();

            String permissionActivityPath = presenter.getPermissionActivityPath();
            Intent intent = new Intent(permissionActivityPath);
            startActivityForResult(intent, REQUEST_USAGE_STATS_PERMISSION);
        }
    }

}
