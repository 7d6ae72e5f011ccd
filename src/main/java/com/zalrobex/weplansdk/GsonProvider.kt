/*
 * Builds a Gson through RegistryGsonFactory, registering the four ping result classes; each invoke
 * creates a new instance, since nothing is cached.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson

internal object GsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return RegistryGsonFactory.createGson(
            listOf(
                PingResult.PingStats.PacketInfo::class.java,
                PingResult.PingStats.LatencyInfo::class.java,
                PingResult.PingStats.JitterInfo::class.java,
                PingResult.PingPacket::class.java
            )
        )
    }
}
