/*
 * Five ordinal-indexed tables turn SpeedTest.TestType and NetworkStatus constants into case
 * numbers. The four TestType tables all map Download to 1 and Upload to 2, and the NetworkStatus
 * table maps ACTIVE, INACTIVE and UNKNOWN to 1, 2 and 3.
 */
package com.zalrobex.weplansdk;

public final class TestTypeSwitchMaps {
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType = new int[SpeedTest.TestType.values().length];
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$NetworkStatus;
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$;
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$$;
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$$$;

    static {
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType[SpeedTest.TestType.Download.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType[SpeedTest.TestType.Upload.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$NetworkStatus = new int[NetworkStatus.values().length];
        $SwitchMap$com$zalrobex$weplansdk$NetworkStatus[NetworkStatus.ACTIVE.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$NetworkStatus[NetworkStatus.INACTIVE.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$NetworkStatus[NetworkStatus.UNKNOWN.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$ = new int[SpeedTest.TestType.values().length];
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$[SpeedTest.TestType.Download.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$[SpeedTest.TestType.Upload.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$$ = new int[SpeedTest.TestType.values().length];
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$$[SpeedTest.TestType.Download.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$$[SpeedTest.TestType.Upload.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$$$ = new int[SpeedTest.TestType.values().length];
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$$$[SpeedTest.TestType.Download.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$SpeedTest$TestType$$$[SpeedTest.TestType.Upload.ordinal()] = 2;
    }
}
