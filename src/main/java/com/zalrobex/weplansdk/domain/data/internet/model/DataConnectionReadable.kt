/*
 * Classifies a data connection by its Connection value: implementers override connectionType, and
 * without an override it stays UNKNOWN, so only isUnknown returns true.
 */
package com.zalrobex.weplansdk.domain.data.internet.model

import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection

interface DataConnectionReadable {

    val connectionType: Connection
        get() = Connection.UNKNOWN

    fun isUnknown(): Boolean = connectionType == Connection.UNKNOWN

    fun isRoaming(): Boolean = connectionType == Connection.ROAMING

    fun isMobile(): Boolean = connectionType == Connection.MOBILE

    fun isWifi(): Boolean = connectionType == Connection.WIFI
}
