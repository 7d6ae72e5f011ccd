/*
 * Holds a price net of taxes, optionally scaled to cents, together with the tax flag and country
 * needed to add taxes back. The Builder validates and converts once, the constructor only copies
 * its fields, and getPriceWithTaxes re-applies taxes on each call.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.google.gson.annotations.Expose;

public class Price {

    @Expose
    private final double price;
    @Expose
    private final boolean withTaxes;
    @Expose
    protected final Country country;

    public static class Builder implements IBuilder<Price> {
        /**
         * Multiplier used when inCents is set: 1.5 is stored as 150.
         */
        protected final static double CENTS = 100D;

        double price = 0;
        boolean withTaxes;
        Country country;
        protected boolean inCents = true;

        public Builder(double price, boolean withTaxes, Country country, boolean inCents) {
            if (price < 0) {
                throw new IllegalArgumentException("Price must be greater or equal than zero");
            }
            // Country is required even when withTaxes is false.
            if (country == null) throw new IllegalArgumentException("Country is mandatory for taxes");

            double rawPrice = price;
            // Taxes come off before scaling, and a zero price skips the tax conversion.
            if (withTaxes && price > 0) {
                rawPrice = Utils.priceWithoutTaxes(price, country);
            }
            this.country = country;
            this.inCents = inCents;
            if (inCents) rawPrice *= CENTS;
            this.price = rawPrice;

            this.withTaxes = withTaxes;
        }

        @Override
        public Price build() {
            return new Price(this);
        }
    }

    public Price(Builder builder) {
        this.price = builder.price;
        this.withTaxes = builder.withTaxes;
        this.country = builder.country;
    }

    public double getPrice() {
        return price;
    }

    /**
     * The result keeps the stored unit, so a price built in cents is returned in cents; without
     * withTaxes the stored value comes back unchanged.
     */
    public double getPriceWithTaxes() {
        double priceWithTaxes = price;

        if (withTaxes) {
            priceWithTaxes = Utils.priceWithTaxes(price, country);
        }

        return priceWithTaxes;
    }

    public boolean isWithTaxes() {
        return withTaxes;
    }
}
