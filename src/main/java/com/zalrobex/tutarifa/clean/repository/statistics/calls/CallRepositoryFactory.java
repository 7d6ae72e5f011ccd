/*
 * Builds a CallRepository backed by a new SqliteCallDataSource; each call creates a fresh data
 * source, which reads the current country in its constructor.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.calls;

import com.zalrobex.tutarifa.clean.domain.statistics.calls.repository.CallRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls.CallDataRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.calls.sqlite_calls.datasource.SqliteCallDataSource;

public class CallRepositoryFactory {

    public static CallRepository getRepository() {
        return new CallDataRepository<>(new SqliteCallDataSource());
    }
}
