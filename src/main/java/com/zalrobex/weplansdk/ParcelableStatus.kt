package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The field order in writeToParcel and in the Parcel constructor must stay identical, because
 * Parcel reads values back by position.
 */
class ParcelableStatus() : Parcelable, StatusParcelable {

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

    /**
     * Parcel.readBoolean and writeBoolean exist only from API 29.
     */
    @SuppressLint("NewApi")
    constructor(parcel: Parcel): this() {
        priority = parcel.readInt()
        enabled = parcel.readBoolean()
        restricted = parcel.readBoolean()
        blocked = parcel.readBoolean()
        type = parcel.readInt()
        count = parcel.readInt()
        activeFlag = parcel.readBoolean()
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    override fun describeContents(): Int = 0

    @SuppressLint("NewApi")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(priority)
        parcel.writeBoolean(enabled)
        parcel.writeBoolean(restricted)
        parcel.writeBoolean(blocked)
        parcel.writeInt(type)
        parcel.writeInt(count)
        parcel.writeBoolean(activeFlag)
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
