package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.Credentials
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
@Deprecated("Mot used anymore")
internal class AccountInfoEntity : Credentials, AccountExtraDataReadable,
    (String, String, WeplanDate) -> AccountInfoEntity,
    (WeplanDate) -> AccountInfoEntity {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "username")
    override var username: String? = null
        private set

    @DatabaseField(columnName = "password")
    override var password: String? = null
        private set

    @DatabaseField(columnName = "id_weplan_account")
    override var weplanAccountId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_line_plan")
    override var relationLinePlanId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_weplan_device")
    private var relationWeplanDevice: Int = 0

    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0L

    /**
     * Defaults to true until applyExtraData copies the flag from the account extra data.
     */
    @DatabaseField(columnName = "opt_in")
    private var optIn: Boolean = true

    /**
     * Sets only the creation time and leaves credentials and extra data as they are. Returns this
     * same instance.
     */
    override fun invoke(date: WeplanDate): AccountInfoEntity {
        creationTimestamp = date.millis
        return this
    }

    /**
     * Mutates and returns this instance so creation can be chained. Extra data is applied
     * separately through applyExtraData.
     */
    override fun invoke(username: String, password: String, creationDate: WeplanDate): AccountInfoEntity {
        this.username = username
        this.password = password
        this.creationTimestamp = creationDate.millis
        return this
    }

    /**
     * A timestamp that was never set stays 0 and gives the epoch.
     */
    override val creationDate: WeplanDate get() {
        return WeplanDate(creationTimestamp)
    }

    override val relationWeplanDeviceId: Int get() {
        return relationWeplanDevice
    }

    override val isOptIn: Boolean get() {
        return optIn
    }

    override val isValid: Boolean get() {
        return super<AccountExtraDataReadable>.isValid
    }

    override val isValidOptIn: Boolean get() {
        return super<AccountExtraDataReadable>.isValidOptIn
    }

    /**
     * Copies only the four extra-data fields. Username, password and creation time are not
     * touched.
     */
    fun applyExtraData(accountExtra: AccountExtraDataReadable) {
        weplanAccountId = accountExtra.weplanAccountId
        relationLinePlanId = accountExtra.relationLinePlanId
        relationWeplanDevice = accountExtra.relationWeplanDeviceId
        optIn = accountExtra.isOptIn
    }

}
