/*
 * A repository of SIM entries that can be enabled or disabled and names the primary, secondary and
 * default subscriptions.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SubscriptionSource extends Repository<SimInfo> {

    boolean isEnabled();

    @NotNull
    SimInfo getPrimarySubscription();

    @NotNull
    SimInfo getSecondarySubscription();

    @NotNull
    SimInfo getDefaultSubscription();

    public final static class SubscriptionSourceHelper {

        /**
         * A plain forwarder to getDefaultSubscription, with no fallback.
         */
        @NotNull
        public static SimInfo getDefaultSubscriptionFrom(@NotNull final SubscriptionSource source) {
            return source.getDefaultSubscription();
        }

    }

}
