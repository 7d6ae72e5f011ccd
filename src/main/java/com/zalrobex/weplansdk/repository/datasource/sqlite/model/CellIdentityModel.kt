/*
 * Stores a single cell identity in the cell_identity table as JSON, together with its type code
 * and a creation timestamp. init fills the row from a CellIdentity and stamps the current time.
 * invoke decodes the JSON back using the stored type, so the row must be filled by init or loaded
 * from the database before it is invoked.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_identity")
class CellIdentityModel : () -> CellIdentity {

    object Field {
        const val ID = "_id"
        const val TIMESTAMP = "timestamp"
        const val CELL_IDENTITY = "identity"
        const val CELL_TYPE = "type"
    }

    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = Field.CELL_IDENTITY)
    private var cellIdentity: String? = null

    @DatabaseField(columnName = Field.CELL_TYPE)
    private var cellType: Int = 0

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    /**
     * Decodes on every call with the Type looked up from the stored int; nothing is cached.
     */
    override fun invoke(): CellIdentity {
        return CellDataSerializer.getCellIdentityFromJson(CellDataReadable.Type[cellType], cellIdentity)
    }

    /**
     * Mutates and returns this instance. Inside apply the identity's Type is the receiver, so
     * value is its int code, and the outer cellIdentity property needs the qualified this.
     */
    fun init(cellIdentity: CellIdentity): CellIdentityModel {
        CellIdentity.getType(cellIdentity).apply {
            cellType = value
            this@CellIdentityModel.cellIdentity = CellDataSerializer.getJsonFromCellIdentity(this, cellIdentity)
            timestamp = WeplanDateUtils.nowMillis()
        }

        return this
    }

    /**
     * Built from the millis alone, with no timezone, unlike CellData.dateTime.
     */
    fun getDate(): WeplanDate {
        return WeplanDate(timestamp)
    }
}
