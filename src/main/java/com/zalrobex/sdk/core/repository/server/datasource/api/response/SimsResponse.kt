/*
 * Decodes one SIM slot entry of the login reply into SubscriptionIdentity; each value is 0 when
 * its key is absent.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.weplansdk.SubscriptionIdentity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SimsResponse: SubscriptionIdentity {

    @SerializedName("id")
    @Expose
    val slot: Int = 0

    /**
     * Accepts either rwd or rwdId as the key, and likewise rlp or rlpId below.
     */
    @SerializedName("rwd", alternate = ["rwdId"])
    @Expose
    val rwd: Int = 0

    @SerializedName("rlp", alternate = ["rlpId"])
    @Expose
    val rlp: Int = 0

    override fun getSlotIndex(): Int {
        return slot
    }

    override fun getRelationWeplanDeviceId(): Int {
        return rwd
    }

    override fun getRelationLinePlanId(): Int {
        return rlp
    }
}
