/*
 * Callback-based user id source: setCallback returns the repository so it can be chained into
 * request(), and the id arrives through Callback.onUserId.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.repository

interface UserIdRepository {
    interface Callback {
        fun onUserId(userId: String)
    }

    fun setCallback(callback: Callback): UserIdRepository

    fun request()
}
