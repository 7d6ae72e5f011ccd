package com.zalrobex.weplansdk

import com.zalrobex.tutarifa.TestServer
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The screen usage KPI with a registered, opted-in SDK account: enabled as KpiSyncCoordinator enables it and handed the
 * screen's on/off events as its EventController hands them, each screen-on spell is stored by ScreenDataAggregator
 * in the hour's screen_usage row.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenUsageTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun register() = RegisteredSdk.start(app)

    @After
    fun end() = RegisteredSdk.end(app)

    @Test
    fun screenOnSpellsAreStoredInTheHoursScreenUsage() {
        val screen = app.getKpiControllerProvider().screen
        screen.enable()
        listOf(NetworkStatus.ACTIVE, NetworkStatus.INACTIVE, NetworkStatus.ACTIVE, NetworkStatus.INACTIVE).forEach {
            screen.onChanged(it)
            Thread.sleep(20)
        }
        screen.disable()

        val repository = app.sdkRepository.getScreenUsageRepository()
        val read = { repository.getByRange(0, System.currentTimeMillis() + 3_600_000) }
        waitFor { read().isNotEmpty() }
        val row = read().single()
        assertEquals(2, row.sessionCount) // two spells in one hour's row
        assertTrue(row.totalDuration >= 40)
        assertTrue(row.bytesIn <= row.bytesOut) // shortest and longest spell
    }
}
