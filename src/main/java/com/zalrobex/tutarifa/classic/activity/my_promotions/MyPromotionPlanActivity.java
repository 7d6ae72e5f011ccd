/*
 * Opens a screen for one promotion plan. After the layout is set, it builds a presenter from the
 * launching intent and hands it the content root to bind.
 */
package com.zalrobex.tutarifa.classic.activity.my_promotions;

import android.os.Bundle;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseMVPActivity;

import timber.log.Timber;

public class MyPromotionPlanActivity extends BaseMVPActivity {

    private MyPromotionPlanPresenter myPromotionPlanPresenter;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_my_promotion_plan;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());

        try {
            myPromotionPlanPresenter = new MyPromotionPlanPresenter(trackerManager, this);
        } catch (ExceptionInInitializerError e) {
            Timber.e(e, "Not received a promotion to show it");
            finish();
            return;
        }


        myPromotionPlanPresenter.setView(findViewById(android.R.id.content));
    }


}
