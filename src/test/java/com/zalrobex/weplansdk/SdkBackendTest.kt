package com.zalrobex.weplansdk

import android.app.Application
import android.os.Looper
import com.zalrobex.tutarifa.WeplanSettings
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonParser
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.TestProcess

/**
 * The SDK's registration, login and uploads against the stand-in server, through the SDK's own server
 * source (AndroidSdkRepository.getSdkDataSource: ApiClientFactory -> ServerRequestFactory ->
 * WeplanRetrofitDataSource with AuthInterceptor, and the Firehose sender) and the RegistrationManager the
 * sync runs.
 */
@RunWith(RobolectricTestRunner::class)
class SdkBackendTest {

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

    private lateinit var app: Application

    @Before
    fun startProcess() {
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun endProcess() = TestProcess.reset()

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    /**
     * The SDK's "Register" sync: RegistrationManager -> 2.0/user; once the reply's settings are saved the SDK
     * posts the account on SdkAccountSyncManager.
     */
    private fun register(): Int {
        var saved: SdkAccountReadable? = null
        // initSdk stores the client credentials off the main thread; the registration sends them
        await("the stored client credentials") { app.getRepositoryProvider().getAppRepository().getStatus().getKey().isNotEmpty() }
        val listener = SdkAccountSyncManager.addListener({}, { saved = it })
        try {
            RegistrationManager(app).sync {}
            await("the saved registration") { saved != null }
        } finally {
            SdkAccountSyncManager.detachListener(listener)
        }
        return saved!!.weplanAccountId
    }

    @Test
    fun registrationStoresTheAccountAndTokenTheServerIssued() {
        WeplanSettings.initSdk(app)
        val before = server.sdkRegistrationCount()

        val accountId = register()

        assertEquals(before + 1, server.sdkRegistrationCount())
        assertEquals(accountId, (server.sdkRegistrations().last()["accountId"] as Number).toInt())
        assertEquals(accountId, app.getRepositoryProvider().sdkAccountRepository.sdkAccount.weplanAccountId)
        assertFalse(app.getRepositoryProvider().appRepository.apiCredential?.jwtToken.isNullOrEmpty())
    }

    @Test
    fun loginSendsTheStoredTokenAndGetsTheSameAccount() {
        WeplanSettings.initSdk(app)
        val accountId = register()
        val before = server.sdkRegistrationCount()

        var settings: SdkLoginSettings? = null
        var error: Int? = null
        app.getRepositoryProvider().sdkDataSource.events
            .fetch(error = { code, _ -> error = code }, success = { settings = it }).refresh()
        await("the login reply") { settings != null || error != null }

        assertNull(error)
        assertEquals(before + 1, server.sdkRegistrationCount())
        assertEquals(accountId, (server.sdkRegistrations().last()["accountId"] as Number).toInt())
        assertEquals(accountId, settings!!.sdkAccount.weplanAccountId)
    }

    @Test
    fun loginWithATokenTheServerNeverIssuedIsRefused() {
        WeplanSettings.initSdk(app)
        app.getRepositoryProvider().appRepository.setApiCredential(object : AuthToken {
            override fun getJwtToken(): String = "not-issued"
        })
        val before = server.sdkRegistrationCount()

        var settings: SdkLoginSettings? = null
        var error: Int? = null
        app.getRepositoryProvider().sdkDataSource.events
            .fetch(error = { code, _ -> error = code }, success = { settings = it }).refresh()
        await("the login reply") { settings != null || error != null }

        assertEquals(401, error)
        assertNull(settings)
        assertEquals(before, server.sdkRegistrationCount())
    }

    /** One battery reading as a KPI repository hands it to the server source. */
    private class BatteryReading(@Expose @SerializedName("level") val level: Int) : KpiData

    private fun sendBatteryReading(level: Int): Any? {
        var result: Any? = null
        var error: Int? = null
        app.getRepositoryProvider().sdkDataSource.sendData(SyncableDataList(listOf(BatteryReading(level))), SnapshotType.ScanType)
            .fetch(error = { code, _ -> error = code }, success = { result = it ?: Unit }).refresh()
        await("the upload reply") { result != null || error != null }
        assertNull(error)
        return result
    }

    @Test
    fun kpiUploadWithoutFirehoseGoesToTheKpiEndpoint() {
        WeplanSettings.initSdk(app)
        register()
        app.getRepositoryProvider().firehoseSettingsRepository.isEnabled = false
        val before = server.kpiUploadCount("battery_usage")

        sendBatteryReading(81)

        assertEquals(before + 1, server.kpiUploadCount("battery_usage"))
        assertTrue(server.kpiUploads("battery_usage").last().toString().contains("81"))
    }

    @Test
    fun kpiUploadThroughFirehoseReachesTheStreamTheLoginNamed() {
        WeplanSettings.initSdk(app)
        register()
        val stream = server.streamName("battery_usage")
        val before = server.firehoseRecordCount(stream)

        sendBatteryReading(64)

        assertEquals(before + 1, server.firehoseRecordCount(stream))
        assertTrue(server.firehoseRecords(stream).last().contains("64"))
    }

    @Test
    fun wifiProviderLookupFindsTheServersIpRange() {
        WeplanSettings.initSdk(app)
        register()
        val ip = InetAddress.getLoopbackAddress().hostAddress
        server.addIpRange("Stub ISP", ip, ip)

        var result: RequestResult? = null
        var error: Int? = null
        app.getRepositoryProvider().sdkDataSource.getIpRange(server.url(), ip)
            .fetch(error = { code, _ -> error = code }, success = { result = it }).refresh()
        await("the wifi provider reply") { result != null || error != null }

        assertNull(error)
        assertTrue(result!!.isSuccessful)
        assertEquals("Stub ISP", result!!.ispName)
    }

    /** The anonymous sign-up an earlier SDK made on the app's API, which gave it a user name and password. */
    private fun anonymousSignUp(): Pair<String, String> {
        val connection = URL(server.url() + "/0.3/oauth/register").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write("client_id=sdk&client_secret=sdk&grant_type=anonymous".toByteArray()) }
        val reply = JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
        return reply["username"].asString to reply["password"].asString
    }

    @Test
    fun accountWithPasswordGetsItsSdkTokenThroughOAuthAndMigration() {
        WeplanSettings.initSdk(app)
        val (username, password) = anonymousSignUp()
        val accountId = (server.account(username)!!["id"] as Number).toInt()
        // The SDK's database outlives the test's application: start from no stored account.
        AccountInfoDataSource(app).dao.deleteBuilder().delete()
        app.getRepositoryProvider().sdkAccountRepository.updateSdkAccount(object : SdkAccountReadable {
            override fun getActiveSdkSubscriptionList(): List<SubscriptionIdentity> = emptyList()
            override val creationDate: WeplanDate get() = WeplanDateUtils.now()
            override fun getUsername(): String? = username
            override fun getPassword(): String? = password
            override val weplanAccountId: Int get() = accountId
            override val isOptIn: Boolean get() = false
            override fun isValid(): Boolean = false
            override fun isValidOptIn(): Boolean = false
        })

        var settings: SdkLoginSettings? = null
        var error: Int? = null
        app.getRepositoryProvider().sdkDataSource.events
            .fetch(error = { code, _ -> error = code }, success = { settings = it }).refresh()
        await("the login reply") { settings != null || error != null }

        assertNull(error)
        assertEquals(accountId, (server.sdkRegistrations().last()["accountId"] as Number).toInt())
        assertFalse(app.getRepositoryProvider().appRepository.apiCredential?.jwtToken.isNullOrEmpty())
    }
}
