/*
 * A single shared signal reading with no real values: the private constructor leaves INSTANCE as
 * the only object, and ASU, dBm and level all return Integer.MAX_VALUE.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.sdk.stats.domain.cell.CellTypeStat;
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat;

import org.jetbrains.annotations.NotNull;

final class UnknownCellSignalStat implements CellSignalStat {
    public static final UnknownCellSignalStat INSTANCE = new UnknownCellSignalStat();

    private UnknownCellSignalStat() {
    }

    @Override
    public int getAsuLevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getDbm() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getLevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    @NotNull
    public CellTypeStat getType() {
        // The type comes from the CellSignalStat default.
        return CellSignalStat.DefaultImpls.getType(this);
    }
}
