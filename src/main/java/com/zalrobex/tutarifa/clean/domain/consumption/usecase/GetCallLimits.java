/*
 * Specializes the base limit lookup for calls by reporting limit type 1.
 */
package com.zalrobex.tutarifa.clean.domain.consumption.usecase;

import com.zalrobex.tutarifa.classic.models.BasePlan;

public class GetCallLimits extends GetBaseLimits {

    public GetCallLimits(BasePlan plan) {
        super(plan);
    }

    @Override
    public int getLimitType() {
        return 1;
    }
}
