/*
 * Read-only invoice summary for a billing period: whether the plan is prepaid, the
 * ConsumptionSummary, and two amounts, quota and minimumConsumption. All four are fixed by the
 * constructor and there are no setters, so changing any value needs a new instance.
 */
package com.zalrobex.tutarifa.clean.view.consumption.viewmodel;

import com.zalrobex.tutarifa.classic.models.ConsumptionSummary;

public class InvoiceStatus {

    private boolean isPrepaidPlan;
    private ConsumptionSummary consumptionSummary;
    private double quota;
    private double minimumConsumption;

    public InvoiceStatus(boolean isPrepaidPlan, ConsumptionSummary consumptionSummary, double quota, double minimumConsumption) {
        this.isPrepaidPlan = isPrepaidPlan;
        this.consumptionSummary = consumptionSummary;
        this.quota = quota;
        this.minimumConsumption = minimumConsumption;
    }

    public ConsumptionSummary getConsumptionSummary() {
        return consumptionSummary;
    }

    public double getMinimumConsumption() {
        return minimumConsumption;
    }

    public double getQuota() {
        return quota;
    }

    public boolean isPrepaidPlan() {
        return isPrepaidPlan;
    }
}
