/*
 * Connects a MyTopUpsView's view fields to views in a given layout hierarchy, and sends clicks on
 * six of those views to the target's handler methods. The constructor looks up each view by
 * resource id, casts it to the field's type, assigns it to the target, and keeps the clickable
 * views so their listeners can be removed later. unbind undoes all of this and may run only once
 * per binding.
 */
package com.zalrobex.tutarifa.classic.activity.my_top_ups;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class MyTopUpsView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Null means the bindings were already cleared, which
     * makes a second unbind throw.
     */
    private MyTopUpsView target;

    /**
     * The clickable views are held here only so unbind can detach their listeners after the
     * target's own fields have been nulled.
     */
    private View viewShare;
    private View viewClose;
    private View viewEditCurrentBalance;
    private View viewNewTopUp;
    private View viewNextPeriod;
    private View viewPreviousPeriod;

    /**
     * Must run on the UI thread. Every lookup is required: if any of the fourteen ids is missing
     * from source, Utils throws, and the quoted description names the field or method in the
     * message. The layout must therefore contain all of them.
     */
    @UiThread
    public MyTopUpsView_ViewBinding(MyTopUpsView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_top_up_recycler_top_up, "field 'recyclerView'", SuperRecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.include_toolbar, "field 'toolbar'", Toolbar.class);
        // findRequiredView and castView are used in two steps because the untyped View is also
        // needed for the click listener and the stored field. castView fails if the view is not an
        // ImageView.
        View viewShare = Utils.findRequiredView(source, R.id.img_share, "field 'toolbarImageViewShare' and method 'onClickShareToolbar'");
        target.toolbarImageViewShare = Utils.castView(viewShare, R.id.img_share, "field 'toolbarImageViewShare'", ImageView.class);
        this.viewShare = viewShare;

        // The debouncing listener ignores a tap that arrives before the previous click has been
        // handled, so a quick double tap does not call onClickShareToolbar twice.
        viewShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickShareToolbar();
            }
        });

        View viewClose = Utils.findRequiredView(source, R.id.img_left, "field 'toolbarImageViewClose' and method 'onClickCloseToolbar'");
        target.toolbarImageViewClose = Utils.castView(viewClose, R.id.img_left, "field 'toolbarImageViewClose'", ImageView.class);
        this.viewClose = viewClose;

        viewClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickCloseToolbar();
            }
        });

        View viewEditCurrentBalance = Utils.findRequiredView(source, R.id.activity_top_up_image_balance_left, "field 'imageViewCurrentBalanceEdit' and method 'onClickEditCurrentBalance'");
        target.imageViewCurrentBalanceEdit = Utils.castView(viewEditCurrentBalance, R.id.activity_top_up_image_balance_left, "field 'imageViewCurrentBalanceEdit'", ImageView.class);
        this.viewEditCurrentBalance = viewEditCurrentBalance;

        viewEditCurrentBalance.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickEditCurrentBalance();
            }
        });

        target.textViewCurrentBalanceValue = Utils.findRequiredViewAsType(source, R.id.txt_current_balance_value, "field 'textViewCurrentBalanceValue'", TextView.class);
        target.textViewCurrentBalanceTitle = Utils.findRequiredViewAsType(source, R.id.txt_current_balance_title, "field 'textViewCurrentBalanceTitle'", TextView.class);
        target.textViewCounterTopUpValue = Utils.findRequiredViewAsType(source, R.id.txt_counter_topup_value, "field 'textViewCounterTopUpValue'", TextView.class);
        target.textViewTotalTopUpValue = Utils.findRequiredViewAsType(source, R.id.txt_total_topup_value, "field 'textViewTotalTopUpValue'", TextView.class);
        // The floating button comes from the i2p extension library, not the support library. The
        // cast fails if the layout uses another button class.
        View viewNewTopUp = Utils.findRequiredView(source, R.id.floating_new_topup, "field 'floatingActionButtonNewTopUp' and method 'onNewTopUpClick'");
        target.floatingActionButtonNewTopUp = Utils.castView(viewNewTopUp, R.id.floating_new_topup, "field 'floatingActionButtonNewTopUp'", FloatingActionButton.class);
        this.viewNewTopUp = viewNewTopUp;

        viewNewTopUp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNewTopUpClick();
            }
        });

        // The next and previous period arrows are bound the same way; their handlers change the
        // period shown in the two date text views below.
        View viewNextPeriod = Utils.findRequiredView(source, R.id.img_next_period, "field 'imageViewNextPeriod' and method 'onNextPeriodClick'");
        target.imageViewNextPeriod = Utils.castView(viewNextPeriod, R.id.img_next_period, "field 'imageViewNextPeriod'", ImageView.class);
        this.viewNextPeriod = viewNextPeriod;

        viewNextPeriod.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNextPeriodClick();
            }
        });

        View viewPreviousPeriod = Utils.findRequiredView(source, R.id.img_previous_period, "field 'imageViewPreviousPeriod' and method 'onPreviousPeriodClick'");
        target.imageViewPreviousPeriod = Utils.castView(viewPreviousPeriod, R.id.img_previous_period, "field 'imageViewPreviousPeriod'", ImageView.class);
        this.viewPreviousPeriod = viewPreviousPeriod;

        viewPreviousPeriod.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPreviousPeriodClick();
            }
        });

        target.textViewDateStartPeriod = Utils.findRequiredViewAsType(source, R.id.txt_date_start_period_navigation, "field 'textViewDateStartPeriod'", TextView.class);
        target.textViewDateEndPeriod = Utils.findRequiredViewAsType(source, R.id.txt_date_end_period_navigation, "field 'textViewDateEndPeriod'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call this implementation, or the target keeps its views
     * and listeners stay attached.
     */
    @Override
    @CallSuper
    public void unbind() {
        MyTopUpsView target = this.target;
        // The target is read, checked and cleared first, so a repeated unbind fails fast instead
        // of nulling fields on a target that may have been bound again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the target from holding the view hierarchy after teardown. The
        // target must not use these fields afterwards.
        target.recyclerView = null;
        target.toolbar = null;
        target.toolbarImageViewShare = null;
        target.toolbarImageViewClose = null;
        target.imageViewCurrentBalanceEdit = null;
        target.textViewCurrentBalanceValue = null;
        target.textViewCurrentBalanceTitle = null;
        target.textViewCounterTopUpValue = null;
        target.textViewTotalTopUpValue = null;
        target.floatingActionButtonNewTopUp = null;
        target.imageViewNextPeriod = null;
        target.imageViewPreviousPeriod = null;
        target.textViewDateStartPeriod = null;
        target.textViewDateEndPeriod = null;

        // Each listener captures target, so it is removed to cut the view's reference to the
        // target before the stored view itself is dropped.
        viewShare.setOnClickListener(null);
        viewShare = null;

        viewClose.setOnClickListener(null);
        viewClose = null;

        viewEditCurrentBalance.setOnClickListener(null);
        viewEditCurrentBalance = null;

        viewNewTopUp.setOnClickListener(null);
        viewNewTopUp = null;

        viewNextPeriod.setOnClickListener(null);
        viewNextPeriod = null;

        viewPreviousPeriod.setOnClickListener(null);
        viewPreviousPeriod = null;
    }
}
