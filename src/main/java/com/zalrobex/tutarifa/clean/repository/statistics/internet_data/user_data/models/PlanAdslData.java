/*
 * Extends PlanData so a plan can also be read as a PlanAdslReadable. It overrides the Adsl and
 * ADSL quota getters and reads them from the same BasePlan instance.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.clean.domain.user.model.AdslReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.PlanAdslReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories.AdslFactory;

@Deprecated
public class PlanAdslData extends PlanData implements PlanAdslReadable {

    /**
     * Holds the same instance that was passed to the superclass constructor.
     */
    BasePlan plan;

    public PlanAdslData(BasePlan plan) {
        super(plan);
        this.plan = plan;
    }

    @Override
    public AdslReadable getAdsl() {
        // Overrides PlanData.getAdsl and passes plan.getAdsl() to the factory without the
        // superclass's null check.
        return AdslFactory.getAdslReadable(plan.getAdsl());
    }

    @Override
    public double getQuotaAdsl() {
        return plan.getQuotaAdsl();
    }
}
