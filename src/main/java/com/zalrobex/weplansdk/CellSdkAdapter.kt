/*
 * Wraps a cell data container so it can be serialized as a JSON event. Each cell getter forwards
 * to the wrapped container, and the optional location becomes the envelope.
 */
package com.zalrobex.weplansdk

internal class CellSdkAdapter(
    private val cellSdk: CellDataContainer<SdkCellIdentity, CellSignal>,
    private val secondaryIdentity: LocationModel?
): JsonEvent, SdkSerializable {

    override fun getCellIdentity(): SdkCellIdentity? = cellSdk.getCellIdentity()
    override fun getNeighbourSignal(): CellSignal? = cellSdk.getNeighbourSignal()
    override fun getCellId(): Long = cellSdk.getCellId()
    override fun getSignalStrength(): CellSignal? = cellSdk.getSignalStrength()
    override fun getType(): CellNetworkType = cellSdk.getType()

    override val envelope: LocationModel? = secondaryIdentity

    /**
     * Delegates to the inherited default serialization.
     */
    override fun toJsonString(): String = super.toJsonString()
}
