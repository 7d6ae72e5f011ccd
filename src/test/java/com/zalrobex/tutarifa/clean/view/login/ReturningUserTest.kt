package com.zalrobex.tutarifa.clean.view.login

import android.Manifest
import android.accounts.AccountManager
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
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
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity
import com.zalrobex.weplansdk.RegisteredSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubdevice.SimPhone
import stubplayservices.PlayServices
import java.io.File

/**
 * Returning users on a freshly installed app: each of two accounts, made on a fresh install (signed up by e-mail, set
 * up, its catalogue plan uploaded by the plan assistant), signs in by e-mail on a fresh install (the app's data and
 * accounts gone, a new process), so its plan can only come from the server: the splash opens the welcome, whose login
 * signs it in; the account set-up stores the catalogue and the account's relation line plans (the line, made from a
 * SIM-less identity, holds no phone, so the server sends none) and ends on the home, whose invoice panel shows the plan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [PlayServices.CLIENT_PACKAGE, PlayServices.CREDENTIALS_PACKAGE],
    shadows = [SimPhone::class, PlayServices.Availability::class, PlayServices.ClientBuilder::class,
        PlayServices.CredentialsApi::class])
class ReturningUserTest : ServerAppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun signInOnAFreshInstallRestoresTheAccountsPlanFromTheServer() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        for ((email, planId, planName) in listOf(Triple("pablo5@example.com", 1, "CELESTA 10"), Triple("lucia6@example.com", 2, "CELESTA 20"))) {
            PlayServices.CredentialsApi.reset() // each account's own phone: its Smart Lock holds no credential of the app
            freshInstall()
            signUpWithPlan(email, planId)
            freshInstall()
            val home = signInToHome(email)
            val plan = home.get().findViewById<TextView>(R.id.txt_plan_value)
            assertEquals(planName, plan.text.toString())
            assertShown(plan)
            home.destroy()
        }
    }

    /** The process ends with its SDK (started by AppWePlan.onCreate on a fresh install, the location granted). */
    override fun endProcess() {
        TestProcess.awaitBackgroundTasks()
        RegisteredSdk.end(app)
    }

    /** The app uninstalled and installed again: its process ends, its data and accounts are gone, the phone starts a new process. */
    private fun freshInstall() {
        endProcess()
        app.databaseList().forEach { app.deleteDatabase(it) }
        File(app.dataDir, "shared_prefs").list()?.forEach { app.deleteSharedPreferences(it.removeSuffix(".xml")) }
        app.filesDir.deleteRecursively()
        AccountManager.get(app).accounts.forEach { AccountManager.get(app).removeAccountExplicitly(it) }
        InstrumentationRegistry.getInstrumentation().callApplicationOnCreate(TestProcess.start()) // providers, AppWePlan.onCreate
    }

    /** Signs up by e-mail, sets the account up and uploads the plan assistant's Celesta plan [planId]. */
    private fun signUpWithPlan(email: String, planId: Int) {
        TestLine.signUpByEmail(email, "secret-8")
        val setUp = TestLine.setUpAccount()
        WebServiceClientQueue.awaitDone { Carrier.getById(1) != null } // the catalogue's carriers stored
        val uploads = server.planUploadCount()
        val assistant = Robolectric.buildActivity(PlanSetupAssistantActivity::class.java, shadowOf(setUp).nextStartedActivity).setup()
        TestLine.startOnCataloguePlan(assistant.get(), planId)
        WebServiceClientQueue.awaitDone { server.planUploadCount() > uploads } // sendPlanInfo
        assistant.destroy()
    }

    /** From the app's start: the welcome's login, the e-mail sign-in, the account set-up, and the home with its invoice panel open. */
    private fun signInToHome(email: String): ActivityController<WeplanActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        idleUntil("the welcome") { shadowOf(splash).peekNextStartedActivity() != null }
        val opened = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, opened.component!!.className)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, opened).setup().get()
        val pager = welcome.findViewById<ViewPager>(R.id.welcome_view_pager)
        welcome.findViewById<View>(R.id.btn_skip).performClick()
        val loginButton = welcome.findViewById<View>(R.id.btn_start_login_primary) // the SIM's user is registered: login is the main button
        idleUntil("the start page") { pager.computeScroll(); pager.scrollX == 3 * pager.width && loginButton.isShown }
        welcome.findViewById<CompoundButton>(R.id.chk_terms).isChecked = true
        loginButton.performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(welcome).nextStartedActivityForResult.intent).setup().get()
        idleUntil("the login choices") { login.findViewById<View>(R.id.login_buttons_container).alpha == 1f }
        login.findViewById<View>(R.id.login_email_button).performClick()
        val request = shadowOf(login).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(LoginEmailActivity::class.java, request.intent).setup().get()
        signIn.findViewById<EditText>(R.id.edt_login_email).setText(email)
        signIn.findViewById<EditText>(R.id.edt_login_password).setText("secret-8")
        signIn.findViewById<View>(R.id.btn_login_sign_in).performClick()
        idleUntil("the sign-in") { signIn.isFinishing }
        shadowOf(login).receiveResult(request.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        idleUntil("the account set-up") { shadowOf(login).peekNextStartedActivity() != null }
        val setUp = Robolectric.buildActivity(IdentityDataActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        idleUntil("the end of the account set-up") { setUp.isFinishing }

        val next = shadowOf(setUp).nextStartedActivity
        assertEquals(WeplanActivity::class.java.name, next.component!!.className)
        val home = Robolectric.buildActivity(WeplanActivity::class.java, next).setup()
        val panel = home.get().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        home.get().findViewById<View>(R.id.drag_view).performClick() // the invoice panel opens (no frames: its settling is run)
        idleUntil("the invoice panel") { panel.computeScroll(); panel.panelState == SlidingUpPanelLayout.PanelState.ANCHORED }
        return home
    }
}
