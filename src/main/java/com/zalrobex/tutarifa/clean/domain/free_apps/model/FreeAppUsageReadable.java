/*
 * Read-only view of one app's timed usage record that also reports whether it has been sent and
 * its related line plan.
 */
package com.zalrobex.tutarifa.clean.domain.free_apps.model;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;

public interface FreeAppUsageReadable extends TimedAppUsageReadable {
    boolean hasBeenSent();

    RelationLinePlanReadable getRelationLinePlan();
}
