/*
 * Hosts the stats dashboard screen: it inflates the layout, starts the dashboard view's stats, and
 * shows the user's opt-in status, account id and SDK version below it. The legend is refilled on
 * each resume, so values changed while the screen was in the background show on return.
 */
package com.zalrobex.sdk.stats.view.dashboard

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.user.UserStatsManager
import com.zalrobex.sdk.stats.view.utils.animateOnce

class DashboardStatsActivity : AppCompatActivity() {

    /**
     * These lazy lookups run on first access, so none may be read before setContentView in
     * onCreate.
     */
    private val dashboardStatsView by lazy { findViewById<DashboardStatsView>(R.id.dashboardView) }
    private val logo by lazy { findViewById<ImageView>(R.id.dashboardWeplanAnalyticsLogo) }
    private val accountIdTextView by lazy { findViewById<TextView>(R.id.accountIdTextView) }
    private val sdkVersionTextView by lazy { findViewById<TextView>(R.id.sdkVersionTextView) }
    private val optInStatus by lazy { findViewById<TextView>(R.id.optInStatus) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard_stats_activity)

        dashboardStatsView.initStats()
        // Clicking the logo plays its animation and shows a short toast each time.
        logo.setOnClickListener {
            logo.animateOnce()
            Toast.makeText(this, getString(R.string.dashboard_easter_egg), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()

        refreshLegend()
    }

    /**
     * Reads the current user data once, then formats each label through string resources that take
     * the value as an argument.
     */
    private fun refreshLegend() {
        val weplanUserStats = UserStatsManager.getCurrentExtraData()
        optInStatus.text = getString(R.string.info_optin, getString(if (weplanUserStats.isOptIn) R.string.active else R.string.inactive))
        accountIdTextView.text = getString(R.string.info_user_id, weplanUserStats.weplanAccountId.toString())
        sdkVersionTextView.text = getString(R.string.info_sdk_version, "2.7.11")
    }
}
