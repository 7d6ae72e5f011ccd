/*
 * Holds a set of status fields that can travel between Android components in a Parcel. The parcel
 * constructor reads seven ints in the same order that writeToParcel writes them, with each boolean
 * stored as 1 or 0, so the two methods must change together. CREATOR lets the platform rebuild
 * instances from a parcel.
 */
package com.zalrobex.weplansdk

import android.os.Parcel
import android.os.Parcelable

class ParcelableStatus() : Parcelable, StatusParcelable {

    /**
     * These defaults apply only to the no-argument constructor; priority, type and count have no
     * accessors in this class and are only read from and written to the parcel.
     */
    private var priority: Int = 0
    private var enabled: Boolean = false
    private var restricted: Boolean = false
    private var blocked: Boolean = false
    private var type: Int = 0
    private var count: Int = 0
    private var activeFlag: Boolean = false

    override fun isEnabled(): Boolean = enabled
    override fun isRestricted(): Boolean = restricted
    override fun isBlocked(): Boolean = blocked
    override fun isActiveFlag(): Boolean = activeFlag

    /**
     * The parcel carries no supported flag.
     */
    override fun isSupported(): Boolean = false

    constructor(parcel: Parcel): this() {
        priority = parcel.readInt()
        // Any nonzero int reads as true, matching the 1 that writeToParcel writes for true.
        enabled = parcel.readInt() != 0
        restricted = parcel.readInt() != 0
        blocked = parcel.readInt() != 0
        type = parcel.readInt()
        count = parcel.readInt()
        activeFlag = parcel.readInt() != 0
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(priority)
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeInt(if (restricted) 1 else 0)
        parcel.writeInt(if (blocked) 1 else 0)
        parcel.writeInt(type)
        parcel.writeInt(count)
        parcel.writeInt(if (activeFlag) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ParcelableStatus> {

        override fun createFromParcel(parcel: Parcel): ParcelableStatus {
            return ParcelableStatus(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableStatus?> {
            return arrayOfNulls(size)
        }
    }
}
