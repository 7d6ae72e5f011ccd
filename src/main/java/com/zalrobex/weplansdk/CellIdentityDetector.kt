/*
 * Tracks the serving cell of a SIM subscription and publishes a status each time that cell
 * changes. The monitor base class asks for the event types to listen to and for one listener per
 * subscription. That listener reacts to service-state changes and pushes a CellChangeEvent through
 * updateStatus. Until a change arrives, createStatus supplies an UnknownCellEvent as the starting
 * status. The last seen identity is held in one field that every listener created by this instance
 * shares.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

internal class CellIdentityDetector(context: Context, extendedSdkAccountEventDetector: EventDetector<SdkAccount>) :
    SdkSubscriptionMonitor<CellInfoHolder>(context, extendedSdkAccountEventDetector) {

    private val supportedStates: List<TelephonyEventType> =
        listOf(TelephonyEventType.NetworkServiceState)

    /**
     * Last cell identity seen while registered. It stays null until the first one arrives, so the
     * first registered update always publishes.
     */
    private var cellIdentity: SdkCellIdentity? = null

    override fun getListeners(): List<TelephonyEventType> = supportedStates

    override fun createPhoneStateListener(
        telephonyRepository: TelephonyRepository,
        currentSdkSimSubscription: SdkSubscription): SdkStateListener {

        return object : SdkStateListener {
            override fun onServiceStateChanged(serviceState: DeviceServiceState) {
                // States that are not registered, or that carry no cell identity, are ignored and
                // leave the stored identity untouched.
                serviceState.takeIf { it.isRegistered }?.cellIdentity?.also { cellIdentity ->
                    val currentCellId = cellIdentity.cellId
                    // Publishes only when the cell id is new: ids 100 then 100 give one event,
                    // while 100 then 200 give two.
                    if(this@CellIdentityDetector.cellIdentity == null || currentCellId != this@CellIdentityDetector.cellIdentity?.cellId) {
                        updateStatus(CellChangeEvent(cellIdentity, currentSdkSimSubscription))
                    }

                    this@CellIdentityDetector.cellIdentity = cellIdentity
                }
            }
        }
    }

    override fun createStatus(sdkSubscription: SdkSubscription): CellInfoHolder = UnknownCellEvent(sdkSubscription)

    private class CellChangeEvent(private val cellIdentity: SdkCellIdentity,
                                  private val sdkSubscription: SdkSubscription,
                                  private val date: WeplanDate = WeplanDateUtils.now()) : CellInfoHolder {
        override fun getCellInfo(): SdkSubscription = sdkSubscription

        override fun getCellIdentity(): SdkCellIdentity = cellIdentity

        override fun getDate(): WeplanDate = date

        override fun toString(): String {
            return "Cell Identity [" + cellIdentity.type + "] " + cellIdentity.nonEncriptedCellId +
                    "\n - Rlp: " + sdkSubscription.relationLinePlanId + " (" + sdkSubscription.carrierName +")"
        }
    }

    private class UnknownCellEvent(private val sdkSubscription: SdkSubscription,
                                   private val date: WeplanDate = WeplanDateUtils.now()) : CellInfoHolder {
        override fun getCellInfo(): SdkSubscription = sdkSubscription

        override fun getDate(): WeplanDate = date

        override fun getCellIdentity(): SdkCellIdentity =
                SdkCellIdentity.UnknownCellIdentity
    }
}
