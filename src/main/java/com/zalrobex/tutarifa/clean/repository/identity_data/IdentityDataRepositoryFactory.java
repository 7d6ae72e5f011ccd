/*
 * Wires IdentityDataDataRepository to SQLite-named data sources, one each for billing account,
 * SIM, device identity and the account to device relation. Each call builds a new repository with
 * new sources, passed in the constructor's billing, SIM, device, relation order.
 */
package com.zalrobex.tutarifa.clean.repository.identity_data;

import com.zalrobex.tutarifa.clean.domain.identity_data.repository.IdentityDataRepository;
import com.zalrobex.tutarifa.clean.repository.datasource.SqliteBillingAccountDataSource;
import com.zalrobex.tutarifa.clean.repository.datasource.SqliteDeviceIdentityDataSource;
import com.zalrobex.tutarifa.clean.repository.datasource.SqliteRelationWeplanDeviceIdentityDataSource;
import com.zalrobex.tutarifa.clean.repository.datasource.SqliteSimDataSource;

public class IdentityDataRepositoryFactory {

    public static IdentityDataRepository createRepository() {
        return new IdentityDataDataRepository(
                new SqliteBillingAccountDataSource(),
                new SqliteSimDataSource(),
                new SqliteDeviceIdentityDataSource(),
                new SqliteRelationWeplanDeviceIdentityDataSource());
    }
}
