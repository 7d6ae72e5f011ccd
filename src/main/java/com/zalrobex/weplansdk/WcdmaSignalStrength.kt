/*
 * Wraps a platform CellSignalStrengthWcdma as a WcdmaCellSignal. dbm, ASU level and level come
 * straight from the platform object. Bit error rate, Ec/No, RSCP and RSSI are computed lazily,
 * once per instance. Where AndroidVersion.isSupported holds, they come from a snapshot made by
 * writing the platform object to a Parcel and reading it back. Elsewhere the bit error rate is
 * read by reflection and the others are Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk

import android.os.Parcel
import android.os.Parcelable
import android.telephony.CellSignalStrengthWcdma
import androidx.annotation.RequiresApi
import com.zalrobex.utils.logger.Logger

@RequiresApi(18)
internal class WcdmaSignalStrength(
    private val wcdma: CellSignalStrengthWcdma
) : WcdmaCellSignal {

    /**
     * Parcel copy of the signal fields; each field keeps Int.MAX_VALUE until it is read.
     */
    private class WcdmaSignalSnapshot() : Parcelable {

        private var dbm: Int = Int.MAX_VALUE
        private var asu: Int = Int.MAX_VALUE
        private var rscp: Int = Int.MAX_VALUE
        private var ecNo: Int = Int.MAX_VALUE
        private var bitErrorRate: Int = Int.MAX_VALUE

        constructor(parcel: Parcel) : this() {
            // Maps the first five ints of the parcel, in order, to dbm, asu, rscp, ecNo and
            // bitErrorRate. If a read throws, the fields read before it keep their values and the
            // rest stay Int.MAX_VALUE.
            try {
                dbm = parcel.readInt()
                asu = parcel.readInt()
                rscp = parcel.readInt()
                ecNo = parcel.readInt()
                bitErrorRate = parcel.readInt()
            } catch (e: Exception) {
                Logger.error(e, "Error parsing Wcdma Signal Strength")
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the fields in the same order the parcel constructor reads them, so a written
         * snapshot reads back unchanged.
         */
        override fun writeToParcel(out: Parcel, parcelableFlags: Int) {
            out.writeInt(dbm)
            out.writeInt(asu)
            out.writeInt(rscp)
            out.writeInt(ecNo)
            out.writeInt(bitErrorRate)
        }

        fun getAsu(): Int {
            return asu
        }

        fun getDbm(): Int {
            return dbm
        }

        fun getRscp(): Int {
            return rscp
        }

        fun getEcNo(): Int {
            return ecNo
        }

        companion object CREATOR : Parcelable.Creator<WcdmaSignalSnapshot> {
            override fun createFromParcel(parcel: Parcel): WcdmaSignalSnapshot {
                return WcdmaSignalSnapshot(parcel)
            }

            override fun newArray(size: Int): Array<WcdmaSignalSnapshot?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun getType(): CellNetworkType = CellNetworkType.WCDMA

    override fun getSignalClass(): Class<*> = WcdmaCellSignal.WcdmaCellSignalDefaults.getSourceClass(this)

    override fun getDbm(): Int {
        return wcdma.dbm
    }

    override fun getBitErrorRate(): Int {
        return getBitErrorRateValue()
    }

    override fun getAsuLevel(): Int {
        return wcdma.asuLevel
    }

    override fun getLevel(): Int {
        return wcdma.level
    }

    override fun getRssi(): Int {
        return getRssiValue()
    }

    override fun getEcNo(): Int {
        return getEcNoValue()
    }

    override fun getRscp(): Int {
        return getRscpValue()
    }

    override fun toString(): String {
        return wcdma.toString()
    }

    /**
     * Built at most once, and the cell is logged at that point. Later reads reuse it, so the
     * values reflect the wrapped object at first access.
     */
    private val snapshotLazy: Lazy<WcdmaSignalSnapshot> = lazy {
        createSnapshot(wcdma).apply {
            Logger.info("Wcdma cell: $wcdma")
        }
    }

    private val bitErrorRateLazy: Lazy<Int> = lazy {
        if (AndroidVersion.isSupported()) {
            getSnapshot().getAsu()
        } else {
            readIntField(wcdma, "mBitErrorRate")
        }
    }

    private val ecNoLazy: Lazy<Int> = lazy {
        if (AndroidVersion.isSupported()) {
            getSnapshot().getEcNo()
        } else {
            Int.MAX_VALUE
        }
    }

    private val rssiLazy: Lazy<Int> = lazy {
        if (AndroidVersion.isSupported()) {
            getSnapshot().getDbm()
        } else {
            Int.MAX_VALUE
        }
    }

    private val rscpLazy: Lazy<Int> = lazy {
        if (AndroidVersion.isSupported()) {
            getSnapshot().getRscp()
        } else {
            Int.MAX_VALUE
        }
    }

    /**
     * Reads a declared field by reflection; any failure, such as a missing field, is logged and
     * gives Int.MAX_VALUE.
     */
    private fun readIntField(mTmp: CellSignalStrengthWcdma, fieldName: String): Int {
        return try {
            val buffer = mTmp.javaClass.getDeclaredField(fieldName)
            buffer.isAccessible = true
            buffer.getInt(mTmp)
        } catch (e: Exception) {
            Logger.error(e, "Error getting value $fieldName")
            Int.MAX_VALUE
        }
    }

    /**
     * Rewinds to position 0 after writing so the snapshot reads from the start. The snapshot
     * copies plain ints, so the parcel can be recycled straight after.
     */
    private fun createSnapshot(cell: CellSignalStrengthWcdma): WcdmaSignalSnapshot {
        val p = Parcel.obtain()
        p.setDataPosition(0)
        cell.writeToParcel(p, 0)
        p.setDataPosition(0)

        val out = WcdmaSignalSnapshot(p)
        p.recycle()
        return out
    }

    private fun getSnapshot() = snapshotLazy.value

    private fun getBitErrorRateValue(): Int = bitErrorRateLazy.value
    private fun getEcNoValue(): Int = ecNoLazy.value
    private fun getRscpValue(): Int = rscpLazy.value
    private fun getRssiValue(): Int = rssiLazy.value
}
