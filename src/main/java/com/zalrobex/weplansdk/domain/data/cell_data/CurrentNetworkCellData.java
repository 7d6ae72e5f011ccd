/*
 * Holds one snapshot of network state: cell data, network and connection types, duration,
 * timestamp, Wi-Fi details and byte counts. Instances are made through Builder. Its build step
 * clamps a negative duration to zero and fills in an unknown-SSID WifiInfo when none was set, then
 * the constructor copies every builder field into the object. The timestamp is kept as a
 * millisecond long and turned back into a WeplanDate on each read.
 */
package com.zalrobex.weplansdk.domain.data.cell_data;

import android.support.annotation.NonNull;

import com.zalrobex.user.IBuilder;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection;
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network;
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier;
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable;
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData;
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable;

public class CurrentNetworkCellData implements NetworkCellData {
    private CellDataReadable cellData;
    private Network networkType;
    Connection connectionType;
    private long durationInMillis;
    /**
     * Stored as the long from WeplanDate.getMillis, so getDateTime returns a new WeplanDate on
     * each call and never a shared instance.
     */
    private long timeMillis;
    private WifiInfo wifiInfo;
    private long bytesIn;
    private long bytesOut;

    public CurrentNetworkCellData(Builder builder) {
        this.cellData = builder.cellData;
        this.networkType = builder.networkType;
        this.connectionType = builder.connectionType;
        this.durationInMillis = builder.durationInMillis;
        this.timeMillis = builder.timeMillis;
        this.wifiInfo = builder.wifiInfo;
        this.bytesIn = builder.bytesIn;
        this.bytesOut = builder.bytesOut;
    }

    @Override
    public CellDataReadable getCellData() {
        return cellData;
    }

    @Override
    public Network getNetworkType() {
        return networkType;
    }

    @Override
    public Connection getConnectionType() {
        return connectionType;
    }

    @Override
    public long getDurationInMillis() {
        return durationInMillis;
    }

    @Override
    public long getBytesIn() {
        return bytesIn;
    }

    @Override
    public long getBytesOut() {
        return bytesOut;
    }

    @Override
    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    @Override
    @NonNull
    public WeplanDate getDateTime() {
        return new WeplanDate(timeMillis);
    }

    /**
     * A WifiInfo built either from an SSID alone, which leaves idIpRange at 0, or from an SSID and
     * an IP-range id.
     */
    private static class SsidWifiInfo implements WifiInfo {
        private String ssid;
        private int idIpRange;

        public SsidWifiInfo(String ssid) {
            this.ssid = ssid;
        }

        public SsidWifiInfo(String wifiSsid, int idIpRange) {
            this.ssid = wifiSsid;
            this.idIpRange = idIpRange;
        }

        @Override
        public String getSsid() {
            return ssid;
        }

        @Override
        public int getIdIpRange() {
            return idIpRange;
        }
    }

    public static class Builder implements IBuilder<CurrentNetworkCellData> {
        private CellDataReadable cellData;
        private Network networkType;
        Connection connectionType;
        private long durationInMillis;
        private long timeMillis;
        private WifiInfo wifiInfo;
        /**
         * bytesIn and bytesOut stay 0 unless withDataConsumption is called, and durationInMillis
         * and timeMillis likewise stay 0 without their setters.
         */
        private long bytesIn;
        private long bytesOut;

        public Builder withCellData(CellDataReadable cellData) {
            this.cellData = cellData;
            return this;
        }

        public Builder withNetworkType(Network networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder withConnectionType(Connection connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder withDuration(long durationInMillis) {
            this.durationInMillis = durationInMillis;
            return this;
        }

        public Builder withTime(WeplanDate time) {
            // time must not be null, and only its millisecond value is kept.
            this.timeMillis = time.getMillis();
            return this;
        }

        public Builder withWifiInfo(SsidInfoReadable ssidInfoReadable) {
            // A null argument leaves any earlier wifiInfo in place and does not clear it, so if
            // none was ever set, build supplies the unknown-SSID default.
            if (ssidInfoReadable != null) {
                this.wifiInfo = new SsidWifiInfo(ssidInfoReadable.getWifiSsid(), ssidInfoReadable.getIdIpRange());
            }
            return this;
        }

        public Builder withDataConsumption(long bytesIn, long bytesOut) {
            this.bytesIn = bytesIn;
            this.bytesOut = bytesOut;
            return this;
        }

        @Override
        public CurrentNetworkCellData build() {
            // build rewrites the builder's own fields, so after withDuration(-250) the builder
            // itself holds 0 from then on.
            if (this.durationInMillis < 0) {
                this.durationInMillis = 0;
            }

            if (this.wifiInfo == null) {
                // The default carries the UNKNOWN_SSID value from WifiSsidIdentifier and an
                // idIpRange of 0.
                this.wifiInfo = new SsidWifiInfo(WifiSsidIdentifier.Companion.getUNKNOWN_SSID());
            }

            return new CurrentNetworkCellData(this);
        }
    }
}
