/*
 * Specializes the base limit lookup for SMS by reporting limit type 2.
 */
package com.zalrobex.tutarifa.clean.domain.consumption.usecase;

import com.zalrobex.tutarifa.classic.models.BasePlan;

public class GetSmsLimits extends GetBaseLimits {

    public GetSmsLimits(BasePlan plan) {
        super(plan);
    }

    @Override
    public int getLimitType() {
        return 2;
    }
}
