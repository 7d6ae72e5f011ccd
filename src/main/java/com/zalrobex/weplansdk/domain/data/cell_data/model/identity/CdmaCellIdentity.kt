/*
 * CDMA identity with system, network and base station ids plus Int coordinates; the carrier
 * identifier is the system id.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

interface CdmaCellIdentity : CellIdentity {
    val systemId: Int
    val networkId: Int
    val basestationId: Int
    val latitude: Int
    val longitude: Int
    override val countryIdentifier: Int
        get() = -1 // Not applies

    override val networkCarrierIdentifier: Int
        get() = systemId
}
