/*
 * Enumerates channel widths, each pairing a numeric code with a display name; lookups by code or
 * by name fall back to ChannelWidthUnknown when nothing matches.
 */
package com.zalrobex.weplansdk

enum class ChannelWidth(
    private val value: Int,
    val readableName: String
) {

    ChannelWidthUnknown(-1, "Unknown"),
    ChannelWidth20Mhz(0, "20Mhz"),
    ChannelWidth40Mhz(1, "40Mhz"),
    ChannelWidth80Mhz(2, "80Mhz"),
    ChannelWidth160Mhz(3, "160Mhz"),
    ChannelWidth80PlusMhz(4, "80+Mhz")

    ;

    fun value(): Int = value

    /**
     * Returning readableName lets fromReadableName(x.toString()) give back x.
     */
    override fun toString(): String {
        return readableName
    }

    companion object {

        /**
         * Linear scan over values(): 3 gives ChannelWidth160Mhz, and an unlisted code such as 7
         * gives ChannelWidthUnknown.
         */
        fun fromValue(value: Int): ChannelWidth =
            values().firstOrNull { value == it.value() } ?: ChannelWidthUnknown

        fun fromReadableName(readableName: String): ChannelWidth =
            values().firstOrNull { readableName == it.readableName } ?: ChannelWidthUnknown

    }

}
