/*
 * Adapts a per-cell CellSignalStrengthWcdma to WcdmaSignalStrength by forwarding dBm, ASU and
 * level to the platform object, with no caching or conversion.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellSignalStrengthWcdma;

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength;

/**
 * These getters require API 18, one level above the other per-cell adapters, so callers must check
 * JELLY_BEAN_MR2 before constructing this.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WrappedWcdmaSignalStrength implements WcdmaSignalStrength {

    private CellSignalStrengthWcdma cellSignalStrength;

    public WrappedWcdmaSignalStrength(CellSignalStrengthWcdma cellSignalStrength) {
        this.cellSignalStrength = cellSignalStrength;
    }

    @Override
    public int getDbm() {
        // The dBm comes from the platform rather than the -113 + 2*ASU formula used by the
        // whole-phone WCDMA adapter.
        return cellSignalStrength.getDbm();
    }

    @Override
    public int getAsuLevel() {
        return cellSignalStrength.getAsuLevel();
    }

    @Override
    public int getLevel() {
        return cellSignalStrength.getLevel();
    }
}
