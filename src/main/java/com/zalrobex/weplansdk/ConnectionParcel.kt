/*
 * Holds a snapshot of a mobile connection (subscription, cell ids, operator codes, signal levels,
 * and roaming and attach flags) that can cross process boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order, because the parcel carries no field
 * names. When the parcel is read back, its nested parcelables are rebuilt into CellInfoParcel
 * objects, and WWAN lookups search that list under a lock.
 */
package com.zalrobex.weplansdk

import android.os.Parcel
import android.os.Parcelable

class ConnectionParcel() : Parcelable {

    private var subscriptionId = 0
    private var cellId = 0
    private var simSlot = 0
    private var carrierId = 0
    private var plmn = ""
    private var mccMnc = ""
    private var mcc = ""
    private var mnc = ""
    private var countryIso = ""
    private var operatorName = ""
    private var isMobile = false
    private var areaCode = 0
    private var pci = 0
    private var isEmergency = false
    private var rssi = 0
    private var rsrp = 0
    private var rsrq = 0
    private var snr = 0
    private var cqi = 0
    private var ta = 0
    private var isCellInfoValid = false
    private var isPsAttached = false
    private var roaming = false
    private var networkType = 0
    private var extraInt = 0
    private var extraIntArray = intArrayOf()
    /**
     * These are the raw nested parcelables as read from the parcel; cells is built from them only
     * in the Parcel constructor.
     */
    private var parcelables = mutableListOf<Parcelable>()
    private val cells: MutableList<CellInfoParcel> = ArrayList()

    /**
     * Returns the first cell that is WWAN and whose switch type equals callDomain, or null when
     * none matches, including when cells is empty.
     */
    private fun findWwanCell(callDomain: NetworkSwitchType): ServiceStateCell? {
        synchronized(cells) {
            for (cell in cells) {
                if (cell.getNetworkType() === NetworkType.WWAN && cell.getNetworkSwitchType() == callDomain) {
                    return cell
                }
            }
            return null
        }
    }

    fun getPsCell(): ServiceStateCell? {
        return findWwanCell(NetworkSwitchType.PS)
    }

    fun getCellId(): Int {
        return cellId
    }

    fun isRoaming(): Boolean {
        return roaming
    }

    /**
     * 0 means the contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun getSubscriptionId(): Int {
        return subscriptionId
    }

    fun getCells(): List<ServiceStateCell> {
        return cells
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them. Booleans go as 1 or 0
     * ints, and parcelables precedes extraInt and extraIntArray.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(subscriptionId)
        out.writeInt(cellId)
        out.writeInt(simSlot)
        out.writeInt(carrierId)
        out.writeString(plmn)
        out.writeString(mccMnc)
        out.writeString(mcc)
        out.writeString(mnc)
        out.writeString(countryIso)
        out.writeString(operatorName)
        out.writeInt(if (isMobile) 1 else 0)
        out.writeInt(areaCode)
        out.writeInt(pci)
        out.writeInt(if (isEmergency) 1 else 0)
        out.writeInt(rssi)
        out.writeInt(rsrp)
        out.writeInt(rsrq)
        out.writeInt(snr)
        out.writeInt(cqi)
        out.writeInt(ta)
        out.writeInt(if (isCellInfoValid) 1 else 0)
        out.writeInt(if (isPsAttached) 1 else 0)
        out.writeInt(if (roaming) 1 else 0)
        out.writeInt(networkType)
        out.writeList(parcelables)
        out.writeInt(extraInt)
        out.writeIntArray(extraIntArray)
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A null string becomes empty, any nonzero
     * int becomes true, and a null int array becomes empty.
     */
    constructor(parcel: Parcel) : this() {
        subscriptionId = parcel.readInt()
        cellId = parcel.readInt()
        simSlot = parcel.readInt()
        carrierId = parcel.readInt()
        plmn = parcel.readString() ?: ""
        mccMnc = parcel.readString() ?: ""
        mcc = parcel.readString() ?: ""
        mnc = parcel.readString() ?: ""
        countryIso = parcel.readString() ?: ""
        operatorName = parcel.readString() ?: ""
        isMobile = parcel.readInt() != 0
        areaCode = parcel.readInt()
        pci = parcel.readInt()
        isEmergency = parcel.readInt() != 0
        rssi = parcel.readInt()
        rsrp = parcel.readInt()
        rsrq = parcel.readInt()
        snr = parcel.readInt()
        cqi = parcel.readInt()
        ta = parcel.readInt()
        isCellInfoValid = parcel.readInt() != 0
        isPsAttached = parcel.readInt() != 0
        roaming = parcel.readInt() != 0
        networkType = parcel.readInt()
        parcelables = ArrayList()
        parcel.readList(parcelables, Parcelable::class.java.classLoader)
        extraInt = parcel.readInt()
        extraIntArray = parcel.createIntArray() ?: intArrayOf()
        // Each nested parcelable is written into a fresh temporary Parcel, rewound to position 0
        // so CellInfoParcel reads from the start, and then recycled.
        for (parcelable in parcelables) {
            val cellParcel = Parcel.obtain()
            cellParcel.setDataPosition(0)
            parcelable.writeToParcel(cellParcel, 0)
            cellParcel.setDataPosition(0)
            val cell = CellInfoParcel(cellParcel)
            cells.add(cell)
            cellParcel.recycle()
        }
    }

    /**
     * Named CREATOR so the Android runtime finds it as the Parcelable creator field.
     */
    companion object CREATOR : Parcelable.Creator<ConnectionParcel> {
        override fun createFromParcel(parcel: Parcel): ConnectionParcel {
            return ConnectionParcel(parcel)
        }

        override fun newArray(size: Int): Array<ConnectionParcel?> {
            return arrayOfNulls(size)
        }
    }

}
