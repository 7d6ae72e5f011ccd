/*
 * Stores a device's identity records (billing account, SIM, device identity and the account to
 * device identity link) in four data sources, and reports whether each of them holds data. Each
 * save method hands its adapter straight to its own source. The repository adds no checks or
 * ordering between saves. The sources' stored row types are left open, so any BasicDataSource for
 * the right adapter type fits.
 */
package com.zalrobex.tutarifa.clean.repository.identity_data;

import com.zalrobex.tutarifa.clean.domain.auth.model.BillingAccountAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.DeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.RelationWeplanAccountDeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.SimAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.IdentityDataRepository;
import com.zalrobex.tutarifa.clean.repository.datasource.BasicDataSource;

public class IdentityDataDataRepository implements IdentityDataRepository {

    private final BasicDataSource<BillingAccountAdapter, ?> billingAccountDataSource;
    private final BasicDataSource<SimAdapter, ?> simDataSource;
    private final BasicDataSource<DeviceIdentityAdapter, ?> deviceIdentityDataSource;
    private final BasicDataSource<RelationWeplanAccountDeviceIdentityAdapter, ?> relationWeplanAccountDeviceIdentityDataSource;

    public IdentityDataDataRepository(BasicDataSource<BillingAccountAdapter, ?> billingAccountDataSource,
                                      BasicDataSource<SimAdapter, ?> simDataSource,
                                      BasicDataSource<DeviceIdentityAdapter, ?> deviceIdentityDataSource,
                                      BasicDataSource<RelationWeplanAccountDeviceIdentityAdapter, ?> relationWeplanAccountDeviceIdentityDataSource) {
        // The sources are not checked for null, so a null one fails only when it is first used.
        this.billingAccountDataSource = billingAccountDataSource;
        this.simDataSource = simDataSource;
        this.deviceIdentityDataSource = deviceIdentityDataSource;
        this.relationWeplanAccountDeviceIdentityDataSource = relationWeplanAccountDeviceIdentityDataSource;
    }

    @Override
    public boolean isIdentityDataOk() {
        // True only when all four sources hold data; && stops at the first empty one, so an empty
        // billing source skips the other three checks. A source that reports read errors as empty
        // also makes this false.
        return !billingAccountDataSource.isEmpty() && !simDataSource.isEmpty() && !deviceIdentityDataSource.isEmpty() && !relationWeplanAccountDeviceIdentityDataSource.isEmpty();
    }

    @Override
    public void saveBillingAccount(BillingAccountAdapter account) {
        billingAccountDataSource.save(account);
    }

    @Override
    public void saveDeviceIdentity(DeviceIdentityAdapter deviceIdentity) {
        deviceIdentityDataSource.save(deviceIdentity);
    }

    @Override
    public void saveSim(SimAdapter sim) {
        simDataSource.save(sim);
    }

    @Override
    public void saveWeplanAccountDeviceIdentity(RelationWeplanAccountDeviceIdentityAdapter accountAdapter) {
        relationWeplanAccountDeviceIdentityDataSource.save(accountAdapter);
    }
}
