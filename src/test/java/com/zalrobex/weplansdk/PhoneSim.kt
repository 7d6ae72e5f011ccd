package com.zalrobex.weplansdk

import android.app.Application
import android.telephony.AccessNetworkConstants
import android.telephony.CellIdentityLte
import android.telephony.CellInfo
import android.telephony.CellSignalStrengthLte
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.NetworkRegistrationInfoTestBuilder
import org.robolectric.shadows.ServiceStateBuilder
import stubdevice.SimPhone
import java.util.Collections

/**
 * The device stand-in's SIM (stubs/device SimPhone) as the SDK sees it: insert() registers it as the active
 * subscription, the default one for voice and data, with READ_PHONE_STATE granted, with which the SDK lists the SIMs
 * and listens to their calls. Call insert() before the SDK registers (RegisteredSdk.start), so that the SIM is
 * registered with it.
 */
object PhoneSim {

    fun insert(app: Application) = SimPhone.insert(app)

    /**
     * The phone reports these call states (TelephonyManager.CALL_STATE_*, the number with the ringing one) a second
     * apart to the listeners registered with it, each once the SDK's call-state detector has handed the last one on
     * (it hands events on from background threads). Needs a KPI that listens to calls enabled first.
     */
    fun call(app: Application, number: String, vararg states: Int) {
        val detector = app.getEventDetectorProvider().getAppUsageDetector() // the call-state detector
        val sim = app.getSdkAccount().defaultSubscription
        val seen = Collections.synchronizedList(mutableListOf<CallState>())
        val listener = detector.addListener { seen.add(it.latestEvent.networkPlan) }
        // The detector listens to the SIM: the phone told it its state. The KPIs may have started it before this
        // listener, which then gets no first event.
        waitFor { detector.find(sim)?.networkPlan.let { it != null && it != CallState.UnknownState } }
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        states.forEach { state ->
            Thread.sleep(1_000)
            val handed = seen.size
            telephony.setCallState(state, number)
            waitFor { seen.size > handed }
        }
        detector.detachListener(listener)
    }

    /** The phone on the LTE cell: its cell info and a service state registered on it, as the phone reports them. */
    fun onCell(app: Application, ci: Int) = serviceStateOn(app, servingCell(app, ci))

    /** The phone's cell info: the LTE cell it is served by, whose identity this returns. */
    fun servingCell(app: Application, ci: Int): CellIdentityLte {
        val identity = CellIdentityLteBuilder.newBuilder().setMcc("214").setMnc("07").setCi(ci).setPci(12).setTac(300).build()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setAllCellInfo(listOf<CellInfo>(CellInfoLteBuilder.newBuilder()
            .setRegistered(true).setCellConnectionStatus(CellInfo.CONNECTION_PRIMARY_SERVING).setCellIdentity(identity)
            .setCellSignalStrength(CellSignalStrengthLte(-65, -95, -10, 100, 10, 1)).build())) // rssi, rsrp, rsrq, rssnr, cqi, ta
        return identity
    }

    /** The phone reports a service state registered on the LTE cell, its CS and PS domains. */
    fun serviceStateOn(app: Application, identity: CellIdentityLte) {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setServiceState(ServiceStateBuilder.newBuilder()
            .setVoiceRegState(ServiceState.STATE_IN_SERVICE).setDataRegState(ServiceState.STATE_IN_SERVICE)
            .setNetworkRegistrationInfoList(listOf(NetworkRegistrationInfo.DOMAIN_CS, NetworkRegistrationInfo.DOMAIN_PS).map {
                NetworkRegistrationInfoTestBuilder.newBuilder().setDomain(it).setTransportType(AccessNetworkConstants.TRANSPORT_TYPE_WWAN)
                    .setRegistrationState(NetworkRegistrationInfo.REGISTRATION_STATE_HOME).setCellIdentity(identity)
                    .setAccessNetworkTechnology(TelephonyManager.NETWORK_TYPE_LTE).build()
            }).build())
    }
}
