/*
 * Maps each ChannelWidth constant to a fixed case number for int-based branching, filled once when
 * the class loads.
 */
package com.zalrobex.weplansdk;

public final class ChannelWidthSwitchMap {

    /**
     * Indexed by ChannelWidth ordinal. Numbers follow the listing order, not width order, so
     * ChannelWidthUnknown reads 2 while ChannelWidth40Mhz reads 3. Unlisted constants keep 0.
     */
    public static final int[] $SwitchMap$com$zalrobex$weplansdk$WifiChannelWidth = new int[ChannelWidth.values().length];

    static {
        $SwitchMap$com$zalrobex$weplansdk$WifiChannelWidth[ChannelWidth.ChannelWidth20Mhz.ordinal()] = 1;
        $SwitchMap$com$zalrobex$weplansdk$WifiChannelWidth[ChannelWidth.ChannelWidthUnknown.ordinal()] = 2;
        $SwitchMap$com$zalrobex$weplansdk$WifiChannelWidth[ChannelWidth.ChannelWidth40Mhz.ordinal()] = 3;
        $SwitchMap$com$zalrobex$weplansdk$WifiChannelWidth[ChannelWidth.ChannelWidth80Mhz.ordinal()] = 4;
        $SwitchMap$com$zalrobex$weplansdk$WifiChannelWidth[ChannelWidth.ChannelWidth80PlusMhz.ordinal()] = 5;
        $SwitchMap$com$zalrobex$weplansdk$WifiChannelWidth[ChannelWidth.ChannelWidth160Mhz.ordinal()] = 6;
    }
}
