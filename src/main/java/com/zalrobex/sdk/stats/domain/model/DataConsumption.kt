/*
 * Sizes a raw byte count for display. The companion `get` picks the subclass whose unit fits the
 * count. `getValue`, `getExactValue` and `toDecimalString` then divide the stored bytes by that
 * subclass's `Type.conversion`. Every subclass keeps the full byte count, so the unit affects only
 * how the amount is shown, and `compareTo` orders by raw bytes whatever the unit.
 */
package com.zalrobex.sdk.stats.domain.model

sealed class DataConsumption(
    val bytes: Long,
    val type: Type,
    val unit: String
) : Comparable<DataConsumption> {

    /**
     * Holds 0 bytes, so it compares equal to Bytes(0) and adds nothing when a list is summed.
     */
    object Unlimited: DataConsumption(
        bytes = 0,
        type = Type.Unlimited,
        unit = "MB"
    )
    class Bytes(bytes: Long): DataConsumption(
        bytes = bytes,
        type = Type.bytes,
        unit = "B"
    )

    class Kb(bytes: Long): DataConsumption(
        bytes = bytes,
        type = Type.Kb,
        unit = "KB"
    )

    class Mb(bytes: Long): DataConsumption(
        bytes = bytes,
        type = Type.Mb,
        unit = "MB"
    )

    class Gb(bytes: Long): DataConsumption(
        bytes = bytes,
        type = Type.Gb,
        unit = "GB"
    )

    class Tb(bytes: Long): DataConsumption(
        bytes = bytes,
        type = Type.Tb,
        unit = "TB"
    )

    /**
     * Each conversion is the number of bytes in one unit; Unknown and Unlimited carry negative
     * sentinels equal to UNKNOWN and UNLIMITED.
     */
    enum class Type(val conversion: Long) {
        Unknown(-1L),
        Unlimited(-2L),
        bytes(1L),
        Kb(1024L),
        Mb(Kb.conversion * 1024L),
        Gb(Mb.conversion * 1024L),
        Tb(Gb.conversion * 1024L);

        /**
         * Integer division truncates, e.g. Kb.fromBytes(1536) gives 1; Unlimited always gives 0.
         */
        fun fromBytes(value: Long): Long {
            return when {
                conversion == 0L -> 0L
                conversion == Unlimited.conversion -> 0L
                else -> value / conversion
            }
        }

        fun toBytes(value: Long): Long {
            return when {
                this == Unlimited -> conversion
                else -> value * conversion
            }
        }
    }

    /**
     * Example: get(1536) returns Kb, so this gives 1536 / 1024 = 1.5, while getValue truncates to
     * 1.
     */
    fun getExactValue(): Float {
        return when {
            type.conversion == 0L -> 0f
            type.conversion == Type.Unlimited.conversion -> 0f
            else -> bytes.toFloat() / type.conversion
        }
    }

    fun getValue() : Long {
        return when {
            type.conversion == 0L -> 0L
            type.conversion == Type.Unlimited.conversion -> 0L
            else -> bytes / type.conversion
        }
    }

    companion object {
        const val UNKNOWN = -1L
        const val UNLIMITED = -2L

        /**
         * Boundaries are powers of 1024: 1023 is Bytes, 1024 is Kb and 1048576 is Mb. The sentinel
         * -2 gives Unlimited and -1 gives a zero Mb. Any other negative value falls through to Tb.
         */
        fun get(bytes: Long): DataConsumption {
            return when {
                bytes == Type.Unlimited.conversion -> Unlimited
                bytes == Type.Unknown.conversion -> Mb(0)
                bytes in 0..(1023) -> Bytes(bytes)
                bytes in (1024)..(1024 * 1024 - 1) -> Kb(bytes)
                bytes in (1024 * 1024)..(1024 * 1024 * 1024 - 1) -> Mb(bytes)
                bytes in (1024L * 1024 * 1024)..(1024L * 1024 * 1024 * 1024 - 1) -> Gb(bytes)
                else -> Tb(bytes)
            }
        }

        /**
         * Sums the raw bytes of all entries; an empty list totals 0 and yields Bytes(0).
         */
        fun get(consumptionList: List<DataConsumption>): DataConsumption {
            return get(if (consumptionList.isEmpty()) 0L else consumptionList.foldRight(0L) { consumption, total -> total + consumption.bytes })
        }
    }


    /**
     * String.format uses the default locale, so the decimal separator can vary; Kb(1536) formats
     * as 1.50 followed by KB.
     */
    fun toDecimalString(): String {

        return when (type) {
            Type.Unlimited -> "Unlimited"
            else -> String.format("%.2f $unit", getExactValue())
        }
    }


    override fun compareTo(other: DataConsumption): Int {
        return when {
            this.bytes < other.bytes -> -1
            this.bytes == other.bytes -> 0
            else -> 1
        }
    }
}
