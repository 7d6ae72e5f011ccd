/*
 * Carries a cell snapshot across process boundaries as a Parcelable and exposes it through the
 * ServiceStateCell interface. Parcel has no field names, so the Parcel constructor and
 * writeToParcel must handle the same ten values in the same order. CREATOR is what the framework
 * calls to rebuild instances. Network and switch types are decoded from the stored integer codes
 * on each call. The SDK cell identity is converted once and then cached.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.telephony.CellIdentity

class CellInfoParcel() : Parcelable, ServiceStateCell {

    /**
     * Runs after this(), so the field defaults below are already set and are then overwritten
     * here; the read order must mirror writeToParcel exactly.
     */
    constructor(parcel: Parcel) : this() {
        radioType = parcel.readInt()
        connectionType = parcel.readInt()
        auxCode = parcel.readInt()
        extraCode = parcel.readInt()
        state = parcel.readInt()
        // The boolean travels as an int: 1 means true and any other value means false.
        active = parcel.readInt() == 1
        // A null array from the parcel becomes an empty one, so neighborIds is never null.
        neighborIds = parcel.createIntArray() ?: IntArray(0)
        cellIdentity = parcel.readParcelable(CellIdentity::class.java.classLoader)
        primaryParcel = parcel.readParcelable(Parcelable::class.java.classLoader)
        secondaryParcel = parcel.readParcelable(Parcelable::class.java.classLoader)
    }

    private var neighborIds = intArrayOf()
    private var radioType: Int = 0
    private var connectionType: Int = 0
    private var auxCode: Int = 0
    private var extraCode: Int = 0
    private var state: Int = 0
    private var active: Boolean = false

    private var cellIdentity: CellIdentity? = null

    private var primaryParcel: Parcelable? = null
    private var secondaryParcel: Parcelable? = null

    override fun getActiveFlag(): ActiveFlag? = ServiceStateCell.CellSnapshotDefaults.getActiveFlag(this)

    override fun getRoamingType(): RoamingType = RoamingType.Unknown

    override fun getNetworkSwitchType(): NetworkSwitchType = NetworkSwitchType.fromCode(connectionType)

    override fun getNetworkType(): NetworkType = NetworkType.fromCode(radioType)

    override fun describeContents(): Int = 0

    @SuppressLint("NewApi")
    override fun getCellIdentity(): SdkCellIdentity? {
        return getCellIdentityWrapper()
    }

    /**
     * Computed on first access, after construction has already filled cellIdentity; a null
     * identity gives null, and the result is reused on later calls.
     */
    private val cellIdentityLazy by lazy {
        cellIdentity?.let { SdkCellIdentity.toCellIdentity(it) }
    }

    private fun getCellIdentityWrapper(): SdkCellIdentity? {
        return cellIdentityLazy
    }

    override fun getNrState(): NrState = NrState.None

    @SuppressLint("NewApi")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(radioType)
            writeInt(connectionType)
            writeInt(auxCode)
            writeInt(extraCode)
            writeInt(state)
            writeInt(if (active) 1 else 0)

            writeIntArray(neighborIds)

            writeParcelable(cellIdentity, 0)
            writeParcelable(primaryParcel, 0)
            writeParcelable(secondaryParcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<CellInfoParcel> {
        override fun createFromParcel(parcel: Parcel) = CellInfoParcel(parcel)

        override fun newArray(size: Int): Array<CellInfoParcel?> {
            return arrayOfNulls(size)
        }

    }

}
