/*
 * Decides, for one detected activity, whether an incoming event should fire a callback. Each
 * handler receives events of mixed types through handleEvent, matches on location, connectivity,
 * battery or cell status, and calls onTriggered when its rule holds. NoOpHandler ignores every
 * event. Handlers take their reference data from EventDetectorProvider when they are built.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.core.extension.getDistance

sealed class MobilityEventHandler(val state: DetectedActivity) {

    interface MobilityCallback {
        fun onTriggered()
    }

    object NoOpHandler : MobilityEventHandler(DetectedActivity.UNKNOWN) {
        override fun handleEvent(event: Any, callback: MobilityCallback) {
        }
    }

    class InVehicleStateHandler(eventDetectorProvider: EventDetectorProvider) 
        : MobilityEventHandler(DetectedActivity.IN_VEHICLE) {

        /**
         * Starts from the SIM detector's current sample and is replaced by each new location
         * event.
         */
        private var lastLocation: LocationModel? = eventDetectorProvider.getSimDetector()
            .currentData?.sample

        private fun isSlowerThanThreshold(newLocation: LocationModel): Boolean {
            // With no previous location the speed is measured from the same point: the fix's own
            // speed, or 0, which reports slower and triggers.
            val speed = newLocation.getSpeedFrom(lastLocation ?: newLocation)
            return speed < 5.8
        }

        override fun handleEvent(event: Any, callback: MobilityCallback) {
            // Leaving IN_VEHICLE triggers on a slow move between locations, on Wifi, or on
            // charging.
            val shouldTrigger = when (event) {
                is LocationModel -> isSlowerThanThreshold(event).apply {
                    lastLocation = event
                }
                is ConnectivityType -> event.isWifi()
                is BatteryInfo -> event.isCharging
                else -> false
            }

            if (shouldTrigger) {
                callback.onTriggered()
            }
        }

    }

    class StillStateHandler(
        eventDetectorProvider: EventDetectorProvider,
        private val mobilityIntervalSettings: MobilityIntervalSettings
    ) : MobilityEventHandler(DetectedActivity.STILL) {

        private val stillDetector = eventDetectorProvider.getNetworkDetector()
        /**
         * Captured once at construction and keyed by line plan id. If several events share a plan
         * id, associateBy keeps the last one.
         */
        private val cellsByPlanId: Map<Int, CellStatusSource> = eventDetectorProvider.getLocationDetector()
            .currentData?.events?.associateBy { it.cellInfo.relationLinePlanId }
            ?: emptyMap()
        /**
         * Never reassigned, so distance is always measured from the location known when the
         * handler was built.
         */
        private val lastLocation: LocationModel? = eventDetectorProvider.getSimDetector()
            .currentData?.sample

        /**
         * True only when the network detector currently reports Wifi. No data counts as not still.
         */
        private val isDetectorStill: Boolean
            get() = stillDetector.currentData?.isWifi() ?: false

        private fun hasMovedBeyondThreshold(location: LocationModel): Boolean {
            // With no reference location, any new fix counts as having moved.
            return lastLocation?.let { last ->
                last.getDistance(location) > mobilityIntervalSettings.unlockStillLocationDistance
            } ?: true
        }

        private fun isCellChanged(event: CellStatusSource): Boolean {
            val newCell = event.cellIdentity ?: SdkCellIdentity.UnknownCellIdentity
            // An event for a plan with no recorded cell counts as changed. A missing identity is
            // compared as UnknownCellIdentity.
            return cellsByPlanId[event.cellInfo.relationLinePlanId]?.let {
                it.cellIdentity?.cellId != newCell.cellId
            } ?: true
        }

        override fun handleEvent(event: Any, callback: MobilityCallback) {
            val shouldTrigger = when (event) {
                is CellStatusSource -> isDetectorStill.not() && isCellChanged(event)
                is LocationModel -> hasMovedBeyondThreshold(event)
                is ConnectivityType -> event.isWifi().not()
                else -> false
            }

            if (shouldTrigger) {
                callback.onTriggered()
            }
        }
    }

    abstract fun handleEvent(event: Any, callback: MobilityCallback)

}
