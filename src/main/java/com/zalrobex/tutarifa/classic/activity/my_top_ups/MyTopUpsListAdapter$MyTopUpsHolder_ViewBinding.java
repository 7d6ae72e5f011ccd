/*
 * Binds the three TextViews of a top-up row holder to views found by id, and clears them again on
 * unbind.
 */
package com.zalrobex.tutarifa.classic.activity.my_top_ups;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class MyTopUpsListAdapter$MyTopUpsHolder_ViewBinding implements Unbinder {
    private MyTopUpsListAdapter.MyTopUpsHolder target;

    @UiThread
    public MyTopUpsListAdapter$MyTopUpsHolder_ViewBinding(MyTopUpsListAdapter.MyTopUpsHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row layout or the view is not a
        // TextView, so a layout change fails here at bind time.
        target.textViewTopUpDate = Utils.findRequiredViewAsType(source, R.id.txt_topup_date, "field 'textViewTopUpDate'", TextView.class);
        target.textViewTopUpType = Utils.findRequiredViewAsType(source, R.id.txt_topup_type, "field 'textViewTopUpType'", TextView.class);
        target.textViewTopUpQuantity = Utils.findRequiredViewAsType(source, R.id.txt_topup_quantity, "field 'textViewTopUpQuantity'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyTopUpsListAdapter.MyTopUpsHolder target = this.target;
        // A second unbind throws, because the first sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewTopUpDate = null;
        target.textViewTopUpType = null;
        target.textViewTopUpQuantity = null;
    }
}
