/*
 * Gives a pager page its title, which can be read and set.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.fragments;

public interface WeplanFragmentable {
    public abstract CharSequence getFragmentName();
    public abstract void setFragmentName(CharSequence cs);
}
