/*
 * Migrates legacy InternetData rows into per-connection consumption records. initMigration reads
 * every stored row, splits it into up to three in-memory records (mobile, roaming, wifi) that each
 * carry only that connection's bytes, and drops the ones with no traffic. Each remaining record
 * goes to an AddInternetConsumable that the factory builds for the record's relation, together
 * with whether the legacy row was marked as sent. Rows without a relation produce no records.
 * MigratedInternetData adapts a legacy row's fields to the billing record interface and starts
 * with a price of 0.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.sdk.stats.domain.model.NetworkStat;
import com.zalrobex.tutarifa.classic.models.InternetData;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataUpdatable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository.InternetDataRepository;
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.InternetDataDataRepository;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MigrateToInternetDataDaily {

    private final InternetDataRepository internetDataRepository;
    private final AddInternetConsumptionFactory addInternetConsumptionFactory;

    public MigrateToInternetDataDaily() {
        this(new InternetDataDataRepository(), new AddInternetConsumptionFactory());
    }

    public MigrateToInternetDataDaily(InternetDataRepository internetDataRepository, AddInternetConsumptionFactory addInternetConsumptionFactory) {
        this.internetDataRepository = internetDataRepository;
        this.addInternetConsumptionFactory = addInternetConsumptionFactory;
    }

    /**
     * Looks up the relation by id through the static model lookup.
     */
    public RelationLinePlan getRelationLinePlan(int id) {
        return RelationLinePlan.getById(id);
    }

    /**
     * Processes rows one at a time, and each row's sent flag applies to every record split from
     * it.
     */
    public void initMigration() {
        List<InternetData> internetData = internetDataRepository.getAll();
        for (InternetData data : internetData) {
            List<BilledInternetDataUpdatable> dataToBill = getBillableInternetData(data);
            addConsumption(dataToBill, hasBeenSent(data));
        }
    }

    /**
     * Keeps the last loaded relation and reloads only when the id changes; records from one row
     * share an id, so each row costs one lookup, though a new consumption adder is requested for
     * every record.
     */
    private void addConsumption(List<BilledInternetDataUpdatable> billableList, boolean isSent) {
        RelationLinePlan relationLinePlan = null;
        for (BilledInternetDataUpdatable internetData : billableList) {
            int relationLinePlanId = internetData.getIdRelationLinePlan();
            if (relationLinePlan == null || relationLinePlan.getId() !=  relationLinePlanId) {
                relationLinePlan = getRelationLinePlan(relationLinePlanId);
            }
            AddInternetConsumable addInternetConsumption = addInternetConsumptionFactory.getAddInternetConsumption(relationLinePlan);
            addInternetConsumption.addHistoricConsumption(internetData, isSent);
        }
    }

    /**
     * Returns an empty list when the row has no relation, so nothing is added for that row.
     */
    private List<BilledInternetDataUpdatable> getBillableInternetData(InternetData internetData) {
        List<BilledInternetDataUpdatable> billableInternetList = new ArrayList<>();
        RelationLinePlan relationLinePlan = internetData.getRelationLinePlan();

        if (relationLinePlan != null) {
            BilledInternetDataUpdatable mobileData = new MigratedInternetData(internetData, ConnectionStat.MOBILE);
            BilledInternetDataUpdatable roamingData = new MigratedInternetData(internetData, ConnectionStat.ROAMING);
            BilledInternetDataUpdatable wifiData = new MigratedInternetData(internetData, ConnectionStat.WIFI);

            // The order is mobile, roaming, wifi; a record is kept if either direction has bytes.
            if (hasConsumption(mobileData)) {
                billableInternetList.add(mobileData);
            }
            if (hasConsumption(roamingData)) {
                billableInternetList.add(roamingData);
            }
            if (hasConsumption(wifiData)) {
                billableInternetList.add(wifiData);
            }
        }
        return billableInternetList;
    }

    private boolean hasConsumption(BilledInternetDataReadable readable) {
        return readable.getBytesSent() > 0 || readable.getBytesReceived() > 0;
    }

    /**
     * A legacy status of 1 counts as sent; any other value counts as not sent.
     */
    private boolean hasBeenSent(InternetData internetData) {
        return internetData.getStatus() == 1;
    }

    /**
     * Read-write view of one connection type of a legacy row, with fixed values (id 0, duration 0,
     * unknown network type) for members the row does not supply here.
     */
    private static class MigratedInternetData implements BilledInternetDataUpdatable {

        private long timestamp;
        private int idRelationLinePlan;
        private long bytesSent;
        private long bytesReceived;
        private ConnectionStat connectionType;
        private NetworkStat networkType;
        private double price;

        public MigratedInternetData(InternetData internetData, ConnectionStat connectionType) {
            initData(internetData, connectionType);
        }

        private void initData(InternetData internetData, ConnectionStat connectionType) {
            this.connectionType = connectionType;

            // Legacy counters are cast to long, truncating toward zero if they are floating-point;
            // a connection type other than the three handled ones gets zero bytes and becomes
            // UNKNOWN.
            switch (connectionType) {
                case MOBILE:
                    this.bytesSent = (long) internetData.getMobileSent();
                    this.bytesReceived = (long) internetData.getMobileReceived();
                    break;
                case WIFI:
                    this.bytesSent = (long) internetData.getWifiSent();
                    this.bytesReceived = (long) internetData.getWifiReceived();
                    break;
                case ROAMING:
                    this.bytesSent = (long) internetData.getRoamingSent();
                    this.bytesReceived = (long) internetData.getRoamingReceived();
                    break;
                default:
                    this.bytesSent = 0;
                    this.bytesReceived = 0;
                    this.connectionType = ConnectionStat.UNKNOWN;
            }

            RelationLinePlan relationLinePlan = internetData.getRelationLinePlan();
            // Without a relation the id stays 0, but getBillableInternetData builds no records in
            // that case.
            if (relationLinePlan != null) {
                this.idRelationLinePlan = relationLinePlan.getId();
            }

            this.networkType = NetworkStat.NETWORK_TYPE_UNKNOWN;
            this.timestamp = internetData.getDate();
            this.price = 0;
        }

        @Override
        public int getId() {
            // Always 0 for migrated records.
            return 0;
        }

        @Override
        public int getIdRelationLinePlan() {
            return idRelationLinePlan;
        }

        @NotNull
        @Override
        public WeplanDate getDate() {
            return new WeplanDate(timestamp);
        }

        @Override
        public long getDurationInMillis() {
            return 0;
        }

        @Override
        public long getBytesSent() {
            return bytesSent;
        }

        @Override
        public long getBytesReceived() {
            return bytesReceived;
        }

        @NonNull
        @Override
        public NetworkStat getNetworkType() {
            return networkType;
        }

        @NonNull
        @Override
        public ConnectionStat getConnectionType() {
            return connectionType;
        }

        @Override
        public double getPrice() {
            return this.price;
        }

        /**
         * Stores a price set by billing, for example through BillInternetData.bill.
         */
        @Override
        public void updatePrice(double price) {
            this.price = price;
        }

        @Override
        public long getTotalBytes() {
            return this.getBytesSent() + this.getBytesReceived();
        }

        /**
         * Only MOBILE and ROAMING records are billable; WIFI and UNKNOWN records are not.
         */
        @Override
        public boolean isBillableConnection() {
            ConnectionStat connectionType = this.getConnectionType();
            return connectionType == ConnectionStat.MOBILE || connectionType == ConnectionStat.ROAMING;
        }
    }
}
