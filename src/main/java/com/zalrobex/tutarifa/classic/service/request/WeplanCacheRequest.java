/*
 * Runs a RoboSpice request that returns no result and whose only work is calling
 * Comparison.getPlansForComparison, so the plan comparison data loads through the spice service
 * instead of on the caller's thread.
 */
package com.zalrobex.tutarifa.classic.service.request;

import com.zalrobex.tutarifa.classic.models.Comparison;
import com.octo.android.robospice.request.SpiceRequest;

public final class WeplanCacheRequest extends SpiceRequest<Void> {

    public static final String KEY = "WeplanCacheRequest";

    public WeplanCacheRequest() {
        super(Void.class);
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        Comparison.getPlansForComparison();
        return null;
    }
}
