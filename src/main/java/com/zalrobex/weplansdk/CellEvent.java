/*
 * Describes one cell sample: signal, network code, SIM and subscription, cell id and identity,
 * network type and generation, connection, traffic bytes, duration and event date, optionally tied
 * to an app.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellEvent extends KpiSample {

    int getCellSignal();

    int getNetworkCode();

    /**
     * App name and package may be null, unlike the SIM operator, country and id.
     */
    @Nullable
    String getAppName();

    @Nullable
    String getAppPackage();

    @NotNull
    String getSimOperator();

    @NotNull
    String getSimCountry();

    @NotNull
    String getSimId();

    @NotNull
    ConnectivityType getConnection();

    int getRelationLinePlanId();

    int getSubscriptionId();

    long getCellId();

    /**
     * The cell identity may be null even though a numeric cell id is always returned.
     */
    @Nullable
    SdkCellIdentity getCellIdentity();

    @NotNull
    TelephonyNetworkType getNetwork();

    @NotNull
    CellNetworkType getNetworkGeneration();

    @NotNull
    WeplanDate getEventDate();

    long getDuration();

    long getBytesOut();

    long getBytesIn();

    final class CellEventDefaults {

        @NotNull
        public static WeplanDate getEventDate(@NotNull CellEvent cellEvent) {
            // The event date is exactly getEventDate, with no conversion.
            return cellEvent.getEventDate();
        }

    }
}
