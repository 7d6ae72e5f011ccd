/*
 * Picks the PlanReadable wrapper for a plan: PlanAdslData when the plan has an Adsl attached,
 * otherwise PlanData.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.clean.domain.user.model.PlanReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.PlanAdslData;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.PlanData;

public class PlanFactory {
    public static PlanReadable getPlan(BasePlan plan) {
        if (plan.getAdsl() != null) {
            return new PlanAdslData(plan);
        }else {
            return new PlanData(plan);
        }


    }

    /**
     * The cast up to BasePlan sends custom plans through the same Adsl check; without it this
     * overload would call itself endlessly.
     */
    public static PlanReadable getPlan(CustomPlan plan) {
        return getPlan((BasePlan) plan);
    }
}
