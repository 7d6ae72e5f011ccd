/*
 * Creates a FreeAppUsageDataRepository for the plan given at construction and exposes it only as a
 * FreeAppUsageRepository. Each createRepository call builds a new repository with its own data
 * sources.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.free_apps;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.free_apps.repository.FreeAppUsageRepository;

public class FreeAppUsageRepositoryFactory {

    private RelationLinePlan relationLinePlan;

    public FreeAppUsageRepositoryFactory(RelationLinePlan relationLinePlan) {
        this.relationLinePlan = relationLinePlan;
    }

    public FreeAppUsageRepository createRepository() {
        return new FreeAppUsageDataRepository(relationLinePlan);
    }
}
