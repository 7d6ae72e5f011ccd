/*
 * Holds a discount as a value plus a type code, AMOUNT or PERCENTAGE. The Builder only collects
 * raw inputs, and the constructor performs the single conversion; both fields are final after
 * that.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.google.gson.annotations.Expose;

public class Discount {
    public static final int AMOUNT = 1;
    public static final int PERCENTAGE = 2;

    @Expose
    private final double discount;
    @Expose
    private final int type;

    public static class Builder implements IBuilder<Discount> {

        double discount = 0;
        int type;
        boolean withTaxes;

        /**
         * Inputs are kept raw, with no range check on the value or the type.
         */
        public Builder(double discount, int type, boolean withTaxes) {
            this.discount = discount;
            this.type = type;
            this.withTaxes = withTaxes;
        }

        @Override
        public Discount build() {
            return new Discount(this);
        }

    }

    public Discount(Builder builder) {
        double discount = 0d;
        // With withTaxes set, an amount is stored net of taxes; a percentage is kept as given. There is no
        // scaling to cents, unlike Price, so an untaxed 5 stays 5.
        if (builder.withTaxes && builder.type == AMOUNT) {
            // Unlike Price, this tax removal takes no country argument.
            discount =  Utils.priceWithoutTaxes(builder.discount);
        } else {
            discount =  builder.discount;
        }
        this.discount = discount;
        // The type is stored unchecked, so any code other than AMOUNT or PERCENTAGE makes both
        // isAmountDiscount and isPercentageDiscount return false.
        this.type = builder.type;
    }

    public double getDiscount() {
        return discount;
    }

    public int getDiscountType() {
        return type;
    }

    public boolean isAmountDiscount() {
        return type == AMOUNT;
    }

    public boolean isPercentageDiscount() {
        return type == PERCENTAGE;
    }
}
