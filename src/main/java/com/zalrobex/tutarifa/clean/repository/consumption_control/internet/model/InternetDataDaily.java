/*
 * Persists one aggregated internet consumption record per row of the internet_data_daily table
 * through ORMLite annotations. A Builder copies bytes, duration, price, date and network and
 * connection codes from any BilledInternetDataReadable and ties the row to a relation line plan
 * id; later readings are folded into the same row with addConsumption. Network and connection
 * types are stored as their int codes and rebuilt on each read, and the sent flag is stored as 0
 * or 1.
 */
package com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.sdk.stats.domain.model.NetworkStat;
import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.NetworkExtensions;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.InternetUpdatable;
import com.zalrobex.utils.date.WeplanDate;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.jetbrains.annotations.NotNull;

@DatabaseTable(tableName = "internet_data_daily")
public class InternetDataDaily implements BilledInternetDataReadable, InternetUpdatable {

    /**
     * Column names shared by the field annotations below, so changing a value here changes the
     * column the field maps to.
     */
    public static class Field {
        public static final String ID = "_id";
        public static final String ID_RELATION_LINE_PLAN = "id_rlp";
        public static final String DATETIME = "datetime";
        public static final String NETWORK_TYPE = "network_type";
        public static final String CONNECTION_TYPE = "connection_type";
        public static final String PRICE = "price";
        public static final String BYTES_IN = "bytes_in";
        public static final String BYTES_OUT = "bytes_out";
        public static final String DURATION = "duration";
        public static final String SENT = "sent";
    }

    public static class Builder implements IBuilder<InternetDataDaily> {

        private BilledInternetDataReadable data;
        /**
         * Starts at -1 so build can tell that no plan id was given; any negative value is rejected
         * there.
         */
        private int relationLinePlanId = -1;
        private boolean sent = false;


        /**
         * Reads the id from the plan at once, so a null plan fails here with a
         * NullPointerException rather than in build.
         */
        public Builder(BilledInternetDataReadable data, RelationLinePlan relationLinePlan) {
            this(data, relationLinePlan.getId());
        }

        public Builder(BilledInternetDataReadable data, int relationLinePlanId) {
            this.data = data;
            this.relationLinePlanId = relationLinePlanId;
        }

        public Builder withSentStatus(boolean sent) {
            this.sent = sent;
            return this;
        }

        @Override
        public InternetDataDaily build() {
            final InternetDataDaily item = new InternetDataDaily(this);
            // A negative plan id, such as the default -1, makes build throw NullPointerException
            // instead of returning a row without a plan.
            if (this.relationLinePlanId < 0) {
                throw new NullPointerException("Missing RelationLinePlan in InternetDataDaily");
            }
            // The boolean is stored as 1 for sent and 0 otherwise, the same encoding hasBeenSent
            // and updateSentStatus use.
            item.sent = this.sent ? 1 : 0;
            return item;
        }
    }

    /**
     * Generated by the database on insert; allowGeneratedIdInsert lets a row that already carries
     * an id keep it.
     */
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    private int idRelationLinePlan;

    /**
     * Epoch milliseconds taken from the source date; getDate rebuilds a date object from it.
     */
    @DatabaseField(columnName = Field.DATETIME)
    private long timestamp;

    /**
     * Stored as the NetworkStat int code; getNetworkType maps it back through NetworkExtensions.
     */
    @DatabaseField(columnName = Field.NETWORK_TYPE)
    private int networkType;

    @DatabaseField(columnName = Field.CONNECTION_TYPE)
    private int connectionType;

    @DatabaseField(columnName = Field.PRICE)
    private double price;

    @DatabaseField(columnName = Field.BYTES_IN)
    private long bytesIn;

    @DatabaseField(columnName = Field.BYTES_OUT)
    private long bytesOut;

    @DatabaseField(columnName = Field.DURATION)
    private long duration;

    @DatabaseField(columnName = Field.SENT)
    private int sent;

    /**
     * Reads the builder's data once, so later changes to the source object don't reach this row;
     * the id stays 0 until the database assigns one.
     */
    public InternetDataDaily(Builder builder) {
        this.idRelationLinePlan = builder.relationLinePlanId;
        this.bytesIn = builder.data.getBytesReceived();
        this.bytesOut = builder.data.getBytesSent();
        this.duration = builder.data.getDurationInMillis();
        this.networkType = builder.data.getNetworkType().getType();
        this.connectionType = builder.data.getConnectionType().getType();
        this.timestamp = builder.data.getDate().getMillis();
        this.price = builder.data.getPrice();
    }

    /**
     * No-argument constructor used by ORMLite when reading rows; network and connection start as
     * the unknown codes until column values are filled in.
     */
    public InternetDataDaily() {
        this.connectionType = ConnectionStat.UNKNOWN.getType();
        this.networkType = NetworkStat.NETWORK_TYPE_UNKNOWN.getType();
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void addConsumption(BilledInternetDataReadable newData) {
        this.bytesOut += newData.getBytesSent();
        this.bytesIn += newData.getBytesReceived();
        this.price += newData.getPrice();
        this.duration += newData.getDurationInMillis();
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public int getIdRelationLinePlan() {
        return this.idRelationLinePlan;
    }

    @Override
    public void setIdRelationLinePlan(int id) {
        this.idRelationLinePlan = id;
    }

    /**
     * Sum of bytes sent and received, computed on each call rather than stored.
     */
    @Override
    public long getTotalBytes() {
        return getBytesSent() + getBytesReceived();
    }

    @Override
    public long getBytesReceived() {
        return this.bytesIn;
    }

    @Override
    public long getBytesSent() {
        return this.bytesOut;
    }

    @Override
    public long getDurationInMillis() {
        return this.duration;
    }

    @NonNull
    @Override
    public ConnectionStat getConnectionType() {
        return ConnectionStat.Companion.get(this.connectionType);
    }

    @NonNull
    @Override
    public NetworkStat getNetworkType() {
        return NetworkExtensions.INSTANCE.getByValue(this.networkType);
    }

    @NotNull
    @Override
    public WeplanDate getDate() {
        return new WeplanDate(this.timestamp);
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public void updatePrice(double newPrice) {
        this.price = newPrice;
    }

    @Override
    public boolean hasBeenSent() {
        // Only the stored value 1 counts as sent.
        return sent == 1;
    }

    @Override
    public void updateSentStatus(boolean sent) {
        this.sent = sent ? 1 : 0;
    }
}
