/*
 * Recomputes stored prices for daily internet usage records within a time range. For each record
 * the repository returns for the requested connection types, a wrapper copies the record's price.
 * BillInternetData.bill receives that wrapper and may change its price through updatePrice. Only
 * records whose price changed are written back through the repository. billAllData picks the
 * mobile, roaming and unknown connection types and hands them to billData.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.sdk.stats.domain.model.NetworkStat;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataUpdatable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository;
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory;
import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.joda.time.Interval;

public class UpdateBillingInternetDataDaily {
    private final BillInternetData billInternetData;
    private final InternetDataDailyRepository internetDataDailyRepository;

    /**
     * Builds the biller and the repository from the same line plan.
     */
    public UpdateBillingInternetDataDaily(RelationLinePlan relationLinePlan) {
        this(
                new BillInternetData(relationLinePlan),
                InternetDataDailyRepositoryFactory.Companion.createRepository(relationLinePlan)
        );
    }

    /**
     * Takes both collaborators directly, so callers can supply their own biller or repository.
     */
    public UpdateBillingInternetDataDaily(
            BillInternetData billInternetData,
            InternetDataDailyRepository internetDataDailyRepository) {
        this.billInternetData = billInternetData;
        this.internetDataDailyRepository = internetDataDailyRepository;
    }

    /**
     * The wrapper starts out with the stored price, so comparing the prices afterwards shows
     * whether bill changed it. For example, a stored 0.0 that bill sets to 0.35 is saved, while a
     * record left at 0.35 causes no write.
     */
    private void updateBill(BilledInternetDataReadable currentData) {
        BillableInternetData billableData = new BillableInternetData(currentData);
        billInternetData.bill(billableData);

        if (currentData.getPrice() != billableData.getPrice()) {
            internetDataDailyRepository.updateConsumption(billableData);
        }
    }

    /**
     * UNKNOWN records are included in the query, but the wrapper's isBillableConnection reports
     * them as not billable, so how they are priced depends on bill.
     */
    public void billAllData(Interval period) {
        billData(
                period,
                ConnectionStat.MOBILE,
                ConnectionStat.ROAMING,
                ConnectionStat.UNKNOWN
        );
    }

    /**
     * The interval's start and end go to the repository as epoch milliseconds. With no connection
     * types given, the varargs array is empty, and the repository's answer for an empty array
     * decides whether anything is billed.
     */
    public void billData(Interval period, ConnectionStat... connectionType) {
        long startInMillis = period.getStartMillis();
        long endInMillis = period.getEndMillis();
        for (BilledInternetDataReadable currentData : (List<BilledInternetDataReadable>) internetDataDailyRepository.getInternetDataByConnectionType(startInMillis, endInMillis, connectionType)) {
            updateBill(currentData);
        }
    }

    /**
     * Exposes the stored record read-only by delegating to it, except for the price. The price is
     * held locally so bill can change it without touching the original record.
     */
    private static class BillableInternetData implements BilledInternetDataUpdatable {
        private BilledInternetDataReadable rawData;
        private double price;

        public BillableInternetData(BilledInternetDataReadable rawData) {
            this.rawData = rawData;
            this.price = rawData.getPrice();
        }

        @Override
        public long getBytesReceived() {
            return rawData.getBytesReceived();
        }

        @Override
        public long getBytesSent() {
            return rawData.getBytesSent();
        }

        @NonNull
        @Override
        public ConnectionStat getConnectionType() {
            return rawData.getConnectionType();
        }

        @NotNull
        @Override
        public WeplanDate getDate() {
            return rawData.getDate();
        }

        @Override
        public long getDurationInMillis() {
            return rawData.getDurationInMillis();
        }

        @Override
        public int getId() {
            return rawData.getId();
        }

        @Override
        public int getIdRelationLinePlan() {
            return rawData.getIdRelationLinePlan();
        }

        @NonNull
        @Override
        public NetworkStat getNetworkType() {
            return rawData.getNetworkType();
        }

        @Override
        public double getPrice() {
            return price;
        }

        /**
         * Computed from the two byte counts rather than read from the record.
         */
        @Override
        public long getTotalBytes() {
            return getBytesSent() + getBytesReceived();
        }

        /**
         * Only MOBILE and ROAMING count as billable; UNKNOWN and any other type return false.
         */
        @Override
        public boolean isBillableConnection() {
            ConnectionStat dataConnectionType = getConnectionType();
            return dataConnectionType == ConnectionStat.MOBILE || dataConnectionType == ConnectionStat.ROAMING;
        }

        @Override
        public void updatePrice(double price) {
            this.price = price;
        }
    }
}
