/*
 * Stores one cell identity in the cell_identity table as JSON, together with its type code and the
 * time it was saved. setCellIdentity fills the row, and invoke decodes the identity back using the
 * stored type.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CellDataSerializer
import com.zalrobex.weplansdk.SdkCellIdentity
import com.zalrobex.weplansdk.CellNetworkType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_identity")
internal class CellIdentityEntity : Function0<SdkCellIdentity> {

    @DatabaseField(columnName = "type")
    private var cellType: Int = 0

    @DatabaseField(columnName = "identity")
    private var cellIdentity: String? = null

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    fun setCellIdentity(cellIdentity: SdkCellIdentity): CellIdentityEntity {
        val type = cellIdentity.type
        this.cellType = type.code
        this.cellIdentity = CellDataSerializer.identityToJson(type, cellIdentity)
        // The timestamp is the time of this call, not of the identity.
        this.timestamp = WeplanDateUtils.nowMillis()

        return this
    }

    /**
     * Built from the millis alone, because no timezone is stored.
     */
    fun getDate(): WeplanDate {
        return WeplanDate(timestamp)
    }

    override fun invoke(): SdkCellIdentity =
        CellDataSerializer.identityFromJson(CellNetworkType.fromCode(cellType), cellIdentity)
}
