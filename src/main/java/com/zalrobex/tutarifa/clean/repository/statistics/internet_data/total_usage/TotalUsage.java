/*
 * Holds a read-only snapshot of data usage for a time range: bytes sent and received over wifi,
 * mobile and roaming, VoIP bytes and savings, usage time and cost. Values are collected in the
 * nested Builder through chained setters, checked in build, and copied into TotalUsage, which
 * exposes only getters. The range is stored as two millisecond values and turned back into
 * DateTime objects on each read. Checks in build only log through Timber, so out-of-range values
 * still produce an object.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.total_usage;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TotalUsageReadable;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import timber.log.Timber;

/**
 * @see {@link TotalUsageReadable}
 */
public class TotalUsage implements TotalUsageReadable {

    private double totalWifiBytesSent = 0d;

    private double totalWifiBytesReceived = 0d;

    private double totalMobileBytesSent = 0d;

    private double totalMobileBytesReceived = 0d;

    private double totalRoamingBytesSent = 0d;

    private double totalRoamingBytesReceived = 0d;

    /**
     * Start and end of the range in epoch milliseconds, taken from the builder's Interval.
     */
    private long startMillis;

    private long endMillis;

    private long timeUsageInMillis = 0L;

    private double costInCents = 0d;

    private double voipSavingInCents = 0d;

    private double wifiVoipBytes = 0d;

    private double mobileVoipBytes = 0d;

    /**
     * Copies every builder value; calling this constructor directly skips the logging checks done
     * in build.
     */
    public TotalUsage(Builder builder) {
        this.startMillis = builder.interval.getStartMillis();
        this.endMillis = builder.interval.getEndMillis();
        this.totalWifiBytesSent = builder.totalWifiBytesSent;
        this.totalWifiBytesReceived = builder.totalWifiBytesReceived;
        this.totalMobileBytesSent = builder.totalMobileBytesSent;
        this.totalMobileBytesReceived = builder.totalMobileBytesReceived;
        this.totalRoamingBytesSent = builder.totalRoamingBytesSent;
        this.totalRoamingBytesReceived = builder.totalRoamingBytesReceived;
        this.timeUsageInMillis = builder.timeUsageInMillis;
        this.costInCents = builder.costInCents;
        this.voipSavingInCents = builder.voipSavingInCents;
        this.wifiVoipBytes = builder.wifiVoipBytes;
        this.mobileVoipBytes = builder.mobileVoipBytes;
    }

    // region TotalUsageReadable
    @Override
    public double getCostInCents() {
        return costInCents;
    }

    @Override
    public DateTime getEndTime() {
        // A new DateTime is created on each call, in the default time zone, from the stored
        // millis.
        return new DateTime(endMillis);
    }

    @Override
    public double getMobileBytesReceived() {
        return totalMobileBytesReceived;
    }

    @Override
    public double getMobileBytesSent() {
        return totalMobileBytesSent;
    }

    @Override
    public double getMobileVoipBytes() {
        return mobileVoipBytes;
    }

    @Override
    public double getRoamingBytesReceived() {
        return totalRoamingBytesReceived;
    }

    @Override
    public double getRoamingBytesSent() {
        return totalRoamingBytesSent;
    }

    @Override
    public DateTime getStartTime() {
        return new DateTime(startMillis);
    }

    @Override
    public long getTimeUsageInMillis() {
        return timeUsageInMillis;
    }

    @Override
    public double getVoipSavingInCents() {
        return voipSavingInCents;
    }

    @Override
    public double getWifiBytesReceived() {
        return totalWifiBytesReceived;
    }

    @Override
    public double getWifiBytesSent() {
        return totalWifiBytesSent;
    }

    @Override
    public double getWifiVoipBytes() {
        return wifiVoipBytes;
    }
    // endregion

    public static class Builder implements IBuilder<TotalUsage> {

        private double totalWifiBytesSent = 0d;

        private double totalWifiBytesReceived = 0d;

        private double totalMobileBytesSent = 0d;

        private double totalMobileBytesReceived = 0d;

        private double totalRoamingBytesSent = 0d;

        private double totalRoamingBytesReceived = 0d;

        private long timeUsageInMillis = 0L;

        private double costInCents = 0d;

        private double voipSavingInCents = 0d;

        private double wifiVoipBytes = 0d;

        private double mobileVoipBytes = 0d;

        /**
         * Required by both constructors; a null interval makes build and the TotalUsage
         * constructor throw NullPointerException.
         */
        private Interval interval;

        public Builder(long startMillis, long endMillis) {
            // Joda's Interval constructor throws IllegalArgumentException when end is before
            // start, e.g. (5000, 1000), so such a range fails here before build is reached.
            this(new Interval(startMillis, endMillis));
        }

        public Builder(Interval interval) {
            this.interval = interval;
        }

        public Builder setCost(double costInCents) {
            this.costInCents = costInCents;
            return this;
        }

        /**
         * Argument order is sent then received: setMobileConsumption(200, 300) gives
         * getMobileBytesSent 200 and getMobileBytesReceived 300. Calling it again replaces both
         * values rather than adding to them.
         */
        public Builder setMobileConsumption(double bytesSent, double bytesReceived) {
            this.totalMobileBytesSent = bytesSent;
            this.totalMobileBytesReceived = bytesReceived;
            return this;
        }

        public Builder setRoamingConsumption(double bytesSent, double bytesReceived) {
            this.totalRoamingBytesSent = bytesSent;
            this.totalRoamingBytesReceived = bytesReceived;
            return this;
        }

        public Builder setTimeUsage(long timeUsageInMillis) {
            this.timeUsageInMillis = timeUsageInMillis;
            return this;
        }

        /**
         * Order here is mobile bytes, wifi bytes, then saving in cents, unlike the sent/received
         * pairs of the other setters.
         */
        public Builder setVoipConsumption(double mobileBytes, double wifiBytes, double savingInCents) {
            this.mobileVoipBytes = mobileBytes;
            this.wifiVoipBytes = wifiBytes;
            this.voipSavingInCents = savingInCents;
            return this;
        }

        public Builder setWifiConsumption(double bytesSent, double bytesReceived) {
            this.totalWifiBytesSent = bytesSent;
            this.totalWifiBytesReceived = bytesReceived;
            return this;
        }

        @Override
        public TotalUsage build() {
            // Each value is checked separately; a negative one, such as a cost of -5, logs
            // "Negative consumption" but the object is still built with that value.
            checkInterval();
            checkConsumption(totalWifiBytesSent);
            checkConsumption(totalWifiBytesReceived);
            checkConsumption(totalMobileBytesSent);
            checkConsumption(totalMobileBytesReceived);
            checkConsumption(totalRoamingBytesSent);
            checkConsumption(totalRoamingBytesReceived);
            // The long time value widens to double so it can share the same check.
            checkConsumption(timeUsageInMillis);
            checkConsumption(costInCents);
            checkConsumption(voipSavingInCents);
            checkConsumption(wifiVoipBytes);
            checkConsumption(mobileVoipBytes);

            TotalUsage totalUsage = new TotalUsage(this);
            return totalUsage;
        }

        private void checkConsumption(double consumption) {
            if (consumption < 0) {
                Timber.e("Negative consumption");
            }
        }

        private void checkInterval() {
            // Compares end and start millis; equal values pass, so a zero-length range is
            // accepted.
            if (interval.getEnd().getMillis() < interval.getStart().getMillis()) {
                Timber.e("Incorrect interval time range");
            }
        }
    }

}
