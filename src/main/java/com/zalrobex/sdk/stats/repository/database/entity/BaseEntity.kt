package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import com.zalrobex.sdk.stats.repository.UpdatableStats
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

internal abstract class BaseEntity<DATA> : UpdatableStats {

    object Field {
        const val DATE = "date"
        const val TIMESTAMP = "timestamp"
        const val CREATION_DATE = "creation_date"
        const val CREATION_TIMESTAMP = "creation_timestamp"
        const val UPDATE_COUNT = "update_count"
        const val UPDATE_DATE = "update_date"
        const val UPDATE_TIMESTAMP = "update_timestamp"
    }

    @ColumnInfo(name = Field.DATE)
    var localDateReadable: String? = null

    @ColumnInfo(name = Field.TIMESTAMP)
    var localDate: WeplanDate = WeplanDate()

    /**
     * The id stays 0 on new instances so that Room assigns one on insert. A non-zero value would
     * be written as the key as it stands.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var localId: Int = 0

    //Creation Date
    @ColumnInfo(name = Field.CREATION_DATE)
    var localCreationDateReadable: String? = null

    @ColumnInfo(name = Field.CREATION_TIMESTAMP)
    var localCreationDate: WeplanDate = WeplanDate()

    //Updating Date
    @ColumnInfo(name = Field.UPDATE_DATE)
    var localUpdateDateReadable: String? = null

    @ColumnInfo(name = Field.UPDATE_TIMESTAMP)
    var localUpdateDate: WeplanDate = WeplanDate()

    //Update counter
    @ColumnInfo(name = Field.UPDATE_COUNT)
    var localUpdateCount: Int = 0

    /**
     * Subclasses copy the domain object into their columns here and are expected to call init with
     * the object's date.
     */
    abstract fun bind(data: DATA)

    override val id: Int
        get() = localId

    override val date: WeplanDate
        get() = localDate

    override val creationDate: WeplanDate
        get() = localCreationDate

    override val updateCount: Int
        get() = localUpdateCount

    override val updateDate: WeplanDate
        get() = localUpdateDate

    /**
     * init sets the three dates but leaves localUpdateCount and localId alone. A fresh entity
     * therefore starts with count 0 and id 0.
     */
    fun init(date: WeplanDate) {
        // Creation and update dates share the same instant
        val now = WeplanDateUtils.now()

        localCreationDate = now
        localCreationDateReadable = WeplanDateUtils.formatDateTime(localCreationDate)

        localUpdateDate = now
        localUpdateDateReadable = WeplanDateUtils.formatDateTime(localUpdateDate)

        localDate = date
        localDateReadable = WeplanDateUtils.formatDateTime(localDate)
    }

    /**
     * Each call restamps the update time and adds one to the counter, so after two refreshes a new
     * row has updateCount 2. The creation date and the stat date are not changed.
     */
    override fun refreshUpdateInfo() {
        localUpdateDate = WeplanDateUtils.now()
        localUpdateDateReadable = WeplanDateUtils.formatDateTime(localUpdateDate)

        localUpdateCount++
    }
}
