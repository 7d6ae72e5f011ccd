/*
 * Activity base whose subclasses supply their layout id through getActivityLayout.
 */
package com.zalrobex.tutarifa.classic.activity;

public abstract class BaseMVPActivity extends BaseActivity {

    protected abstract int getActivityLayout();

}
