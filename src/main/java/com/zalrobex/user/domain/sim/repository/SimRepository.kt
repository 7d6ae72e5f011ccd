/*
 * Contract for SIM subscriptions reported by the phone and those stored by the SDK. The default
 * methods build a sync check and a creation shortcut on top of the abstract lookups.
 */
package com.zalrobex.user.domain.sim.repository

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription

interface SimRepository {

    fun getPhoneSimSubscriptionList(): List<PhoneSimSubscription>
    fun getSdkSimSubscriptionList(): List<SdkSimSubscription>
    fun isPhoneAndSdkSynced(): Boolean {
        val phoneIds: List<String> = getPhoneSimSubscriptionList().map { it.subscriberId }
        val sdkIds: List<String> = getSdkSimSubscriptionList().map { it.subscriberId }
        // True when every phone subscriber id appears among the SDK ids. An empty phone list
        // counts as synced, and extra SDK ids are ignored.
        return phoneIds.firstOrNull { !sdkIds.contains(it) } == null
    }

    fun getDefaultPhoneSubscription(): PhoneSimSubscription
    fun getDefaultSdkSimSubscription(): SdkSimSubscription
    fun getDataSdkSimSubscription(): SdkSimSubscription
    fun getVoiceSdkSimSubscription(): SdkSimSubscription
    fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription

    /**
     * Shortcut that creates the SDK record for the default phone subscription.
     */
    fun create(accountExtraData: AccountExtraDataReadable) {
        create(getDefaultPhoneSubscription(), accountExtraData)
    }

    fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable)
}
