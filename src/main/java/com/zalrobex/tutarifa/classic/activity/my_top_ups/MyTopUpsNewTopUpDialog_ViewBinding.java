/*
 * Binds the new top-up form's four views, gives the date and time fields debounced click listeners
 * that call the form's handlers, and on unbind clears those fields and removes both listeners.
 */
package com.zalrobex.tutarifa.classic.activity.my_top_ups;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class MyTopUpsNewTopUpDialog_ViewBinding implements Unbinder {
    private MyTopUpsNewTopUpDialog target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View topUpDateView;
    private View topUpTimeView;

    @UiThread
    public MyTopUpsNewTopUpDialog_ViewBinding(final MyTopUpsNewTopUpDialog target, View source) {
        this.target = target;

        topUpDateView = Utils.findRequiredView(source, R.id.txt_topup_date, "field 'textViewTopUpDate' and method 'onClickTopUpDate'");
        target.textViewTopUpDate = Utils.castView(topUpDateView, R.id.txt_topup_date, "field 'textViewTopUpDate'", TextView.class);
        // The debouncing listener drops further clicks until it re-enables itself, so a double tap
        // triggers onClickTopUpDate once.
        topUpDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTopUpDate();
            }
        });
        topUpTimeView = Utils.findRequiredView(source, R.id.txt_topup_time, "field 'textViewTopUpTime' and method 'onClickNewTopUpTime'");
        target.textViewTopUpTime = Utils.castView(topUpTimeView, R.id.txt_topup_time, "field 'textViewTopUpTime'", TextView.class);
        topUpTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNewTopUpTime();
            }
        });
        target.editTextTopUpAmount = Utils.findRequiredViewAsType(source, R.id.edt_topup_quantity, "field 'editTextTopUpAmount'", EditText.class);
        target.textViewCurrency = Utils.findRequiredViewAsType(source, R.id.txt_currency, "field 'textViewCurrency'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTopUpsNewTopUpDialog target = this.target;
        // Unbinding twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewTopUpDate = null;
        target.textViewTopUpTime = null;
        target.editTextTopUpAmount = null;
        target.textViewCurrency = null;

        // Removing the listeners stops later clicks from calling into the unbound form.
        topUpDateView.setOnClickListener(null);
        topUpDateView = null;
        topUpTimeView.setOnClickListener(null);
        topUpTimeView = null;
    }
}
