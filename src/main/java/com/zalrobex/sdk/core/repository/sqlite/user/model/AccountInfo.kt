/*
 * Maps one account_info row through ORMLite and exposes it as credentials, extra account data and
 * a basic account. Callers fill it in place: updateCredentials sets username and password, while
 * updateExtraData or updateFromSdkAccount set the account id, the relation ids and the opt-in
 * flag. Invoking it with a date sets the creation time. Each of these mutators leaves the other
 * fields as they were.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.Credentials
import com.zalrobex.weplansdk.SdkAccountReadable
import com.zalrobex.weplansdk.BasicWeplanAccount
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
class AccountInfo: Credentials, AccountExtraDataReadable, BasicWeplanAccount,
    (String, String, WeplanDate) -> AccountInfo, (WeplanDate) -> AccountInfo {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "username")
    private var username: String? = null
    override fun getUsername(): String? = username

    @DatabaseField(columnName = "password")
    private var password: String? = null
    override fun getPassword(): String? = password

    @DatabaseField(columnName = "id_weplan_account")
    override var weplanAccountId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_line_plan")
    override var relationLinePlanId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_weplan_device")
    override var relationWeplanDeviceId: Int = 0
        private set

    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0

    /**
     * Defaults to true until one of the update methods copies a value in.
     */
    @DatabaseField(columnName = "opt_in")
    override var isOptIn: Boolean = true
        private set

    @Deprecated("Do not use. Only remains for database migration retrocompatibility")
    override fun invoke(username: String, password: String, creationDate: WeplanDate): AccountInfo {
        this.username = username
        this.password = password
        this.creationTimestamp = creationDate.millis
        return this
    }

    fun updateExtraData(accountExtra: AccountExtraDataReadable) {
        weplanAccountId = accountExtra.weplanAccountId
        relationLinePlanId = accountExtra.relationLinePlanId
        relationWeplanDeviceId = accountExtra.relationWeplanDeviceId
        isOptIn = accountExtra.isOptIn
    }

    fun updateCredentials(accountInfo: Credentials) {
        username = accountInfo.username
        password = accountInfo.password
    }

    // Relation ids are taken from the first active subscription, if any
    fun updateFromSdkAccount(sdkAccount: SdkAccountReadable) {
        isOptIn = sdkAccount.isOptIn
        weplanAccountId = sdkAccount.weplanAccountId
        // With an empty list the two relation ids keep their previous values. For example, an
        // account saved with line plan id 5 still has 5 after an update from an account with no
        // active subscriptions.
        sdkAccount.activeSdkSubscriptionList.firstOrNull()?.let {
            relationLinePlanId = it.relationLinePlanId
            relationWeplanDeviceId = it.relationWeplanDeviceId
        }
    }

    /**
     * Sets only the creation time and returns this, so it can be chained after construction.
     */
    override fun invoke(date: WeplanDate): AccountInfo {
        creationTimestamp = date.millis
        return this
    }

    /**
     * Rebuilt from the stored millis on each read, so an account whose creation time was never set
     * reports the date for 0 millis.
     */
    override val creationDate: WeplanDate
        get() = WeplanDate(creationTimestamp)

}
