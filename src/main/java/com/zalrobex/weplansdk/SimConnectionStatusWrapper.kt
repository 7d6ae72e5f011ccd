/*
 * Presents operator info as a SIM connection status with a separately supplied SIM subscription
 * id, using SimConnectionStatus's own describe and JSON output.
 */
package com.zalrobex.weplansdk

class SimConnectionStatusWrapper(
    private val operatorInfo: OperatorInfo,
    private val simSubscriptionId: String,
) : SimConnectionStatus, OperatorInfo by operatorInfo {

    override fun getSimSubscriptionId(): String = simSubscriptionId

    override fun describe(): String = super<SimConnectionStatus>.describe()

    override fun toJsonString(): String = super<SimConnectionStatus>.toJsonString()

}
