package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SimSubscriptionInfo {
    @NotNull default String getSubscriptionKey() {
        return SubscriptionInfoDefaults.getUniqueId(this);
    }
    @NotNull String getSimSerial();
    @NotNull String getCarrierName();
    @NotNull String getCountryIso();
    @NotNull String getDisplayName();
    int getMcc();
    int getMnc();
    int getSubscriptionId();

    final class SubscriptionInfoDefaults {
        // Uses the SIM serial when available, otherwise the subscription id
        @NotNull
        public static String getUniqueId(@NotNull SimSubscriptionInfo subscriptionInfo) {
            String key;
            // The serial is consulted only when AndroidVersion.isSupported() is false, and an
            // empty serial falls through. A serial "" with subscription id 3 gives "3".
            if (!AndroidVersion.isSupported()) {
                key = subscriptionInfo.getSimSerial();
                if (key.length() > 0) {
                    return key;
                }
            }
            key = String.valueOf(subscriptionInfo.getSubscriptionId());
            return key;
        }
    }
}
