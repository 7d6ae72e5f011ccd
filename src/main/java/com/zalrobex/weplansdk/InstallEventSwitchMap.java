/*
 * Maps PackageChangeType ordinals to cases 1 to 4: Unknown, Remove, Install, Update. Any constant
 * not listed keeps 0 and falls to the switch default.
 */
package com.zalrobex.weplansdk;

public final class InstallEventSwitchMap {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$InstallEvent = new int[PackageChangeType.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$InstallEvent[PackageChangeType.Unknown.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$InstallEvent[PackageChangeType.Remove.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$InstallEvent[PackageChangeType.Install.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$InstallEvent[PackageChangeType.Update.ordinal()] = 4;
    }
}
