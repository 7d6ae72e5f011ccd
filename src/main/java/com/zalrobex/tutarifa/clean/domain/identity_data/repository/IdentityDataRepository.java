/*
 * Stores identity data one piece at a time: SIMs, device identities, the billing account and
 * account–device relation records.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.repository;

import com.zalrobex.tutarifa.clean.domain.auth.model.BillingAccountAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.DeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.RelationWeplanAccountDeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.SimAdapter;

public interface IdentityDataRepository {

    void saveSim(SimAdapter simAdapter);
    void saveDeviceIdentity(DeviceIdentityAdapter deviceIdentityAdapter);
    void saveBillingAccount(BillingAccountAdapter billingAccountAdapter);
    void saveWeplanAccountDeviceIdentity(RelationWeplanAccountDeviceIdentityAdapter relationWpAccountDeviceIdentity);
    /**
     * ConfigureIdentityData.getHistoric starts the historic download only when this returns true,
     * so it gates the whole historic stage.
     */
    boolean isIdentityDataOk();
}
