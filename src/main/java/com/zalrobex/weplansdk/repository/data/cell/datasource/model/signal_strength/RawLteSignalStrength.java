/*
 * Adapts a whole-phone SignalStrength to LteSignalStrength by reading private LTE fields through
 * reflection: strength, RSRP, RSRQ, RSSNR and CQI. Each field is cached lazily behind a -1
 * sentinel. getDbm reuses the RSRP cache. ASU is reported as -1 and timing advance as MAX_VALUE.
 * getLevel asks the platform only on Marshmallow or later.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.SignalStrength;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength;

import java.lang.reflect.Field;

import timber.log.Timber;

public class RawLteSignalStrength implements LteSignalStrength {

    private SignalStrength telephonySignal;
    /**
     * Each of these starts at -1 to mean "not yet read". A getter caches a value only if it is
     * non-negative.
     */
    private int signalStrength;
    private int rsrp;
    private int rsrq;
    private int rssnr;
    private int cqi;

    public RawLteSignalStrength(SignalStrength telephonySignal) {
        this.telephonySignal = telephonySignal;
        this.signalStrength = -1;
        this.rsrp = -1;
        this.rsrq = -1;
        this.rssnr = -1;
        this.cqi = -1;
    }

    @Override
    public int getSignalStrength() {
        if (signalStrength < 0) {
            signalStrength = readReflectedInt("mLteSignalStrength");
        }
        return signalStrength;
    }

    @Override
    public int getRsrp() {
        // A stored negative value fails this check, so an RSRP that is itself negative is read
        // again through reflection on every call instead of being cached.
        if (rsrp < 0) {
            rsrp = readReflectedInt("mLteRsrp");
        }
        return rsrp;
    }

    @Override
    public int getRsrq() {
        if (rsrq < 0) {
            rsrq = readReflectedInt("mLteRsrq");
        }
        return rsrq;
    }

    @Override
    public int getRssnr() {
        if (rssnr < 0) {
            rssnr = readReflectedInt("mLteRssnr");
        }
        return rssnr;
    }

    @Override
    public int getCqi() {
        if (cqi < 0) {
            cqi = readReflectedInt("mLteCqi");
        }
        return cqi;
    }

    @Override
    public int getTimingAdvance() {
        //Not implemented
        return Integer.MAX_VALUE;
    }

    @Override
    public int getDbm() {
        // The dBm reported here is the RSRP, so it follows the same caching and
        // MAX_VALUE-on-failure rules.
        return getRsrp();
    }

    @Override
    public int getAsuLevel() {
        // No ASU is derived for LTE here; -1 means not available.
        return -1;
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
     * Lookup is by exact field name on the runtime class. If the field is absent or inaccessible,
     * the error is logged and MAX_VALUE is returned, and the calling getter then caches it.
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
