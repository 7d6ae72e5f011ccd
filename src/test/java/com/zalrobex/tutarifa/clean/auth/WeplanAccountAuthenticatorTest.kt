package com.zalrobex.tutarifa.clean.auth

import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import com.j256.ormlite.table.TableUtils
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin
import com.zalrobex.tutarifa.clean.domain.login.usecase.RegisterUser
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory

/**
 * AccountManager asks the app's authenticator (the one WeplanAuthService binds) for the token of the stored
 * Weplan account; an expired token is refreshed at the server with the stored refresh token, returned and stored;
 * without a token to refresh the account signs in again.
 */
@RunWith(RobolectricTestRunner::class)
class WeplanAccountAuthenticatorTest : ServerAppTest() {

    @Test
    fun expiredTokenIsRefreshedAtTheServer() {
        val app = RuntimeEnvironment.getApplication()
        // the seed database lacks the weplan_account table the account repository reads
        TableUtils.createTableIfNotExists(DatabaseHelper.getInstance().connectionSource, WeplanAccount::class.java)

        // a signed-up user whose stored access token has expired
        val registered = CountDownLatch(1)
        RegisterUser().withPassword("eva@example.com", "secret-3").listening(object : RegisterUser.Callbacks.RegisterUserCallback {
            override fun onUserRegisterSuccessful() = registered.countDown()
            override fun onUserRegisterError(statusCode: Int, error: String) = throw AssertionError(error)
        }).inBackground()
        val end = System.currentTimeMillis() + 20_000
        while (!registered.await(50, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("no reply from the API")
        }
        server.setAccessTokenLifetimeMillis(-60_000)
        val expired = DoLogin().withPassword("eva@example.com", "secret-3").now()!!
        val repository = AccountRepositoryFactory().createRepository(app)
        val account = repository.createAccount(object : AccountRepository.NewAccount {
            override val id = "eva@example.com"
            override val name: String? = "Eva"
            override val profilePictureUri: String? = null
            override val accessToken: BasicAccessToken? = expired
            override val password: String? = "secret-3"
        }).accountData!!
        server.setAccessTokenLifetimeMillis(3600_000)

        val service = Robolectric.buildService(WeplanAuthService::class.java).create().get()
        assertNotNull(service.onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
        val result = WeplanAccountAuthenticator(service).getAuthToken(null, account, "Bearer", null)

        val token = result.getString(AccountManager.KEY_AUTHTOKEN)!!
        assertNotEquals(expired.token, token)
        assertEquals(token, AccountManager.get(app).peekAuthToken(account, "Bearer"))
        assertEquals("eva@example.com", result.getString(AccountManager.KEY_ACCOUNT_NAME))
    }

    /** The new token of a fallback sign-in is stored on the account, so the next request finds it there. */
    @Test
    fun withASpentRefreshTokenTheAccountSignsInAgainAndKeepsTheNewToken() {
        TestLine.signUpByEmail("gael@example.com", "secret-5")
        TestLine.setUpAccount()
        val app = RuntimeEnvironment.getApplication()
        val accounts = AccountManager.get(app)
        val account = accounts.getAccountsByType(app.getString(R.string.auth_account_type)).single()
        // the account's tokens were renewed elsewhere: its refresh token is spent, and its access token, refused, dropped
        val old = accounts.peekAuthToken(account, "Bearer")
        assertNotNull(ApiCallerFactory.create().refreshToken("refresh", accounts.getUserData(account, "REFRESH_TOKEN")).now())
        accounts.invalidateAuthToken(account.type, old)

        val token = WeplanAccountAuthenticator(app).getAuthToken(null, account, "Bearer", null)
            .getString(AccountManager.KEY_AUTHTOKEN)!!

        assertNotEquals("", token)
        assertEquals(token, accounts.peekAuthToken(account, "Bearer"))
    }
}
