/*
 * Holds a captured cellular service state as plain codes plus framework parcelables, and turns
 * them back into typed values when asked. writeToParcel and the Parcel constructor move all twelve
 * fields in one fixed order, so the two must change together. Roaming, switch and network type are
 * decoded from their codes on each call, while the active flag and NR state are decoded once,
 * lazily. The active flag is rebuilt by copying the stored status parcelable through a temporary
 * Parcel into ParcelableStatus.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.telephony.CellIdentity
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.Q)
class NrSnapshot(): Parcelable, ServiceStateCell {

    private var switchTypeCode: Int = 0
    private var networkTypeCode: Int = 0
    private var simSlotCode: Int = 0
    /**
     * Starts as the Unknown id rather than 0, so a snapshot not filled from a parcel reports
     * roaming as Unknown.
     */
    private var roamingTypeCode: Int = RoamingType.Unknown.id
    private var serviceCode: Int = 0
    private var stateCode: Int = 0
    private var isEnabledFlag: Boolean = false
    private var neighbourCodes: MutableList<Int> = arrayListOf()
    private var cellIdentity: CellIdentity? = null
    private var cellParcelable: Parcelable? = null
    private var statusParcelable: Parcelable? = null
    private var nrStateCode: Int = 0

    constructor(parcel: Parcel): this() {
        parcel.run {
            switchTypeCode = readInt()
            networkTypeCode = readInt()
            simSlotCode = readInt()
            roamingTypeCode = readInt()
            serviceCode = readInt()
            stateCode = readInt()
            // The boolean travels as an int, and any non-zero value reads as true, matching the 1
            // or 0 written out.
            isEnabledFlag = readInt() != 0
            neighbourCodes = arrayListOf<Int>().apply {
                readList(this, Int::class.java.classLoader)
            }
            cellIdentity = readParcelable(Parcelable::class.java.classLoader)
            cellParcelable = readParcelable(Parcelable::class.java.classLoader)
            statusParcelable = readParcelable(Parcelable::class.java.classLoader)
            nrStateCode = readInt()
        }
    }

    /**
     * Null when no status parcelable was stored.
     */
    private val activeFlagLazy by lazy {
        statusParcelable?.run {
            val tempParcel = Parcel.obtain()
            // The parcel is rewound before writing and again before reading so ParcelableStatus
            // parses from the first byte, and it is recycled once parsed.
            tempParcel.setDataPosition(0)
            this.writeToParcel(tempParcel, 0)
            tempParcel.setDataPosition(0)
            ParcelableStatus(tempParcel).also {
                tempParcel.recycle()
            }
        }
    }

    override fun getActiveFlag(): ActiveFlag? = activeFlagLazy

    override fun getRoamingType(): RoamingType = RoamingType.fromId(roamingTypeCode)

    override fun getNetworkSwitchType(): NetworkSwitchType = NetworkSwitchType.fromCode(switchTypeCode)

    override fun getNetworkType(): NetworkType = NetworkType.fromCode(networkTypeCode)

    override fun describeContents(): Int = 0

    @SuppressLint("NewApi")
    override fun getCellIdentity(): SdkCellIdentity? =
        cellIdentity?.run {
            SdkCellIdentity.toCellIdentity(this)
        }


    private val nrStateLazy by lazy {
        NrState.fromValue(nrStateCode)
    }
    override fun getNrState(): NrState = nrStateLazy

    @SuppressLint("NewApi")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(switchTypeCode)
        dest.writeInt(networkTypeCode)
        dest.writeInt(simSlotCode)
        dest.writeInt(roamingTypeCode)
        dest.writeInt(serviceCode)
        dest.writeInt(stateCode)
        dest.writeInt(if (isEnabledFlag) 1 else 0)
        dest.writeList(neighbourCodes)
        dest.writeParcelable(cellIdentity, 0)
        dest.writeParcelable(cellParcelable, 0)
        dest.writeParcelable(statusParcelable, 0)
        dest.writeInt(nrStateCode)
    }

    /**
     * Parcelable creator, and newArray returns an array whose slots are all null.
     */
    companion object CREATOR : Parcelable.Creator<NrSnapshot> {
        override fun createFromParcel(parcel: Parcel): NrSnapshot {
            return NrSnapshot(parcel)
        }

        override fun newArray(size: Int): Array<NrSnapshot?> {
            return arrayOfNulls(size)
        }
    }
}
