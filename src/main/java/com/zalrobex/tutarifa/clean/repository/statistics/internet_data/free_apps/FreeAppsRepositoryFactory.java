/*
 * Static entry points that build a FreeAppsRepository from either a plan object or its id; both
 * end in a new FreeAppsDataRepository using the default data source factory.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.free_apps;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository.FreeAppsRepository;
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;

public class FreeAppsRepositoryFactory {

    public static FreeAppsRepository createRepository(RelationLinePlanReadable relationLinePlan) {
        // Only the id is read from the plan, so a null plan throws here.
        return createRepository(relationLinePlan.getId());
    }

    public static FreeAppsRepository createRepository(int relationLineId) {
        return new FreeAppsDataRepository(relationLineId);
    }
}
