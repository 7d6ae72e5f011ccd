/*
 * Works out the credit left over a time window by starting from the newest credit-left adjustment,
 * if there is one, and adding the amounts of the top-ups recorded after it. All reads and writes
 * go to the injected TopUpDataSource. Unsent queries, marking as sent and saving are passed
 * straight through to that data source.
 */
package com.zalrobex.tutarifa.clean.repository.top_up;

import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpReadable;
import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;
import com.zalrobex.tutarifa.clean.domain.top_up.repository.TopUpRepository;
import com.zalrobex.tutarifa.clean.repository.top_up.datasource.TopUpDataSource;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.Interval;

import timber.log.Timber;

public class TopUpDataRepository<TOP_UP extends TopUpUpdatable> implements TopUpRepository<TOP_UP> {

    private final TopUpDataSource<TOP_UP> topUpDataSource;

    public TopUpDataRepository(TopUpDataSource<TOP_UP> topUpDataSource) {
        this.topUpDataSource = topUpDataSource;
    }

    @Override
    public double getCreditLeftWithTopUpsOnInterval(long since, long until) {
        double creditLeft = 0;
        Interval interval = new Interval(since, until);

        // The adjustment is searched over the full since..until window. When one is found, summing
        // starts at its timestamp. Example: since=0, until=1000, adjustment at 400 with creditLeft
        // 10 gives 10 plus the top-ups between 400 and 1000.
        TopUpReadable lastTopUpCreditLeft = this.getLastCreditLeftAdjustment(since, until);

        // An adjustment with a negative credit is ignored, so the sum starts at 0 over the whole
        // window.
        if (lastTopUpCreditLeft != null && lastTopUpCreditLeft.getCreditLeft() >= 0) {
            Timber.i("last TopUp creditLeft adjustment %s", lastTopUpCreditLeft.getCreditLeft());
            creditLeft = lastTopUpCreditLeft.getCreditLeft();
            interval = new Interval(lastTopUpCreditLeft.getTopUpDatetime().getMillis(), until);
        } else {
            Timber.i("NO last TopUp creditLeft adjustment found");
        }

        for (TopUpReadable topUpReadable : getTopUps(interval.getStartMillis(), interval.getEndMillis())) {
            Timber.i("add to %s total, TopUp %s amount found at %s", creditLeft, topUpReadable.getTopUpAmount(), topUpReadable.getTopUpDatetime());
            creditLeft += topUpReadable.getTopUpAmount();
        }
        return creditLeft;
    }

    @Override
    public TOP_UP getLastCreditLeftAdjustment(long since, long until) {
        return topUpDataSource.getLastCreditLeftAdjustment(since, until);
    }

    @Override
    public List<TOP_UP> getTopUps(long since, long until) {
        // Only top-up types 2 and 1 are summed. The SQLite adjustment lookup uses type 3, so the
        // adjustment row itself is never added a second time.
        List<Integer> typeFilter = Arrays.asList(2, 1);
        return topUpDataSource.getTopUpList(typeFilter, since, until);
    }

    @Override
    public List<TOP_UP> getUnsentData(long fromMillis, long toMillis) {
        return topUpDataSource.getUnsentTopUps(fromMillis, toMillis);
    }

    @Override
    public void markAsSent(List<TOP_UP> dataToMark) {
        // Only the ids are collected, because the data source marks rows by id.
        List<Integer> dataIds = new LinkedList<>();
        for (TOP_UP topUp : dataToMark) {
            dataIds.add(topUp.getId());
        }
        topUpDataSource.markDataAsSent(dataIds);
    }

    @Override
    public void saveData(List<TopUpUpdatable> dataToSave) {
        topUpDataSource.saveBatch(dataToSave);
    }
}
