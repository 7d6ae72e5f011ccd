package com.zalrobex.weplansdk

/**
 * Cell data comes from cellSdk. Only the envelope comes from secondaryIdentity, which may be null.
 */
internal class CellSdkAdapter(
    private val cellSdk: CellDataContainer<CellIdentity2, CellSignal>,
    private val secondaryIdentity: LocationSnapshot2?
): JsonEvent, SdkSerializable {

    override fun getCellIdentity3(): CellIdentity2? = cellSdk.getCellIdentity3()
    override fun getNeighbourSignal(): CellSignal? = cellSdk.getNeighbourSignal()
    override fun getCellId(): Long = cellSdk.getCellId()
    override fun getSignalStrength(): CellSignal? = cellSdk.getSignalStrength()
    override fun getType(): CellNetworkType = cellSdk.getType()

    override val envelope: LocationSnapshot2? = secondaryIdentity

    /**
     * Serializes the adapter itself, not the wrapped cellSdk.
     */
    override fun toJsonString(): String = JsonEvent.JsonEventHelper.toJson(cell = this)
}
