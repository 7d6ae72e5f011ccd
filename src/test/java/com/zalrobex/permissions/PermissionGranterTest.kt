package com.zalrobex.permissions

import android.Manifest
import com.zalrobex.tutarifa.assertShown
import android.app.Activity
import android.app.Application
import android.widget.TextView
import com.zalrobex.permissions.model.BasicPermission
import com.zalrobex.permissions.model.SdkPermission
import com.zalrobex.permissions.view.PermissionGranterActivity
import org.junit.Assert.assertEquals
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
}
