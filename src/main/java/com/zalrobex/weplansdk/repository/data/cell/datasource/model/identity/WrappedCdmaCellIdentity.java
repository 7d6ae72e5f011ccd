/*
 * Presents a platform CellIdentityCdma as the SDK's CDMA identity and reads each field from the
 * wrapped object on every call. The cell id is the base station id and the carrier identifier is
 * the system id. No country identifier is taken from the platform object.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityCdma;

import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CdmaCellIdentity;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WrappedCdmaCellIdentity implements CdmaCellIdentity {

    private CellIdentityCdma cellIdentity;

    public WrappedCdmaCellIdentity(CellIdentityCdma cellIdentity) {
        this.cellIdentity = cellIdentity;
    }

    @Override
    public int getBasestationId() {
        return cellIdentity.getBasestationId();
    }

    @Override
    public int getLatitude() {
        return cellIdentity.getLatitude();
    }

    @Override
    public int getLongitude() {
        return cellIdentity.getLongitude();
    }

    @Override
    public int getNetworkId() {
        return cellIdentity.getNetworkId();
    }

    @Override
    public int getSystemId() {
        return cellIdentity.getSystemId();
    }

    @Override
    public int getCellId() {
        return cellIdentity.getBasestationId();
    }

    @Override
    public int getNetworkCarrierIdentifier() {
        return getSystemId();
    }

    /**
     * A fixed -1 is returned here, not the Integer.MAX_VALUE marker that the operator-based
     * identities use for missing values.
     */
    @Override
    public int getCountryIdentifier() {
        return -1;
    }
}
