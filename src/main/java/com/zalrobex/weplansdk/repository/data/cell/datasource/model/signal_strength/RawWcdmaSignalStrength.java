/*
 * Adapts a whole-phone SignalStrength to WcdmaSignalStrength using only the public
 * getGsmSignalStrength value. Both dBm and ASU are worked out from that value on each call, with
 * no caching.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.SignalStrength;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength;

public class RawWcdmaSignalStrength implements WcdmaSignalStrength {

    private SignalStrength signalStrength;

    public RawWcdmaSignalStrength(SignalStrength signalStrength) {
        this.signalStrength = signalStrength;
    }

    @Override
    public int getDbm() {
        int temp = readGsmSignalStrength();
        // 99 means unknown and maps to MAX_VALUE. Otherwise dBm = -113 + 2*ASU; e.g. 10 gives -93.
        temp = (temp == 99) ? Integer.MAX_VALUE : temp;
        return (temp != Integer.MAX_VALUE) ? (-113 + (2 * temp)) : Integer.MAX_VALUE;
    }

    @Override
    public int getAsuLevel() {
        // The ASU is the raw strength, passed through unchanged, so 99 is returned as-is.
        return readGsmSignalStrength();
    }

    @Override
    public int getLevel() {
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            return signalStrength.getLevel();

        } else {
            return -1;
        }
    }

    private int readGsmSignalStrength() {
        return signalStrength.getGsmSignalStrength();
    }
}
