/*
 * Tracks SIM subscriptions and exposes the active, default, primary and full lists; updateSims
 * refreshes them from an active id and an identity list.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SimInfoRegistry {

    @NotNull SdkSubscription getActiveSim();
    @NotNull SdkSubscription getDefaultSim();
    @NotNull SdkSubscription getPrimarySim();
    @NotNull List<SdkSubscription> getAllSims();
    void updateSims(int activeSubscriptionId, @NotNull List<? extends SubscriptionIdentity> simInfoList);

}
