/*
 * Lists the VoIP calls made during a billing period on a list screen tied to permission type 2.
 * loadItems runs the inherited loading, then asks GetVoipCalls for the period's calls. The
 * callback passes them to the view's list loading task only while a view is attached.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetVoipCalls;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsVoipCallListView;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsVoipCall;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.joda.time.Interval;

public class StatisticsVoipCallListPresenter extends StatisticsBasePermissionListPresenter<StatisticsVoipCall, StatisticsVoipCallListView> {

    /**
     * Kept here because the constructors pass nothing to the parent, and trackEvent reads it.
     */
    private final TrackerManager trackerManager;
    private final GetVoipCalls getVoipCalls;
    private final Interval currentPeriod;

    public StatisticsVoipCallListPresenter(TrackerManager trackerManager, BillingPeriod currentBillingPeriod) {
        this(trackerManager, currentBillingPeriod.getPeriod(), new GetVoipCalls());
    }

    public StatisticsVoipCallListPresenter(TrackerManager trackerManager, Interval currentPeriod, GetVoipCalls getVoipCalls) {
        this.trackerManager = trackerManager;
        this.currentPeriod = currentPeriod;
        this.getVoipCalls = getVoipCalls;
    }

    @Override
    public void loadItems() {
        super.loadItems();
        // The callback goes first and the period second, the reverse of GetSms in the SMS list
        // presenter.
        getVoipCalls.getVoipList(new GetVoipCallList(), currentPeriod);
    }

    private class GetVoipCallList implements GetVoipCalls.Callbacks.VoipCallsCallback {
        @Override
        public void voipCallsLoaded(@NotNull List<? extends VoipReadable> voipCalls) {
            if (isViewAttached()) {
                // Unchecked cast: the loaded calls are handed on as the VoipReadable list the view
                // takes.
                getView().launchLoadItemListTask((List<VoipReadable>) voipCalls);
            }
        }
    }

    /**
     * Type 2 is the same permission type the data presenter checks before showing its notification
     * listener dialog.
     */
    @Override
    public int getPermissionType() {
        return 2;
    }

    public void trackOpenNotificationsPermissionPage() {
        trackEvent("show", "stats_notifications_permission");
    }

    /**
     * Events go under "s_statistics_internet", the same screen name the data presenter uses.
     */
    private void trackEvent(String action, String label) {
        trackerManager.sendEvent("s_statistics_internet", action, label);
    }
}
