/*
 * One question page of the assistant. It inflates the question layout and, once the view exists,
 * creates a CustomPlanQuestionPresenter over it and passes it to the host activity. The activity
 * links it to the assistant presenter, so the page receives its current question before it
 * resumes. Pause and resume are forwarded to that presenter, so onViewCreated must run before
 * them.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseFragment;

public class CustomPlanQuestionFragment extends BaseFragment{

    public interface OnCustomPlanQuestionFragmentListener{
        void onViewCreated(CustomPlanQuestionPresenter customPlanQuestionPresenter);
    }

    private CustomPlanQuestionPresenter customPlanQuestionPresenter;
    private OnCustomPlanQuestionFragmentListener onCustomPlanQuestionFragmentListener;

    /**
     * The host must implement the listener; any other activity fails at attach with a
     * ClassCastException that names it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            onCustomPlanQuestionFragmentListener = (OnCustomPlanQuestionFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCustomPlanQuestionFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getFragmentLayout(), container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        customPlanQuestionPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        customPlanQuestionPresenter.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter is built each time the view is created, including when a back-stack pop
        // recreates it, so the presenter is always bound to the current view.
        customPlanQuestionPresenter = new CustomPlanQuestionPresenter(this, view);
        onCustomPlanQuestionFragmentListener.onViewCreated(customPlanQuestionPresenter);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_custom_plan_question_holder;
    }
}
