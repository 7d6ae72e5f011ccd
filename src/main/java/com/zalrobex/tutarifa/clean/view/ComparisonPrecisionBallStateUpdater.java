/*
 * Contract for a view that shows a percentage and can start and reset.
 */
package com.zalrobex.tutarifa.clean.view;

public interface ComparisonPrecisionBallStateUpdater {

    void setPercentage(float percentage);

    void start();

    void reset();
}
