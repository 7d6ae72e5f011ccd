/*
 * Contract for reading InternetData between two times; the implementation, not the caller, fixes
 * which plan the rows belong to.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.total_usage.sqlite_total_usage.datasource;

import com.zalrobex.tutarifa.classic.models.InternetData;

import java.util.List;

public interface SqliteTotalUsageDataSource {
    List<InternetData> getInternetDataList(long startTime, long endTime);


}
