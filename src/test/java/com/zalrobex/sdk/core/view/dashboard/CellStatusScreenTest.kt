package com.zalrobex.sdk.core.view.dashboard

import android.content.Intent
import android.telephony.AccessNetworkConstants
import android.telephony.CellIdentityGsm
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellSignalStrengthGsm
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.view.dashboard.cell.CellStatusActivity
import com.zalrobex.tutarifa.TestServer
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.weplansdk.PhoneSim
import com.zalrobex.weplansdk.RegisteredSdk
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.NetworkRegistrationInfoTestBuilder
import org.robolectric.shadows.ServiceStateBuilder

/** The cell status screen of a phone with a SIM on an LTE cell, with the SDK started and registered as the app does. */
@RunWith(RobolectricTestRunner::class)
class CellStatusScreenTest {

    companion object {
        @BeforeClass @JvmStatic fun useServer() { TestServer.use() }
        @AfterClass @JvmStatic fun releaseServer() = TestServer.release()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun cellStatusShowsAPageForTheSim() {
        PhoneSim.insert(app)
        RegisteredSdk.start(app)
        PhoneSim.onCell(app, 4711)

        // The intent ServiceStateNotifier puts in each SIM's notification.
        val intent = Intent(app, CellStatusActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val controller = Robolectric.buildActivity(CellStatusActivity::class.java, intent).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.cellStatusSlotViewPager)
        waitFor { (pager.adapter?.count ?: 0) > 0 && pager.childCount > 0 }
        controller.pause()
        RegisteredSdk.end(app)

        assertEquals(1, pager.adapter?.count)
        assertEquals("Slot 1 (Celesta)", pager.adapter?.getPageTitle(0))
        assertShown(pager, pager.getChildAt(0))
    }

    @Test
    fun aGsmCellShowsItsBitErrorRate() {
        PhoneSim.insert(app)
        RegisteredSdk.start(app)
        // The phone on a GSM cell: RSSI -70 dBm, bit error rate 3.
        val identity = CellIdentityGsm(300, 4711, 10, 5, "214", "07", null, null, emptyList())
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setAllCellInfo(listOf<CellInfo>(CellInfoGsm(CellInfo.CONNECTION_PRIMARY_SERVING, true, 0L, identity, CellSignalStrengthGsm(-70, 3, 1))))
        telephony.setServiceState(ServiceStateBuilder.newBuilder()
            .setVoiceRegState(ServiceState.STATE_IN_SERVICE).setDataRegState(ServiceState.STATE_IN_SERVICE)
            .setNetworkRegistrationInfoList(listOf(NetworkRegistrationInfo.DOMAIN_CS, NetworkRegistrationInfo.DOMAIN_PS).map {
                NetworkRegistrationInfoTestBuilder.newBuilder().setDomain(it).setTransportType(AccessNetworkConstants.TRANSPORT_TYPE_WWAN)
                    .setRegistrationState(NetworkRegistrationInfo.REGISTRATION_STATE_HOME).setCellIdentity(identity)
                    .setAccessNetworkTechnology(TelephonyManager.NETWORK_TYPE_GSM).build()
            }).build())

        val controller = Robolectric.buildActivity(CellStatusActivity::class.java).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.cellStatusSlotViewPager)
        val signal = { pager.getChildAt(0)?.findViewById<TextView>(R.id.content_main_view_cell_signal)?.text?.toString() ?: "" }
        waitFor { signal().contains("RSSI") }
        controller.pause()
        RegisteredSdk.end(app)

        assertEquals("RSSI: -70 BER: 3", signal())
    }
}
