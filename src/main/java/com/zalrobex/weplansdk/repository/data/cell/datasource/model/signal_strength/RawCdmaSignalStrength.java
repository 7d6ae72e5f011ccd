/*
 * Adapts a whole-phone android.telephony.SignalStrength to the CdmaSignalStrength interface. The
 * raw CDMA and EVDO readings are passed straight through from the platform object. getDbm and
 * getAsuLevel are worked out here by taking the smaller of two values. The per-technology levels
 * report -1. getLevel defers to the platform only when OSVersionUtils reports Marshmallow or
 * later.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.SignalStrength;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength;

public class RawCdmaSignalStrength implements CdmaSignalStrength {

    private SignalStrength signalStrength;

    public RawCdmaSignalStrength(SignalStrength signalStrength) {
        this.signalStrength = signalStrength;
    }

    @Override
    public int getCdmaDbm() {
        return signalStrength.getCdmaDbm();
    }

    @Override
    public int getCdmaEcio() {
        return signalStrength.getCdmaEcio();
    }

    @Override
    public int getEvdoDbm() {
        return signalStrength.getEvdoDbm();
    }

    @Override
    public int getEvdoEcio() {
        return signalStrength.getEvdoEcio();
    }

    @Override
    public int getEvdoSnr() {
        return signalStrength.getEvdoSnr();
    }

    @Override
    public int getDbm() {
        int cdmaDbm = getCdmaDbm();
        int evdoDbm = getEvdoDbm();

        // Integer.MAX_VALUE marks an unknown reading, so the minimum picks the known value when
        // only one side is known; e.g. CDMA -90 and EVDO MAX_VALUE gives -90.
        return (cdmaDbm<evdoDbm ? cdmaDbm : evdoDbm);
    }

    @Override
    public int getAsuLevel() {
        int cdmaDbm = getCdmaDbm();
        int cdmaEcio = getCdmaEcio();
        int cdmaIconLevel;
        int evdoIconLevel;
        int level;

        // Buckets the CDMA dBm into 16, 8, 4, 2 or 1, using 99 for unknown or anything below -100;
        // e.g. -85 fails the -82 test, passes the -90 test and gives 4.
        if (cdmaDbm == Integer.MAX_VALUE) {
            level = 99;
        } else if (cdmaDbm >= -75) {
            level = 16;
        } else if (cdmaDbm >= -82) {
            level = 8;
        } else if (cdmaDbm >= -90) {
            level = 4;
        } else if (cdmaDbm >= -95) {
            level = 2;
        } else if (cdmaDbm >= -100) {
            level = 1;
        } else {
            level = 99;
        }

        cdmaIconLevel = level;

        // This second bucketing reads the CDMA Ec/Io, although the result is stored as
        // evdoIconLevel; e.g. -95 passes the -100 test and gives 8.
        if (cdmaEcio == Integer.MAX_VALUE) {
            level = 99;
        } else if (cdmaEcio >= -90) {
            level = 16;
        } else if (cdmaEcio >= -100) {
            level = 8;
        } else if (cdmaEcio >= -115) {
            level = 4;
        } else if (cdmaEcio >= -130) {
            level = 2;
        } else if (cdmaEcio >= -150) {
            level = 1;
        } else {
            level = 99;
        }

        evdoIconLevel = level;

        // The smaller level wins, so 99 comes out only when both bucketings gave 99; with the 4
        // and 8 from the examples above the result is 4.
        return (cdmaIconLevel<evdoIconLevel ? cdmaIconLevel : evdoIconLevel);
    }

    @Override
    public int getCdmaLevel() {
        return -1;
    }

    @Override
    public int getEvdoLevel() {
        return -1;
    }

    @Override
    public int getLevel() {
        // On releases before Marshmallow no platform level is read and -1 stands for "no level".
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            return signalStrength.getLevel();

        } else {
            return -1;
        }
    }

}
