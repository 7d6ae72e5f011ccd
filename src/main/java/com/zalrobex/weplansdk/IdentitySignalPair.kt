package com.zalrobex.weplansdk

/**
 * Sealed, so only the two pairs below exist. Each pair records the runtime classes of its identity
 * and signal types.
 */
sealed class IdentitySignalPair<IDENTITY, SIGNAL>(
        val identityClass: Class<out IDENTITY>,
        val signalClass: Class<out SIGNAL>
) {
    /**
     * The identity type is bounded by SdkCellIdentity and the signal type by CellSignal.
     */
    class PrimaryPair<IDENTITY: SdkCellIdentity, SIGNAL: CellSignal>(
            identity: Class<IDENTITY>,
            signal: Class<SIGNAL>
    ): IdentitySignalPair<IDENTITY, SIGNAL>(identity, signal)

    /**
     * The identity type is bounded by CellChannel and the signal type by SecondaryCellSignal.
     */
    class SecondaryPair<IDENTITY: CellChannel, SIGNAL: SecondaryCellSignal>(
            identity: Class<IDENTITY>,
            signal: Class<SIGNAL>
    ): IdentitySignalPair<IDENTITY, SIGNAL>(identity, signal)
}
