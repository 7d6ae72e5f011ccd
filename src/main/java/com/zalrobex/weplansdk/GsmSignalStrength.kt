/*
 * Wraps a platform CellSignalStrengthGsm behind the GsmCellSignal interface and passes most values
 * straight through. On older Android releases, values that lack a public getter are read from
 * private fields by reflection. Each of these values is computed once per instance through a lazy
 * delegate.
 */
package com.zalrobex.weplansdk

import android.os.Build
import android.telephony.CellSignalStrengthGsm
import androidx.annotation.RequiresApi
import com.zalrobex.utils.logger.Logger

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class GsmSignalStrength(private val gsm: CellSignalStrengthGsm) : GsmCellSignal {

    override fun getAsuLevel(): Int = gsm.asuLevel

    override fun getDbm(): Int = gsm.dbm

    override fun getLevel(): Int = gsm.level

    override fun getSignalClass(): Class<*> = GsmCellSignal.GsmCellSignalUtils.getSignalClass(this)

    override fun getType(): CellNetworkType = GsmCellSignal.GsmCellSignalUtils.getType(this)

    /**
     * The platform reports the RSSI from Android 11 (API 30) on; before that the dBm value stands
     * for it.
     */
    override fun getRssi(): Int = if (Build.VERSION.SDK_INT >= 30) gsm.rssi else gsm.dbm

    /**
     * From Q on this always returns Integer.MAX_VALUE, the same value readField returns when
     * reflection fails.
     */
    private val _signalStrength: Int by lazy {
        if (AndroidVersion.isAtLeastQ()) {
            Integer.MAX_VALUE
        } else {
            gsm.readField("mSignalStrength")
        }
    }
    override fun getSignalStrength(): Int = _signalStrength

    private val _bitErrorRate: Int by lazy {
        if (AndroidVersion.isAtLeastQ()) {
            gsm.bitErrorRate
        } else {
            gsm.readField("mBitErrorRate")
        }
    }
    override fun getBitErrorRate(): Int = _bitErrorRate

    private val _timingAdvance: Int by lazy {
        // The public getter is used from O on, which is an earlier cutoff than the Q check used by
        // the other two fields.
        if (AndroidVersion.isAtLeastO()) {
            gsm.timingAdvance
        } else {
            gsm.readField("mTimingAdvance")
        }
    }
    override fun getTimingAdvance(): Int = _timingAdvance

    /**
     * Looks the field up on the object's runtime class and makes it accessible because the field
     * is private. Any exception is logged and yields Integer.MAX_VALUE.
     */
    private fun CellSignalStrengthGsm.readField(fieldName: String): Int {
        return try {
            this::class.java.getDeclaredField(fieldName).let {
                it.isAccessible = true
                it.getInt(this)
            }
        } catch (e: Exception) {
            Logger.Log.error(e, "Error getting value $fieldName")
            Integer.MAX_VALUE
        }
    }

    override fun toString(): String {
        return gsm.toString()
    }
}
