/*
 * A SIM subscription view with card state, tint color and slot index.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SimInfo extends SimSubscriptionInfo {

    @NotNull
    SimCardState getSimState();

    int getTintColor();

    @Override
    int getSubscriptionId();

    int getSlotIndex();

    final class SimInfoUtils {

        /**
         * Returns the unique id from SubscriptionInfoDefaults rather than a separately stored
         * carrier name.
         */
        @NotNull
        public static String getCarrierName(@NotNull SimInfo simInfo) {
            return SubscriptionInfoDefaults.getUniqueId(simInfo);
        }

    }
}
