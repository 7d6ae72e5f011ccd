/*
 * Maps two AppInfoReadable.AppType constants to case numbers in two tables with identical
 * contents, both filled once when the class loads.
 */
package com.zalrobex.weplansdk;

public final class PermissionTypeSwitchMap {

    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SystemApp$Type = new int[AppInfoReadable.AppType.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SystemApp$Type$;

    static {
        $SwitchMap$com$zalrobex$weplansdk$SystemApp$Type[AppInfoReadable.AppType.SYSTEM_SHELL.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SystemApp$Type[AppInfoReadable.AppType.SYSTEM_RESERVED.ordinal()] = 2;
        // The second table is final yet assigned here, so it must be created exactly once inside
        // this block. It gets the same two entries as the first: SYSTEM_SHELL reads 1,
        // SYSTEM_RESERVED reads 2, and every other type reads 0.
        $SwitchMap$com$zalrobex$weplansdk$SystemApp$Type$ = new int[AppInfoReadable.AppType.values().length];
        $SwitchMap$com$zalrobex$weplansdk$SystemApp$Type$[AppInfoReadable.AppType.SYSTEM_SHELL.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SystemApp$Type$[AppInfoReadable.AppType.SYSTEM_RESERVED.ordinal()] = 2;
    }

}
