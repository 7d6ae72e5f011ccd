/*
 * Presents a platform CellIdentityLte as the SDK's LTE identity and reads each value from the
 * wrapped object on every call. The cell id is the CI, the carrier identifier the MNC and the
 * country identifier the MCC. EARFCN is read only when the OSVersionUtils check passes; otherwise
 * it reports Integer.MAX_VALUE.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityLte;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WrappedLteCellIdentity implements LteCellIdentity {

    private CellIdentityLte cellIdentity;

    public WrappedLteCellIdentity(CellIdentityLte cellIdentity) {
        this.cellIdentity = cellIdentity;
    }

    @Override
    public int getCi() {
        return cellIdentity.getCi();
    }

    @Override
    public int getMcc() {
        return cellIdentity.getMcc();
    }

    @Override
    public int getMnc() {
        return cellIdentity.getMnc();
    }

    @Override
    public int getPci() {
        return cellIdentity.getPci();
    }

    @Override
    public int getTac() {
        return cellIdentity.getTac();
    }

    /**
     * The annotation only informs lint. At run time the OSVersionUtils check alone chooses between
     * the platform getEarfcn and the Integer.MAX_VALUE marker.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int getEarfcn() {
        return OSVersionUtils.isGreaterOrEqualThanNougat()? cellIdentity.getEarfcn() : Integer.MAX_VALUE;
    }

    @Override
    public int getCellId() {
        return cellIdentity.getCi();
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
