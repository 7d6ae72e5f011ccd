/*
 * Supplies separate location request settings for coverage and for no-coverage conditions.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CoverageSettingsHolder {

    @NotNull
    LocationRequestSettings getCoverageLocationSettings();

    @NotNull
    LocationRequestSettings getNoCoverageLocationSettings();

}
