package com.zalrobex.weplansdk

/**
 * One cell entry of a parcelled service state: its radio, the call domain it serves and its identity.
 */
interface ServiceStateCell {
    fun getNetworkType(): RoamingType
    fun getConnectionType(): CallDomain
    fun getRadioType(): NetworkType
    fun getCellIdentity(): CellIdentity2?
    fun getNrState(): NrState
}
