/*
 * Exposes the screen state, which counts as on only when ACTIVE.
 */
package com.zalrobex.weplansdk.domain.power

interface PowerRepository {

    val screenState: ScreenState
    fun isScreenOn(): Boolean = screenState == ScreenState.ACTIVE

    enum class ScreenState { ACTIVE, INACTIVE }
}
