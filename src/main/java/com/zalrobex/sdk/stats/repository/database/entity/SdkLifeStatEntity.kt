/*
 * Stores one SDK lifecycle event per row in the Room table sdk_life. bind records the date through
 * BaseEntity's init and copies the event, which defaults to SdkEvent.None.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.service.SdkEvent
import com.zalrobex.sdk.stats.domain.service.SdkLifeStat

@Entity(tableName = "sdk_life")
internal class SdkLifeStatEntity: BaseEntity<SdkLifeStat>(), SdkLifeStat {

    object Field {
        const val EVENT = "event"
    }

    @ColumnInfo(name = Field.EVENT)
    var localSdkEvent: SdkEvent = SdkEvent.None

    override val sdkEvent: SdkEvent
        get() = localSdkEvent

    override fun bind(data: SdkLifeStat) {
        init(data.date)
        localSdkEvent = data.sdkEvent
    }
}
