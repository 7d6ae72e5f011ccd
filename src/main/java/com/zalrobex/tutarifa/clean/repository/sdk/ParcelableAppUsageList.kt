/*
 * Bundles a list of app usage records with the single date they belong to, so both travel as one
 * Parcelable. Each record is wrapped in ParcelableAppUsage, and the date travels as its millis
 * value.
 */
package com.zalrobex.tutarifa.clean.repository.sdk

import android.os.Parcel
import android.os.Parcelable
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageReadable
import com.zalrobex.utils.date.WeplanDate

class ParcelableAppUsageList(): Parcelable {

    constructor(appUsageList: Collection<AppUsageReadable>, date: WeplanDate) : this() {
        this.datetime = date
        this.parcelableUsages = appUsageList.map { ParcelableAppUsage(it) }
    }

    /**
     * The property initializers below run before this body because of the this() delegation, so
     * the values assigned here replace the defaults.
     */
    constructor(parcel: Parcel) : this() {
        datetime = WeplanDate(parcel.readLong())
        parcelableUsages = mutableListOf()
        // readTypedList appends into the list it is given, so it needs a fresh mutable list. An
        // empty parcelled list yields an empty list.
        parcel.readTypedList(parcelableUsages, ParcelableAppUsage.CREATOR)
    }

    private var parcelableUsages: List<ParcelableAppUsage> = mutableListOf()
    private var datetime: WeplanDate = WeplanDate()

    val appUsageList: List<AppUsageReadable> get() = parcelableUsages
    val date: WeplanDate get() = datetime

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(datetime.millis)
        parcel.writeTypedList(parcelableUsages)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableAppUsageList> {
        override fun createFromParcel(parcel: Parcel): ParcelableAppUsageList {
            return ParcelableAppUsageList(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableAppUsageList?> {
            return arrayOfNulls(size)
        }
    }
}
