/*
 * Lets a list entry report, through isSection, whether it is a section row.
 */
package com.zalrobex.tutarifa.activity.statistics;

public interface Item {
    public boolean isSection();
}
