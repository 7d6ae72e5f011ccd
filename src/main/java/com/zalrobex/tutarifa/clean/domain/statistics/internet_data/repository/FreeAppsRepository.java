/*
 * Declares queries over apps treated as free: listing and counting them, checking one package, and
 * summing their consumption for tsa and tsb.
 */
package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.ConsumptionReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.FreeAppReadable;

import java.util.List;

public interface FreeAppsRepository {

    List<FreeAppReadable> getFreeApps();

    ConsumptionReadable getFreeConsumptionByDate(long tsa, long tsb);

    boolean isFree(String packageName);

    int getFreeAppsCount();

}
