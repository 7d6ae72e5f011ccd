/*
 * Turns integer phone call states plus a phone number into a closed set of call state objects.
 */
package com.zalrobex.weplansdk

import android.telephony.TelephonyManager

sealed class CallState(name: String, val state: PhoneCallState, val phoneNumber: String){

    class RingingState(phone: String): CallState(TelephonyManager.EXTRA_STATE_RINGING,
        PhoneCallState.Ringing, phone)

    class OffhookState(phone: String): CallState(TelephonyManager.EXTRA_STATE_OFFHOOK,
        PhoneCallState.Offhook, phone)

    object IdleState: CallState(TelephonyManager.EXTRA_STATE_IDLE, PhoneCallState.Idle,"")

    object UnknownState: CallState("Unknown", PhoneCallState.Unknown,"")

    /**
     * Idle and Unknown carry an empty number, so they print only their class name.
     */
    override fun toString(): String {
        return "CallState: ${javaClass.simpleName}${if (phoneNumber.isNotEmpty()) ", Phone: $phoneNumber" else ""}"
    }


    companion object Factory {
        /**
         * Codes follow TelephonyManager's call states, where 0 is idle, 1 is ringing and 2 is
         * off-hook. Any other value, such as -1, gives UnknownState and drops the number.
         */
        fun callStateFrom(state: Int, phoneNumber: String): CallState {
            return when(state) {
                0 -> IdleState
                1 -> RingingState(phoneNumber)
                2 -> OffhookState(phoneNumber)
                else -> UnknownState
            }
        }
    }
}
