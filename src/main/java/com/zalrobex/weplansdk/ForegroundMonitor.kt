/*
 * Describes tracking of app process events and foreground status, with event types carried as
 * integer codes.
 */
package com.zalrobex.weplansdk

interface ForegroundMonitor {

    interface ProcessEvent {
        val packageName: String
        val type: EventType
        val timestamp: Long

        enum class EventType(val code: Int) {
            NONE(0),
            MOVE_TO_FOREGROUND(1),
            MOVE_TO_BACKGROUND(2),
            CONFIGURATION_CHANGE(3),
            USER_INTERACTION(4);

            companion object Factory {
                /**
                 * An unmatched code, such as 7, falls back to NONE instead of failing.
                 */
                fun fromCode(code: Int): EventType {
                    return values().firstOrNull { it.code == code } ?: NONE
                }
            }
        }
    }

    val lastEvent: ProcessEvent
    fun isForeground(): Boolean
}
