/*
 * Builds a WCDMA cell identity from a network operator alone. MCC and MNC, and the carrier and
 * country identifiers taken from them, are read from the operator on every call. Cell id, CID,
 * LAC, PSC and UARFCN always return Integer.MAX_VALUE as the no-value marker.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.zalrobex.user.domain.network_operator.NetworkOperator;

public class NetworkOperatorWcdmaCellIdentity implements WcdmaCellIdentity {

    private final NetworkOperator operator;

    /**
     * The operator is stored without a null check, so a null one makes the first MCC or MNC getter
     * throw.
     */
    public NetworkOperatorWcdmaCellIdentity(NetworkOperator operator) {
        this.operator = operator;
    }

    @Override
    public int getMcc() {
        return operator.getMcc();
    }

    @Override
    public int getMnc() {
        return operator.getMnc();
    }

    @Override
    public int getNetworkCarrierIdentifier() {
        return operator.getMnc();
    }

    @Override
    public int getCountryIdentifier() {
        return operator.getMcc();
    }

    @Override
    public int getCellId() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getCid() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getLac() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPsc() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getUarfcn() {
        return Integer.MAX_VALUE;
    }
}
