package com.zalrobex.sdk.stats.view.route

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Dashboard entry for the device status screen of the SDK core, which this module can't reference:
 * opens it by class name and closes itself.
 */
class DeviceStatusRouteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent().setClassName(this, DEVICE_STATUS_ACTIVITY))
        finish()
    }

    companion object {
        const val DEVICE_STATUS_ACTIVITY = "com.zalrobex.sdk.core.view.dashboard.device.DeviceStatusActivity"
    }
}
