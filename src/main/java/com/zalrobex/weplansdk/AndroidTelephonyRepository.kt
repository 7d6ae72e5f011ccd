package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.zalrobex.sdk.core.extension.toCell
import com.zalrobex.utils.logger.Logger

/**
 * Telephony of one SIM (the default one when no SIM is given), read from the system
 * TelephonyManager. Cells need the location permission: without it the cell list is empty.
 */
internal class AndroidTelephonyRepository(
    context: Context,
    simInfo: SdkSubscription?
) : TelephonyRepository {

    private val telephonyManager: TelephonyManager by lazy {
        val defaultManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (simInfo != null && AndroidVersion.isNougatOrAbove()) {
            defaultManager.createForSubscriptionId(simInfo.subscriptionId)
        } else defaultManager
    }

    /** One system listener for each SDK listener: several detectors listen to the same SIM. */
    private val phoneStateListeners = hashMapOf<SdkStateListener, PhoneStateListener>()

    /**
     * Stops the listener that setSettingsAndCells registered for this SDK listener (its callers' stop), on the main looper.
     */
    override fun setSettings(sdkStateChangeListener: SdkStateListener) {
        Handler(Looper.getMainLooper()).post {
            phoneStateListeners.remove(sdkStateChangeListener)?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
        }
    }

    /**
     * Replaces the previous listener of this SDK listener. The listener is registered on the main looper.
     */
    override fun setSettingsAndCells(sdkStateChangeListener: SdkStateListener, events: List<TelephonyEventType>) {
        var flags = 0
        if (events.contains(TelephonyEventType.Cells)) flags = flags or PhoneStateListener.LISTEN_CELL_INFO
        if (events.contains(TelephonyEventType.SimCallState)) flags = flags or PhoneStateListener.LISTEN_CALL_STATE
        if (events.contains(TelephonyEventType.NetworkServiceState)) flags = flags or PhoneStateListener.LISTEN_SERVICE_STATE
        Handler(Looper.getMainLooper()).post {
            phoneStateListeners.remove(sdkStateChangeListener)?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
            sdkStateChangeListener.onReset()
            val listener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                    sdkStateChangeListener.onCallStateChanged(CallState.callStateFrom(state, phoneNumber ?: ""))
                }

                override fun onCellInfoChanged(cellInfo: MutableList<CellInfo>?) {
                    sdkStateChangeListener.onCellsChanged(cellInfo?.map { it.toCell() } ?: emptyList())
                }

                override fun onServiceStateChanged(serviceState: ServiceState) {
                    sdkStateChangeListener.onServiceStateChanged(serviceState.toSnapshot())
                }
            }
            phoneStateListeners[sdkStateChangeListener] = listener
            safeListen(listener, flags)
        }
    }

    private fun safeListen(listener: PhoneStateListener, flags: Int) {
        try {
            telephonyManager.listen(listener, flags)
        } catch (e: SecurityException) {
            Logger.error(e, "Can't listen to telephony events")
        }
    }

    @SuppressLint("MissingPermission")
    override fun loadCells(callback: (List<Cell<SdkCellIdentity, CellSignal>>) -> Unit) {
        callback(cells)
    }

    override fun loadNeighbours(callback: (List<SecondaryCell<CellChannel, SecondaryCellSignal>>) -> Unit) =
        TelephonyRepository.TelephonyRepositoryDefaults.loadNeighbours(this, callback)

    override val config: OperatorInfo
        get() = TelephonyOperatorInfo(telephonyManager)

    override val cells: List<Cell<SdkCellIdentity, CellSignal>>
        @SuppressLint("MissingPermission")
        get() = try {
            telephonyManager.allCellInfo?.map { it.toCell() } ?: emptyList()
        } catch (e: SecurityException) {
            emptyList()
        }

    override val neighbours: List<SecondaryCell<CellChannel, SecondaryCellSignal>>
        get() = TelephonyRepository.TelephonyRepositoryDefaults.getNeighbours(this)

    override val servingCell: Cell<SdkCellIdentity, CellSignal>?
        get() = TelephonyRepository.TelephonyRepositoryDefaults.getServingCell(this)

    /**
     * Values read once, when built. Ids that need a permission the app lacks are empty.
     */
    private class TelephonyOperatorInfo(telephonyManager: TelephonyManager) : OperatorInfo {
        override val networkOperator: String = telephonyManager.networkOperator ?: ""
        override val networkOperatorName: String = telephonyManager.networkOperatorName ?: ""
        override val simInfo: ServiceType = ServiceType.Sim
        override val deviceId: String = ""
        @SuppressLint("MissingPermission", "HardwareIds")
        override val subscriberId: String = try {
            telephonyManager.subscriberId ?: ""
        } catch (e: SecurityException) {
            ""
        }
        override val simOperator: String = telephonyManager.simOperator ?: ""
        override val simOperatorName: String = telephonyManager.simOperatorName ?: ""
    }
}
