/*
 * Records one log entry in the log_info table. The tag, level, message and extra text are supplied
 * by invoking the instance, and the creation time comes from the current clock.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "log_info")
class SdkLogInfoEntity: (String, String, String, String) -> SdkLogInfoEntity {
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "tag")
    private var tag: String? = null

    @DatabaseField(columnName = "level")
    private var level: String? = null

    @DatabaseField(columnName = "message")
    private var message: String? = null

    @DatabaseField(columnName = "extra")
    private var extra: String? = null

    @DatabaseField(columnName = "created_at")
    private var createdAt: Long = 0

    /**
     * createdAt marks when the entity was filled, not when it was inserted. Returns this so the
     * filled entity can go straight into an insert.
     */
    override fun invoke(tag: String, level: String, message: String, extra: String): SdkLogInfoEntity {
        this.tag = tag
        this.level = level
        this.message = message
        this.extra = extra
        createdAt = WeplanDateUtils.nowMillis()
        return this
    }
}
