/*
 * Plain holder for a user's plan settings: seven values with getters and setters and no validation
 * or persistence.
 */
package com.zalrobex.tutarifa.classic.models;

public class PlanUserConfig {

    /**
     * All fields are primitives, so an unset value reads as 0 rather than as absent. Callers
     * cannot tell a real zero quota or discount from one that was never set. The setters accept
     * any value, including a billing day outside a month's range.
     */
    private long permanence;
    private double quota;
    private int billingDay;
    private double dataSpent;
    private double creditLeft;
    private double discountPercentage;
    private double discountQuantity;

    public int getBillingDay() {
        return billingDay;
    }

    public double getCreditLeft() {
        return creditLeft;
    }

    public double getDataSpent() {
        return dataSpent;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public double getDiscountQuantity() {
        return discountQuantity;
    }

    public long getPermanence() {
        return permanence;
    }

    public double getQuota() {
        return quota;
    }

    public void setBillingDay(int billingDay) {
        this.billingDay = billingDay;
    }

    public void setCreditLeft(double creditLeft) {
        this.creditLeft = creditLeft;
    }

    public void setDataSpent(double dataSpent) {
        this.dataSpent = dataSpent;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setDiscountQuantity(double discountQuantity) {
        this.discountQuantity = discountQuantity;
    }

    public void setPermanence(long permanence) {
        this.permanence = permanence;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

}
