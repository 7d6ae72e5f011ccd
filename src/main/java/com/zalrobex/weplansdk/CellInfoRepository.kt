package com.zalrobex.weplansdk

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the last state handed over for each app, by package name: its name, type code and uid.
 */
class CellInfoRepository(context: Context) : StateListener {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("WeplanSdkAppInfo", Context.MODE_PRIVATE)

    override fun onStateChanged(state: AppInfoReadable) {
        preferences.edit()
            .putString(state.packageName, "${state.appName}|${state.type.code}|${state.uid}")
            .apply()
    }
}
