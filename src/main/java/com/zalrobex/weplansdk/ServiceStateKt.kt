/*
 * Adds ServiceState extensions that read the data and voice radio technology codes by calling
 * hidden getRil methods through reflection, returning the unknown RIL value when the call fails.
 * toSnapshot wraps the state in a NetworkStateReader.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.telephony.ServiceState
import com.zalrobex.utils.logger.Logger

@SuppressLint("PrivateApi")
fun ServiceState.getRawDataRadioTechnology(): Int {
    // getDeclaredMethod searches only the runtime class itself, so a missing method, a denied call
    // or a non-Int result all reach the catch block and yield the unknown value after logging.
    return try {
        val method =
            this.javaClass.getDeclaredMethod("getRilDataRadioTechnology").apply {
                isAccessible = true
            }
        method.invoke(this) as Int
    } catch (e: Exception) {
        Logger.error(e, "Can not get data technology")
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value
    }
}

@SuppressLint("PrivateApi")
fun ServiceState.getRawVoiceRadioTechnology(): Int {
    // Same lookup and fallback as getRawDataRadioTechnology, applied to the voice technology
    // method.
    return try {
        val method =
            this.javaClass.getDeclaredMethod("getRilVoiceRadioTechnology").apply {
                isAccessible = true
            }
        method.invoke(this) as Int
    } catch (e: Exception) {
        Logger.error(e, "Can not get voice technology")
        RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value
    }
}

fun ServiceState.toSnapshot(): DeviceServiceState {
    return NetworkStateReader(this)
}
