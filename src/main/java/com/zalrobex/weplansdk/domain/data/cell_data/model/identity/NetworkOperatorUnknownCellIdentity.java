/*
 * Gives a cell of unknown technology an identity from a network operator. MCC and MNC come from
 * the operator on each call, the carrier identifier is its MNC and the country identifier its MCC.
 * The cell id is always Integer.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.zalrobex.user.domain.network_operator.NetworkOperator;

public class NetworkOperatorUnknownCellIdentity implements NetworkOperatorCellIdentity {

    private final NetworkOperator operator;

    public NetworkOperatorUnknownCellIdentity(NetworkOperator operator) {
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
}
