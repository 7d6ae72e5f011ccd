/*
 * Holds an in-memory internet consumption reading that implements BilledInternetDataReadable
 * without any database mapping. One constructor path starts an empty reading for a plan, timestamp
 * and network and connection types, with zero bytes and price; the other copies plan, types, date,
 * bytes and price from any existing readable. Duration and id are reported as 0 either way.
 */
package com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.sdk.stats.domain.model.NetworkStat;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.utils.date.WeplanDate;

public class NewInternetData implements BilledInternetDataReadable {
    private static final String UNKNOWN_BSSID = "";
    private static final String UNKNOWN_SSID = "";

    /**
     * Delegates to the full constructor with the class's default bssid and ssid values.
     */
    public NewInternetData(int relationLinePlanId,
                           long timestamp,
                           ConnectionStat connectionType,
                           NetworkStat networkType) {
        this(relationLinePlanId,
                timestamp,
                connectionType,
                networkType,
                UNKNOWN_BSSID,
                UNKNOWN_SSID);
    }
    public NewInternetData(int relationLinePlanId,
                           long timestamp,
                           ConnectionStat connectionType,
                           NetworkStat networkType,
                           String bssid,
                           String ssid) {
        idRelationLinePlan = relationLinePlanId;

        this.connectionType = connectionType;
        this.networkType = networkType;
        this.timestamp = timestamp;
        // The end timestamp starts equal to the start; bytes received, bytes sent and price keep
        // their default of zero.
        timestampEnd = timestamp;
    }

    /**
     * Duration isn't copied, since getDurationInMillis reports 0 for this type whatever the source
     * held; timestampEnd stays 0 on this path.
     */
    public NewInternetData(BilledInternetDataReadable internetData) {
        this.idRelationLinePlan = internetData.getIdRelationLinePlan();
        this.connectionType = internetData.getConnectionType();
        this.networkType = internetData.getNetworkType();
        this.timestamp = internetData.getDate().getMillis();
        this.bytesReceived = internetData.getBytesReceived();
        this.bytesSent = internetData.getBytesSent();
        this.price = internetData.getPrice();
    }

    private long timestamp;
    private long timestampEnd;
    private NetworkStat networkType;
    private ConnectionStat connectionType;
    private long bytesReceived;
    private long bytesSent;
    private int idRelationLinePlan;
    private double price;

    @Override
    public long getTotalBytes() {
        return getBytesSent() + getBytesReceived();
    }

    @Override
    public long getBytesReceived() {
        return bytesReceived;
    }

    @Override
    public long getBytesSent() {
        return bytesSent;
    }

    /**
     * Always 0, so any duration from a copied readable is lost.
     */
    @Override
    public long getDurationInMillis() {
        return 0;
    }

    @NonNull
    @Override
    public ConnectionStat getConnectionType() {
        return this.connectionType;
    }

    @NonNull
    @Override
    public NetworkStat getNetworkType() {
        return this.networkType;
    }

    @NonNull
    @Override
    public WeplanDate getDate() {
        return new WeplanDate(timestamp);
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public int getIdRelationLinePlan() {
        return this.idRelationLinePlan;
    }

    /**
     * Always 0, whatever id the readable it was copied from had.
     */
    @Override
    public int getId() {
        return 0;
    }
}
