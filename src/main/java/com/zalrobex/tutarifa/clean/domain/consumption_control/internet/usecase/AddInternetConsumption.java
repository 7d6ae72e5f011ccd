/*
 * Records timed internet consumption against one line plan through a process-wide singleton.
 * setRelationLinePlan must run first, because it creates the daily repository and the biller and
 * stores the plan id that tags each record. Each record is wrapped with that id and a price of 0.
 * Only mobile or roaming traffic is passed to the biller, and then the record is stored in the
 * daily repository. All mutating methods lock the same instance, so a plan switch cannot
 * interleave with an add.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.sdk.stats.domain.model.NetworkStat;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataUpdatable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.TimedInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataDailyRepository;
import com.zalrobex.tutarifa.clean.repository.consumption_control.InternetDataDailyRepositoryFactory;
import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public class AddInternetConsumption implements AddInternetConsumable {

    /**
     * These three fields are replaced together by setRelationLinePlan and are unset until it is
     * first called.
     */
    private InternetDataDailyRepository dataDailyRepository;
    private BillInternetData billInternetData;
    private int idRelationLinePlan;

    public synchronized void addConsumption(TimedInternetDataReadable timedInternetData) {
        BillableInternetData billableInternetData = new BillableInternetData(timedInternetData, idRelationLinePlan);
        // WIFI and other non-billable records skip billing and keep the default price of 0.
        if (billableInternetData.isBillableConnection())
            billInternetData.bill(billableInternetData);

        dataDailyRepository.addConsumption(billableInternetData);
    }

    /**
     * Same flow as addConsumption, except markAsSent is passed through so that imported history
     * can be stored as already sent.
     */
    public synchronized void addHistoricConsumption(TimedInternetDataReadable timedInternetData, boolean markAsSent) {
        BillableInternetData billableInternetData = new BillableInternetData(timedInternetData, idRelationLinePlan);
        if (billableInternetData.isBillableConnection())
            billInternetData.bill(billableInternetData);

        dataDailyRepository.addHistoricConsumption(billableInternetData, markAsSent);
    }

    /**
     * The plan must be non-null, since its id is read. Returns this so the call can be chained
     * with an add.
     */
    public synchronized AddInternetConsumption setRelationLinePlan(RelationLinePlan relationLinePlan) {
        dataDailyRepository =  InternetDataDailyRepositoryFactory.Companion.createRepository(relationLinePlan);
        billInternetData = new BillInternetData(relationLinePlan);
        idRelationLinePlan = relationLinePlan.getId();
        return this;
    }

    /**
     * The holder class is initialized on first access, so the instance is created lazily and,
     * through JVM class initialization, only once.
     */
    public static AddInternetConsumption getInstance() {
        return Loader.INSTANCE;
    }

    private AddInternetConsumption() {}

    private static class Loader {
        static volatile AddInternetConsumption INSTANCE = new AddInternetConsumption();
    }

    /**
     * Wraps a raw timed record, forwards its traffic fields and owns a mutable price plus the plan
     * id it was tagged with.
     */
    private static class BillableInternetData implements BilledInternetDataUpdatable {

        /**
         * The float literal 0f widens to 0.0 as a double.
         */
        private final static double DEFAULT_PRICE = 0f;

        private TimedInternetDataReadable rawData;
        private double price;
        private int idRelationLinePlan;

        private BillableInternetData(TimedInternetDataReadable rawData, int idRelationLinePlan) {
            this(rawData, idRelationLinePlan, DEFAULT_PRICE);
        }

        private BillableInternetData(TimedInternetDataReadable rawData, int idRelationLinePlan, double price) {
            this.rawData = rawData;
            this.price = price;
            this.idRelationLinePlan = idRelationLinePlan;
        }

        @Override
        public int getId() {
            // Every wrapped record reports id 0, whatever the raw record is.
            return 0;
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
        public int getIdRelationLinePlan() {
            return idRelationLinePlan;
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

        @Override
        public long getTotalBytes() {
            // Sums both directions; for example 1200 bytes sent and 3000 received give 4200.
            return getBytesSent() + getBytesReceived();
        }

        @Override
        public boolean isBillableConnection() {
            // Only MOBILE and ROAMING count as billable.
            ConnectionStat connectionType = getConnectionType();

            return connectionType == ConnectionStat.MOBILE
                    || connectionType == ConnectionStat.ROAMING;
        }

        @Override
        public void updatePrice(double price) {
            this.price = price;
        }
    }
}
