/*
 * Stores an app-supplied user id in a string holder from CoreFactory and builds a full id from it
 * and the SDK account's SIM info. The UUID setter goes through the string setter.
 */
package com.zalrobex.sdk.core

import android.content.Context
import com.zalrobex.weplansdk.AccountExtraDataCodec
import com.zalrobex.weplansdk.CoreFactory
import com.zalrobex.weplansdk.StringValueHolder
import com.zalrobex.weplansdk.getSdkAccountRepository
import java.util.UUID

object AppUserManager {

    fun Context.getAppUserIdRepository(): StringValueHolder {
        return CoreFactory.create(this)
    }

    fun setAppUserId(context: Context, appUserId: String) {
        context.getAppUserIdRepository().value = appUserId
    }

    fun setAppUserIdUuid(context: Context, appUserId: UUID) {
        setAppUserId(context, appUserId.toString())
    }

    fun getFullAppUserId(context: Context): String {
        val simInfo = context.getSdkAccountRepository().getSdkAccount().simInfo
        val appUserId = context.getAppUserIdRepository().value

        // Result is the encrypted SIM info, then ":" and the user id only when one is stored; with
        // no id the colon is left out too.
        return "${AccountExtraDataCodec().encrypt(simInfo)}" + if (appUserId.isNotEmpty()) ":${appUserId}" else ""
    }
}
