/*
 * Describes a running process, marking it as the SDK's own when its name ends with the suffix
 * checked below.
 */
package com.zalrobex.weplansdk.domain.data.killer_app.model

interface ActiveApp {
    val uid: Int
    val pid: Int
    val processName: String

    val isSdkProcess: Boolean
        get() = processName.endsWith(":tardis")
}
