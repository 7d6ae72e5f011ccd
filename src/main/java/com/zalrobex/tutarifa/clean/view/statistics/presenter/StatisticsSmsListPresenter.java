/*
 * Lists the text messages sent during a billing period. loadItems runs the inherited loading, then
 * asks GetSms for messages of Android's sent type within the period. The callback passes them to
 * the view's list loading task only while a view is still attached.
 */
package com.zalrobex.tutarifa.clean.view.statistics.presenter;

import android.provider.Telephony;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.usecase.GetSms;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsSmsListView;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsSms;

import java.util.List;

import org.joda.time.Interval;

public class StatisticsSmsListPresenter extends StatisticsBaseListPresenter<StatisticsSms,
        StatisticsSmsListView> {

    private final GetSms getSms;
    /**
     * Set only in the constructor, so it stays the period given at creation.
     */
    private Interval currentPeriod;

    public StatisticsSmsListPresenter(BillingPeriod currentBillingPeriod) {
        // Only the interval is taken from the billing period.
        this(currentBillingPeriod.getPeriod(), new GetSms());
    }

    public StatisticsSmsListPresenter(Interval currentPeriod, GetSms getSms) {
        this.currentPeriod = currentPeriod;
        this.getSms = getSms;
    }

    @Override
    public void loadItems() {
        super.loadItems();
        getSms.getSmsList(currentPeriod, Telephony.Sms.MESSAGE_TYPE_SENT, new GetSmsListCallback());
    }

    private class GetSmsListCallback implements GetSms.CallBacks.SmsListCallback {
        @Override
        public void smsListListLoaded(List<? extends SmsReadable> smsReadables) {
            if (isViewAttached()) {
                // Unchecked cast: the loaded SMS are handed on as the SmsReadable list the view
                // takes.
                getView().launchLoadItemListTask((List<SmsReadable>) smsReadables);
            }
        }
    }
}
