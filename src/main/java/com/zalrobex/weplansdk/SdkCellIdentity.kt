package com.zalrobex.weplansdk

import android.os.Parcelable
import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityNr
import android.telephony.CellIdentityWcdma

/**
 * General cell identity contract, returning cell connection information
 * without exposing the android framework classes.
 */
interface SdkCellIdentity {

    val cellId: Long
    val nonEncriptedCellId: String
    val type: CellNetworkType

    val cellClass: Class<*>
        get() = type.primaryMapping.identityClass

    val alphaLong: String?
    val alphaShort: String?
    val mobileNetworkCode: Int
    val mobileCountryCode: Int

    /**
     * The identity class of the cell's network type, for callers that cannot use the default
     * getCellClass.
     */
    object CellIdentityUtils {
        @JvmStatic
        fun getCellClass(cellIdentity: SdkCellIdentity): Class<*> {
            return cellIdentity.type.primaryMapping.identityClass
        }
    }

    companion object CellIdentityFactory {

        /**
         * Returns null below Jelly Bean MR1 and for any Parcelable that is not one of the handled
         * cell identity classes.
         */
        fun toCellIdentity(cellIdentity: Parcelable): SdkCellIdentity? {
            if (AndroidVersion.isJellyBeanMr1OrAbove()) {
                when (cellIdentity) {
                    is CellIdentityLte -> return LteCellIdentityWrapper(cellIdentity)
                    is CellIdentityGsm -> return GsmCellIdentityWrapper(cellIdentity)
                    is CellIdentityCdma -> return CdmaCellIdentityWrapper(cellIdentity)
                    is CellIdentityWcdma -> return WcdmaCellIdentity(cellIdentity)
                    else -> {
                        // Continue
                    }
                }
                // CellIdentityNr only exists from Android Q, so the instanceof check is guarded by
                // the version check. The when above falls through to this point for unmatched
                // types.
                if (AndroidVersion.isQOrAbove()) {
                    if (cellIdentity is CellIdentityNr) {
                        return NrCellIdentityWrapper(cellIdentity)
                    }
                }
            }
            return null
        }
    }

    /**
     * Fallback identity with sentinel values. cellId is Int.MAX_VALUE widened to Long, MCC and MNC
     * are -1, and nonEncriptedCellId is empty.
     */
    object UnknownCellIdentity : SdkCellIdentity {

        override val cellId: Long
            get() = Int.MAX_VALUE.toLong()

        override val nonEncriptedCellId: String
            get() = ""
        override val type: CellNetworkType
            get() = CellNetworkType.UNKNOWN
        override val alphaLong: String? = null
        override val alphaShort: String? = null
        override val mobileNetworkCode: Int = -1
        override val mobileCountryCode: Int = -1
    }
}
