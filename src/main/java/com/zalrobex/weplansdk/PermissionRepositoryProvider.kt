/*
 * Factory that hands callers the Android-backed PermissionRepository, building a new instance on
 * every call.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.PermissionRepository

class PermissionRepositoryProvider {

    companion object {
        fun create(context: Context): PermissionRepository {
            return AndroidPermissionRepository(context)
        }
    }
}
