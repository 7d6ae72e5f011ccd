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
    override var isEnabled: Boolean = false
        private set
    override var isRestricted: Boolean = false
        private set
    override var isBlocked: Boolean = false
        private set
    private var type: Int = 0
    private var count: Int = 0
    override var isActiveFlag: Boolean = false
        private set

    /**
     * Parcel.readBoolean and writeBoolean exist only from API 29.
     */
    @SuppressLint("NewApi")
    constructor(parcel: Parcel): this() {
        priority = parcel.readInt()
        isEnabled = parcel.readBoolean()
        isRestricted = parcel.readBoolean()
        isBlocked = parcel.readBoolean()
        type = parcel.readInt()
        count = parcel.readInt()
        isActiveFlag = parcel.readBoolean()
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    override fun describeContents(): Int = 0

    @SuppressLint("NewApi")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(priority)
        parcel.writeBoolean(isEnabled)
        parcel.writeBoolean(isRestricted)
        parcel.writeBoolean(isBlocked)
        parcel.writeInt(type)
        parcel.writeInt(count)
        parcel.writeBoolean(isActiveFlag)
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
