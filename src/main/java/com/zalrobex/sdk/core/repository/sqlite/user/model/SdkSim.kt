/*
 * Maps one sdk_sim row through ORMLite and exposes it as a SubscriptionSnapshot. Calling the
 * instance with another snapshot copies that snapshot's account and relation ids, creation time,
 * network codes, names, SIM serial and subscription id into it, then returns the same object.
 * updateSubscriptionId can later replace only the subscription id. The getters read the stored
 * columns back, so a saved row reads as the snapshot it was copied from.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.weplansdk.SimSubscriptionInfo
import com.zalrobex.weplansdk.SubscriptionSnapshot
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_sim")
class SdkSim: SubscriptionSnapshot, (SubscriptionSnapshot) -> SdkSim {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "id_weplan_account")
    override var weplanAccountId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_line_plan")
    override var relationLinePlanId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_weplan_device")
    override var relationWeplanDeviceId: Int = 0
        private set

    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0

    @DatabaseField(columnName = "mcc")
    private var mcc: Int = 0
    override fun getMcc(): Int = mcc

    @DatabaseField(columnName = "mnc")
    private var mnc: Int = 0
    override fun getMnc(): Int = mnc

    @DatabaseField(columnName = "country_iso")
    private var countryIso: String = ""
    override fun getCountryIso(): String = countryIso

    @DatabaseField(columnName = "carrier_name")
    private var carrierName: String = ""
    override fun getCarrierName(): String = carrierName

    @DatabaseField(columnName = "display_name")
    private var displayName: String = ""
    override fun getDisplayName(): String = displayName

    @DatabaseField(columnName = "icc_id")
    private var iccId: String = ""

    @DatabaseField(columnName = "subscriber_id")
    private var subscriberId: String = ""

    /**
     * Starts at -1 until a copied snapshot or updateSubscriptionId sets it.
     */
    @DatabaseField(columnName = "subscription_id")
    private var subscriptionId: Int = -1
    override fun getSubscriptionId(): Int = subscriptionId

    override fun invoke(sim: SubscriptionSnapshot): SdkSim {
        this.weplanAccountId = sim.weplanAccountId
        this.relationLinePlanId = sim.relationLinePlanId
        this.relationWeplanDeviceId = sim.relationWeplanDeviceId
        this.creationTimestamp = sim.creationDate.millis
        this.mcc = sim.mcc
        this.mnc = sim.mnc
        this.countryIso = sim.countryIso
        this.carrierName = sim.carrierName
        this.displayName = sim.displayName
        // The SIM serial is stored in the icc_id column and getSimSerial returns it, so the value
        // round-trips unchanged.
        this.iccId = sim.getSimSerial()
        this.subscriptionId = sim.subscriptionId
        return this
    }

    // Slot index is not stored for this entity
    fun getSlotIndex(): Int = -1

    /**
     * The key is not stored in a column; it is computed from this object on each call by the
     * shared default in SimSubscriptionInfo.
     */
    override fun getSubscriptionKey(): String = SimSubscriptionInfo.SubscriptionInfoDefaults.getUniqueId(this)
    override fun getSimSerial(): String = iccId

    fun updateSubscriptionId(subscriptionId: Int) {
        this.subscriptionId = subscriptionId
    }
}
