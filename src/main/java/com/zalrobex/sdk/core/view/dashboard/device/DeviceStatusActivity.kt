/*
 * Shows a live device status screen. While the activity is in the foreground, a single-thread
 * scheduler calls refresh() on the DeviceInfo detector once a second. Every DeviceInfo the
 * detector emits to the attached listener becomes text and progress values on lazily looked-up
 * views. onResume attaches the listener and then starts the scheduler. onPause detaches the
 * listener and shuts the scheduler down. The figures are derived inside doAsync, and the views are
 * set only inside its uiThread block.
 */
package com.zalrobex.sdk.core.view.dashboard.device

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.sdk.core.R
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DeviceInfo
import com.zalrobex.weplansdk.EventDetector
import com.zalrobex.weplansdk.NamedSource
import com.zalrobex.weplansdk.SdkError
import com.zalrobex.permissions.view.ExtendedColumnsTileDecorator
import com.zalrobex.weplansdk.getEventDetectorProvider
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class DeviceStatusActivity : AppCompatActivity() {

    /**
     * Every view field calls findViewById on first access, so none may be read before
     * setContentView in onCreate.
     */
    private val overallCpuView by lazy {
        findViewById<TextView>(R.id.deviceOverallCpu)
    }

    private val overallCpuProgress by lazy {
        findViewById<ProgressBar>(R.id.deviceOverallCpuProgress)
    }

    private val cpuTempView by lazy {
        findViewById<TextView>(R.id.deviceCpuTemp)
    }

    private val coreInfoAdapter by lazy { CoreInfoAdapter() }

    /**
     * The apply block runs only on first access, so the adapter is set and the decoration added
     * once, not on every bind.
     */
    private val coreInfoRecycler by lazy {
        findViewById<RecyclerView>(R.id.coreInfoListRecyclerView)
            .apply {
                adapter = coreInfoAdapter
                addItemDecoration(ExtendedColumnsTileDecorator(2, 24))
            }
    }

    private val memoryUsedView by lazy {
        findViewById<TextView>(R.id.deviceMemoryUsed)
    }

    private val memoryTotalView by lazy {
        findViewById<TextView>(R.id.deviceMemoryTotal)
    }

    private val memoryUsageView by lazy {
        findViewById<TextView>(R.id.deviceMemoryUsage)
    }

    private val memoryUsedProgress by lazy {
        findViewById<ProgressBar>(R.id.deviceMemoryUsedProgress)
    }

    private val storageUsedView by lazy {
        findViewById<TextView>(R.id.deviceStorageUsed)
    }

    private val storageTotalView by lazy {
        findViewById<TextView>(R.id.deviceStorageTotal)
    }

    private val storageUsageView by lazy {
        findViewById<TextView>(R.id.deviceStorageUsage)
    }

    private val storageUsedProgress by lazy {
        findViewById<ProgressBar>(R.id.deviceStorageUsedProgress)
    }

    private val batteryPercentageView by lazy {
        findViewById<TextView>(R.id.deviceBatteryPercentage)
    }

    private val batteryTempView by lazy {
        findViewById<TextView>(R.id.deviceBatteryTemp)
    }

    private val batteryPluggedView by lazy {
        findViewById<TextView>(R.id.deviceBatteryPlugged)
    }

    private val batteryStatusView by lazy {
        findViewById<TextView>(R.id.deviceBatteryStatus)
    }

    private val batteryHealthView by lazy {
        findViewById<TextView>(R.id.deviceBatteryHealth)
    }

    private val refreshTask = RefreshTask()

    /**
     * Null while paused. A non-null value means a schedule exists, and startRefresh checks this so
     * it does not create a second one.
     */
    private var refreshExecutor: ScheduledExecutorService? = null

    private val deviceInfoRepo: EventDetector<DeviceInfo> by lazy {
        getEventDetectorProvider().getCellDetector()
    }

    /**
     * Forwards each emitted DeviceInfo to bindDeviceInfo. Reported errors are dropped, so the
     * screen keeps its last values.
     */
    private val eventListener: NamedSource<DeviceInfo> by lazy {
        object : NamedSource<DeviceInfo> {

            override fun emit(event: DeviceInfo) { bindDeviceInfo(event) }

            override fun notifyError(error: SdkError) { }
        }
    }

    /**
     * API 24 (N) and above parse in compact mode; older versions fall back to the deprecated
     * one-argument overload.
     */
    private fun formatHtml(text: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    /**
     * Uses the default locale, so the separator may be a comma; 45.26 becomes 45.3.
     */
    private fun formatDecimal(value: Double): String {
        return String.format("%.1f", value)
    }

    /**
     * Long division truncates at each step: 3,500,000,000 bytes gives 3,417,968, then 3,337, then
     * 3, shown as 3Gb.
     */
    private fun formatGb(value: Long): String {
        val div = 1024
        val gb = value / div / div / div
        return "${gb}Gb"
    }

    /**
     * Truncates like formatGb: 2,147,483,648 bytes gives 2048Mb, and anything under 1,048,576
     * gives 0Mb.
     */
    private fun formatMb(value: Long): String {
        val div = 1024
        val mb = value / div / div
        return "${mb}Mb"
    }

    private fun bindDeviceInfo(info: DeviceInfo) {
        // The CPU figure is the average value of connectionState truncated to Int, so 37.9 shows
        // as 37%, and the same Int drives the progress bar.
        doAsync {
            //CPU Usage
            val cpuPercentage = info.connectionState.getAverageValue().toInt()

            //Memory Info
            val memoryUsed = info.networkState.getTotalCount() - info.networkState.getTotalBytes()
            // Used memory is total count minus total bytes. The ratio is taken in Double and then
            // truncated, so 1,500 of 4,000 gives 37.5 and then 37.
            val memoryUsedPercentage =
                memoryUsed.toDouble().div(info.networkState.getTotalCount().toDouble()).times(100).toInt()
            val memoryUsedConverted = formatMb(memoryUsed)
            val memoryTotalConverted = formatMb(info.networkState.getTotalCount())

            //Storage Info
            val storageUsed = info.simState.getTotal() - info.simState.getAvailable()
            // Same pattern as memory, with available subtracted from total; 60 of 64 gives 93.75,
            // shown as 93%.
            val storageUsedPercentage =
                storageUsed.toDouble().div(info.simState.getTotal().toDouble()).times(100).toInt()
            val storageUsedConverted = formatGb(storageUsed)
            val storageTotalConverted = formatGb(info.simState.getTotal())

            uiThread {
                //CPU
                overallCpuView.text = "$cpuPercentage%"
                overallCpuProgress.progress = cpuPercentage

                // The value is divided by 1000, so 45300 shows as 45.3º. Zero or negative hides
                // the text with INVISIBLE, which keeps its layout space.
                val tempC = info.connectionState.getGeometricMeanValue()
                if (tempC > 0) {
                    val tempDeg = tempC.div(1000)
                    cpuTempView.text = "${formatDecimal(tempDeg)}º"
                    cpuTempView.visibility = View.VISIBLE
                } else {
                    cpuTempView.visibility = View.INVISIBLE
                }

                coreInfoAdapter.setCores(info.connectionState.getSignals())

                memoryUsedView.text = memoryUsedConverted
                memoryTotalView.text = memoryTotalConverted
                memoryUsageView.text = "$memoryUsedPercentage%"
                memoryUsedProgress.progress = memoryUsedPercentage

                storageUsedView.text = storageUsedConverted
                storageTotalView.text = storageTotalConverted
                storageUsageView.text = "$storageUsedPercentage%"
                storageUsedProgress.progress = storageUsedPercentage

                batteryPercentageView.text = "${info.connection.percentage}%"
                batteryTempView.text = "${info.connection.temperature}º"
                // Each battery line fills formatted_default with a label and a value, then parses
                // the result as HTML.
                batteryPluggedView.text = formatHtml(resources.getString(
                    R.string.formatted_default,
                    "Plugged",
                    "${info.connection.plugType.getLabel()}"
                ))
                batteryStatusView.text = formatHtml(resources.getString(
                    R.string.formatted_default,
                    "Status",
                    "${info.connection.status.label}"
                ))
                batteryHealthView.text = formatHtml(resources.getString(
                    R.string.formatted_default,
                    "Health",
                    "${info.connection.health.label}"
                ))
            }
        }
    }

    /**
     * TimerTask is a Runnable, so the scheduled executor can run it. Each run only asks the
     * detector to refresh, and results arrive through eventListener.
     */
    private inner class RefreshTask : TimerTask() {
        override fun run() {
            Logger.info("Refreshing DeviceInfo")
            deviceInfoRepo.refresh()
        }
    }

    private fun startRefresh() {
        if (refreshExecutor == null) {
            refreshExecutor = Executors.newSingleThreadScheduledExecutor().also {
                // Initial delay 0 with a 1-second period, so the first refresh fires at once. If
                // refresh() throws, the executor suppresses all later runs.
                it.scheduleAtFixedRate(refreshTask, 0, 1, TimeUnit.SECONDS)
            }
        }
    }

    private fun stopRefresh() {
        // shutdown() cancels further periodic runs but lets a running one finish. A shut-down
        // executor cannot be reused, so the field is cleared and the next onResume builds a new
        // one.
        refreshExecutor?.shutdown()
        refreshExecutor = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_status_activity)
        // Touch the lazy recycler so its adapter and decoration are set up
        coreInfoRecycler
    }

    override fun onResume() {
        super.onResume()
        // Attaching before startRefresh means the immediate first refresh already has a listener
        // to emit to.
        deviceInfoRepo.attachListener(eventListener)
        startRefresh()
    }

    override fun onPause() {
        super.onPause()
        deviceInfoRepo.detachListener(eventListener)
        stopRefresh()
    }

}
