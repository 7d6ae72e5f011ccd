/*
 * Builds the VoIP data source for a request type; each call returns a new SqliteVoipDataSource
 * given that type, so nothing is cached between calls.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip;

import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.datasources.SqliteVoipDataSource;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.voip.datasources.VoipDataSource;

public class VoipDataSourceFactory {

    public VoipDataSource createDataSource(int requestType) {
        return new SqliteVoipDataSource(requestType);
    }
}
