package com.zalrobex.tutarifa.clean.view.profile

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.zalrobex.tutarifa.assertShown
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rey.material.widget.EditText
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.profile.activity.ProfileDataActivity
import com.zalrobex.tutarifa.WebServiceClientQueue
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.classic.models.Carrier
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity
import org.joda.time.DateTime
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubdevice.SimPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import com.zalrobex.tutarifa.TestLine

/**
 * My account: change password, which signs in with the current password on the stand-in server and then saves the
 * profile with the new one there; a wrong current password is shown on its field. Log out, from the home's drawer, closes
 * the home, and the launcher then opens the login.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileDataTest : ServerAppTest() {

    private fun changePassword(current: String, new: String): MaterialDialog {
        val profile = Robolectric.buildActivity(ProfileDataActivity::class.java).setup().get()
        val change = profile.findViewById<View>(R.id.btn_change_password)
        assertEquals(View.VISIBLE, change.visibility)
        assertShown(change)
        change.performClick()

        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.customView!!.findViewById<EditText>(R.id.edt_current_password).setText(current)
        dialog.customView!!.findViewById<EditText>(R.id.edt_new_password).setText(new)
        dialog.customView!!.findViewById<EditText>(R.id.edt_new_password_repeat).setText(new)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        return dialog
    }

    @Test
    fun changePasswordChecksTheCurrentOneThenSavesTheNewOneOnTheServer() {
        TestLine.signUpByEmail("fran@example.com", "secret-6")
        TestLine.setUpAccount()

        val dialog = changePassword("secret-6", "secret-7")
        idleUntil("the password change") { !dialog.isShowing }

        assertEquals("secret-7", server.account("fran@example.com")!!["password"])
    }

    @Test
    fun aWrongCurrentPasswordIsShownOnItsFieldAndNothingIsSaved() {
        TestLine.signUpByEmail("gil@example.com", "secret-6")
        TestLine.setUpAccount()

        val dialog = changePassword("secret-9", "secret-7")
        val current = dialog.customView!!.findViewById<EditText>(R.id.edt_current_password)
        idleUntil("the server's answer") { current.error != null }

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_message_login_email_password_no_match),
            current.error.toString())
        assertTrue(dialog.isShowing)
        assertEquals("secret-6", server.account("gil@example.com")!!["password"])
    }

    /** Splash, as the launcher starts it, and the screen it opens next. */
    private fun launch(): android.content.Intent {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    @Config(shadows = [SimPhone::class])
    fun logOutFromTheHomesDrawerClosesTheHomeAndTheNextStartOpensTheLogin() {
        TestLine.signUpByEmail("lola@example.com", "secret-6")
        TestLine.setUpAccount()
        WebServiceClientQueue.awaitDone { Carrier.getById(1) != null } // the catalogue the set-up asks for
        TestLine.onCataloguePlan(1, DateTime.now().dayOfMonth)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val start = launch()
        assertEquals(WeplanActivity::class.java.name, start.component!!.className)
        val home = Robolectric.buildActivity(WeplanActivity::class.java, start).setup()

        home.get().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val myAccount = home.get().findViewById<View>(R.id.navigation_drawer_my_account)
        assertShown(myAccount)
        myAccount.performClick()
        val request = shadowOf(home.get()).nextStartedActivityForResult
        val profile = Robolectric.buildActivity(ProfileDataActivity::class.java, request.intent).setup().get()
        val logOut = profile.findViewById<View>(R.id.btn_logout)
        assertShown(logOut)
        logOut.performClick()
        assertTrue(profile.isFinishing)
        assertFalse(home.get().isFinishing)
        shadowOf(home.get()).receiveResult(request.intent, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)
        assertTrue(home.get().isFinishing)
        home.destroy() // its pages leave the event bus

        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
    }
}
