package com.zalrobex.sdk.core.view.dashboard

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.view.dashboard.cell.CellStatusActivity
import com.zalrobex.sdk.core.view.dashboard.device.DeviceStatusActivity
import com.zalrobex.tutarifa.AppStart
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The SDK's status screens: the cell status screen (opened from the per-SIM notification) and the device status screen. */
@RunWith(RobolectricTestRunner::class)
class SdkDashboardScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startProcess() = AppStart.startProviders(app)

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

        assertNotNull(controller.get().findViewById(R.id.cellStatusToolbar))
        assertNotNull(pager.adapter)
    }

    @Test
    fun deviceStatusShowsTheDevicesMemoryAndStorage() {
        val controller = Robolectric.buildActivity(DeviceStatusActivity::class.java).setup()
        val memoryTotal = controller.get().findViewById<TextView>(R.id.deviceMemoryTotal)
        val storageTotal = controller.get().findViewById<TextView>(R.id.deviceStorageTotal)
        waitFor { memoryTotal.text.isNotEmpty() }
        controller.pause()

        assertTrue(memoryTotal.text.toString(), Regex("\\d+Mb").matches(memoryTotal.text))
        assertTrue(storageTotal.text.toString(), Regex("\\d+Gb").matches(storageTotal.text))
    }
}
