/*
 * Pairs a cell's identity with its signal reading in one record per radio technology, with the
 * companion get choosing which record to build. get checks identity and signal together: a
 * matching pair gives the typed subclass, a missing signal gives NoSignalCellStat with a
 * placeholder signal, and any other mix gives the shared UnknownCellStat. Whatever subclass is
 * built, callers receive the widened CellStat<CellIdentityStat, CellSignalStat> and read type to
 * tell the kinds apart.
 */
package com.zalrobex.sdk.stats.domain.cell

import com.zalrobex.sdk.stats.domain.cell.identity.CellCdmaIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellGsmIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellLteIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellWcdmaIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellCdmaSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellGsmSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellLteSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellWcdmaSignalStat

/**
 * The private constructor lets only the nested classes below extend CellStat, so every instance is
 * one of these five kinds.
 */
sealed class CellStat<IDENTITY : CellIdentityStat, SIGNAL : CellSignalStat> private constructor(
    val identity: IDENTITY,
    val signal: SIGNAL
) {
    abstract val type: CellTypeStat

    class LteCellStat(
        identity: CellLteIdentityStat,
        signal: CellLteSignalStat
    ) : CellStat<CellLteIdentityStat, CellLteSignalStat>(
        identity = identity,
        signal = signal
    ) {
        override val type = CellTypeStat.LTE
    }

    class WcdmaCellStat(
        identity: CellWcdmaIdentityStat,
        signal: CellWcdmaSignalStat
    ) : CellStat<CellWcdmaIdentityStat, CellWcdmaSignalStat>(
        identity = identity,
        signal = signal
    ) {
        override val type = CellTypeStat.WCDMA
    }

    class GsmCellStat(
        identity: CellGsmIdentityStat,
        signal: CellGsmSignalStat
    ) : CellStat<CellGsmIdentityStat, CellGsmSignalStat>(
        identity = identity,
        signal = signal
    ) {
        override val type = CellTypeStat.GSM
    }

    class CdmaCellStat(
        identity: CellCdmaIdentityStat,
        signal: CellCdmaSignalStat
    ) : CellStat<CellCdmaIdentityStat, CellCdmaSignalStat>(
        identity = identity,
        signal = signal
    ) {
        override val type = CellTypeStat.CDMA
    }

    /**
     * Keeps the real identity but pairs it with FakeSignalStat, so its type comes from the
     * identity's class instead of being fixed.
     */
    class NoSignalCellStat(
        private val cellIdentity: CellIdentityStat
    ) : CellStat<CellIdentityStat, CellSignalStat>(
        identity = cellIdentity,
        signal = FakeSignalStat
    ) {
        /**
         * Worked out again on each read; an identity of none of the four listed classes, such as
         * CellIdentityStat.FakeCellIdentity, gives UNKNOWN.
         */
        override val type: CellTypeStat
            get() = when (cellIdentity) {
                is CellLteIdentityStat -> CellTypeStat.LTE
                is CellWcdmaIdentityStat -> CellTypeStat.WCDMA
                is CellGsmIdentityStat -> CellTypeStat.GSM
                is CellCdmaIdentityStat -> CellTypeStat.CDMA
                else -> CellTypeStat.UNKNOWN
            }
    }

    /**
     * One shared instance for identity and signal pairs that do not match; it holds
     * FakeCellIdentity and the placeholder signal, so the inputs passed to get are dropped.
     */
    object UnknownCellStat : CellStat<CellIdentityStat, CellSignalStat>(
        identity = CellIdentityStat.FakeCellIdentity,
        signal = FakeSignalStat
    ) {
        override val type = CellTypeStat.UNKNOWN
    }

    // Placeholder signal for cells without signal data
    private object FakeSignalStat : CellSignalStat {
        /**
         * All three readings return Int.MAX_VALUE, so NoSignalCellStat and UnknownCellStat report
         * that value in place of a measurement.
         */
        override val dbm: Int
            get() = Int.MAX_VALUE
        override val asuLevel: Int
            get() = Int.MAX_VALUE
        override val level: Int
            get() = Int.MAX_VALUE

    }

    companion object {

        fun get(
            identity: CellIdentityStat,
            signal: CellSignalStat?
        ): CellStat<CellIdentityStat, CellSignalStat> {

            // Each typed branch needs an identity and a signal of the same technology: an LTE
            // identity with a GSM signal skips every typed branch and, since the signal is not
            // null, ends at UnknownCellStat.
            val stat = when {
                identity is CellLteIdentityStat && signal is CellLteSignalStat -> {
                    LteCellStat(
                        identity = identity,
                        signal = signal
                    )
                }
                identity is CellWcdmaIdentityStat && signal is CellWcdmaSignalStat -> {
                    WcdmaCellStat(
                        identity = identity,
                        signal = signal
                    )
                }
                identity is CellGsmIdentityStat && signal is CellGsmSignalStat -> {
                    GsmCellStat(
                        identity = identity,
                        signal = signal
                    )
                }
                identity is CellCdmaIdentityStat && signal is CellCdmaSignalStat -> {
                    CdmaCellStat(
                        identity = identity,
                        signal = signal
                    )
                }
                // Reached only when no typed pair matched; a null signal keeps the identity
                // instead of dropping it.
                signal == null -> {
                    NoSignalCellStat(identity)
                }
                else -> {
                    UnknownCellStat
                }
            }

            // Widens the typed subclass to the common type; identity and signal read through it
            // are still subtypes of CellIdentityStat and CellSignalStat, as the generic bounds
            // require.
            @Suppress("UNCHECKED_CAST")
            return stat as CellStat<CellIdentityStat, CellSignalStat>
        }
    }
}
