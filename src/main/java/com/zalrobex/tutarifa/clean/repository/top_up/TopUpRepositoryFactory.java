/*
 * Builds a top-up repository backed by a new SQLite data source on each call. createRepository
 * returns the raw type, and createTopUpRepository returns the version typed to TopUp.
 */
package com.zalrobex.tutarifa.clean.repository.top_up;

import com.zalrobex.tutarifa.classic.models.TopUp;
import com.zalrobex.tutarifa.clean.domain.top_up.repository.TopUpRepository;
import com.zalrobex.tutarifa.clean.repository.top_up.datasource.SqliteTopUpDataSource;

public class TopUpRepositoryFactory {

    public static TopUpRepository createRepository() {
        return new TopUpDataRepository<TopUp>(new SqliteTopUpDataSource());
    }

    public static TopUpRepository<TopUp> createTopUpRepository() {
        return new TopUpDataRepository<>(new SqliteTopUpDataSource());
    }
}
