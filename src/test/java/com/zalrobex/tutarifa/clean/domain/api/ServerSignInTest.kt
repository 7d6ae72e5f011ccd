package com.zalrobex.tutarifa.clean.domain.api

import android.os.Looper
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin
import com.zalrobex.tutarifa.clean.domain.login.usecase.RegisterUser
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.zalrobex.tutarifa.WeplanAppProvider
import net.danlew.android.joda.JodaTimeAndroid
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.TestProcess

/**
 * Sign-up then sign-in by e-mail and password through the use cases the login presenters run
 * (RegisterUser, DoLogin), over ApiCallerFactory and RetrofitApiFactory, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ServerSignInTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun useServer() {
            server = TestServer.use()
        }

        @AfterClass
        @JvmStatic
        fun releaseServer() = TestServer.release()
    }

    /** What the device does at process start: the provider sets up Firebase, then the main-process steps of AppWePlan.onCreate. */
    @Before
    fun startProcess() {
        Robolectric.setupContentProvider(WeplanAppProvider::class.java)
        JodaTimeAndroid.init(RuntimeEnvironment.getApplication())
    }

    /**
     * The process ends with the test: AppWePlan.onCreate's SDK start keeps this application in the stats
     * singleton and registers its snapshot listeners, which must not outlive it into the next test's application.
     */
    @After
    fun endProcess() = TestProcess.reset()

    private class Outcome : DoLogin.Callbacks.LoginCallback, RegisterUser.Callbacks.RegisterUserCallback {
        val done = CountDownLatch(1)
        var registered = false
        var token: BasicAccessToken? = null
        var error: String? = null
        var code = 0

        override fun onUserRegisterSuccessful() { registered = true; done.countDown() }
        override fun onUserRegisterError(statusCode: Int, error: String) { code = statusCode; this.error = error; done.countDown() }
        override fun onSignUpSuccessful(signUpType: String) {}
        override fun onLoginSuccessful(accessToken: BasicAccessToken) { token = accessToken; done.countDown() }
        override fun onLoginError(httpErrorCode: Int, errorMessage: String) { code = httpErrorCode; error = errorMessage; done.countDown() }

        fun await(): Outcome {
            val end = System.currentTimeMillis() + 20_000
            while (!done.await(50, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle()
                if (System.currentTimeMillis() > end) throw AssertionError("no reply from the API")
            }
            return this
        }
    }

    private fun signUp(email: String, password: String): Outcome {
        val outcome = Outcome()
        RegisterUser().withPassword(email, password).listening(outcome).inBackground()
        return outcome.await()
    }

    private fun signIn(email: String, password: String): Outcome {
        val outcome = Outcome()
        DoLogin().withPassword(email, password).listening(outcome).inBackground()
        return outcome.await()
    }

    @Test
    fun signUpThenSignInReturnsTheIssuedToken() {
        val signUp = signUp("ana@example.com", "secret-1")
        assertEquals(null, signUp.error)
        assertTrue(signUp.registered)
        assertNotNull(server.account("ana@example.com"))

        val signIn = signIn("ana@example.com", "secret-1")
        assertEquals(null, signIn.error)
        val token = signIn.token!!
        assertEquals("Bearer", token.type)
        assertFalse(token.token.isNullOrEmpty())
        assertFalse(token.refreshToken.isNullOrEmpty())
        assertFalse(token.hasExpired())
    }

    @Test
    fun wrongPasswordGivesWrongUsernamePassword() {
        signUp("ben@example.com", "secret-2")

        val signIn = signIn("ben@example.com", "not-the-password")
        assertEquals(null, signIn.token)
        assertEquals(401, signIn.code)
        assertEquals(DoLogin.Callbacks.LoginCallback.Error.WRONG_USERNAME_OR_PASSWORD, signIn.error)
    }
}
