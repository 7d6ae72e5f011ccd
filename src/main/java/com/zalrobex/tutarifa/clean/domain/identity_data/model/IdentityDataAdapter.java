/*
 * Bundle of identity data: SIM and device identity lists, one Weplan account, one billing account,
 * and account-to-device-identity relation records.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.model;

import com.zalrobex.tutarifa.clean.domain.auth.model.BillingAccountAdapter;

import java.util.List;

public interface IdentityDataAdapter {

    List<SimAdapter> getSims();
    List<DeviceIdentityAdapter> getDeviceIdentities();
    WeplanAccountAdapter getWeplanAccount();
    BillingAccountAdapter getBillingAccount();
    List<RelationWeplanAccountDeviceIdentityAdapter> getRelationWeplanAccountDeviceIdentities();
}
