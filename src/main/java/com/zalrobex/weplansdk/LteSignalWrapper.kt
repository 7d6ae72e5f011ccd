/*
 * Exposes LTE signal values from a CellSignalStrengthLte, choosing for each value between the
 * public getter and a reflective read of the private field, based on AndroidVersion checks. Each
 * lazy value is computed once on first access and then reused. Int.MAX_VALUE marks a value that is
 * unavailable on that path or could not be read.
 */
package com.zalrobex.weplansdk

import android.telephony.CellSignalStrengthLte
import androidx.annotation.RequiresApi
import com.zalrobex.utils.logger.Logger

@RequiresApi(17)
internal class LteSignalWrapper(
    private val lte: CellSignalStrengthLte
) : LteCellSignal {


    /**
     * When isNewSdkApi is true, no value is read and Int.MAX_VALUE is returned; otherwise the
     * private field is read.
     */
    override val signalStrength by lazy {
        if (AndroidVersion.isNewSdkApi() == true) {
            Int.MAX_VALUE
        } else lte.getValue("mSignalStrength")
    }

    override val rsrp by lazy {
        if (AndroidVersion.isLteSignalApi() == true) {
            lte.rsrp
        } else lte.getValue("mRsrp")
    }

    override val rsrq by lazy {
        if (AndroidVersion.isLteSignalApi() == true) {
            lte.rsrq
        } else lte.getValue("mRsrq")
    }

    override val rssnr by lazy {
        if (AndroidVersion.isLteSignalApi() == true) {
            lte.rssnr
        } else lte.getValue("mRssnr")
    }

    override val cqi by lazy {
        if (AndroidVersion.isLteSignalApi() == true) {
            lte.cqi
        } else lte.getValue("mCqi")
    }

    /**
     * This is the reverse of signalStrength: the getter is used only when isNewSdkApi is true.
     */
    override val rssi by lazy {
        if (AndroidVersion.isNewSdkApi() == true) {
            lte.rssi
        } else Int.MAX_VALUE
    }

    override fun getAsuLevel(): Int = lte.asuLevel

    @RequiresApi(17)
    override fun getDbm(): Int = lte.dbm

    override fun getLevel(): Int = lte.level

    /**
     * Not lazy, so it is read from the wrapped object on every access.
     */
    override val timingAdvance: Int get() = lte.timingAdvance

    override fun toString(): String = lte.toString()

    // Reads a private field by reflection, returning Int.MAX_VALUE when it can't be read
    private fun CellSignalStrengthLte.getValue(name: String): Int {
        return try {
            javaClass
                .getDeclaredField(name)
                .apply { isAccessible = true }
                .getInt(this)
        } catch (e: Exception) {
            Logger.error(e, "Error getting value $name")
            Int.MAX_VALUE
        }
    }

}
