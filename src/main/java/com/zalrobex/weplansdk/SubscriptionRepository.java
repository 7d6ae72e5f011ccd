package com.zalrobex.weplansdk;

/**
 * The SdkRepository's subscription repository. Nothing reads it through this interface yet, so
 * it declares no members.
 */
public interface SubscriptionRepository {
}
