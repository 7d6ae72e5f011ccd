/*
 * Maps one billed internet-usage record from JSON onto BilledInternetDataReadable. Raw ints and a
 * timestamp are turned into the app's connection, network and date types. Duration and id are not
 * part of the payload and come back as 0.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import androidx.annotation.NonNull;

import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.sdk.stats.domain.model.NetworkStat;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.utils.date.WeplanDate;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class InternetDataDailyResponse implements BilledInternetDataReadable {

    @Expose
    @SerializedName("datetime")
    private long timestamp;

    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("connectionType")
    private int connectionType;

    @Expose
    @SerializedName("networkType")
    private int networkType;

    @Expose
    @SerializedName("idRelationLinePlan")
    private int idRelationLinePlan;

    /**
     * bytesIn backs getBytesReceived and bytesOut backs getBytesSent.
     */
    @Expose
    @SerializedName("bytesIn")
    private long bytesIn;

    @Expose
    @SerializedName("bytesOut")
    private long bytesOut;

    @Override
    public long getDurationInMillis() {
        return 0;
    }

    @Override
    public long getBytesSent() {
        return bytesOut;
    }

    @Override
    public long getBytesReceived() {
        return bytesIn;
    }

    @NonNull
    @Override
    public ConnectionStat getConnectionType() {
        // Converts the raw int through ConnectionStat's companion lookup on each call; the stored
        // int itself stays as received.
        return ConnectionStat.Companion.get(connectionType);
    }

    @NotNull
    @Override
    public WeplanDate getDate() {
        return new WeplanDate(timestamp);
    }

    @Override
    public int getIdRelationLinePlan() {
        return idRelationLinePlan;
    }

    @Override
    public int getId() {
        return 0;
    }

    @NonNull
    @Override
    public NetworkStat getNetworkType() {
        // The network type goes through the same kind of conversion, done by
        // NetworkExtensions.getByValue.
        return NetworkExtensions.INSTANCE.getByValue(networkType);
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public long getTotalBytes() {
        // Sums sent and received bytes: bytesOut 500 and bytesIn 1500 give 2000.
        return getBytesSent() + getBytesReceived();
    }
}
