/*
 * Turns one Android CellInfo reading into an immutable CellDataReadable. The nested Builder checks
 * the runtime subclass of the CellInfo, sets the matching technology type, and wraps its identity
 * and signal strength. It can also take a LocationIdentifier. build() hands the Builder to the
 * private constructor, which copies the fields once. The location is not read at build time; it is
 * fetched on the first read of userLocation.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model

import android.os.Build
import android.support.annotation.RequiresApi
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import com.zalrobex.user.IBuilder
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LocationIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedCdmaCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedGsmCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedLteCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedWcdmaCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedCdmaSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedGsmSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedLteSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedWcdmaSignalStrength

internal class CurrentCellData private constructor(builder: Builder) : CellDataReadable {

    override val type: CellDataReadable.Type = builder.cellType
    override val signalStrength: CellSignalStrength? = builder.signalStrength
    override val identity: CellIdentity? = builder.identity
    /**
     * Int.MAX_VALUE is the fallback when there is no identity. Every bind method sets identity, so
     * this can only happen if Builder fields were assigned directly.
     */
    override val cellId: Int
        get() {
            return identity?.cellId ?: Int.MAX_VALUE
        }
    private var locationIdentifier: LocationIdentifier? = builder.locationIdentifier
    /**
     * The last known location is read on the first access and then cached. Later reads return that
     * same snapshot even if the device has moved since. The value is null when no
     * LocationIdentifier was given.
     */
    private val location: LocationReadable? by lazy {
        locationIdentifier?.lastKnownLocation
    }

    override val userLocation: LocationReadable?
        get() = location

    /**
     * Requires API 17 because the CellInfo subclasses and their cellIdentity and
     * cellSignalStrength getters are used here.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    class Builder : IBuilder<CurrentCellData> {

        var cellType: CellDataReadable.Type = CellDataReadable.Type.UNKNOWN
        var signalStrength: CellSignalStrength? = null
        var identity: CellIdentity? = null
        var locationIdentifier: LocationIdentifier? = null

        /**
         * The first matching branch wins. Any other CellInfo subtype leaves the fields untouched,
         * so build() throws unless a type was set earlier. Calling this again overwrites all three
         * fields.
         */
        fun withCellInfo(cellInfo: CellInfo): Builder {
            when {
                cellInfo is CellInfoLte -> bindLte(cellInfo)
                cellInfo is CellInfoGsm -> bindGsm(cellInfo)
                cellInfo is CellInfoCdma -> bindCdma(cellInfo)
                // CellInfoWcdma exists only from API 18. On API 17 a WCDMA cell matches no branch,
                // the type stays UNKNOWN, and build() fails.
                cellInfo is CellInfoWcdma && OSVersionUtils.isGreaterOrEqualThanJellyBeanMR2() -> bindWcdma(
                    cellInfo
                )
            }
            return this
        }

        private fun bindLte(lte: CellInfoLte) {
            cellType = CellDataReadable.Type.LTE
            identity = WrappedLteCellIdentity(lte.cellIdentity)
            signalStrength = WrappedLteSignalStrength(lte.cellSignalStrength)
        }

        private fun bindGsm(gsm: CellInfoGsm) {
            cellType = CellDataReadable.Type.GSM
            identity = WrappedGsmCellIdentity(gsm.cellIdentity)
            signalStrength = WrappedGsmSignalStrength(gsm.cellSignalStrength)
        }

        private fun bindCdma(cdma: CellInfoCdma) {
            cellType = CellDataReadable.Type.CDMA
            identity = WrappedCdmaCellIdentity(cdma.cellIdentity)
            signalStrength = WrappedCdmaSignalStrength(cdma.cellSignalStrength)
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private fun bindWcdma(wcdma: CellInfoWcdma) {
            cellType = CellDataReadable.Type.WCDMA
            identity = WrappedWcdmaCellIdentity(wcdma.cellIdentity)
            signalStrength = WrappedWcdmaSignalStrength(wcdma.cellSignalStrength)
        }

        fun withLocationRepository(locationIdentifier: LocationIdentifier): Builder {
            this.locationIdentifier = locationIdentifier
            return this
        }

        override fun build(): CurrentCellData {
            // UNKNOWN means no supported CellInfo was bound. Failing here keeps every built
            // instance tied to a real technology type.
            if (cellType == CellDataReadable.Type.UNKNOWN) throw UnsupportedOperationException("Missing Cell Data")
            return CurrentCellData(this)
        }
    }
}
