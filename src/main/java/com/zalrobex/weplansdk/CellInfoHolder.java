/*
 * Dated cell info that also exposes a non-null cell identity.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CellInfoHolder extends DatedCellInfo {

    @NotNull SdkCellIdentity getCellIdentity();
}
