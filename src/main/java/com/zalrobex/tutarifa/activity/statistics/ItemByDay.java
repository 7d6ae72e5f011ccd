/*
 * Row type of the SMS day list, holding messages and date headers.
 */
package com.zalrobex.tutarifa.activity.statistics;

public interface ItemByDay {
   public boolean isSection();
}
