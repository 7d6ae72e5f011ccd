package com.zalrobex.tutarifa.clean.view.splash

import android.Manifest
import android.app.AlarmManager
import android.os.Looper
import com.afollestad.materialdialogs.MaterialDialog
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.classic.alarms.AlarmCheckVersions
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils
import com.zalrobex.tutarifa.classic.utils.Preferences
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The launcher on a fresh install (no account, no permission granted yet) routes to Welcome, as SplashPresenter decides;
 * a required version above the app's, which AlarmCheckVersions' alarm reads from Remote Config (the stand-in server's),
 * keeps the splash on the update dialog.
 */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest : ServerAppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private val version get() = AppVersionUtils.getAppVersion(app)

    @After
    fun serveTheAppsVersion() = server.setRemoteConfig("min_app_version_required", version.toString())

    @Test
    fun freshInstallOpensWelcome() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun requiredVersionAboveTheAppsFromRemoteConfigBlocksTheSplash() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        server.setRemoteConfig("min_app_version_required", (version + 1).toString())
        // the alarm AppWePlan set goes off
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component!!.className == AlarmCheckVersions::class.java.name }
            .operation!!.send()
        idleUntil("the required version stored") { Preferences.getInstance(app).appVersionRequired == version + 1 }

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.required_app_version_title), dialog.titleView.text.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }
}
