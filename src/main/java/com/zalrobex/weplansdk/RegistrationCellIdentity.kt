package com.zalrobex.weplansdk

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Type holds the CellNetworkType code, so serialized cells still show which subclass produced them.
 */
sealed class RegistrationCellIdentity(
    @Expose
    @SerializedName("cellId")
    val cellId: Long,
    @Expose
    @SerializedName("type")
    private val type: Int
) {
    class LteCell internal constructor(
        cellId: Long,
        @Expose
        @SerializedName("tac")
        private val tac: Int
    ) : RegistrationCellIdentity(cellId, CellNetworkType.LTE.code) {
        override fun toString(): String = "CellLTE: {tac: $tac}"
    }

    class NrCell internal constructor(
        cellId: Long,
        @Expose
        @SerializedName("tac")
        private val tac: Int
    ) : RegistrationCellIdentity(cellId, CellNetworkType.NR.code) {
        override fun toString(): String = "CellNR: {tac: $tac}"
    }

    class WcdmaCell internal constructor(
        cellId: Long,
        @Expose
        @SerializedName("lac")
        private val lac: Int
    ) : RegistrationCellIdentity(cellId, CellNetworkType.WCDMA.code) {
        override fun toString(): String = "CellWCDMA: {lac: $lac}"
    }

    /**
     * Cells of any other kind keep only their id.
     */
    class UnknownCell internal constructor(cellId: Long) : RegistrationCellIdentity(cellId, CellNetworkType.UNKNOWN.code)

    companion object Factory {

        fun fromCellIdentity(cellIdentity: SdkCellIdentity): RegistrationCellIdentity {

            return when {
                // First match wins. The NR version check runs before the type test, so
                // NrCellIdentity is only tested where NR is supported.
                cellIdentity is SdkWcdmaCellIdentity -> WcdmaCell(cellIdentity.cellId, cellIdentity.lac)
                cellIdentity is SdkLteCellIdentity -> LteCell(cellIdentity.cellId, cellIdentity.tac)
                AndroidVersion.isNrSupported() && cellIdentity is NrCellIdentity -> NrCell(cellIdentity.cellId, cellIdentity.tac)
                else -> UnknownCell(cellIdentity.cellId)
            }
        }
    }
}
