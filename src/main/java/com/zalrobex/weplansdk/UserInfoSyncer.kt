package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.user.domain.user.info.UserInfoManager

class UserInfoSyncer(private val context: Context) : Syncer {

    /**
     * Taken from the sync policy provider at construction. It can be reassigned afterwards.
     */
    override var syncPolicy: BooleanCheck = context.getSyncPolicyProvider().getAppState()

    override fun sync(callback: () -> Unit) {
        UserInfoManager.syncUserInfo(context, callback)
    }
}
