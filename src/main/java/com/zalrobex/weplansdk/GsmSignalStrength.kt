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

    /**
     * From Q on, the hidden field is not read and MAX_VALUE is reported.
     */
    override val signalStrength: Int by lazy {
        if (AndroidVersion.isAtLeastQ()) {
            Integer.MAX_VALUE
        } else {
            gsm.readField("mSignalStrength")
        }
    }

    /**
     * The public getter is used from Q on. Older versions read the private field.
     */
    override val bitErrorRate: Int by lazy {
        if (AndroidVersion.isAtLeastQ()) {
            gsm.bitErrorRate
        } else {
            gsm.readField("mBitErrorRate")
        }
    }

    /**
     * The public getter exists from O on. Older versions fall back to reflection.
     */
    override val timingAdvance: Int by lazy {
        if (AndroidVersion.isAtLeastO()) {
            gsm.timingAdvance
        } else {
            gsm.readField("mTimingAdvance")
        }
    }

    /**
     * Any reflection failure is logged and returns MAX_VALUE, the same value used when a reading
     * is unavailable. The lazy callers keep it for the object's life.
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
