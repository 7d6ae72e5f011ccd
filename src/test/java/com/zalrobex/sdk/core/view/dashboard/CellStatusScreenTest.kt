package com.zalrobex.sdk.core.view.dashboard

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.view.dashboard.cell.CellStatusActivity
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.weplansdk.PhoneSim
import com.zalrobex.weplansdk.RegisteredSdk
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The cell status screen of a phone with a SIM on an LTE cell, with the SDK started and registered as the app does. */
@RunWith(RobolectricTestRunner::class)
class CellStatusScreenTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun cellStatusShowsAPageForTheSim() {
        PhoneSim.insert(app)
        RegisteredSdk.start(app)
        PhoneSim.onCell(app, 4711)

        // The intent ServiceStateNotifier puts in each SIM's notification.
        val intent = Intent(app, CellStatusActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val controller = Robolectric.buildActivity(CellStatusActivity::class.java, intent).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.cellStatusSlotViewPager)
        waitFor { (pager.adapter?.count ?: 0) > 0 && pager.childCount > 0 }
        controller.pause()
        RegisteredSdk.end(app)

        assertEquals(1, pager.adapter?.count)
        assertEquals("Slot 1 (Celesta)", pager.adapter?.getPageTitle(0))
        assertShown(pager, pager.getChildAt(0))
    }
}
