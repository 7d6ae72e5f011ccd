/*
 * Presents a platform CellIdentityWcdma as the SDK's WCDMA identity and reads each value from the
 * wrapped object on every call. The cell id is the CID, the carrier identifier the MNC and the
 * country identifier the MCC. UARFCN is read only when the OSVersionUtils check passes; otherwise
 * it reports Integer.MAX_VALUE.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityWcdma;

import com.zalrobex.user.utils.OSVersionUtils;
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity;

/**
 * This class requires JELLY_BEAN_MR2, one level above the JELLY_BEAN_MR1 that the CDMA, GSM and
 * LTE wrappers declare.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WrappedWcdmaCellIdentity implements WcdmaCellIdentity {

    private CellIdentityWcdma cellIdentity;

    public WrappedWcdmaCellIdentity(CellIdentityWcdma cellIdentity) {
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

    @Override
    public int getPsc() {
        return cellIdentity.getPsc();
    }

    /**
     * The annotation only informs lint. At run time the OSVersionUtils check alone chooses between
     * the platform getUarfcn and the Integer.MAX_VALUE marker.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public int getUarfcn() {
        return OSVersionUtils.isGreaterOrEqualThanNougat()? cellIdentity.getUarfcn() : Integer.MAX_VALUE;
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
