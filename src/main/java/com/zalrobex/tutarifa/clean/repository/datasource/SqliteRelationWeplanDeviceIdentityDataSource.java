/*
 * Stores the link between an account and a device identity, copying app and OS versions, token and
 * expiry, country, taxes and status from an adapter. The related account, device identity and SIM
 * are each read by id through their models' static getById before the link row is inserted or
 * updated by id.
 */
package com.zalrobex.tutarifa.clean.repository.datasource;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.DeviceIdentity;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.RelationWeplanAccountDeviceIdentityAdapter;

public class SqliteRelationWeplanDeviceIdentityDataSource extends SqlBasicDataSource<RelationWeplanAccountDeviceIdentityAdapter, RelationWeplanDeviceIdentity>
        implements BasicDataSource<RelationWeplanAccountDeviceIdentityAdapter, RelationWeplanDeviceIdentity> {

    public SqliteRelationWeplanDeviceIdentityDataSource() {
        super(RelationWeplanDeviceIdentity.class);
    }

    @Nullable
    @Override
    public String getSentFieldName() {
        // markDataAsSent writes 1 into this status column, the same column save fills from the
        // adapter's status.
        return "status";
    }

    @Override
    public void save(RelationWeplanAccountDeviceIdentityAdapter data) {

        RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = new RelationWeplanDeviceIdentity();

        relationWeplanDeviceIdentity.setId(data.getId());
        relationWeplanDeviceIdentity.setAppVersion(data.getAppVersion());
        relationWeplanDeviceIdentity.setOsVersion(data.getOsVersion());
        relationWeplanDeviceIdentity.setToken(data.getToken());
        relationWeplanDeviceIdentity.setTokenExpiration(data.getTokenExpiration());
        relationWeplanDeviceIdentity.setCountryIso(data.getCountryIso());
        relationWeplanDeviceIdentity.setTaxes(data.getTaxes());
        // Each related row is resolved by id when save runs, so the link gets whatever those
        // tables hold at that moment.
        relationWeplanDeviceIdentity.setWeplanAccount(getWeplanAccount(data.getWeplanAccountId()));
        relationWeplanDeviceIdentity.setDeviceIdentity(getDeviceIdentity(data.getDeviceIdentityId()));
        relationWeplanDeviceIdentity.setSim(getSim(data.getSimId()));
        relationWeplanDeviceIdentity.setStatus(data.getStatus());

        // Inserts the link, or replaces the stored row that has the same id.
        getDao().createOrUpdate(relationWeplanDeviceIdentity);
    }

    private WeplanAccount getWeplanAccount(int weplanAccountId) {
        return WeplanAccount.getById(weplanAccountId);
    }


    private DeviceIdentity getDeviceIdentity(int deviceIdentityId) {
        return DeviceIdentity.getById(deviceIdentityId);
    }

    private Sim getSim(int simId) {
        return Sim.getById(simId);
    }
}
