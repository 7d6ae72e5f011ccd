/*
 * Adapts a whole-phone SignalStrength to GsmSignalStrength. The GSM strength and bit error rate
 * are pulled out of private platform fields by reflection. Each value is cached in a field that
 * starts at -1: the first getter call reads it, and later calls reuse it. getDbm and getAsuLevel
 * both build on the cached strength. Timing advance is reported as MAX_VALUE.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.SignalStrength;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength;

import java.lang.reflect.Field;

import timber.log.Timber;

public class RawGsmSignalStrength implements GsmSignalStrength {

    private SignalStrength telephonySignal;
    /**
     * -1 means "not yet read". Any non-negative value is kept for the life of the object, and that
     * includes the MAX_VALUE returned on a failed read.
     */
    private int signalStrength;
    private int bitErrorRate;

    public RawGsmSignalStrength(SignalStrength telephonySignal) {
        this.telephonySignal = telephonySignal;
        this.signalStrength = -1;
        this.bitErrorRate = -1;
    }

    @Override
    public int getSignalStrength() {
        if (signalStrength < 0) {
            signalStrength = readReflectedInt("mGsmSignalStrength");
        }
        return signalStrength;
    }

    @Override
    public int getBitErrorRate() {
        if (bitErrorRate < 0) {
            bitErrorRate = readReflectedInt("mGsmBitErrorRate");
        }
        return bitErrorRate;
    }

    @Override
    public int getTimingAdvance() {
        //Not implemented
        return Integer.MAX_VALUE;
    }

    @Override
    public int getDbm() {
        int strength = getSignalStrength();
        // 99 is treated as unknown strength. For example, 20 gives -113 + 2*20 = -73 dBm, while 99
        // or a failed read gives MAX_VALUE.
        int temp = (strength == 99) ? Integer.MAX_VALUE : strength;
        return (temp != Integer.MAX_VALUE) ? (-113 + (2 * temp)) : Integer.MAX_VALUE;
    }

    @Override
    public int getAsuLevel() {
        return getSignalStrength();
    }

    @Override
    public int getLevel() {
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            return telephonySignal.getLevel();

        } else {

            return -1;
        }
    }

    /**
     * getDeclaredField looks only at the runtime class's own fields. A missing or unreadable field
     * is logged through Timber and yields MAX_VALUE instead of an exception.
     */
    private int readReflectedInt(String name) {
        try {
            Field field = telephonySignal.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(telephonySignal);

        } catch (NoSuchFieldException e) {
            Timber.e(e,"Error getting value " + name);
        } catch (IllegalAccessException e) {
            Timber.e(e,"Error getting value " + name);
        }
        return Integer.MAX_VALUE;
    }
}
