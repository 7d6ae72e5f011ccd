package com.zalrobex.weplansdk

internal object CellMobilityInfererHolder {

    private var instance: CellMobilityInferer? = null

    fun getEventDetector(eventDetectorProvider: EventDetectorProvider, repositoryProvider: SdkRepository): CellMobilityInferer {
        // Whichever call arrives first sets the instance, and the arguments of later calls are
        // ignored.
        return instance ?: CellMobilityInferer(eventDetectorProvider, repositoryProvider).apply {
            instance = this
        }
    }
}
