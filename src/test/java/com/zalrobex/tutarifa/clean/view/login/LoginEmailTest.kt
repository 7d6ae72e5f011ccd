package com.zalrobex.tutarifa.clean.view.login

import android.accounts.AccountManager
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.auth.api.credentials.Credential
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity
import com.zalrobex.tutarifa.clean.domain.login.usecase.RegisterUser
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity
import com.zalrobex.tutarifa.clean.view.login.activity.LoginEmailActivity
import com.zalrobex.tutarifa.assertShown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.joda.time.DateTime
import stubdevice.SimPhone
import stubplayservices.PlayServices
import com.zalrobex.tutarifa.clean.view.identity_data.activity.IdentityDataActivity

/**
 * Sign in from the login screen, whose choices show once Smart Lock (the Play services stand-in) answers: its e-mail
 * button opens LoginEmailActivity, which signs in on the stand-in server and hands the credential back (or shows the
 * wrong-password error); the Google button's sign-in, cancelled, ends on the screen's connection error. From the home,
 * the same screens promote an anonymous account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = [PlayServices.CLIENT_PACKAGE, PlayServices.CREDENTIALS_PACKAGE],
    shadows = [PlayServices.ClientBuilder::class, PlayServices.CredentialsApi::class])
class LoginEmailTest : ServerAppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Each test on a phone whose Smart Lock keeps no credential, and none left for the next. */
    @Before @After
    fun emptySmartLock() = PlayServices.CredentialsApi.reset()

    private fun registered(email: String, password: String) {
        var done = false
        RegisterUser().withPassword(email, password).listening(object : RegisterUser.Callbacks.RegisterUserCallback {
            override fun onUserRegisterSuccessful() { done = true }
            override fun onUserRegisterError(statusCode: Int, error: String) = throw AssertionError(error)
        }).inBackground()
        idleUntil("the sign-up") { done }
    }

    /** The login screen as the welcome opens it (origin 0), and the e-mail screen its e-mail button starts. */
    private fun openEmailScreen(): LoginEmailActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.getIntent(app, 0)).setup().get()
        // Smart Lock answers with no stored credential
        idleUntil("the login choices") { login.findViewById<View>(R.id.login_buttons_container).alpha == 1f }
        assertShown(login.findViewById(R.id.login_google_button), login.findViewById(R.id.login_email_button))
        login.findViewById<View>(R.id.login_email_button).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(LoginEmailActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(LoginEmailActivity::class.java, intent).setup().get()
        assertShown(screen.findViewById(R.id.edt_login_email), screen.findViewById(R.id.edt_login_password),
            screen.findViewById(R.id.btn_login_sign_in))
        return screen
    }

    private fun LoginEmailActivity.signIn(email: String, password: String) {
        findViewById<EditText>(R.id.edt_login_email).setText(email)
        findViewById<EditText>(R.id.edt_login_password).setText(password)
        findViewById<View>(R.id.btn_login_sign_in).performClick()
        idleUntil("the sign-in answer") { findViewById<View>(R.id.btn_login_sign_in).isEnabled }
    }

    /** With Play services on the phone, the credential that comes back is kept in Smart Lock and the set-up follows. */
    @Test
    fun signInFromTheLoginScreenSavesTheCredentialAndOpensTheAccountSetUp() {
        registered("dora@example.com", "secret-4")
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.getIntent(app, 0)).setup().get()
        shadowOf(Looper.getMainLooper()).idle() // Play services connects
        login.findViewById<View>(R.id.login_email_button).performClick()
        val request = shadowOf(login).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(LoginEmailActivity::class.java, request.intent).setup().get()
        screen.signIn("dora@example.com", "secret-4")

        shadowOf(login).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idleUntil("the account set-up") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(IdentityDataActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(listOf("dora@example.com"), PlayServices.savedCredentials().map { it.id })
    }

    /**
     * A new user's home (an anonymous account on the catalogue's Celesta 10): the drawer's "Create account" opens the
     * login screen, whose e-mail screen promotes the account at the server; the login ends with RESULT_OK, so the home
     * is rebuilt, and its drawer offers "Create account" no more.
     */
    @Test
    @Config(shadows = [SimPhone::class])
    fun createAccountFromTheHomePromotesTheAccountAndRebuildsTheHome() {
        TestLine.newUserWithCatalogue()
        TestLine.onCataloguePlan(1, DateTime.now().dayOfMonth)
        val home = Robolectric.buildActivity(WeplanActivity::class.java).setup()
        home.get().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val createAccount = home.get().findViewById<View>(R.id.navigation_drawer_btn_create_account)
        assertShown(createAccount)
        createAccount.performClick()
        val loginRequest = shadowOf(home.get()).nextStartedActivityForResult
        assertEquals(2, loginRequest.requestCode)
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginRequest.intent).setup().get()
        idleUntil("the login choices") { login.findViewById<View>(R.id.login_buttons_container).alpha == 1f }
        login.findViewById<View>(R.id.login_email_button).performClick()
        val emailRequest = shadowOf(login).nextStartedActivityForResult
        val email = Robolectric.buildActivity(LoginEmailActivity::class.java, emailRequest.intent).setup().get()
        email.signIn("fina@example.com", "secret-5")
        assertEquals("fina@example.com", server.account("fina@example.com")?.get("email"))

        shadowOf(login).receiveResult(emailRequest.intent, shadowOf(email).resultCode, shadowOf(email).resultIntent)
        idleUntil("the end of the login") { login.isFinishing }
        shadowOf(home.get()).receiveResult(loginRequest.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        assertTrue(home.get().isFinishing)
        val rebuilt = Robolectric.buildActivity(WeplanActivity::class.java, shadowOf(home.get()).nextStartedActivity).setup()
        home.destroy() // its pages leave the event bus
        rebuilt.get().findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        assertFalse(rebuilt.get().findViewById<View>(R.id.navigation_drawer_btn_create_account).isShown)
        rebuilt.destroy()
    }

    @Test
    fun signInReturnsTheCredentialAndKeepsTheAccount() {
        registered("carla@example.com", "secret-3")

        val screen = openEmailScreen()
        screen.signIn("carla@example.com", "secret-3")

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val credential = shadowOf(screen).resultIntent.getParcelableExtra<Credential>("credential")!!
        assertEquals("carla@example.com", credential.id)
        assertEquals(listOf("carla@example.com"), AccountManager.get(app).accounts.map { it.name })
    }

    /** The server's refusals reach the screen on the main thread (Retrofit's Android platform on the phone). */
    @Test
    fun wrongPasswordAndUnknownEmailShowTheirErrors() {
        registered("dani@example.com", "secret-4")

        val screen = openEmailScreen()
        screen.signIn("dani@example.com", "not-the-password")
        assertFalse(screen.isFinishing)
        assertEquals(app.getString(R.string.login_email_wrong_password),
            screen.findViewById<EditText>(R.id.edt_login_password).error.toString())

        screen.signIn("nobody@example.com", "secret-4")
        assertFalse(screen.isFinishing)
        assertEquals(app.getString(R.string.login_email_user_not_found),
            screen.findViewById<EditText>(R.id.edt_login_email).error.toString())
    }

    /** On a phone with Play services and no Google account, the Google sign-in ends cancelled: back on the login screen. */
    @Test
    @Config(shadows = [PlayServices.SignInApi::class])
    fun cancelledGoogleSignInShowsTheConnectionError() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.getIntent(app, 0)).setup().get()
        shadowOf(Looper.getMainLooper()).idle() // Play services connects
        login.findViewById<View>(R.id.login_google_button).performClick()
        val google = shadowOf(login).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val signIn = Robolectric.buildActivity(Class.forName(google.intent.component!!.className) as Class<Activity>,
            google.intent).setup().get()
        shadowOf(login).receiveResult(google.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(login.isFinishing)
        val message = app.getString(R.string.error_message_server_connection_error)
        assertTrue("snackbar \"$message\"", texts(login.window.decorView).contains(message))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
