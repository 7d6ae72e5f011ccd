/*
 * Dated cell information that also exposes its list of cells, each pairing an SdkCellIdentity with
 * a CellSignal.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CellPairProvider extends DatedCellInfo {
    @NotNull List<Cell<SdkCellIdentity, CellSignal>> getCellPairs();
}
