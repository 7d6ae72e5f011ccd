/*
 * Subscription info with a SIM slot index plus line-plan and device relation ids that may be null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface SubscriptionSlotInfo extends SimSubscriptionInfo {
    @Nullable
    Integer getRelationLinePlanId();

    @Nullable
    Integer getRelationWeplanDeviceId();

    int getSlotIndex();
}
