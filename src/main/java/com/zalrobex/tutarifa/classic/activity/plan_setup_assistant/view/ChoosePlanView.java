/*
 * Defines what a plan chooser screen can be asked to do, on top of Mosby's loading, content and
 * error states for a list of ChoosePlan items. This covers the toolbar and header, sorting and
 * filtering, dialogs, progress text, and returning the chosen Plan.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view;

import com.zalrobex.tutarifa.classic.models.ChoosePlan;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ChoosePlanView extends MvpLceView<List<ChoosePlan>> {

    void showToolbarImage();
    void hideToolbarImage();
    void setHeaderImageFromURL(String url);

    void setPlansFoundInToolbarTitle(int size);

    void setToolbarBackgroundColor(int color);

    /**
     * The value is expected to be one of the SortingOption constants.
     */
    void changeSort(@Sort int value);

    void filterData(String query);

    @Override
    void showContent();

    void showNoPlansFoundDialog();

    void hideLoading();

    void showUnknownPlanDialog();

    void goBack();

    void returnChosenPlan(Plan chosenPlan);

    void showHeaderText();

    void hideHeaderText();

    void setToolbarHeaderText(String text);

    void setHeaderColours(int backgroundColour, int textColour);

    /**
     * Passes the full list once more plans have loaded.
     */
    void extraPlansLoaded(List<ChoosePlan> all);

    void showLoading();

    void updateProgress(String text);

    /**
     * Retention SOURCE means the annotation is discarded after compilation, so it only marks which
     * int parameters take a sort option.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Sort {}
    /**
     * The sort option constants, where 0 sorts by name and 1 sorts by quota.
     */
    class SortingOption {
        public static final int NAME = 0;
        public static final int QUOTA = 1;
    }
}
