/*
 * Declares a sendable store of per-app throughput, where the APP type that gets sent must be
 * AppThroughputSerializable.
 */
package com.zalrobex.weplansdk.domain.data.app.repository

import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

/**
 * App Throughput Repository
 */
interface AppThroughputRepository<APP> : SendableDataRepository<APP> where APP : AppThroughputSerializable {

    /**
     * Takes the readable form of a sample, while sending works on the serializable APP type.
     */
    fun addThroughput(appThroughput: AppThroughputReadable)

}
