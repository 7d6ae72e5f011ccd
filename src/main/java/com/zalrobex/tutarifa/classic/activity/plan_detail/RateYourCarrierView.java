/*
 * Compound layout that inflates the rate-your-carrier layout into itself; a click on its button
 * sends a "comparison" tracking event and then opens CarrierRatingActivity. The click reaches
 * onClickRateYourCarrierButton through the ButterKnife binding made at the end of the constructor.
 */
package com.zalrobex.tutarifa.classic.activity.plan_detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.carrier_rating.activity.CarrierRatingActivity;

public class RateYourCarrierView extends LinearLayout {
    private final TrackerManager trackerManager;

    public RateYourCarrierView(Context context, TrackerManager trackerManager) {
        super(context);
        this.trackerManager = trackerManager;
        setOrientation(VERTICAL);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's views as children of this view, so
        // the bind below can find the button; binding before this line would fail.
        layoutInflater.inflate(R.layout.view_rate_your_carrier, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_rate_your_carrier)
    public void onClickRateYourCarrierButton() {
        // The event is sent before the launch, so it is recorded even if starting the activity
        // throws.
        trackEvent("rate_your_carrier");
        openRateYourCarrierActivity();
    }

    private void openRateYourCarrierActivity() {
        Intent intent = new Intent(getContext(), CarrierRatingActivity.class);
        getContext().startActivity(intent);
    }

    private void trackEvent(String action) {
        this.trackerManager.sendEvent("comparison", action);
    }
}
