package com.zalrobex.tutarifa.clean.view.welcome

import android.Manifest
import android.accounts.AccountManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.zalrobex.permissions.view.PermissionGranterActivity
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity
import com.zalrobex.tutarifa.clean.view.identity_data.activity.IdentityDataActivity
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import com.zalrobex.tutarifa.classic.models.Sim
import com.zalrobex.tutarifa.clean.domain.api.RetrofitApiFactory
import com.zalrobex.utils.ServerUrl
import com.zalrobex.weplansdk.getSdkAccount
import stubdevice.SimPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import java.net.ServerSocket

/**
 * On the device stand-in's phone (SimPhone), the welcome pages up to the start page; "Start" refuses until the terms are
 * ticked, then signs up anonymously on the stand-in server, asks for the SDK permissions and, once the permission screen
 * ends, runs the account set-up, which on API 29 and above reads no SIM (an empty one goes on the account's line, and
 * the country is left to the plan wizard's country step), and opens the plan wizard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimPhone::class])
class WelcomeStartTest : ServerAppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun startNeedsTheTermsThenSignsUpAsksForPermissionsAndOpensThePlanWizard() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val pager = welcome.findViewById<ViewPager>(R.id.welcome_view_pager)
        assertEquals(0, pager.currentItem)
        val ball = welcome.findViewById<ImageView>(R.id.welcome_main_ball1)
        idleUntil("the first page's pictures") { ball.drawable != null }
        assertShown(welcome.findViewById(R.id.welcome_main_ball1), welcome.findViewById(R.id.btn_next),
            welcome.findViewById(R.id.btn_skip))
        welcome.findViewById<View>(R.id.btn_skip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, pager.currentItem)

        val start = welcome.findViewById<View>(R.id.btn_start)
        // The pager scrolls in its computeScroll, which a device's frames run as they draw (Robolectric draws none).
        idleUntil("the start page") {
            pager.computeScroll()
            pager.scrollX == 3 * pager.width && start.alpha == 1f &&
                welcome.findViewById<ImageView>(R.id.welcome_background4).drawable != null
        }
        assertShown(start, welcome.findViewById(R.id.chk_terms), welcome.findViewById(R.id.welcome_pig))
        // The SDK, which the app's start set going, registers its own account at the server by itself.
        idleUntil("the SDK's registration") { app.getSdkAccount().hasValidWeplanAccount() }
        val accounts = server.accountCount()
        start.performClick()
        assertEquals(app.getString(R.string.general_terms_must_be_accepted), ShadowToast.getTextOfLatestToast())
        assertEquals(accounts, server.accountCount())
        shadowOf(Looper.getMainLooper()).idle() // the button takes clicks again once its debounce has run

        welcome.findViewById<CompoundButton>(R.id.chk_terms).isChecked = true
        start.performClick()
        idleUntil("the permission request") { shadowOf(welcome).peekNextStartedActivity() != null }
        val request = shadowOf(welcome).nextStartedActivity
        assertEquals(PermissionGranterActivity::class.java.name, request.component!!.className)
        assertEquals(accounts + 1, server.accountCount())
        val account = AccountManager.get(app).accounts.single().name
        assertTrue(account, account.startsWith("anonymous-"))

        // The basic permissions are granted; the usage-access tab is skipped, which ends the permission screen.
        val granter = Robolectric.buildActivity(PermissionGranterActivity::class.java, request).setup().get()
        granter.findViewById<View>(R.id.permissionSkipButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(granter.isFinishing)

        val setUp = shadowOf(welcome).nextStartedActivity
        assertEquals(IdentityDataActivity::class.java.name, setUp.component!!.className)
        assertTrue(welcome.isFinishing)
        val screen = Robolectric.buildActivity(IdentityDataActivity::class.java, setUp).setup().get()
        idleUntil("the end of the account set-up") { screen.isFinishing }

        val sim = RelationWeplanDeviceIdentity.getCurrentSim()
        assertEquals("", sim.imsi)
        assertEquals(Sim.STATUS_ACTIVE, sim.status)
        assertNull(RelationWeplanDeviceIdentity.getCurrent().countryIso)
        val accountId = (server.account(account)!!["id"] as Number).toInt()
        val relation = server.relations(accountId).single()
        assertEquals("", relation["imsi"])
        assertEquals((relation["lineId"] as Number).toInt(), sim.line.id) // the SIM on the account's line
        assertEquals(PlanSetupAssistantActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAccountCheckWithoutNetworkShowsTheConnectionErrorWhoseRetryBringsTheStart() {
        // No network: the app's account calls go to a port nothing listens on.
        val builder = RetrofitApiFactory::class.java.getDeclaredField("builder").apply { isAccessible = true }.get(null) as Retrofit.Builder
        builder.baseUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/0.3/")
        try {
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            val pager = welcome.findViewById<ViewPager>(R.id.welcome_view_pager)
            welcome.findViewById<View>(R.id.btn_skip).performClick()
            val error = welcome.findViewById<View>(R.id.lay_connection_error)
            idleUntil("the connection error on the start page") {
                pager.computeScroll()
                pager.scrollX == 3 * pager.width && error.visibility == View.VISIBLE && error.alpha == 1f
            }
            assertShown(error, welcome.findViewById(R.id.btn_retry))

            builder.baseUrl(ServerUrl.resolve("https://api.mobile-stats.example/0.3/")) // the network is back
            welcome.findViewById<View>(R.id.btn_retry).performClick()
            val start = welcome.findViewById<View>(R.id.btn_start)
            idleUntil("the start button") { error.visibility != View.VISIBLE && start.isShown && start.alpha == 1f }
        } finally {
            builder.baseUrl(ServerUrl.resolve("https://api.mobile-stats.example/0.3/"))
        }
    }

    @Test
    fun aSwipeTakenBackBeforeTheFingerLiftsLeavesThePageFullyShown() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val pager = welcome.findViewById<ViewPager>(R.id.welcome_view_pager)
        val page = welcome.currentFragment.requireView() // the page the transformer fades (its welcome_fragment)
        val ball = page.findViewById<View>(R.id.welcome_main_ball1)
        fun finger(action: Int, x: Float) = pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, pager.height / 2f, 0))
        // The finger goes a quarter of the way to the next page, the page fading as it goes, and back before it lifts.
        finger(MotionEvent.ACTION_DOWN, pager.width / 2f)
        finger(MotionEvent.ACTION_MOVE, pager.width / 4f)
        assertTrue("faded while dragged: ${page.alpha}", page.alpha < 1f)
        finger(MotionEvent.ACTION_MOVE, pager.width / 2f)
        finger(MotionEvent.ACTION_UP, pager.width / 2f)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertEquals(1f, page.alpha, 0f)
        assertEquals(0f, ball.translationX, 0f)
    }
}
