/*
 * Lookup table that turns NetworkErrorType ordinals into case numbers: ABORTED is 1,
 * BAD_NETWORK_COUNTRY_ISO is 2 and DATA_LIMIT is 3. Every other constant keeps 0 and matches no
 * case.
 */
package com.zalrobex.weplansdk;

public final class AbortReasonSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$AbortReason = new int[NetworkErrorType.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$AbortReason[NetworkErrorType.ABORTED.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$AbortReason[NetworkErrorType.BAD_NETWORK_COUNTRY_ISO.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$AbortReason[NetworkErrorType.DATA_LIMIT.ordinal()] = 3;
    }
}
