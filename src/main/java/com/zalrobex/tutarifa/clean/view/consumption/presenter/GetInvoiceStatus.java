/*
 * Collects the figures for the invoice view: a consumption summary, whether the plan is prepaid,
 * and the line quota and plan minimum consumption in cents. loadData must run before build, which
 * otherwise returns null; the BillingPeriod constructor does both steps at once.
 */
package com.zalrobex.tutarifa.clean.view.consumption.presenter;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;
import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.consumption.viewmodel.InvoiceStatus;

import org.joda.time.Interval;

import timber.log.Timber;

public class GetInvoiceStatus implements IBuilder<InvoiceStatus> {
    private boolean isPrepaidPlan;
    private ConsumptionSummary consumptionSummary;
    private double minimumConsumption;
    private double quota;
    RelationLinePlan relationLinePlan;
    BasePlan plan;
    private boolean isDataLoaded;

    public GetInvoiceStatus(BillingPeriod billingPeriod) {
        this(billingPeriod.getRelationLinePlan(), billingPeriod.getRelationLinePlan().getActivePlan());
        loadData(billingPeriod.getPeriod());
    }
    public GetInvoiceStatus(RelationLinePlan relationLinePlan) {
        this(relationLinePlan, relationLinePlan.getActivePlan());
    }
    public GetInvoiceStatus(RelationLinePlan relationLinePlan, BasePlan plan) {
        this.relationLinePlan = relationLinePlan;
        this.plan = plan;
        isDataLoaded = false;
    }

    /**
     * A NullPointerException while building the summary is logged and leaves the summary unset;
     * quota and minimum are then not read, yet the data still counts as loaded, so build returns a
     * status without a summary.
     */
    public void loadData(Interval billingPeriod) {
        try {
            consumptionSummary = new ConsumptionSummary.Builder(relationLinePlan, billingPeriod).build();
        } catch (NullPointerException ex) {
            Timber.e(ex, "printInvoice: NullPointerException");
        }

        // The prepaid flag is read even when no summary was built.
        isPrepaidPlan = plan.isPrepaidPlan();
        if (consumptionSummary != null) {
            quota = Utils.priceToCents(relationLinePlan.getQuota());
            minimumConsumption = Utils.priceToCents(plan.getMinimumConsumption());
        }
        isDataLoaded = true;
    }

    @Override
    public InvoiceStatus build() {
        if (isDataLoaded)
            return new InvoiceStatus(isPrepaidPlan, consumptionSummary, quota, minimumConsumption);
        else
            return null;
    }
}
