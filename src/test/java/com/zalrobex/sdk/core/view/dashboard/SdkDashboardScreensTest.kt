package com.zalrobex.sdk.core.view.dashboard

import android.app.ActivityManager
import com.zalrobex.tutarifa.assertShown
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.view.dashboard.cell.CellStatusActivity
import com.zalrobex.sdk.core.view.dashboard.device.DeviceStatusActivity
import com.zalrobex.weplansdk.getSdkAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.TestProcess

/** The SDK's status screens: the cell status screen (opened from the per-SIM notification) and the device status screen (memory, battery). */
@RunWith(RobolectricTestRunner::class)
class SdkDashboardScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startProcess() {
        resetSdkRepositories()
    }

    /** The SDK keeps its repositories (with the context and its system services) per process. */
    @After
    fun resetSdkRepositories() = TestProcess.reset()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun cellStatusOpensFromTheNotificationIntentWithItsSlotPager() {
        // The intent ServiceStateNotifier puts in each SIM's notification.
        val intent = Intent(app, CellStatusActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val controller = Robolectric.buildActivity(CellStatusActivity::class.java, intent).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.cellStatusSlotViewPager)
        waitFor { pager.adapter != null }
        controller.pause()

        assertNotNull(controller.get().findViewById<View>(R.id.cellStatusToolbar))
        assertNotNull(pager.adapter)
    }

    @Test
    fun deviceStatusOpensWithItsViewsBound() {
        // 4 GiB of memory, 1 GiB of it available
        val memory = ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        // the battery at 72/100, 31.0 °C, charging on USB
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 72)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        val controller = Robolectric.buildActivity(DeviceStatusActivity::class.java).setup()
        val activity = controller.get()
        val cores = activity.findViewById<RecyclerView>(R.id.coreInfoListRecyclerView)
        val memoryTotal = activity.findViewById<TextView>(R.id.deviceMemoryTotal)
        val battery = activity.findViewById<TextView>(R.id.deviceBatteryPercentage)
        waitFor { memoryTotal.text.isNotEmpty() && battery.text.startsWith("72") }
        // The refresh thread reaches the SDK's repositories (kept per process): let it end before the next test.
        val refresh = DeviceStatusActivity::class.java.getDeclaredField("refreshExecutor").apply { isAccessible = true }.get(activity) as ExecutorService
        controller.pause()
        refresh.awaitTermination(10, TimeUnit.SECONDS)

        assertEquals("4096Mb", memoryTotal.text.toString())
        assertEquals("75%", activity.findViewById<TextView>(R.id.deviceMemoryUsage).text.toString())
        assertShown(memoryTotal, activity.findViewById(R.id.deviceMemoryUsage))
        assertEquals("72.0%", battery.text.toString())
        assertEquals("31.0º", activity.findViewById<TextView>(R.id.deviceBatteryTemp).text.toString())

        assertEquals("com.zalrobex.sdk.core.view.dashboard.device.CoreInfoAdapter", cores.adapter?.javaClass?.name)
        assertEquals(1, cores.itemDecorationCount)
        listOf(R.id.deviceOverallCpu, R.id.deviceMemoryTotal, R.id.deviceStorageTotal, R.id.deviceBatteryHealth)
            .forEach { assertNotNull(activity.findViewById<TextView>(it)) }
    }
}
