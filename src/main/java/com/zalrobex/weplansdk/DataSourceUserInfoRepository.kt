/*
 * Adapts a UserInfoHolder to UserInfoRepository, so every read and write of user info goes through
 * the holder.
 */
package com.zalrobex.weplansdk

import com.zalrobex.user.domain.user.info.UserAgeRange
import com.zalrobex.user.domain.user.info.UserGender
import com.zalrobex.user.domain.user.info.UserInfo
import com.zalrobex.user.domain.user.info.UserInfoRepository

internal class DataSourceUserInfoRepository<DATA: MutableUserInfo>(
    private val datasource: UserInfoHolder<DATA>
): UserInfoRepository {

    override val userInfo: UserInfo? get() {
        return datasource.get()
    }

    /**
     * Does nothing when no info is stored; otherwise it flags the info as shared and writes it
     * back.
     */
    override fun markAsSent() {
        datasource.get()?.also {
            it.setSharing(true)
            datasource.setData(it)
        }
    }

    override fun setInfo(userGender: UserGender, userAgeRange: UserAgeRange, birth: Int) {
        // With no stored info, creates a new UserInfo that reports it has not been sent. Otherwise
        // it updates the stored object in place and saves it again.
        when (val wrapper = datasource.get()) {
            null -> datasource.setUserInfo(object : UserInfo {
                override val gender: UserGender = userGender
                override val ageRange: UserAgeRange = userAgeRange
                override val ageBirth: Int = birth
                override fun hasBeenSent(): Boolean = false
            })
            else -> datasource.setData(wrapper.apply {
                update(userGender, userAgeRange, birth)
            })
        }
    }
}
