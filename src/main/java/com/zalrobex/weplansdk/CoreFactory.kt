/*
 * Returns a new UserIdPreferences over the given context, typed as a StringValueHolder.
 */
package com.zalrobex.weplansdk

import android.content.Context

class CoreFactory {
    companion object {
        fun create(context: Context): StringValueHolder {
            return UserIdPreferences(context)
        }
    }
}
