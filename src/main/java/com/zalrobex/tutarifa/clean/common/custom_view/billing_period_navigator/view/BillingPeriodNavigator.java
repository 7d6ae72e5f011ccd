/*
 * Custom Android layout that shows one billing period as formatted start and end dates between
 * previous and next arrows, with a spinner while loading. It is the BillingPeriodNavigatorView for
 * a presenter that holds the period list and decides what to draw. Most of its getters and
 * navigation methods forward to that presenter. Attaching to a window starts a load, and arrow
 * taps reach the presenter through the click bindings.
 */
package com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.presenter.BillingPeriodNavigatorPresenter;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetBillingPeriods;
import com.hannesdorfmann.mosby3.mvp.layout.MvpRelativeLayout;

import org.joda.time.base.AbstractInterval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BillingPeriodNavigator extends MvpRelativeLayout<BillingPeriodNavigatorView, BillingPeriodNavigatorPresenter> implements BillingPeriodNavigatorView {

    @BindView(R.id.rlay_navigator_background)
    RelativeLayout rlayBackground;
    @BindView(R.id.rlay_period)
    RelativeLayout rlayPeriod;
    @BindView(R.id.imb_next_period)
    ImageButton imbNextPeriod;
    @BindView(R.id.imb_previous_period)
    ImageButton imbPreviousPeriod;
    @BindView(R.id.txt_period_start)
    TextView txtPeriodStart;
    @BindView(R.id.txt_period_end)
    TextView txtPeriodEnd;
    @BindView(R.id.pb_loading_period)
    ProgressBar pbLoadingPeriod;

    /**
     * Read only in createPresenter, so setListener must be called before the presenter is created
     * for the presenter to receive it.
     */
    @Nullable
    private BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback listener;

    @NonNull
    @Override
    public BillingPeriodNavigatorPresenter createPresenter() {
        return new BillingPeriodNavigatorPresenter(new GetBillingPeriods(), listener);
    }

    public BillingPeriodNavigator(Context context) {
        super(context);
    }

    public BillingPeriodNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the background color at index 0 of the BillingPeriodNavigator styleable,
        // defaulting to link_blue; the array is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BillingPeriodNavigator, 0, 0);
        int navigatorBackgroundColor = typedArray.getColor(0, ContextCompat.getColor(getContext(), R.color.link_blue));
        typedArray.recycle();

        // Layout editor previews skip inflation and binding. Inflation must come before
        // setBackgroundColor because the override paints the bound rlayBackground.
        if (!isInEditMode()) {
            initializeControls(context);
            setBackgroundColor(navigatorBackgroundColor);
        }
    }

    private void initializeControls(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout and returns this, so the binding fills
        // this object's fields and click handlers.
        final View view = layoutInflater.inflate(R.layout.billing_period_navigator, this);

        ButterKnife.bind(view, this);
    }

    @Override
    public void drawPeriod(BillingPeriod currentPeriod) {
        txtPeriodStart.setVisibility(View.VISIBLE);
        txtPeriodEnd.setVisibility(View.VISIBLE);

        DateTimeFormatter formatter = DateTimeFormat.forPattern(getContext().getString(R.string.format_date_long));

        AbstractInterval currentInterval = currentPeriod.getPeriod();

        String periodStartString = formatter.print(currentInterval.getStart());
        txtPeriodStart.setText(periodStartString);

        String periodEndString = formatter.print(currentInterval.getEnd());
        txtPeriodEnd.setText(periodEndString);
    }

    @Override
    public BillingPeriod getCurrent() {
        return presenter.getCurrentBillingPeriod();
    }

    @Override
    public int getCurrentPeriodIndex() {
        return presenter.getCurrentPeriodIndex();
    }

    @Override
    public BillingPeriod getMostRecentPeriod() {
        // Only this getter and the two goToPeriod methods tolerate a missing presenter; the rest
        // assume it exists.
        return presenter != null ? presenter.getMostRecentPeriod() : null;
    }

    public BillingPeriod getPeriodAt(int index) {
        return presenter.getPeriodAt(index);
    }

    @Override
    public int getPeriodCount() {
        return presenter.getPeriodCount();
    }


    @Override
    public void goToPeriod(BillingPeriod indexedBillingPeriod) {
        if (presenter != null) {
            presenter.goToPeriod(indexedBillingPeriod);
        }
    }

    public void goToPeriod(int periodIndex) {
        if (presenter != null) {
            presenter.goToPeriod(periodIndex);
        }
    }

    @OnClick(R.id.imb_next_period)
    public void gotoNextPeriod() {
        presenter.goToNextPeriod();
    }

    @OnClick(R.id.imb_previous_period)
    public void gotoPreviousPeriod() {
        presenter.goToPreviousPeriod();
    }
    @Override
    protected void onAttachedToWindow() {
        // The base class runs first so the presenter has this view attached, and the loading calls
        // reach it instead of the no-op fallback; each reattachment starts a new load.
        super.onAttachedToWindow();
        presenter.loadPeriods();
    }

    @Override
    public void reload() {
        presenter.loadPeriods();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        rlayBackground.setBackgroundColor(backgroundColor);
    }

    public void setListener(BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setNextPeriodButtonVisibility(int visibility) {
        imbNextPeriod.setVisibility(visibility);
    }

    @Override
    public void setPreviousPeriodButtonVisibility(int visibility) {
        imbPreviousPeriod.setVisibility(visibility);
    }

    @Override
    public void showContent() {
        pbLoadingPeriod.setVisibility(GONE);
        rlayPeriod.setVisibility(VISIBLE);
    }

    @Override
    public void showError() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.error_message_unknown_error)
                .positiveText(R.string.general_ok)
                .show();
    }

    @Override
    public void showLoading() {
        rlayPeriod.setVisibility(GONE);
        pbLoadingPeriod.setVisibility(VISIBLE);
    }
}
