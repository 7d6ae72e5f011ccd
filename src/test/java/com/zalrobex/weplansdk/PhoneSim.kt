package com.zalrobex.weplansdk

import android.app.Application
import android.telephony.TelephonyManager
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import org.robolectric.Shadows.shadowOf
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
}
