/*
 * Presents a platform CellIdentityGsm as the SDK's GSM identity and reads each value from the
 * wrapped object on every call. The cell id is the CID, the carrier identifier the MNC and the
 * country identifier the MCC. ARFCN and BSIC are read only when the OSVersionUtils check passes;
 * otherwise they report Integer.MAX_VALUE.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityGsm;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WrappedGsmCellIdentity implements GsmCellIdentity {

    private CellIdentityGsm cellIdentity;

    public WrappedGsmCellIdentity(CellIdentityGsm cellIdentity) {
        this.cellIdentity = cellIdentity;
    }

    @Override
    public int getCid() {
        return cellIdentity.getCid();
    }

    @Override
    public int getLac() {
        return cellIdentity.getLac();
    }

    @Override
    public int getMcc() {
        return cellIdentity.getMcc();
    }

    @Override
    public int getMnc() {
        return cellIdentity.getMnc();
    }

    /**
     * The RequiresApi annotation only informs lint. At run time the OSVersionUtils check alone
     * decides whether the platform getter is called or Integer.MAX_VALUE is returned.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int getArfcn() {
        return OSVersionUtils.isGreaterOrEqualThanNougat()? cellIdentity.getArfcn() : Integer.MAX_VALUE;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int getBsic() {
        return OSVersionUtils.isGreaterOrEqualThanNougat()? cellIdentity.getBsic() : Integer.MAX_VALUE;
    }

    @Override
    public int getCellId() {
        return cellIdentity.getCid();
    }

    @Override
    public int getNetworkCarrierIdentifier() {
        return getMnc();
    }

    @Override
    public int getCountryIdentifier() {
        return getMcc();
    }
}
