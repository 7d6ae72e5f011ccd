/*
 * Plain in-memory holder for a user's plan settings: quota, billing day, permanence, discount
 * quantity and percentage, and data spent. Every field starts at zero and the setters store values
 * unchecked, so ranges such as a valid billing day must be enforced by callers.
 */
package com.zalrobex.tutarifa.models;

public class PlanUserConfig {

	private double	quota;
	private int		billingDay;
	/**
	 * A long, unlike the double fields, so it cannot hold fractional values.
	 */
	private long	permanence;
	private double	discountQuantity;
	private double	discountPercentage;
	private double	dataSpent;
	
	public PlanUserConfig() {
		
	}
	
	public double getQuota() {
		return quota;
	}
	
	public void setQuota(double quota) {
		this.quota = quota;
	}
	
	public int getBillingDay() {
		return billingDay;
	}
	
	public void setBillingDay(int billingDay) {
		this.billingDay = billingDay;
	}
	
	public long getPermanence() {
		return permanence;
	}
	
	public void setPermanence(long permanence) {
		this.permanence = permanence;
	}
	
	public double getDiscountQuantity() {
		return discountQuantity;
	}
	
	public void setDiscountQuantity(double discountQuantity) {
		this.discountQuantity = discountQuantity;
	}
	
	public double getDiscountPercentage() {
		return discountPercentage;
	}
	
	public void setDiscountPercentage(double discountPercentage) {
		this.discountPercentage = discountPercentage;
	}
	
	public double getDataSpent() {
		return dataSpent;
	}
	
	public void setDataSpent(double dataSpent) {
		this.dataSpent = dataSpent;
	}
	
}
