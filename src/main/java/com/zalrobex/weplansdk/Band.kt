package com.zalrobex.weplansdk

/**
 * LTE operating band, found from the downlink EARFCN ranges of 3GPP TS 36.101. An EARFCN outside
 * every listed range gives Unknown.
 */
enum class Band(val number: Int, private val earfcnRange: IntRange) {
    Unknown(-1, IntRange.EMPTY),
    Band1(1, 0..599),
    Band2(2, 600..1199),
    Band3(3, 1200..1949),
    Band4(4, 1950..2399),
    Band5(5, 2400..2649),
    Band7(7, 2750..3449),
    Band8(8, 3450..3799),
    Band12(12, 5010..5179),
    Band13(13, 5180..5279),
    Band14(14, 5280..5379),
    Band17(17, 5730..5849),
    Band18(18, 5850..5999),
    Band19(19, 6000..6149),
    Band20(20, 6150..6449),
    Band25(25, 8040..8689),
    Band26(26, 8690..9039),
    Band28(28, 9210..9659),
    Band38(38, 37750..38249),
    Band39(39, 38250..38649),
    Band40(40, 38650..39649),
    Band41(41, 39650..41589),
    Band42(42, 41590..43589),
    Band43(43, 43590..45589),
    Band66(66, 66436..67335),
    Band71(71, 68586..68935);

    companion object {
        fun fromEarfcn(earfcn: Int): Band = values().firstOrNull { earfcn in it.earfcnRange } ?: Unknown
    }
}
