/*
 * Lets statistics list items report a day label as a string.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

public interface DailySection {

    String getDay();
}
