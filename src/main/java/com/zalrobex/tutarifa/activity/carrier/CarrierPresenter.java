/*
 * Contract a carrier plan-detail screen uses to drive its presenter.
 */
package com.zalrobex.tutarifa.activity.carrier;

import android.view.View;

public interface CarrierPresenter {
    void initFragmentView(View rootView);
    void onResume();
    void onPause();
}
