/*
 * Holds the current NetworkSettings. canApply decides whether given settings suit a subscription
 * and a location-cell sample.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface ConfigRepository extends GenericSettingsHolder<NetworkSettings> {
    @NotNull NetworkSettings getConfig();
    void setConfig(@NotNull NetworkSettings networkSettings);
    boolean canApply(@NotNull SdkSubscription networkInfo, @NotNull LocationCellSample callState, @NotNull NetworkSettings networkSettings);
}
