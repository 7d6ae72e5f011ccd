/*
 * Connects the rate button inside a RateYourCarrierView to the view's click handler, and removes
 * that connection on unbind. The one-argument constructor uses the view itself as both target and
 * search root. unbind works only once: it clears target first, so a second call throws
 * IllegalStateException.
 */
package com.zalrobex.tutarifa.classic.activity.plan_detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class RateYourCarrierView_ViewBinding implements Unbinder {
    private RateYourCarrierView target;

    private View rateYourCarrierButton;

    @UiThread
    public RateYourCarrierView_ViewBinding(RateYourCarrierView target) {
        this(target, target);
    }

    @UiThread
    public RateYourCarrierView_ViewBinding(final RateYourCarrierView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no btn_rate_your_carrier, so a missing button
        // fails at bind time and not on the first tap.
        view = Utils.findRequiredView(source, R.id.btn_rate_your_carrier, "method 'onClickRateYourCarrierButton'");
        rateYourCarrierButton = view;
        // The debouncing listener ignores taps that arrive right after a handled one, so a double
        // tap starts one rating screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRateYourCarrierButton();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RateYourCarrierView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        rateYourCarrierButton.setOnClickListener(null);
        rateYourCarrierButton = null;
    }
}
