/*
 * Defines the fixed catalog of statistic screens the dashboard can offer. Each singleton subclass
 * of the sealed KpiStat bundles an icon, a name string, a background color and the activity class
 * for that statistic. Being sealed, the full set of subclasses is known at compile time. getItems
 * returns a chosen subset of these entries in a fixed order.
 */
package com.zalrobex.sdk.stats.view.dashboard

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.view.call.CallActivity
import com.zalrobex.sdk.stats.view.cell.data.CellDataActivity
import com.zalrobex.sdk.stats.view.cell.snapshot.NetworkCellActivity
import com.zalrobex.sdk.stats.view.coverage.CoverageTimeActivity
import com.zalrobex.sdk.stats.view.indoor.IndoorActivity
import com.zalrobex.sdk.stats.view.location.cell.LocationCellActivity
import com.zalrobex.sdk.stats.view.network.devices.NetworkDevicesActivity
import com.zalrobex.sdk.stats.view.overlay.activity.ThroughputOverlayActivity
import com.zalrobex.sdk.stats.view.ping.PingActivity
import com.zalrobex.sdk.stats.view.route.CellStatusRouteActivity
import com.zalrobex.sdk.stats.view.route.DeviceStatusRouteActivity
import com.zalrobex.sdk.stats.view.throughput.app.AppThroughputActivity
import com.zalrobex.sdk.stats.view.throughput.global.GlobalThroughputActivity
import com.zalrobex.sdk.stats.view.throughput.legacy.LegacyAppThroughputActivity

/**
 * The annotations let lint check that each argument is the matching resource kind. clazz is
 * untyped, so any class can be passed, and nothing here checks that it is an activity.
 */
sealed class KpiStat(@DrawableRes val logoResourceId: Int,
                     @StringRes val nameResourceId: Int,
                     @ColorRes val backgroundColorResourceId: Int,
                     val clazz: Class<*>) {
    object Ping : KpiStat(
        R.drawable.ic_wifi,
        R.string.stat_ping,
        R.color.statPing,
        PingActivity::class.java)

    object AppThroughput : KpiStat(
        R.drawable.ic_cloud_upload,
        R.string.stat_app_throughput,
        R.color.statThroughput,
        AppThroughputActivity::class.java)

    object GlobalThroughput : KpiStat(
        R.drawable.ic_cloud_download,
        R.string.stat_global_throughput,
        R.color.statThroughput,
        GlobalThroughputActivity::class.java)

    /**
     * Shares its icon with AppThroughput but uses its own color and activity.
     */
    object LegacyAppThroughput : KpiStat(
        R.drawable.ic_cloud_upload,
        R.string.stat_legacy_app_throughput,
        R.color.statLegacyThroughput,
        LegacyAppThroughputActivity::class.java)

    /**
     * Uses the same color as LegacyAppThroughput and the same icon as GlobalThroughput.
     */
    object ThroughpuOverlay : KpiStat(
        R.drawable.ic_cloud_download,
        R.string.stat_overlay_app_throughput,
        R.color.statLegacyThroughput,
        ThroughputOverlayActivity::class.java)

    object CoverageTime : KpiStat(
        R.drawable.ic_network_cell,
        R.string.stat_coverage_time,
        R.color.statCoverageTime,
        CoverageTimeActivity::class.java)

    object CellData : KpiStat(
        R.drawable.ic_network_cell,
        R.string.stat_cell_data,
        R.color.statCell,
        CellDataActivity::class.java)

    object CellSnapshot : KpiStat(
        R.drawable.ic_network_cell,
        R.string.stat_cell_snapshot,
        R.color.statCell,
        NetworkCellActivity::class.java)

    object Call : KpiStat(
        R.drawable.ic_call,
        R.string.stat_call,
        R.color.statCall,
        CallActivity::class.java)

    object Indoor : KpiStat(
        R.drawable.ic_indoor_outdoor,
        R.string.stat_indoor_outdoor,
        R.color.statIndoor,
        IndoorActivity::class.java)

    object NetworkDevices : KpiStat(
        R.drawable.ic_screen_on,
        R.string.stat_network_devices,
        R.color.networkDevices,
        NetworkDevicesActivity::class.java)

    object LocationCell : KpiStat(
        R.drawable.ic_not_listed_location,
        R.string.stat_location_cell,
        R.color.locationCell,
        LocationCellActivity::class.java)

    /**
     * LocationCell, CellStatus and DeviceStatus all share the locationCell color and differ only
     * in icon, name and activity.
     */
    object CellStatus : KpiStat(
        R.drawable.ic_sim,
        R.string.stat_cell_status,
        R.color.locationCell,
        CellStatusRouteActivity::class.java)

    object DeviceStatus : KpiStat(
        R.drawable.ic_cpu,
        R.string.stat_device_status,
        R.color.locationCell,
        DeviceStatusRouteActivity::class.java)

    companion object {
        // Builds a new list on each call. Callers receive entries in exactly this order, which
        // differs from the order of the declarations above. An entry is offered to callers only if
        // it is listed here.
        fun getItems(): List<KpiStat> {
            return listOf(
                AppThroughput,
                GlobalThroughput,
                ThroughpuOverlay,
                Call,
                CellSnapshot,
                CellData,
                CoverageTime,
                Ping,
                Indoor,
                NetworkDevices,
                LocationCell,
                CellStatus,
                DeviceStatus
            )
        }
    }
}
