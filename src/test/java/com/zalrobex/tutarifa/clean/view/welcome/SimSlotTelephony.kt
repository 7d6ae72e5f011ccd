package com.zalrobex.tutarifa.clean.view.welcome

import android.telephony.TelephonyManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTelephonyManager

/**
 * A phone with a SIM whose subscriber id the app may read per slot (TelephonyManager.getSubscriberId(int), which
 * SIMInfo calls by reflection), as on the devices below API 29 that the app's SIM check was written for.
 */
@Implements(TelephonyManager::class)
class SimSlotTelephony : ShadowTelephonyManager() {

    @Implementation
    protected fun getSubscriberId(subId: Int): String? = if (subId == 0) IMSI else null

    companion object {
        const val IMSI = "214070000000001"
    }
}
