/*
 * Builds a RelationLinePlan for the active line from the chosen plan and the user's plan settings,
 * then passes it to SendDataToSC.sendPlanInfo on a background thread. Unknown plans get only a
 * billing day and no discount. Known plans also get a quota, a permanence and a discount built
 * from the config.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.PlanUserConfig;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.service.SendDataToSC;

public class SendPlanInfoToSC extends AsyncTask {

    private final Context context;
    private final PlanUserConfig planUserConfig;
    private final BasePlan selectedPlan;

    public SendPlanInfoToSC(@NonNull Context context, PlanUserConfig planUserConfig, BasePlan selectedPlan) {
        this.context = context;
        this.planUserConfig = planUserConfig;
        this.selectedPlan = selectedPlan;
    }

    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        RelationLinePlan.Builder relationLinePlanBuilder;
        // The builder has separate constructors for custom and standard plans, so the cast follows
        // isCustomPlan.
        if (this.selectedPlan.isCustomPlan()) {
            relationLinePlanBuilder = new RelationLinePlan.Builder((CustomPlan) this.selectedPlan);
        } else {
            relationLinePlanBuilder = new RelationLinePlan.Builder((Plan) this.selectedPlan);
        }
        relationLinePlanBuilder.setLine(Line.getActiveLine());
        RelationLinePlan rlp;
        Discount discount = null;

        if (selectedPlan.isUnknownPlan()){
            // Without a user config, the billing day defaults to 1.
            if (planUserConfig != null) {
                relationLinePlanBuilder.setBillingDay(planUserConfig.getBillingDay());
            } else {
                relationLinePlanBuilder.setBillingDay(1);
            }
            rlp = relationLinePlanBuilder.build();

        } else {
            // This branch reads planUserConfig directly, so callers must pass a non-null config
            // for any plan that is not unknown.
            relationLinePlanBuilder
                    .setQuota(planUserConfig.getQuota())
                    .setBillingDay(planUserConfig.getBillingDay())
                    .setPermanence(planUserConfig.getPermanence());
            rlp = relationLinePlanBuilder.build();
            //The plan has a discount
            discount = new Discount.Builder(rlp, planUserConfig.getDiscountPercentage(),
                    planUserConfig.getDiscountQuantity(), 2)
                    .build();
        }

        // For unknown plans, discount is still null when it is sent.
        SendDataToSC.sendPlanInfo(this.context, rlp, discount);
        return null;
    }
}
