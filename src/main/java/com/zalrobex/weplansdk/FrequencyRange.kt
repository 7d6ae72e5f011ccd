/*
 * Maps integer codes to frequency range constants; fromCode scans every value in order and falls
 * back to Unknown for any unmatched code.
 */
package com.zalrobex.weplansdk

enum class FrequencyRange(val code: Int) {
    Unknown(0),
    Low(1),
    Mid(2),
    High(3),
    MmWave(4);

    companion object FrequencyRangeFactory {
        fun fromCode(code: Int) : FrequencyRange {
            FrequencyRange.values().forEach {
                if (it.code == code) return it
            }
            return Unknown
        }
    }
}
