package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.Plan;

import java.util.List;

/**
 * A screen offering several options. Only options valid for at least one filtered plan stay
 * enabled, and with exactly one the screen is skipped.
 */
public abstract class MultiOptionConfigBaseFragment extends ConfigBaseFragment {

    private List<Integer> types;
    /**
     * Number of options some filtered plan satisfies. It stays 0 when types or the presenter is
     * null.
     */
    int totalOptionsEnabled;

    /**
     * Last option found valid. When totalOptionsEnabled is 1, this is that single option, passed
     * on when skipping.
     */
    private Integer lastType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs once per creation. It removes valid options from types, so only invalid ones are
        // left afterwards.
        filterActions();
    }

    @Override
    public void onStart() {
        super.onStart();

        // By now types holds only options no plan satisfied.
        if (types != null) {
            disableActions(types);
        }

        skipIfNecessary();
    }

    /**
     * Filters the available actions, based on the plansFiltered. If a plan is valid for a given action,
     * it is removed from the action list and, at the end of the plansFiltered loop, the action list
     * only contains invalid actions.
     */
    private void filterActions() {

        totalOptionsEnabled = 0;

        if ((types = getTypes()) == null || planSetupAssistantPresenter == null) {
            return;
        }

        for (Plan plan : planSetupAssistantPresenter.getPlansFiltered()) {

            // Example: with types [1,2,3], a plan valid for 1 and 3 leaves [2] and a count of 2. A
            // plan valid for 2 then empties it and the loop stops.
            if (types.size() <= 0) {
                break; // all options already enabled, do not need more plansFiltered
            }

            // iterate in reverse so removing an entry doesn't shift the ones still to check
            for (int i = types.size() - 1; i >= 0; i--) {
                Integer type = types.get(i);
                if (isValid(plan, type)) {
                    lastType = type;
                    types.remove(i);
                    totalOptionsEnabled++;
                }
            }
        }
    }

    private void skipIfNecessary() {
        if (totalOptionsEnabled == 1) {
            // only one option enabled, skip to the next screen
            //  IF YOU'RE GETTING BACK FROM THE NEXT SCREEN, YOU WANT TO GO BACK. OTHERWISE, WE GO NEXT

            if (planSetupAssistantPresenter.isGoingBack()) {
                planSetupAssistantPresenter.skipPrevious(getConfigFragmentId());
            } else {
                planSetupAssistantPresenter.skip(getConfigFragmentId(), lastType);
            }
        }
    }

    /**
     * Disables a collection of actions
     */
    private void disableActions(List<Integer> types) {
        for (Integer disabledAction : types) {
            disableAction(disabledAction);
        }
    }

    /**
     * Disables a single action
     */
    public abstract void disableAction(Integer visibleButton);

    /**
     * Returns an unique identifier for this config fragment
     */
    public abstract int getConfigFragmentId();

    /**
     * Returns the collection of possible actions. Some will be invalid depending on the plansFiltered.
     */
    public abstract List<Integer> getTypes();

    /**
     * Checks if a given plan is valid for a given action.
     */
    public abstract boolean isValid(Plan plan, Integer value);

    /**
     * Disables a button for a given view id.
     */
    public void disableButton(int viewId) {
        // getView() is non-null only while the fragment's view exists, and the id must be inside
        // it.
        getView()
                .findViewById(viewId)
                .setEnabled(false);
    }

    public interface SelectOption {
        /**
         * Selects an option on the given screen.
         */
        void select(int fromScreen, Integer option);

        /**
         * Skips forward from the given screen with the given option.
         */
        void skip(int fromScreen, Integer option);

        /**
         * Same as above, except it will try to skip backwards instead
         */
        void skipPrevious(int fromScreen);

        /**
         * If the user is going back, this method will return true.
         */
        boolean isGoingBack();
    }

}
