/*
 * A Price with a per-call setup charge that the Builder converts the same way as the base price:
 * taxes are removed when the charge is entered with taxes, then it is scaled to cents, so both
 * values share one unit and one tax flag.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.google.gson.annotations.Expose;

public class CallPrice extends Price {

    @Expose
    private double callSetupPrice = 0;

    public static class Builder extends Price.Builder {

        private double callSetupPrice;

        /**
         * Zero is accepted for the setup price; a negative one throws after super has already
         * checked price and country.
         */
        public Builder(double callSetupPrice, double price, boolean withTaxes, Country country) {
            super(price, withTaxes, country, true);

            if (callSetupPrice < 0) {
                throw new IllegalArgumentException("callSetupPrice must be greater than 0");
            }

            double rawPrice = callSetupPrice;
            if (withTaxes && callSetupPrice > 0) {
                rawPrice = Utils.priceWithoutTaxes(callSetupPrice, country);
            }

            // The super call set inCents to true, so the setup price is always scaled: an untaxed
            // 0.15 is stored as 15.
            if (inCents) rawPrice *= CENTS;
            this.callSetupPrice = rawPrice;
        }

        @Override
        public CallPrice build() {
            return new CallPrice(this);
        }


    }

    public CallPrice(Builder builder) {
        super(builder);
        this.callSetupPrice = builder.callSetupPrice;
    }

    public double getCallSetupPrice() {
        return callSetupPrice;
    }

    /**
     * Taxes are added to the stored cent value, so the result stays in cents.
     */
    public double getCallSetupPriceWithTaxes() {
        double priceWithTaxes = callSetupPrice;

        if (isWithTaxes()) {
            priceWithTaxes = Utils.priceWithTaxes(callSetupPrice, country);
        }

        return priceWithTaxes;
    }


}
