/*
 * Stores SdkSim records through the DAO inherited from DaoAccessor and registers new accounts by
 * combining a SIM's details with account extra data. Reads absorb errors, and inserts update the
 * subscription id before saving. Registration builds an SdkSim from an adapter that presents both
 * sources as one subscription view.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.user.model.SdkSim
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

class SdkSimRepository(context: Context) : DaoAccessor<SdkSim>(context, SdkSim::class.java),
    AccountRegistrar<SdkSim> {

    /**
     * Any query failure is logged and returned as an empty list, which looks the same as having no
     * SIMs.
     */
    override fun getAll(): List<SdkSim> = try {
        dao.queryBuilder().query()
    } catch (ex: Exception) {
        Logger.error(ex, "Error getting SdkSim list")
        emptyList()
    }

    override fun insert(sim: SdkSim, newSlot: Int) {
        Logger.info("SdkSimSubscription is being updated")
        // Set before save, so the stored row carries the new value.
        sim.updateSubscriptionId(newSlot)
        save(sim)
    }

    override fun registerAccount(phoneSimSubscription: SimInfo, accountExtraData: AccountExtraDataReadable) {
        // SdkSim().invoke fills a new record from the adapter, and that record is then saved.
        save(SdkSim().invoke(SimSubscriptionAdapter(phoneSimSubscription, accountExtraData)))
    }

    /**
     * SIM fields come from phoneSimSubscription and account fields from accountExtraData. Each
     * getter delegates on every call instead of holding its own value.
     */
    private class SimSubscriptionAdapter(
        private val phoneSimSubscription: SimInfo,
        private val accountExtraData: AccountExtraDataReadable
    ) : SimSubscriptionInfo, AccountExtraDataReadable, SubscriptionSnapshot {

        override fun getSubscriptionKey(): String = phoneSimSubscription.subscriptionKey

        override fun getSimSerial(): String = phoneSimSubscription.getSimSerial()

        override fun getCarrierName(): String = phoneSimSubscription.carrierName

        override fun getCountryIso(): String = phoneSimSubscription.countryIso

        override val creationDate: WeplanDate get() = accountExtraData.creationDate

        override fun getDisplayName(): String = phoneSimSubscription.displayName

        override fun getMcc(): Int = phoneSimSubscription.mcc

        override fun getMnc(): Int = phoneSimSubscription.mnc

        override val relationLinePlanId: Int get() = accountExtraData.relationLinePlanId

        override val relationWeplanDeviceId: Int get() = accountExtraData.relationWeplanDeviceId

        fun getSlotIndex(): Int = phoneSimSubscription.slotIndex

        override fun getSubscriptionId(): Int = phoneSimSubscription.subscriptionId

        override val weplanAccountId: Int get() = accountExtraData.weplanAccountId

        override val isOptIn: Boolean get() = accountExtraData.isOptIn

        override val isValid: Boolean get() = accountExtraData.isValid

        override val isValidOptIn: Boolean get() = accountExtraData.isValidOptIn
    }

}
