/*
 * Describes one cell: its technology Type, nullable user location, identity and signal strength,
 * plus an Int cell id.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength

interface CellDataReadable {

    val type: Type
    val userLocation: LocationReadable?
    val identity: CellIdentity?
    val signalStrength: CellSignalStrength?
    val cellId: Int

    enum class Type constructor(val value: Int) {
        UNKNOWN(-1),
        CDMA(1),
        GSM(2),
        WCDMA(3),
        LTE(4);

        companion object {
            /**
             * Scans values() in declaration order and returns the first entry whose value equals
             * the argument, so get(4) gives LTE, while get(0), get(null) or any unlisted number
             * gives UNKNOWN.
             */
            fun get(value: Int?): Type {
                for (type in values()) {
                    if (type.value == value) {
                        return type
                    }
                }
                return UNKNOWN
            }
        }
    }
}
