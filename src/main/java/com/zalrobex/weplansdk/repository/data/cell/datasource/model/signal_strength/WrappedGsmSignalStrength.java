/*
 * Adapts a per-cell CellSignalStrengthGsm to GsmSignalStrength. dBm, ASU and level are forwarded
 * to the platform. Strength, bit error rate and timing advance are read from private fields by
 * reflection and cached lazily behind a -1 sentinel, so each field is looked up at most once
 * unless the value read is negative.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellSignalStrengthGsm;

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength;

import java.lang.reflect.Field;

import timber.log.Timber;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WrappedGsmSignalStrength implements GsmSignalStrength {

    private CellSignalStrengthGsm cellSignalStrength;
    /**
     * -1 marks "not yet read". A failed read stores MAX_VALUE, which is non-negative and is
     * therefore kept.
     */
    private int signalStrength;
    private int bitErrorRate;
    private int timingAdvance;

    public WrappedGsmSignalStrength(CellSignalStrengthGsm cellSignalStrength) {
        this.cellSignalStrength = cellSignalStrength;
        this.signalStrength = -1;
        this.bitErrorRate = -1;
        this.timingAdvance = -1;
    }

    @Override
    public int getSignalStrength() {
        if (signalStrength < 0) {
            signalStrength = readReflectedInt("mSignalStrength");
        }
        return signalStrength;
    }

    @Override
    public int getBitErrorRate() {
        if (bitErrorRate < 0) {
            bitErrorRate = readReflectedInt("mBitErrorRate");
        }
        return bitErrorRate;
    }

    /**
     * Unlike the whole-phone GSM adapter, which always returns MAX_VALUE, timing advance here is
     * taken from a private field of the cell object.
     */
    @Override
    public int getTimingAdvance() {
        if (timingAdvance < 0) {
            timingAdvance = readReflectedInt("mTimingAdvance");
        }
        return timingAdvance;
    }

    @Override
    public int getDbm() {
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

    /**
     * Looks up the field on the runtime class of the cell object; getDeclaredField does not search
     * superclasses. A missing or unreadable field is logged and MAX_VALUE is returned.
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
