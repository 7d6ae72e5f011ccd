/*
 * Exposes a summary of cells and the list of individual cell items.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CellInfoSource {

	@NotNull
	PhysicalCell.CellInfoSummary getSummary();
    @NotNull
    List<PhysicalCell.CellInfoItem> getCells();

}
