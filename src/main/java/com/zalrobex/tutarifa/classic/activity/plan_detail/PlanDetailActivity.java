/*
 * Shows the details of one plan: the plan's id and custom flag come from intent extras, the plan
 * is loaded from the custom or regular plan query, and lifecycle events are forwarded to a
 * PlanDetailPresenter. The toolbar gets a custom header with back, share and the plan name as
 * title. In onCreate, selectedPlan is loaded before super.onCreate so the overridden setToolbar
 * can read it if the base class calls it during creation. The presenter is built afterwards with
 * parentView, which is only assigned in setHolder.
 */
package com.zalrobex.tutarifa.classic.activity.plan_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseFadingToolbar;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.CheckIfUserHasRated;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.GetCarrierRatings;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase.GetCarrierRatingsConfigParams;

public class PlanDetailActivity extends BaseFadingToolbar {

    /**
     * Extra keys written by openActivity and read by getPlanFromIntent.
     */
    private static final String PLAN_ID = "plan_id";
    private static final String PLAN_IS_CUSTOM = "plan_is_custom";
    private View parentView;
    private PlanDetailPresenter planDetailPresenter;
    private BasePlan selectedPlan;

    /**
     * With no intent, the defaults are id 0 and a regular plan. The custom flag chooses which
     * query loads the id, and the plan's carrier is refreshed before the plan is returned.
     */
    private BasePlan getPlanFromIntent(Intent intent) {
        int idPlan = 0;
        boolean isCustomPlan = false;
        if (intent != null) {
            idPlan = intent.getIntExtra(PLAN_ID, idPlan);
            isCustomPlan = intent.getBooleanExtra(PLAN_IS_CUSTOM, isCustomPlan);
        }
        BasePlan plan;
        if (isCustomPlan) {
            plan = (BasePlan) CustomPlan.doQuery().byId(idPlan);
        } else {
            plan = (BasePlan) Plan.doQuery().byId(idPlan);
        }
        plan.getCarrier().refresh();
        return plan;
    }

    /**
     * Inflates the custom header into the given toolbar. Back goes to the presenter's onFinish and
     * the right icon to onShare, and the center icon is hidden. The listeners read
     * planDetailPresenter only when clicked, so they work once onCreate has built it.
     */
    private Toolbar inflateToolbar(@NonNull Toolbar toolbar) {
        View actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        ImageView imgLeft = (ImageView) actionBarCustom.findViewById(R.id.img_left);
        imgLeft.setImageResource(R.drawable.ico_header_back);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planDetailPresenter.onFinish();
            }
        });

        ImageView imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);

        ImageView imgRight = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planDetailPresenter.onShare();
            }
        });

        TextView txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(selectedPlan.getName());

        toolbar.addView(actionBarCustom);

        return toolbar;
    }

    /**
     * Builds the intent with both extras that getPlanFromIntent reads.
     */
    public static void openActivity(Context context, int idPlan, boolean planIsCustom) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra(PLAN_ID, idPlan);
        intent.putExtra(PLAN_IS_CUSTOM, planIsCustom);
        context.startActivity(intent);
    }

    /**
     * Uses the row's plan id and custom flag.
     */
    public static void openActivity(Context context, ComparisonRow comparisonRow) {
        openActivity(context, comparisonRow.getIdPlan(), comparisonRow.isCustomPlan());
    }

    /**
     * The closing animation is replaced after super.finish, so the screen slides out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right_no_alpha);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        // Must run before super.onCreate so the toolbar title has a plan to show.
        selectedPlan = getPlanFromIntent(getIntent());
        super.onCreate(savedInstance);
        planDetailPresenter = new PlanDetailPresenter(trackerManager,
                this, parentView,
                selectedPlan,
                new GetCarrierRatingsConfigParams(),
                new CheckIfUserHasRated(),
                new GetCarrierRatings()
        );
        planDetailPresenter.onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        planDetailPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        planDetailPresenter.onResume();
    }

    /**
     * Inflates the layout into the root view and keeps parentView, which the presenter receives in
     * onCreate.
     */
    @Override
    protected void setHolder() {
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_plan_detail,
                (ViewGroup) getRootView());
        initializeHolder(parentView);

    }

    @Override
    protected void setToolbar(Toolbar toolbar) {
        toolbar = inflateToolbar(toolbar);
        initializeToolbar(toolbar);
    }

}
