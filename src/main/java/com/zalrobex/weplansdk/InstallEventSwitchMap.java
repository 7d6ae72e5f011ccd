package com.zalrobex.weplansdk;

/**
 * Unknown 1, Remove 2, Install 3, Update 4. An InstallEvent not listed here reads 0 and matches
 * none of these cases.
 */
public final class InstallEventSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$InstallEvent = new int[InstallEvent.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$InstallEvent[InstallEvent.Unknown.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$InstallEvent[InstallEvent.Remove.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$InstallEvent[InstallEvent.Install.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$InstallEvent[InstallEvent.Update.ordinal()] = 4;
    }
}
