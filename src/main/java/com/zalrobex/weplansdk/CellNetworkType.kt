/*
 * Lists the cellular technologies, each with a numeric code and the identity and signal classes
 * used for its primary and secondary cell data. fromCode turns a stored or reported code back into
 * a value and falls back to UNKNOWN. UNKNOWN and CDMA use the generic channel and secondary signal
 * classes, while the others have technology-specific ones.
 */
package com.zalrobex.weplansdk

enum class CellNetworkType(
    val code: Int,
    val primaryMapping: IdentitySignalPair.PrimaryPair<out SdkCellIdentity, out CellSignal>,
    val secondaryMapping: IdentitySignalPair.SecondaryPair<out CellChannel, out SecondaryCellSignal>
) {
    UNKNOWN(-1, IdentitySignalPair.PrimaryPair(SdkCellIdentity::class.java, CellSignal::class.java), IdentitySignalPair.SecondaryPair(
        CellChannel::class.java, SecondaryCellSignal::class.java)),
    CDMA(1, IdentitySignalPair.PrimaryPair(CdmaCellIdentity::class.java, CdmaSignal::class.java), IdentitySignalPair.SecondaryPair(CellChannel::class.java, SecondaryCellSignal::class.java)),
    GSM(2, IdentitySignalPair.PrimaryPair(SdkGsmCellIdentity::class.java, GsmCellSignal::class.java), IdentitySignalPair.SecondaryPair(GsmCell::class.java, GsmSignalInfo::class.java)),
    WCDMA(3, IdentitySignalPair.PrimaryPair(SdkWcdmaCellIdentity::class.java, WcdmaCellSignal::class.java), IdentitySignalPair.SecondaryPair(WcdmaCell::class.java, WcdmaSignalInfo::class.java)),
    LTE(4, IdentitySignalPair.PrimaryPair(SdkLteCellIdentity::class.java, LteCellSignal::class.java), IdentitySignalPair.SecondaryPair(LteCell::class.java, LteSignalInfo::class.java)),
    NR(5, IdentitySignalPair.PrimaryPair(NrCellIdentity::class.java, NrCellSignal::class.java), IdentitySignalPair.SecondaryPair(NrCell::class.java, NrSignalInfo::class.java));

    companion object {

        /**
         * Linear search over all values; a null or unmatched code returns UNKNOWN, e.g. 4 gives
         * LTE and 7 or null gives UNKNOWN.
         */
        fun fromCode(code: Int?): CellNetworkType {
            return values().firstOrNull { it.code == code } ?: UNKNOWN
        }
    }
}
