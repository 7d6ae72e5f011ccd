/*
 * Maps SystemAppInfo.UidType ordinals to cases: SYSTEM_SHELL is 1 and SYSTEM_RESERVED is 2. Every
 * other UidType stays 0 and reaches no case.
 */
package com.zalrobex.weplansdk;

public final class SystemAppSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SystemAppInfo$UidType = new int[SystemAppInfo.UidType.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$SystemAppInfo$UidType[SystemAppInfo.UidType.SYSTEM_SHELL.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SystemAppInfo$UidType[SystemAppInfo.UidType.SYSTEM_RESERVED.ordinal()] = 2;
    }
}
