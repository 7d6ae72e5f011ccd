package com.zalrobex.tutarifa.clean.view.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.WebServiceClientQueue
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.classic.models.Carrier
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.identity_data.activity.IdentityDataActivity
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity
import com.zalrobex.tutarifa.clean.view.login.activity.LoginEmailActivity
import com.zalrobex.tutarifa.clean.view.profile.activity.ProfileDataActivity
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubdevice.SimPhone
import stubplayservices.PlayServices

/**
 * A returning user: an account whose plan the plan assistant uploaded to the stand-in server logs out in the profile;
 * in a new process the splash opens the login screen, the e-mail sign-in runs the account set-up, which fetches the
 * account's relation line plans (the line, made from a SIM-less identity, holds no phone, so the server sends none)
 * and ends on the home, whose invoice panel shows the plan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [PlayServices.CLIENT_PACKAGE, PlayServices.CREDENTIALS_PACKAGE],
    shadows = [SimPhone::class, PlayServices.Availability::class, PlayServices.ClientBuilder::class,
        PlayServices.CredentialsApi::class])
class ReturningUserTest : ServerAppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun signInInANewProcessEndsTheAccountSetUpOnTheAccountsPlan() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        TestLine.signUpByEmail("pablo5@example.com", "secret-8")
        val firstSetUp = TestLine.setUpAccount()
        WebServiceClientQueue.awaitDone { Carrier.getById(1) != null } // the catalogue's carriers stored
        val assistant = Robolectric.buildActivity(PlanSetupAssistantActivity::class.java, shadowOf(firstSetUp).nextStartedActivity).setup()
        val planList = TestLine.openFirstCarriersPlans(assistant.get())
        shadowOf(assistant.get()).receiveResult(planList, Activity.RESULT_OK, Intent().putExtra("id_plan", 1)) // Celesta 10
        shadowOf(Looper.getMainLooper()).idle()
        assistant.get().findViewById<View>(R.id.btn_start).performClick()
        WebServiceClientQueue.awaitDone { server.planUploadCount() > 0 } // sendPlanInfo
        assistant.destroy()
        Robolectric.buildActivity(ProfileDataActivity::class.java).setup().get().findViewById<View>(R.id.btn_logout).performClick()

        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
        TestProcess.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idleUntil("the login screen") { shadowOf(splash).peekNextStartedActivity() != null }
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idleUntil("the login choices") { login.findViewById<View>(R.id.login_buttons_container).alpha == 1f }
        login.findViewById<View>(R.id.login_email_button).performClick()
        val request = shadowOf(login).nextStartedActivityForResult
        val email = Robolectric.buildActivity(LoginEmailActivity::class.java, request.intent).setup().get()
        email.findViewById<EditText>(R.id.edt_login_email).setText("pablo5@example.com")
        email.findViewById<EditText>(R.id.edt_login_password).setText("secret-8")
        email.findViewById<View>(R.id.btn_login_sign_in).performClick()
        idleUntil("the sign-in") { email.isFinishing }
        shadowOf(login).receiveResult(request.intent, shadowOf(email).resultCode, shadowOf(email).resultIntent)
        idleUntil("the account set-up") { shadowOf(login).peekNextStartedActivity() != null }
        val setUp = Robolectric.buildActivity(IdentityDataActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        idleUntil("the end of the account set-up") { setUp.isFinishing }

        val next = shadowOf(setUp).nextStartedActivity
        assertEquals(WeplanActivity::class.java.name, next.component!!.className)
        val home = Robolectric.buildActivity(WeplanActivity::class.java, next).setup()
        val panel = home.get().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        home.get().findViewById<View>(R.id.drag_view).performClick() // the invoice panel opens (no frames: its settling is run)
        idleUntil("the invoice panel") { panel.computeScroll(); panel.panelState == SlidingUpPanelLayout.PanelState.ANCHORED }
        val plan = home.get().findViewById<TextView>(R.id.txt_plan_value)
        assertEquals("CELESTA 10", plan.text.toString())
        assertShown(plan)
        home.destroy()
    }
}
