/*
 * Enumerates alarm clock types by integer code; Default reuses the code of ElapsedRealtimeWakeup.
 */
package com.zalrobex.weplansdk

enum class ClockType(val code: Int, private val label: String) {
    RtcWakeup(0, "Rtc Wakeup"),
    Rtc(1, "Rtc"),
    ElapsedRealtimeWakeup(2, "Elapsed Real Time Wakeup"),
    ElapsedRealtime(3, "Elapsed Real Time"),
    Default(
        ElapsedRealtimeWakeup.code,
        "Default (${ElapsedRealtimeWakeup.label})"
    );

    companion object ClockTypeLookup {
        /**
         * Returns the first match in declaration order, so code 2 gives ElapsedRealtimeWakeup,
         * never Default; unknown codes such as 7 give Default.
         */
        fun findByCode(code: Int) = values().firstOrNull { it.code == code } ?: Default
    }
}
