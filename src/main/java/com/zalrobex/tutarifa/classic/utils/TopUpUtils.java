package com.zalrobex.tutarifa.classic.utils;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.PlanUserConfig;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.TopUp;

import timber.log.Timber;

public class TopUpUtils {

    /**
     * Save first top up if user is prepaid plan
     *
     * @param planUserConfig the user config of the plan
     * @param basePlan the plan
     */
    public static void saveTopUpFromPlanUserCofigAndPlan(PlanUserConfig planUserConfig, BasePlan basePlan) {

        // Non-prepaid plans save nothing.
        if (basePlan.isPrepaidPlan()) {
            double creditLeft = planUserConfig.getCreditLeft();
            try {
                RelationLinePlan relation = RelationLinePlan.getCurrent();
                // The initial record stores the current credit with a top-up amount of 0.0.
                new TopUp.Builder(relation, 3)
                        .setCreditLeft(creditLeft)
                        .setTopUp(0.0)
                        .build()
                        .save();
            } catch (IllegalArgumentException exception) {
                // A builder rejection is only logged; no top-up is saved and the caller is not
                // told.
                Timber.e(exception, "Error to create a initial TopUp");
            }
        }

    }

}
