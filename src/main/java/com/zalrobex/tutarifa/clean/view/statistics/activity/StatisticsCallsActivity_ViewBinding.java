/*
 * Wires the activity's annotated view fields to views found by id, and clears them again on
 * unbind. The constructor fills each field from a root view, the window's decor view by default,
 * and each lookup fails if the id is missing or the view has the wrong type. unbind sets every
 * field back to null and can only be called once per binding.
 */
package com.zalrobex.tutarifa.clean.view.statistics.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;

public class StatisticsCallsActivity_ViewBinding implements Unbinder {
    private StatisticsCallsActivity target;

    @UiThread
    public StatisticsCallsActivity_ViewBinding(StatisticsCallsActivity target) {
        // The decor view is the root of the whole window, so ids anywhere in the content layout or
        // toolbar can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StatisticsCallsActivity_ViewBinding(StatisticsCallsActivity target, View source) {
        this.target = target;

        // The quoted field name is only used to describe the failure when a view is missing or has
        // another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // layHeader and layTotalValues are only ever translated, so they are bound as plain View
        // with no cast.
        target.layHeader = Utils.findRequiredView(source, R.id.lay_header, "field 'layHeader'");
        target.ballCalls = Utils.findRequiredViewAsType(source, R.id.ball_call, "field 'ballCalls'", Ball.class);
        target.layTotalValues = Utils.findRequiredView(source, R.id.lay_total_values, "field 'layTotalValues'");
        target.pbLoadingMobileCalls = Utils.findRequiredViewAsType(source, R.id.pb_loading_calls, "field 'pbLoadingMobileCalls'", ProgressBar.class);
        target.pbLoadingDestinations = Utils.findRequiredViewAsType(source, R.id.pb_loading_destinations, "field 'pbLoadingDestinations'", ProgressBar.class);
        target.pbLoadingDuration = Utils.findRequiredViewAsType(source, R.id.pb_loading_duration, "field 'pbLoadingDuration'", ProgressBar.class);
        target.pbLoadingTotalCost = Utils.findRequiredViewAsType(source, R.id.pb_loading_total_cost, "field 'pbLoadingTotalCost'", ProgressBar.class);
        target.txtCallsValue = Utils.findRequiredViewAsType(source, R.id.txt_calls_value, "field 'txtCallsValue'", TextView.class);
        target.txtDestinationsValue = Utils.findRequiredViewAsType(source, R.id.txt_different_destinations_value, "field 'txtDestinationsValue'", TextView.class);
        target.txtDurationValue = Utils.findRequiredViewAsType(source, R.id.txt_duration_value, "field 'txtDurationValue'", TextView.class);
        target.txtTotalCostValue = Utils.findRequiredViewAsType(source, R.id.txt_total_cost_value, "field 'txtTotalCostValue'", TextView.class);
        target.billingPeriodNavigator = Utils.findRequiredViewAsType(source, R.id.billing_period_navigator, "field 'billingPeriodNavigator'", BillingPeriodNavigator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_statistics_calls, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StatisticsCallsActivity target = this.target;
        // target is cleared below, so a second unbind arrives here with null and throws instead of
        // quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released together with the window, and any later
        // use of a field after unbind fails with a null reference.
        target.toolbar = null;
        target.layHeader = null;
        target.ballCalls = null;
        target.layTotalValues = null;
        target.pbLoadingMobileCalls = null;
        target.pbLoadingDestinations = null;
        target.pbLoadingDuration = null;
        target.pbLoadingTotalCost = null;
        target.txtCallsValue = null;
        target.txtDestinationsValue = null;
        target.txtDurationValue = null;
        target.txtTotalCostValue = null;
        target.billingPeriodNavigator = null;
        target.viewPager = null;
    }
}
