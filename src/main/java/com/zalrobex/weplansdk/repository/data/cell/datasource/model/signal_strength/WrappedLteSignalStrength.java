/*
 * Adapts a per-cell CellSignalStrengthLte to LteSignalStrength. dBm, ASU, level and timing advance
 * are forwarded to the platform. Strength, RSRP, RSRQ, RSSNR and CQI are read from private fields
 * by reflection. Each of those is cached in its own field that starts at -1, and the first getter
 * call that sees a non-negative result keeps it.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellSignalStrengthLte;

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength;

import java.lang.reflect.Field;

import timber.log.Timber;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WrappedLteSignalStrength implements LteSignalStrength {

    private CellSignalStrengthLte cellSignalStrength;
    /**
     * -1 means "not yet read". These caches are filled only by the reflective getters below.
     */
    private int signalStrength;
    private int rsrp;
    private int rsrq;
    private int rssnr;
    private int cqi;

    public WrappedLteSignalStrength(CellSignalStrengthLte cellSignalStrength) {
        this.cellSignalStrength = cellSignalStrength;
        this.signalStrength = -1;
        this.rsrp = -1;
        this.rsrq = -1;
        this.rssnr = -1;
        this.cqi = -1;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public int getDbm() {
        // Here dBm comes from the platform, whereas the whole-phone LTE adapter reports its
        // reflected RSRP as the dBm.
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

    @Override
    public int getTimingAdvance() {
        // Timing advance is forwarded to the platform instead of being read by reflection as in
        // the GSM wrapper.
        return cellSignalStrength.getTimingAdvance();
    }

    @Override
    public int getSignalStrength() {
        if (signalStrength < 0) {
            signalStrength = readReflectedInt("mSignalStrength");
        }
        return signalStrength;    }

    @Override
    public int getRsrp() {
        // A negative RSRP never passes the sentinel check, so such values are read again through
        // reflection on each call.
        if (rsrp < 0) {
            rsrp = readReflectedInt("mRsrp");
        }
        return rsrp;
    }

    @Override
    public int getRsrq() {
        if (rsrq < 0) {
            rsrq = readReflectedInt("mRsrq");
        }
        return rsrq;
    }

    @Override
    public int getRssnr() {
        if (rssnr < 0) {
            rssnr = readReflectedInt("mRssnr");
        }
        return rssnr;
    }

    @Override
    public int getCqi() {
        if (cqi < 0) {
            cqi = readReflectedInt("mCqi");
        }
        return cqi;
    }

    /**
     * Uses the same reflection rules as the other adapters: the field is looked up by exact name
     * on the runtime class, and a missing or unreadable field is logged and yields MAX_VALUE.
     */
    private int readReflectedInt(String name) {
        try {
            Field field = cellSignalStrength.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(cellSignalStrength);

        } catch (NoSuchFieldException e) {
            Timber.e(e,"Error getting value " + name);
        } catch (IllegalAccessException e) {
            Timber.e(e,"Error getting value " + name);
        }
        return Integer.MAX_VALUE;
    }
}
