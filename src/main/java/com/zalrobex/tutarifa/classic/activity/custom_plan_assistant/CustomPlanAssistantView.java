/*
 * Puts question fragments into the activity's holder frame for the assistant presenter, using the
 * fragment manager the presenter supplies.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;

public class CustomPlanAssistantView {

    @BindView(R.id.activity_custom_plan_question_fragment_holder) FrameLayout customPlanQuestionFragment;

    private final CustomPlanAssistantPresenter customPlanAssistantPresenter;

    public CustomPlanAssistantView(CustomPlanAssistantPresenter customPlanAssistantPresenter, View rootView) {
        this.customPlanAssistantPresenter = customPlanAssistantPresenter;
        ButterKnife.bind(this, rootView);
    }

    /**
     * Each call replaces the holder's content and adds the transaction to the back stack, giving
     * one entry per question shown, so the presenter's popBackStack returns to the previous
     * question.
     */
    public void changeFragment(@NonNull final CustomPlanQuestionFragment fragment){
        final FragmentTransaction transaction;
        transaction = customPlanAssistantPresenter.getFragmentManager().beginTransaction();

        transaction.replace(R.id.activity_custom_plan_question_fragment_holder, fragment);
        transaction.addToBackStack(fragment.getTag());
        transaction.commit();
    }
}
