package com.zalrobex.weplansdk

import android.content.Context

/**
 * Reads the host app state from its main process: ACTIVE while that process runs in the
 * foreground.
 */
class AppStateProvider private constructor(context: Context) {

    private val processDetector = RunningProcessDetector(context)

    val appState: AppState
        get() = if (processDetector.getSource()?.isEnabled() == true) AppState.ACTIVE else AppState.INACTIVE

    companion object {
        fun get(context: Context): AppStateProvider = AppStateProvider(context)
    }
}
