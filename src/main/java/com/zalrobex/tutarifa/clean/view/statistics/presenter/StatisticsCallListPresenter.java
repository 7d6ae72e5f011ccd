/*
 * Lists the calls made in one billing period. loadItems shows the loading state through the base
 * class, then asks GetCalls for the calls in the stored interval. The callback passes the raw
 * CallReadable list to the view's launchLoadItemListTask, not to onLoadItemsCompleted. The
 * BillingPeriod constructor keeps only the period's interval.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.usecase.GetCalls;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsCallListView;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsCall;

import java.util.List;

import org.joda.time.Interval;

public class StatisticsCallListPresenter extends StatisticsBaseListPresenter<StatisticsCall, StatisticsCallListView> {

    private Interval currentPeriod;
    private final GetCalls getCalls;

    public StatisticsCallListPresenter(BillingPeriod billingPeriod) {
        this(billingPeriod.getPeriod(),
                new GetCalls());
    }

    public StatisticsCallListPresenter(final Interval currentPeriod, final GetCalls getCalls) {
        this.currentPeriod = currentPeriod;
        this.getCalls = getCalls;
    }

    @Override
    public void loadItems() {
        super.loadItems();
        getCalls.getCallList(new GetCallListCallback(), currentPeriod);
    }

    private class GetCallListCallback implements GetCalls.CallBacks.CallListCallback {

        @Override
        public void callListListLoaded(List<? extends CallReadable> items) {
            if(isViewAttached()) {
                // Skipped when the view has detached before the calls arrive, so late results are
                // dropped.
                getView().launchLoadItemListTask((List<CallReadable>) items);
            }
        }

    }

}
