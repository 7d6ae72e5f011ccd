/*
 * Maps one user_info row through ORMLite and exposes it as mutable user info. Gender and age range
 * are stored as their int values and turned back into enums on each read. A sync flag records
 * whether the current values have been sent. Filling the entity from a UserInfo or calling update
 * clears the flag, and only setSharing can set it.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.weplansdk.MutableUserInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "user_info")
class UserInfoEntity: MutableUserInfo, (UserInfo) -> UserInfoEntity {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "birthday")
    private var birthday: Int = 0

    @DatabaseField(columnName = "sync")
    private var sync: Boolean = false

    /**
     * Holds the enum's int value and starts as Unknown's value until update or invoke writes one.
     */
    @DatabaseField(columnName = "gender")
    private var genderValue: Int = UserGender.Unknown.value

    @DatabaseField(columnName = "age_range")
    private var ageRangeValue: Int = UserAgeRange.Unknown.value

    override val ageBirth: Int get() = birthday
    override val ageRange: UserAgeRange get() = UserAgeRange.getByValue(ageRangeValue)
    override val gender: UserGender get() = UserGender.get(genderValue)

    override fun hasBeenSent(): Boolean {
        return sync
    }

    // Any change marks the info as not yet sent
    override fun update(gender: UserGender, ageRange: UserAgeRange, birthday: Int) {
        this.genderValue = gender.value
        this.ageRangeValue = ageRange.value
        this.birthday = birthday
        this.sync = false
    }

    override fun setSharing(sync: Boolean) {
        this.sync = sync
    }

    /**
     * Copies all three values and clears sync, as update does, then returns this for chaining.
     */
    override fun invoke(userInfo: UserInfo): UserInfoEntity {
        this.genderValue = userInfo.gender.value
        this.ageRangeValue = userInfo.ageRange.value
        this.birthday = userInfo.ageBirth
        this.sync = false
        return this
    }
}
