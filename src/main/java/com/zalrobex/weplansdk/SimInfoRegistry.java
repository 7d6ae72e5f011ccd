package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SimInfoRegistry {

    @NotNull SimInfo2 getActiveSim();
    @NotNull SimInfo2 getDefaultSim();
    @NotNull SimInfo2 getPrimarySim();
    @NotNull List<SimInfo2> getAllSims();
    /**
     * Takes the active subscription id separately from the list of identities.
     */
    void updateSims(int activeSubscriptionId, @NotNull List<? extends SubscriptionIdentity> simInfoList);

}
