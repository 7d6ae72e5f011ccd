/*
 * Adapts a per-cell CellSignalStrengthCdma to the CdmaSignalStrength interface by forwarding every
 * getter to the platform object. Unlike the whole-phone CDMA adapter, the dBm, ASU and CDMA/EVDO
 * levels here all come from the platform instead of being computed or reported as -1.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellSignalStrengthCdma;

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength;

/**
 * The platform getters used below are available from API 17, so callers must construct this only
 * on JELLY_BEAN_MR1 or later.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WrappedCdmaSignalStrength implements CdmaSignalStrength {

    private CellSignalStrengthCdma cellSignalStrength;

    /**
     * Holds the platform object by reference, so each getter reflects that object's current
     * values.
     */
    public WrappedCdmaSignalStrength(CellSignalStrengthCdma cellSignalStrength) {
        this.cellSignalStrength = cellSignalStrength;
    }

    @Override
    public int getCdmaDbm() {
        return cellSignalStrength.getCdmaDbm();
    }

    @Override
    public int getCdmaEcio() {
        return cellSignalStrength.getCdmaEcio();
    }

    @Override
    public int getCdmaLevel() {
        return cellSignalStrength.getCdmaLevel();
    }

    @Override
    public int getEvdoDbm() {
        return cellSignalStrength.getEvdoDbm();
    }

    @Override
    public int getEvdoEcio() {
        return cellSignalStrength.getEvdoEcio();
    }

    @Override
    public int getEvdoLevel() {
        return cellSignalStrength.getEvdoLevel();
    }

    @Override
    public int getEvdoSnr() {
        return cellSignalStrength.getEvdoSnr();
    }

    @Override
    public int getDbm() {
        // The combined dBm is whatever the platform chooses, not the local minimum-of-two rule
        // used by the whole-phone adapter.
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
