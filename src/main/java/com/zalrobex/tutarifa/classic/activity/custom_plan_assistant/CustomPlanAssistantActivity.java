/*
 * Hosts the custom plan question assistant: it inflates the holder layout, builds a
 * CustomPlanAssistantPresenter with the tracker from the base activity, and forwards lifecycle
 * calls, back presses and each question fragment's newly created presenter to it, so the step
 * logic lives in that presenter.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.os.Bundle;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseMVPActivity;

public class CustomPlanAssistantActivity extends BaseMVPActivity implements CustomPlanQuestionFragment.OnCustomPlanQuestionFragmentListener {

    private CustomPlanAssistantPresenter customPlanAssistantPresenter;

    /**
     * Does not call super, so the system never pops the fragment back stack on its own; the
     * presenter steps the question list back and pops in step, or finishes on the first question.
     */
    @Override
    public void onBackPressed() {
        customPlanAssistantPresenter.onClickPrevious();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getActivityLayout());

        customPlanAssistantPresenter = new CustomPlanAssistantPresenter(trackerManager, this, getRootView());
        customPlanAssistantPresenter.onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        customPlanAssistantPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        customPlanAssistantPresenter.onResume();
    }

    @Override
    public void onViewCreated(CustomPlanQuestionPresenter customPlanQuestionPresenter) {
        customPlanAssistantPresenter.setCustomPlanQuestionPresenter(customPlanQuestionPresenter);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_custom_plan_question;
    }
}
