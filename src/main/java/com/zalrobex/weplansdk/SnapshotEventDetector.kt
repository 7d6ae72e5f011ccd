package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Publishes, per subscription, the cells (identity and signal) that the telephony listener reports.
 */
class SnapshotEventDetector(
    context: Context,
    extendedSdkAccountEventDetector: EventDetector<SdkAccount>
) : SdkSubscriptionMonitor<CellPairProvider>(context, extendedSdkAccountEventDetector) {

    override fun getListeners(): List<TelephonyEventType> = listOf(TelephonyEventType.Cells)

    override fun createPhoneStateListener(
        telephonyRepository: TelephonyRepository,
        currentSdkSimSubscription: SdkSubscription
    ): SdkStateListener {
        return object : SdkStateListener {
            override fun onCellsChanged(cellList: List<CellDataContainer<SdkCellIdentity, CellSignal>>) {
                updateStatus(CellPairsEvent(currentSdkSimSubscription, cellList.filterIsInstance<Cell<SdkCellIdentity, CellSignal>>()))
            }
        }
    }

    override fun createStatus(sdkSubscription: SdkSubscription): CellPairProvider {
        return CellPairsEvent(sdkSubscription, listOf())
    }

    private class CellPairsEvent(
        private val sdkSubscription: SdkSubscription,
        private val cellPairs: List<Cell<SdkCellIdentity, CellSignal>>
    ) : CellPairProvider {

        private val date: WeplanDate = WeplanDateUtils.now()

        override fun getDate(): WeplanDate = date

        override fun getCellInfo(): SdkSubscription = sdkSubscription

        override fun getCellPairs(): List<Cell<SdkCellIdentity, CellSignal>> = cellPairs

        override fun toString(): String {
            return "Cells: ${cellPairs.size}. Rlp: ${sdkSubscription.relationLinePlanId}, IccId: ${sdkSubscription.simSerial}"
        }
    }
}
