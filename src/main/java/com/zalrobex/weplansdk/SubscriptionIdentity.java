/*
 * Identifies a subscription by slot index and related device and line-plan ids.
 */
package com.zalrobex.weplansdk;

public interface SubscriptionIdentity {

    int getSlotIndex();

    int getRelationWeplanDeviceId();

    int getRelationLinePlanId();

}
