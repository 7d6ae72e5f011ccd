/*
 * Returns the relation line plan id from the cell info of a cell status source, using a private
 * reader behind the public accessor.
 */
package com.zalrobex.sdk.core.view.notification;

import com.zalrobex.weplansdk.CellStatusSource;

public final class NotificationHelper {

    private static final int readRelationLinePlanId(CellStatusSource cellStatusSource) {
        return cellStatusSource.getCellInfo().getRelationLinePlanId();
    }

    public static final int getRelationLinePlanId(CellStatusSource cellStatusSource) {
        return readRelationLinePlanId(cellStatusSource);
    }
}
