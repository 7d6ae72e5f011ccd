package com.zalrobex.permissions

import android.Manifest
import com.zalrobex.tutarifa.assertShown
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.zalrobex.permissions.model.BasicPermission
import com.zalrobex.permissions.model.SdkPermission
import com.zalrobex.permissions.model.SpecialPermission
import com.zalrobex.permissions.view.PermissionGranterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionGranterTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The screen that asks, as the app's welcome screen does. */
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun openRequested(): PermissionGranterActivity {
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PermissionGranterActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(PermissionGranterActivity::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    @Test
    fun requestOpensTheGranterWithTheBasicTabThenTheUsageStatsTab() {
        SdkPermission.request(host)

        val activity = openRequested()

        assertEquals("1/2", activity.findViewById<TextView>(R.id.permissionGranterCurrentStep).text.toString())
        assertTrue(activity.findViewById<android.view.View>(R.id.permissionGranterButton).isEnabled)
        assertShown(activity.findViewById(R.id.permissionGranterCurrentStep), activity.findViewById(R.id.permissionGranterButton))
    }

    @Test
    fun grantedRequiredPermissionsEndTheFlowReportingTrue() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        var result: Boolean? = null
        SdkPermission.request(host, listOf(BasicPermission.ACCESS_COARSE_LOCATION, BasicPermission.ACCESS_FINE_LOCATION)) { result = it }

        val activity = openRequested()

        assertEquals(true, result)
        assertTrue(activity.isFinishing)
    }

    /**
     * The welcome's request with its required permissions granted, on the usage access tab, which the user then grants
     * in the phone's settings: Skip ends the flow, once.
     */
    @Test
    fun skipOnceEverythingIsGrantedEndsTheFlowOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "UsageAccess" } })
        val usageAccess = { mode: Int -> shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.applicationInfo.uid, app.packageName, mode) }
        usageAccess(AppOpsManager.MODE_DEFAULT) // off, as on a phone
        val results = mutableListOf<Boolean>()
        SdkPermission.request(host) { results.add(it) }
        val activity = openRequested()
        assertEquals("2/2", activity.findViewById<TextView>(R.id.permissionGranterCurrentStep).text.toString())

        usageAccess(AppOpsManager.MODE_ALLOWED)
        activity.findViewById<View>(R.id.permissionSkipButton).performClick()

        assertEquals(listOf(true), results)
        assertTrue(activity.isFinishing)
    }

    /** Skip on the usage access tab, not granted, moves on to the notification access tab. */
    @Test
    fun skipOnAnUngrantedTabShowsTheNextTab() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SdkPermission.request(host, listOf(BasicPermission.ACCESS_FINE_LOCATION, SpecialPermission.USAGE_STATS, SpecialPermission.NOTIFICATION))
        val activity = openRequested()
        val step = activity.findViewById<TextView>(R.id.permissionGranterCurrentStep)
        assertEquals("2/3", step.text.toString())

        activity.findViewById<View>(R.id.permissionSkipButton).performClick()

        assertEquals("3/3", step.text.toString())
        assertFalse(activity.isFinishing)
    }
}
