package com.zalrobex.weplansdk

import android.content.Context
import android.os.PowerManager

internal class DeviceScreenRepository constructor(private val context: Context) : DeviceScreenDataSource {

    private val powerManager: PowerManager by lazy {
        context.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    /**
     * ACTIVE while the device is interactive (screen on), INACTIVE otherwise.
     */
    override val screenState: NetworkStatus
        get() = if (powerManager.isInteractive) NetworkStatus.ACTIVE else NetworkStatus.INACTIVE
}
