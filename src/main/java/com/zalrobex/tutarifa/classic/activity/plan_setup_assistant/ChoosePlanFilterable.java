/*
 * Filterable with a second filter, getExtraFilter, besides getFilter.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import android.widget.Filter;
import android.widget.Filterable;

public interface ChoosePlanFilterable extends Filterable {
    Filter getExtraFilter();
}
