/*
 * Base identity that every technology interface extends, with a cell id and generic country and
 * carrier numbers.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

interface CellIdentity {
    val cellId: Int

    val countryIdentifier: Int
    val networkCarrierIdentifier: Int

    companion object {

        /**
         * Checks LTE, WCDMA, GSM, then CDMA; the first interface the object implements decides the
         * Type, and an object implementing none of them gives UNKNOWN.
         */
        fun getType(
                cellIdentity: CellIdentity): CellDataReadable.Type =
                when (cellIdentity) {
                    is LteCellIdentity -> CellDataReadable.Type.LTE
                    is WcdmaCellIdentity -> CellDataReadable.Type.WCDMA
                    is GsmCellIdentity -> CellDataReadable.Type.GSM
                    is CdmaCellIdentity -> CellDataReadable.Type.CDMA
                    else -> CellDataReadable.Type.UNKNOWN
                }
    }
}
