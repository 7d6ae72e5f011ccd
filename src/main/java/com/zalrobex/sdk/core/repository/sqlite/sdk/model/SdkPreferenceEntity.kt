/*
 * Persists one key/value preference row. Invoking the instance sets the key and both timestamps,
 * and updateValue later changes the value and refreshes only updatedAt.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Sdk preference stored as a key/value row
 */
@DatabaseTable(tableName = "preference")
class SdkPreferenceEntity: (String) -> SdkPreferenceEntity {
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "key")
    private var key: String? = null

    /**
     * Anyone can read it, but it can only be written through updateValue, so every change also
     * moves updatedAt.
     */
    @DatabaseField(columnName = "value")
    var value: String? = null
        private set

    fun updateValue(value: String) {
        this.value = value
        updatedAt = WeplanDateUtils.nowMillis()
    }

    @DatabaseField(columnName = "created_at")
    private var createdAt: Long = 0

    @DatabaseField(columnName = "updated_at")
    private var updatedAt: Long = 0

    /**
     * Both timestamps take the same clock reading, so a row never updated has createdAt equal to
     * updatedAt. The value stays null until updateValue runs.
     */
    override fun invoke(key: String): SdkPreferenceEntity {
        this.key = key
        updatedAt = WeplanDateUtils.nowMillis()
        createdAt = updatedAt
        return this
    }
}
