/*
 * Hosts the top-ups screen: it sets the layout, records the screen for tracking and hands pause
 * and resume to a presenter that drives the view.
 */
package com.zalrobex.tutarifa.classic.activity.my_top_ups;

import android.os.Bundle;
import android.view.View;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseMVPActivity;

public class MyTopUpsActivity extends BaseMVPActivity {
    private MyTopUpsPresenter myTopUpsPresenter;

    @Override
    public View getRootView() {
        return super.getRootView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        trackScreen("top_up", "s_top_up");
        // The presenter is built after setContentView so the root view it receives already holds
        // the inflated layout.
        myTopUpsPresenter = new MyTopUpsPresenter(trackerManager, this, getRootView());
    }

    @Override
    protected void onPause() {
        super.onPause();
        myTopUpsPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myTopUpsPresenter.onResume();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_top_up;
    }
}
