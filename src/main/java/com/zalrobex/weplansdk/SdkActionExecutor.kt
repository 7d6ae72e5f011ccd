/*
 * Carries out one SdkAction per call. The action picks the branch, and value is read as a uid, a
 * KpiType ordinal, an SdkReason ordinal or an SdkEventType ordinal depending on that action. The
 * work is handed to StatsManager or to repositories and detectors reached through the context.
 * Actions with no branch fall to else and do nothing.
 */
package com.zalrobex.weplansdk

import android.content.Context
import android.content.pm.PackageManager
import com.zalrobex.sdk.core.gateway.SdkAction
import com.zalrobex.utils.logger.Logger

class SdkActionExecutor(private val context: Context) {

    fun execute(sdkAction: SdkAction, value: Int?, extra: Int?) {
        Logger.info("Doing SDK Action: ${sdkAction.name}")
        when(sdkAction) {
            SdkAction.ShowOverlayGlobalThroughput -> {
                StatsManager.showGlobalOverlay(context)
            }
            SdkAction.ShowOverlayAppThroughput -> {
                // Shows the first installed application whose uid equals value; with no match, or
                // with a null value, nothing happens.
                value?.apply {
                    val appInfo = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
                        .firstOrNull { it.uid == this }
                    appInfo?.run {
                        StatsManager.showAppOverlay(context, this.packageName)
                    }
                }
            }
            SdkAction.RefreshKpiSettings -> {
                value?.apply {
                    // A null KpiType from an out-of-range ordinal skips the branch, and both
                    // throughput kinds reset the same global counter.
                    val sensorType = KpiType.fromOrdinal(this)
                    sensorType?.apply {

                        when(this) {
                            KpiType.GlobalThrouhput,
                            KpiType.AppThroughput -> {
                                context.getRepositoryProvider().getGlobalThroughputKpiRepository().resetCounter()
                            }
                            KpiType.LocationGroup -> {
                                context.getEventDetectorProvider().getSimDetector().refresh()
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
            SdkAction.LogEvents -> {
                val eventDetectorHolder = context.getEventDetectorProvider()
                // A null value, or a reason whose filter returns no event types, lists every
                // SdkEventType instead.
                val eventList = value?.run {
                    SdkEventType.filterByKind(SdkReason.fromOrdinal(this)).ifEmpty { SdkEventType.values().toList() }
                } ?: SdkEventType.values().toList()

                // Builds one line per event type, like " - [Name] Listeners:2 -> ...", and logs
                // the whole text in a single info call.
                Logger.info(
                    eventList.fold("EventDetectors:\n") { result, item ->
                        eventDetectorHolder.getDetector(item.getDataProvider()).getEventNames().run {
                            // Listener names are folded from the last one to the first one
                            result + " - [${item.getDataProvider().javaClass.simpleName}] Listeners:$size -> ${foldRight("") { x, y -> "$x$y, " }}\n"
                        }
                    }
                )
            }
            SdkAction.RefreshEvent -> {
                // Unlike the other actions, the value is passed straight to SdkEventType.fromOrdinal
                // with no null check on the result.
                value?.also { SdkEventType.fromOrdinal(it).also { eventType ->
                    context.getEventDetectorProvider().getDetector(eventType).refresh()
                } }
            }
            else -> {}
        }
    }
}
