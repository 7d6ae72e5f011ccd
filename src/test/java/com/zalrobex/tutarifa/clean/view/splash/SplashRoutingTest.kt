package com.zalrobex.tutarifa.clean.view.splash

import android.os.Looper
import com.zalrobex.tutarifa.AppSnapshotListeners
import com.zalrobex.tutarifa.AppStart
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher on a fresh install (no account, no permission granted yet) routes to Welcome, as SplashPresenter decides. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    @After
    fun removeAppSnapshotListeners() = AppSnapshotListeners.remove()

    @Test
    fun freshInstallOpensWelcome() {
        val app = RuntimeEnvironment.getApplication()
        AppStart.startProviders(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
