package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

/**
 * An app whose data the plan does not charge.
 */
public interface FreeAppReadable {

    String getAppName();

    String getPackageName();
}
