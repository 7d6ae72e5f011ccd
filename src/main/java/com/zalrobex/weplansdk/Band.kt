package com.zalrobex.weplansdk

/**
 * LTE operating band with its duplex mode, found from the downlink EARFCN ranges of 3GPP TS
 * 36.101. An EARFCN outside every listed range gives Unknown.
 */
enum class Band(val number: Int, val mode: DuplexMode, private val earfcnRange: IntRange,
                private val frequencies: List<Int>) {
    Unknown(-1, DuplexMode.Unknown, IntRange.EMPTY, emptyList()),
    Band1(1, DuplexMode.FDD, 0..599, listOf(2100)),
    Band2(2, DuplexMode.FDD, 600..1199, listOf(1900)),
    Band3(3, DuplexMode.FDD, 1200..1949, listOf(1800)),
    Band4(4, DuplexMode.FDD, 1950..2399, listOf(1700, 2100)),
    Band5(5, DuplexMode.FDD, 2400..2649, listOf(850)),
    Band7(7, DuplexMode.FDD, 2750..3449, listOf(2600)),
    Band8(8, DuplexMode.FDD, 3450..3799, listOf(900)),
    Band12(12, DuplexMode.FDD, 5010..5179, listOf(700)),
    Band13(13, DuplexMode.FDD, 5180..5279, listOf(700)),
    Band14(14, DuplexMode.FDD, 5280..5379, listOf(700)),
    Band17(17, DuplexMode.FDD, 5730..5849, listOf(700)),
    Band18(18, DuplexMode.FDD, 5850..5999, listOf(800)),
    Band19(19, DuplexMode.FDD, 6000..6149, listOf(800)),
    Band20(20, DuplexMode.FDD, 6150..6449, listOf(800)),
    Band25(25, DuplexMode.FDD, 8040..8689, listOf(1900)),
    Band26(26, DuplexMode.FDD, 8690..9039, listOf(850)),
    Band28(28, DuplexMode.FDD, 9210..9659, listOf(700)),
    Band38(38, DuplexMode.TDD, 37750..38249, listOf(2600)),
    Band39(39, DuplexMode.TDD, 38250..38649, listOf(1900)),
    Band40(40, DuplexMode.TDD, 38650..39649, listOf(2300)),
    Band41(41, DuplexMode.TDD, 39650..41589, listOf(2500)),
    Band42(42, DuplexMode.TDD, 41590..43589, listOf(3500)),
    Band43(43, DuplexMode.TDD, 43590..45589, listOf(3700)),
    Band66(66, DuplexMode.FDD, 66436..67335, listOf(1700, 2100)),
    Band71(71, DuplexMode.FDD, 68586..68935, listOf(600));

    /**
     * The band's common names in MHz (FDD bands by their downlink frequency).
     */
    fun getFrequencies(): List<Int> = frequencies

    companion object {
        fun fromEarfcn(earfcn: Int): Band = values().firstOrNull { earfcn in it.earfcnRange } ?: Unknown
    }
}
