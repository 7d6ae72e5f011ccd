/*
 * Maps activity codes and labels to fixed enum values, each flagged as enabled or not, with
 * lookups that fall back to UNKNOWN.
 */
package com.zalrobex.weplansdk

enum class DetectedActivity(private val code: Int, private val label: String, private val enabled: Boolean) {

    UNINITIALIZED(-1, "UNINITIALIZED", false),
    IN_VEHICLE(0, "IN_VEHICLE", true),
    ON_BICYCLE(1, "ON_BICYCLE", true),
    ON_FOOT(2, "ON_FOOT", true),
    RUNNING(8, "RUNNING", true),
    STILL(3, "STILL", true),
    TILTING(5, "TILTING", false),
    /**
     * Its label is "Unknown", so fromLabel("UNKNOWN") finds no exact match yet still returns
     * UNKNOWN through the fallback.
     */
    UNKNOWN(4, "Unknown", false),
    WALKING(7, "WALKING", true);

    fun getLabel(): String {
        return label
    }

    fun getCode(): Int {
        return code
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    override fun toString(): String {
        return label
    }

    companion object {

        /**
         * Keeps declaration order: six values, leaving out UNINITIALIZED, TILTING and UNKNOWN.
         */
        fun getEnabledValues(): List<DetectedActivity> {
            return values().filter {
                it.isEnabled()
            }
        }

        fun fromLabel(label: String): DetectedActivity {
            return values().firstOrNull { it.getLabel() == label } ?: UNKNOWN
        }

        /**
         * Codes without an entry, such as 6, give UNKNOWN.
         */
        fun fromCode(code: Int): DetectedActivity {
            return values().firstOrNull { it.getCode() == code } ?: UNKNOWN
        }

    }

}
