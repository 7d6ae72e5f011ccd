package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.logger.Logger

/**
 * Posts the mobility status reported by the activity recognition transitions (the SDK's mobility
 * manager, fed by ActivityRecognizedService).
 */
class MobilityStatusEventDetector(private val context: Context) : BaseEventSource<DetectedActivity>() {

    private val mobilityManager by lazy { context.getMobilityManager() }

    private val listener = object : ActivityListener {
        override fun onActivityChanged(activity: DetectedActivity) {
            postEvent(activity)
        }
    }

    override fun startMonitoring() {
        Logger.info("Starting ${MobilityStatusEventDetector::class.java.simpleName}")
        mobilityManager.addListener(listener)
        mobilityManager.start()
    }

    override fun stopMonitoring() {
        Logger.info("Stopping ${MobilityStatusEventDetector::class.java.simpleName}")
        mobilityManager.removeListener(listener)
    }
}
