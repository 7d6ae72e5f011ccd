/*
 * Links the phone's live SIM entries to subscription snapshots the SDK has stored, and hands them
 * out as SdkSubscription views. Each lookup reads the phone's SIMs from SubscriptionSource and the
 * stored snapshots from the AccountRegistrar. It keeps only snapshots with a positive line plan id
 * and matches them newest first. A matched SIM yields a view whose account fields come from the
 * snapshot; an unmatched one takes them from the current extra data supplier. Matching may write a
 * corrected subscription id back to the store, and updateAccount and updateSims register new
 * entries through the same store.
 */
package com.zalrobex.weplansdk

import android.telephony.SubscriptionManager
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

class PhoneSimManager(
    private val phoneSimDataSource: SubscriptionSource,
    private val sdkSimDataSource: AccountRegistrar<SubscriptionSnapshot>,
    private val getCurrentExtraData: () -> AccountExtraDataReadable
) : SimInfoRepository {

    /**
     * This decides isUnknown for both view classes. Below Nougat it returns true for every id;
     * otherwise it returns true only for the system's default data subscription id.
     */
    private val isSdkSubscription: (Int) -> Boolean =
        DefaultDataSubscriptionFilter

    override val isPhoneCallAvailable: Boolean
        get() = phoneSimDataSource.isEnabled

    // Matches by sim serial when known; otherwise by subscription id, then by operator data, then by mnc
    private fun findSimSubscription(phoneSubscription: SimInfo): SdkSubscription {

        // Each access to subscriptions re-reads the store, so the branches below may each fetch it
        // again. Because the list is sorted newest first, every firstOrNull picks the newest
        // match.
        val serialNumber = phoneSubscription.simSerial
        val subscriptionId = phoneSubscription.subscriptionId
        
        val matchingCurrentSimSubscription: SubscriptionSnapshot? = when {
            // A non-empty serial is the only key tried: if no stored serial equals it, the result
            // is null and no id, operator or mnc fallback runs.
            serialNumber.isNotEmpty() -> subscriptions.firstOrNull { it.simSerial == serialNumber }?.also {
                checkSdkUpdate(it, phoneSubscription)
            }
            else -> subscriptions.firstOrNull { it.subscriptionId == subscriptionId }
                ?: subscriptions.firstOrNull {
                    // The operator match needs mcc, mnc, country and carrier name all to be equal.
                    // Only this branch may write the phone's id back; a plain id match above never
                    // does.
                    it.mcc == phoneSubscription.mcc &&
                        it.mnc == phoneSubscription.mnc &&
                        it.countryIso == phoneSubscription.countryIso &&
                        it.carrierName == phoneSubscription.carrierName
                }?.also {
                    checkSdkUpdateWithoutPermission(it, phoneSubscription)
                } 
                ?: subscriptions.firstOrNull {
                    // The last resort compares mnc alone, ignoring mcc and country, and triggers
                    // no store update.
                    it.mnc == phoneSubscription.mnc 
                }
        }

        // With a match, the view takes its account fields from the stored snapshot; without one,
        // getCurrentExtraData is called once per call to this method.
        return matchingCurrentSimSubscription?.let { SdkLinkedSubscription(
            phoneSimSubscription = phoneSubscription,
            sdkSubscription = it,
            isSdkSubscription = isSdkSubscription
        ) } ?: UnmatchedSimSubscription(
            phoneSimSubscription = phoneSubscription,
            accountExtraData = getCurrentExtraData(),
            isSdkSubscription = isSdkSubscription
        )
    }

    /**
     * Writes the phone's current id for a serial-matched snapshot when the ids differ. For
     * example, stored id 3 and phone id 5 calls insert(snapshot, 5); equal ids write nothing.
     */
    private fun checkSdkUpdate(sdkSubscription: SubscriptionSnapshot, phoneSubscription: SimInfo) {
        Logger.tag("sim_").info("SdkSim checking update")
        if (sdkSubscription.simSerial == phoneSubscription.simSerial &&
            sdkSubscription.subscriptionId != phoneSubscription.subscriptionId) {
            Logger.info("SdkSim request update")
            sdkSimDataSource.insert(sdkSubscription, phoneSubscription.subscriptionId)
        }
    }

    /**
     * Only fills in a missing stored id. Stored -1 with phone id 2 calls insert(snapshot, 2).
     * Stored 4 with phone id 2, or any phone id of -1, writes nothing.
     */
    private fun checkSdkUpdateWithoutPermission(sdkSubscription: SubscriptionSnapshot, phoneSubscription: SimInfo) {
        Logger.tag("sim_").info("SdkSim checking update without permission")
        if(sdkSubscription.subscriptionId <= 0 &&
            sdkSubscription.subscriptionId != phoneSubscription.subscriptionId &&
            phoneSubscription.subscriptionId > -1) {
            Logger.info("SdkSim request update without permission")

            sdkSimDataSource.insert(sdkSubscription, phoneSubscription.subscriptionId)
        }

    }

    override fun getActiveSim(): SdkSubscription = findSimSubscription(phoneSimDataSource.primarySubscription)

    override fun updateAccount(
        phoneSimSubscription: SimInfo,
        accountExtraData: AccountExtraDataReadable
    ) {

        // A phone SIM with an empty key is wrapped. Its carrier name, display name and key then
        // come from the first entry in sims whose key equals it, or are empty when none does; all
        // other fields stay the phone's own.
        val subscriptionToRegister = when {
            phoneSimSubscription.subscriptionKey.isEmpty() -> {
                val rawSubscription = MergedSimSubscription(sims, phoneSimSubscription)
                rawSubscription
            }
            else -> phoneSimSubscription
        }

        sdkSimDataSource.registerAccount(subscriptionToRegister, accountExtraData)
    }

    /**
     * Only SIMs with a stored match are kept, so an empty store gives an empty list even when the
     * phone has SIMs.
     */
    override fun getAllSims(): List<SdkSubscription> = sims.map { findSimSubscription(it) }.filterNot { it is UnmatchedSimSubscription }

    override fun getDefaultSim(): SdkSubscription = findSimSubscription(phoneSimDataSource.defaultSubscription)

    override fun getPrimarySim(): SdkSubscription = findSimSubscription(phoneSimDataSource.secondarySubscription)

    override val sims: List<SimInfo>
        get() = phoneSimDataSource.all

    /**
     * Snapshots with a line plan id of zero or less are dropped before matching, so they can never
     * link to a phone SIM.
     */
    override val subscriptions: List<SubscriptionSnapshot>
        get() = sdkSimDataSource.getAll()
            .filter { it.relationLinePlanId > 0 }
            .sortedWith(CreationDateComparator())

    override fun updateSims(
        accountId: Int,
        deviceSimList: List<SubscriptionIdentity>
    ) {

        // The phone list and stored keys are read once up front, so keys registered inside the
        // loop are not in allSubscriptionKeys for later device entries.
        val phoneSimList = phoneSimDataSource.all
        val allSubscriptionKeys = subscriptions.map { it.subscriptionKey }

        // Device entries are paired with phone SIMs by slot index only. An entry with no phone SIM
        // in its slot, or whose phone SIM key is already stored, is skipped.
        deviceSimList.forEach { deviceSubscription ->
            val phoneSim = phoneSimList.firstOrNull { sim ->
                sim.slotIndex == deviceSubscription.slotIndex
            }

            if(phoneSim != null) {
                if(phoneSim.subscriptionKey !in allSubscriptionKeys) {
                    // This extra data takes the line plan id and device id from the device entry
                    // and the account id from the method argument.
                    sdkSimDataSource.registerAccount(phoneSim, object: AccountExtraDataReadable {
                        override val relationLinePlanId: Int
                            get() = deviceSubscription.relationLinePlanId
                        override val relationWeplanDeviceId: Int
                            get() = deviceSubscription.relationWeplanDeviceId
                        override val weplanAccountId: Int
                            get() = accountId

                    })
                }
            }
        }
    }

    /**
     * View for a phone SIM with no stored snapshot: SIM fields come from the phone entry and
     * account fields from the extra data passed in.
     */
    private class UnmatchedSimSubscription(
        private val phoneSimSubscription: SimInfo,
        private val accountExtraData: AccountExtraDataReadable,
        private val isSdkSubscription: (Int) -> Boolean
    ): SdkSubscription, SimInfo, AccountExtraDataReadable, SubscriptionSnapshot {

        override fun getSubscriptionKey(): String = phoneSimSubscription.subscriptionKey
        override fun isUnknown(): Boolean = isSdkSubscription(subscriptionId)
        override fun getDescription(): String = SdkSubscription.SimInfoDefaults.getDefaultDescription(this)
        override val isOptIn: Boolean
            get() = accountExtraData.isOptIn
        override val isValid: Boolean
            get() = accountExtraData.isValid
        override val isValidOptIn: Boolean
            get() = accountExtraData.isValidOptIn
        override val relationLinePlanId: Int
            get() = accountExtraData.relationLinePlanId
        override val weplanAccountId: Int
            get() = accountExtraData.weplanAccountId
        override val relationWeplanDeviceId: Int
            get() = accountExtraData.relationWeplanDeviceId
        override val creationDate: WeplanDate
            get() = accountExtraData.creationDate
        override fun getSimSerial(): String = phoneSimSubscription.simSerial
        override fun getCarrierName(): String = phoneSimSubscription.carrierName
        override fun getCountryIso(): String = phoneSimSubscription.countryIso
        override fun getDisplayName(): String = phoneSimSubscription.displayName
        override fun getMcc(): Int = phoneSimSubscription.mcc
        override fun getMnc(): Int = phoneSimSubscription.mnc
        override fun getSimState(): SimCardState = phoneSimSubscription.simState
        override fun getSlotIndex(): Int = phoneSimSubscription.slotIndex
        override fun getSubscriptionId(): Int = phoneSimSubscription.subscriptionId
        override fun getTintColor(): Int = phoneSimSubscription.tintColor

    }

    /**
     * View for a matched pair: SIM fields, including subscriptionId, come from the phone entry and
     * account fields come from the stored snapshot.
     */
    private class SdkLinkedSubscription(
        private val phoneSimSubscription: SimInfo,
        private val sdkSubscription: SubscriptionSnapshot,
        private val isSdkSubscription: (Int) -> Boolean
    ): SdkSubscription, SimInfo, AccountExtraDataReadable {

        override fun getSubscriptionKey(): String = phoneSimSubscription.subscriptionKey
        override fun isUnknown(): Boolean = isSdkSubscription(subscriptionId)
        override fun getDescription(): String = SdkSubscription.SimInfoDefaults.getDefaultDescription(this)
        override val isOptIn: Boolean
            get() = sdkSubscription.isOptIn
        override val isValid: Boolean
            get() = sdkSubscription.isValid
        override val isValidOptIn: Boolean
            get() = sdkSubscription.isValidOptIn
        override val relationLinePlanId: Int
            get() = sdkSubscription.relationLinePlanId
        override val weplanAccountId: Int
            get() = sdkSubscription.weplanAccountId
        override val relationWeplanDeviceId: Int
            get() = sdkSubscription.relationWeplanDeviceId
        override val creationDate: WeplanDate
            get() = sdkSubscription.creationDate
        override fun getSimSerial(): String = phoneSimSubscription.simSerial
        override fun getCarrierName(): String = phoneSimSubscription.carrierName
        override fun getCountryIso(): String = phoneSimSubscription.countryIso
        override fun getDisplayName(): String = phoneSimSubscription.displayName
        override fun getMcc(): Int = phoneSimSubscription.mcc
        override fun getMnc(): Int = phoneSimSubscription.mnc
        override fun getSimState(): SimCardState = phoneSimSubscription.simState
        override fun getSlotIndex(): Int = phoneSimSubscription.slotIndex
        override fun getSubscriptionId(): Int = phoneSimSubscription.subscriptionId
        override fun getTintColor(): Int = phoneSimSubscription.tintColor

    }

    /**
     * Only the key, carrier name and display name come from the looked-up entry; the rest read
     * through to phoneSimSubscription.
     */
    private class MergedSimSubscription(
        rawPhoneSubscriptionList: List<SimInfo>,
        private val phoneSimSubscription: SimInfo
    ): SimInfo {

        /**
         * The lookup runs once, when the wrapper is built, not on each getter call.
         */
        private val rawSubscription = rawPhoneSubscriptionList
            .firstOrNull { it.subscriptionKey == phoneSimSubscription.subscriptionKey }

        override fun getSubscriptionKey(): String = rawSubscription?.subscriptionKey ?: ""

        override fun getSimSerial(): String = phoneSimSubscription.simSerial
        override fun getCarrierName(): String = rawSubscription?.carrierName ?: ""
        override fun getCountryIso(): String = phoneSimSubscription.countryIso
        override fun getDisplayName(): String = rawSubscription?.displayName ?: ""
        override fun getMcc(): Int = phoneSimSubscription.mcc
        override fun getMnc(): Int = phoneSimSubscription.mnc
        override fun getSimState(): SimCardState = phoneSimSubscription.simState
        override fun getSlotIndex(): Int = phoneSimSubscription.slotIndex
        override fun getSubscriptionId(): Int = phoneSimSubscription.subscriptionId
        override fun getTintColor(): Int = phoneSimSubscription. tintColor
    }

    private object DefaultDataSubscriptionFilter: (Int) -> Boolean {
        override fun invoke(subscriptionId: Int): Boolean {
            return when {
                AndroidVersion.isNougatOrAbove().not() -> true
                else -> SubscriptionManager.getDefaultDataSubscriptionId() == subscriptionId
            }
        }
    }

    // Newest subscriptions first
    private class CreationDateComparator: Comparator<SubscriptionSnapshot> {
        /**
         * The arguments are swapped so that larger millis sort first. compareValues ranks null
         * below any value, so snapshots without a creation date go last.
         */
        override fun compare(subscription1: SubscriptionSnapshot?, subscription2: SubscriptionSnapshot?): Int {
            return compareValues(subscription2?.creationDate?.millis, subscription1?.creationDate?.millis)
        }
    }
}
