/*
 * Carries one app's usage record (uid, names, launches, foreground time, and mobile, Wi-Fi and
 * roaming byte counts in each direction) across a Parcel. A copy is built either from any
 * AppUsageReadable or by reading a Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order. Android uses the CREATOR companion to rebuild instances on the receiving side.
 */
package com.zalrobex.tutarifa.clean.repository.sdk

import android.os.Parcel
import android.os.Parcelable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable

class ParcelableAppUsage(): AppUsageReadable, Parcelable {

    /**
     * Fixed at 0, because neither constructor sets it and it is not written to the Parcel.
     */
    override val idIpRange: Int = 0
    override var uid: Int = 0
        private set
    override var appName: String = ""
        private set
    override var packageName: String = ""
        private set
    /**
     * Always false here, whatever the source object reported.
     */
    override fun hasUsageStats(): Boolean {
        return false
    }
    override var launches: Int = 0
        private set
    override var timeUsageInMillis: Long = 0
        private set
    override var mobileBytesIn: Long = 0L
        private set
    override var mobileBytesOut: Long = 0L
        private set
    override var wifiBytesIn: Long = 0L
        private set
    override var wifiBytesOut: Long = 0L
        private set
    override var roamingBytesIn: Long = 0L
        private set
    override var roamingBytesOut: Long = 0L
        private set

    /**
     * Copies every field of the source except idIpRange and hasUsageStats, so a copy answers 0 and
     * false for those.
     */
    constructor(appUsageReadable: AppUsageReadable) : this() {
        uid = appUsageReadable.uid
        appName = appUsageReadable.appName
        packageName = appUsageReadable.packageName
        launches = appUsageReadable.launches
        timeUsageInMillis = appUsageReadable.timeUsageInMillis
        mobileBytesIn = appUsageReadable.mobileBytesIn
        mobileBytesOut = appUsageReadable.mobileBytesOut
        wifiBytesIn = appUsageReadable.wifiBytesIn
        wifiBytesOut = appUsageReadable.wifiBytesOut
        roamingBytesIn = appUsageReadable.roamingBytesIn
        roamingBytesOut = appUsageReadable.roamingBytesOut
    }

    constructor(parcel: Parcel) : this() {
        uid = parcel.readInt()
        // A null string read from the Parcel becomes empty, which keeps appName and packageName
        // non-null.
        appName = parcel.readString() ?: ""
        packageName = parcel.readString() ?: ""
        launches = parcel.readInt()
        timeUsageInMillis = parcel.readLong()
        mobileBytesIn = parcel.readLong()
        mobileBytesOut = parcel.readLong()
        wifiBytesIn = parcel.readLong()
        wifiBytesOut = parcel.readLong()
        roamingBytesIn = parcel.readLong()
        roamingBytesOut = parcel.readLong()
    }

    /**
     * Writes uid, the two strings, launches and then seven longs. A new field must be added at the
     * same position in the Parcel constructor, or every later read shifts onto the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(uid)
        parcel.writeString(appName)
        parcel.writeString(packageName)
        parcel.writeInt(launches)
        parcel.writeLong(timeUsageInMillis)
        parcel.writeLong(mobileBytesIn)
        parcel.writeLong(mobileBytesOut)
        parcel.writeLong(wifiBytesIn)
        parcel.writeLong(wifiBytesOut)
        parcel.writeLong(roamingBytesIn)
        parcel.writeLong(roamingBytesOut)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableAppUsage> {
        override fun createFromParcel(parcel: Parcel): ParcelableAppUsage {
            return ParcelableAppUsage(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableAppUsage?> {
            return arrayOfNulls(size)
        }
    }

}
