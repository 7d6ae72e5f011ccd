/*
 * Builds the Gson body that reports an account's SIM state. The caller supplies the account id and
 * the phone-state permission, while the timezone and the default, voice and data subscriptions are
 * read at construction. Each Subscription pairs an SDK subscription with the phone subscription
 * that has the same subscriber id, so the phone list is queried once per subscription, three times
 * per status.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SimSubscriptionStatus(
    @SerializedName("weplanAccountId") @Expose
    val weplanAccountId: Int = 0,
    @SerializedName("readPhoneStatePermission") @Expose
    val readPhoneStatePermission: Boolean,
    simRepository: SimRepository
) {

    @SerializedName("timezone") @Expose
    val timezone: String = WeplanDateUtils.defaultTimeZone

    @SerializedName("defaultSubscription") @Expose
    val defaultSubscription: Subscription = Subscription(simRepository, simRepository.getDefaultSdkSimSubscription())

    @SerializedName("voiceSubscription") @Expose
    val voiceSubscription: Subscription = Subscription(simRepository, simRepository.getVoiceSdkSimSubscription())

    @SerializedName("dataSubscription") @Expose
    val dataSubscription: Subscription = Subscription(simRepository, simRepository.getDataSdkSimSubscription())

    class Subscription(simRepository: SimRepository, subscription: SdkSimSubscription) {

        private val sdkSubscription: SdkSimSubscription = subscription
        // Needs sdkSubscription to be set already, which holds because initializers run in
        // declaration order; moving this line above it would read the field before assignment.
        // Null when no phone entry has the same subscriber id.
        private val phoneSubscription: PhoneSimSubscription? = simRepository.getPhoneSimSubscriptionList().firstOrNull { it.subscriberId == sdkSubscription.getSubscriberId() }

        // Falls back to 1 when no phone entry matched.
        @SerializedName("slot") @Expose
        val slot: Int = phoneSubscription?.slotIndex ?: 1
        @SerializedName("rwdId") @Expose
        val rwdId: Int = sdkSubscription.getRelationWeplanDeviceId()
        @SerializedName("rlpId") @Expose
        val rlpId: Int = sdkSubscription.getRelationLinePlanId()
        @SerializedName("countryIso") @Expose
        val countryIso: String = sdkSubscription.getCountryIso()
        @SerializedName("carrierName") @Expose
        val carrierName: String = sdkSubscription.getCarrierName()
        @SerializedName("mcc") @Expose
        val mcc: Int = sdkSubscription.getMcc()
        @SerializedName("mnc") @Expose
        val mnc: Int = sdkSubscription.getMnc()
        // Has no @Expose or @SerializedName, so a Gson set to require @Expose leaves it out.
        val subscriberId: String = sdkSubscription.getSubscriberId()

    }

}
