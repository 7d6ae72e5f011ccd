/*
 * Dated cell info that adds a non-null CallState from getNetworkPlan.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface NetworkPlanProvider extends DatedCellInfo {
    @NotNull CallState getNetworkPlan();
}
