package com.zalrobex.tutarifa.clean.view.splash

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import com.zalrobex.sdk.stats.domain.call.CallStat
import com.zalrobex.sdk.stats.domain.data.AppDataUsageStat
import com.zalrobex.sdk.stats.domain.data.GlobalDataUsageStat
import com.zalrobex.sdk.stats.domain.log.SdkLog
import com.zalrobex.sdk.stats.listener.SnapshotListener
import com.zalrobex.sdk.stats.listener.SnapshotListenerController
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.After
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

    /** AppWePlan.onCreate registers the SDK's snapshot listeners in a static controller; they go with this app. */
    @After
    fun removeAppSnapshotListeners() {
        listOf(GlobalDataUsageStat::class.java, AppDataUsageStat::class.java, CallStat::class.java, SdkLog::class.java)
            .forEach { type ->
                SnapshotListenerController.removeListener(object : SnapshotListener<Any> {
                    override fun onSnapshotReceived(stat: Any) {}
                    @Suppress("UNCHECKED_CAST")
                    override val clazz: Class<Any> get() = type as Class<Any>
                })
            }
    }

    @Test
    fun freshInstallOpensWelcome() {
        val app = RuntimeEnvironment.getApplication()
        // A device creates the manifest's content providers at process start (see AppStart).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
