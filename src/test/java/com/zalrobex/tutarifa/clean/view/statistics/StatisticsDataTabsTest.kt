package com.zalrobex.tutarifa.clean.view.statistics

import android.content.Intent
import com.zalrobex.tutarifa.assertShown
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.roughike.bottombar.BottomBar
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.clean.view.statistics.activity.StatisticsDataActivity
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsAppConsumptionListFragment
import com.zalrobex.tutarifa.clean.view.statistics.fragment.StatisticsAppUsageListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.clean.view.idleUntil

/**
 * On a device with a usage-access settings screen, the data statistics screen has a bottom bar with the consumption
 * and usage tabs; it opens on the app consumption list, and the usage tab switches the header and the pages to app usage.
 */
@RunWith(RobolectricTestRunner::class)
class StatisticsDataTabsTest {

    @After
    fun closeDatabase() = TestProcess.reset()

    @Test
    fun usageTabSwitchesToAppUsage() {
        TestLine.storeMonthPlan()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "UsageAccessSettings" } })

        val activity = Robolectric.buildActivity(StatisticsDataActivity::class.java).setup().get()

        val coordinator = activity.findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        val bar = (0 until coordinator.childCount).map { coordinator.getChildAt(it) }.filterIsInstance<BottomBar>().single()
        assertEquals(2, bar.childCount)
        fun pages() = activity.supportFragmentManager.fragments
        idleUntil({ "consumption pages, has ${pages()}" }) { pages().any { it is StatisticsAppConsumptionListFragment } }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lay_free_apps).visibility)
        assertShown(activity.findViewById(R.id.txt_mobile_value), activity.findViewById(R.id.lay_free_apps), bar.getChildAt(1))

        bar.getChildAt(1).performClick()
        idleUntil({ "usage pages, has ${pages()}" }) { pages().any { it is StatisticsAppUsageListFragment } }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lay_time_usage).visibility)
        assertShown(activity.findViewById(R.id.txt_time_usage_value))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lay_free_apps).visibility)
        assertEquals(false, pages().any { it is StatisticsAppConsumptionListFragment })
    }
}
