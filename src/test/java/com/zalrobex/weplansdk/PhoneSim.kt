package com.zalrobex.weplansdk

import android.Manifest
import android.app.Application
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.weplansdk.RegisteredSdk.waitFor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import java.util.Collections

/**
 * A phone with one SIM as a device has it (Robolectric's default has none: subscription id -1, no serial): an active
 * subscription with its ICCID in slot 0, the default one for voice and data, and READ_PHONE_STATE granted, with which
 * the SDK lists the SIMs and listens to their calls. Call insert() before the SDK registers (RegisteredSdk.start),
 * so that the SIM is registered with it.
 */
object PhoneSim {

    private const val SUBSCRIPTION_ID = 1

    fun insert(app: Application) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(listOf(
            SubscriptionInfoBuilder.newBuilder().setId(SUBSCRIPTION_ID).setSimSlotIndex(0).setIccId("8934071100000000001")
                .setCarrierName("Carrier").setDisplayName("Carrier").setCountryIso("es").setMcc("214").setMnc("07")
                .buildSubscriptionInfo()))
        ShadowSubscriptionManager.setDefaultSubscriptionId(SUBSCRIPTION_ID)
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(SUBSCRIPTION_ID)
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(SUBSCRIPTION_ID)
        val telephony = app.getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(SUBSCRIPTION_ID, telephony)
    }

    /**
     * The phone reports these call states (TelephonyManager.CALL_STATE_*, the number with the ringing one) a second
     * apart to the listeners registered with it, each once the SDK's call-state detector has handed the last one on
     * (it hands events on from background threads). Needs a KPI that listens to calls enabled first.
     */
    fun call(app: Application, number: String, vararg states: Int) {
        val detector = app.getEventDetectorProvider().getAppUsageDetector() // the call-state detector
        val seen = Collections.synchronizedList(mutableListOf<CallState>())
        val listener = detector.addListener { seen.add(it.latestEvent.networkPlan) }
        waitFor { seen.isNotEmpty() } // the detector listens to the SIM: the phone told it that it is idle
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
