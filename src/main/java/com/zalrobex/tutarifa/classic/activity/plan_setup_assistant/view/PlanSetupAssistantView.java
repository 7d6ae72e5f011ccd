/*
 * Drives the widgets of the plan setup assistant screen for a presenter. The Builder keeps the
 * activity through a weak reference and holds the presenter, and build binds the annotated fields
 * against the activity's root view. Methods called by the presenter turn a step number into
 * breadcrumb states (disabled, enabled or passed), into animated expanding and collapsing of the
 * status card and the chips layout, and into the start button's visibility and the close icon.
 * Clicks on the carrier and plan views go back to the presenter. initializeActionBar must run
 * before setImgLeftProperty or updateViewsVisibility, because only it assigns imgClose.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantPresenter;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;

import java.lang.ref.WeakReference;

public class PlanSetupAssistantView {

    /**
     * Receives user actions such as close, carrier clicks and plan selection, and decides what the
     * view shows next.
     */
    private final PlanSetupAssistantPresenter planSetupAssistantPresenter;
    /**
     * Weak, so this view does not keep the activity alive. Every method that reads resources or
     * creates views dereferences it, so calls are valid only while the activity still exists.
     */
    private final WeakReference<PlanSetupAssistantActivity> planSetupAssistantActivityWeakReference;
    @BindView(R.id.text_step_carrier_number)
    TextView txtStepCarrierNumber;
    @BindView(R.id.text_step_carrier)
    TextView txtStepCarrier;
    @BindView(R.id.text_step_plan_number)
    TextView txtStepPlanNumber;
    @BindView(R.id.text_step_plan)
    TextView txtStepPlan;
    @BindView(R.id.text_step_final_number)
    TextView txtStepFinalNumber;
    @BindView(R.id.text_step_final)
    TextView txtStepFinal;
    @BindView(R.id.rlay_status)
    CardView rlayStatus;
    @BindView(R.id.lay_plan_container)
    LinearLayout layPlanContainer;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.txt_plan_config_carrier)
    TextView txtCarrierSelected;
    @BindView(R.id.imb_carrier)
    ImageButton imbCarrier;
    @BindView(R.id.txt_plan_config_plans)
    TextView txtPlans;
    @BindView(R.id.lay_chips)
    LinearLayout layChips;
    @BindView(R.id.separatorChips)
    View separatorChips;
    @BindView(R.id.txt_plan)
    TextView txtPlan;
    @BindView(R.id.txt_carrier)
    TextView txtCarrierTitle;
    /**
     * Not bound by ButterKnife; it stays null until initializeActionBar inflates the custom action
     * bar.
     */
    private ImageView imgClose;

    public PlanSetupAssistantView(Builder builder, View view) {
        // Fills every @BindView field from the given view. No bound field may be used before this
        // runs.
        ButterKnife.bind(this, view);
        planSetupAssistantPresenter = builder.planSetupAssistantPresenter;
        planSetupAssistantActivityWeakReference = builder.planSetupAssistantActivityWeakReference;
    }

    /**
     * Uses the same resource duration as expandView, but passes mode 1 and sets no target height,
     * where expandView passes 0 and a height.
     */
    private void collapseView(View view) {
        Animations.ExpandCollapseAnimation anim = new Animations.ExpandCollapseAnimation(view,
                planSetupAssistantActivityWeakReference.get().getResources().getInteger(
                        R.integer.fragment_animation_duration),
                1);

        view.startAnimation(anim);
    }

    private void launchChoosePlanActivity() {
        planSetupAssistantPresenter.showChoosePlanActivityManuallyIfNecessary();
    }


    /**
     * measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so the view reports
     * its natural content size. Callers then read getMeasuredWidth or getMeasuredHeight as chip
     * widths or as animation target heights.
     */
    private void measureView(View view) {
        view.measure(0, 0);
    }

    /**
     * The number view is disabled and its label restored from resId, which undoes the step_passed
     * text set by breadcrumbPassed. The one-argument setTextAppearance exists only from API 23, so
     * older versions need the Context overload.
     */
    public void breadcrumbDisabled(TextView txtNumber, @StringRes int resId, TextView txtText) {
        txtNumber.setEnabled(false);
        txtNumber.setText(planSetupAssistantActivityWeakReference.get().getString(resId));
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            txtText.setTextAppearance(R.style.BreadcrumbDisabled);
        } else {
            txtText.setTextAppearance(planSetupAssistantActivityWeakReference.get(),
                    R.style.BreadcrumbDisabled);
        }
    }

    public void breadcrumbEnabled(TextView txtNumber, @StringRes int resId, TextView txtText) {
        txtNumber.setEnabled(true);
        txtNumber.setText(planSetupAssistantActivityWeakReference.get().getString(resId));
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            txtText.setTextAppearance(R.style.BreadcrumbEnabled);
        } else {
            txtText.setTextAppearance(planSetupAssistantActivityWeakReference.get(),
                    R.style.BreadcrumbEnabled);
        }
    }

    /**
     * Replaces the step number with the same step_passed text for every step, so enableStep and
     * disableStep must resupply the number through resId.
     */
    public void breadcrumbPassed(TextView txtNumber, TextView txtText) {
        txtNumber.setEnabled(true);
        txtNumber
                .setText(planSetupAssistantActivityWeakReference.get().getResources().getString(R.string.step_passed));
        if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {
            txtText.setTextAppearance(R.style.BreadcrumbPassed);
        } else {
            txtText.setTextAppearance(planSetupAssistantActivityWeakReference.get(),
                    R.style.BreadcrumbPassed);
        }
    }

    /**
     * Steps 1, 2 and 3 map to the carrier, plan and final breadcrumb pairs; any other value
     * changes nothing. enableStep and passStep use the same mapping.
     */
    public void disableStep(int step) {
        switch (step) {
            case 1:
                breadcrumbDisabled(txtStepCarrierNumber, R.string.step_carrier, txtStepCarrier);
                break;
            case 2:
                breadcrumbDisabled(txtStepPlanNumber, R.string.step_plan, txtStepPlan);
                break;
            case 3:
                breadcrumbDisabled(txtStepFinalNumber, R.string.step_final, txtStepFinal);
                break;
        }
    }

    public void enableStep(int step) {
        switch (step) {
            case 1:
                breadcrumbEnabled(txtStepCarrierNumber, R.string.step_carrier, txtStepCarrier);
                break;
            case 2:
                breadcrumbEnabled(txtStepPlanNumber, R.string.step_plan, txtStepPlan);
                break;
            case 3:
                breadcrumbEnabled(txtStepFinalNumber, R.string.step_final, txtStepFinal);
                break;
        }
    }

    /**
     * Expands a view to a specific height using the fragment animation duration
     *
     * @param view   view to expand
     * @param height Final height of view
     */
    public void expandView(View view, int height) {
        Animations.ExpandCollapseAnimation anim = new Animations.ExpandCollapseAnimation(view,
                planSetupAssistantActivityWeakReference.get().getResources().getInteger(R.integer.fragment_animation_duration),
                0);
        anim.setHeight(height);
        view.startAnimation(anim);
    }

    /**
     * Inflating with a null root ignores the layout's root params, so the toolbar's addView
     * supplies default params. The right icon is INVISIBLE rather than GONE, so it still takes up
     * its space in the row.
     */
    public void initializeActionBar() {
        PlanSetupAssistantActivity mParent = planSetupAssistantActivityWeakReference.get();
        Toolbar toolbar = (Toolbar) mParent.findViewById(R.id.include_toolbar);
        View actionBarView = mParent.getLayoutInflater().inflate(R.layout.actionbar_custom, null);

        imgClose = actionBarView.findViewById(R.id.img_left);
        imgClose.setImageResource(R.drawable.ico_header_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                planSetupAssistantPresenter.handleClose();
            }
        });

        ImageView imgRight = actionBarView.findViewById(R.id.img_right);
        imgRight.setVisibility(View.INVISIBLE);

        TextView txtTitle = actionBarView.findViewById(R.id.txt_title);
        txtTitle.setText(R.string.plan_conf_title);

        toolbar.addView(actionBarView);
    }

    /**
     * Three carrier views share one listener that calls onClickCarrierText. Both plan texts share
     * another that asks the presenter to open plan selection if needed.
     */
    public void initializeControls() {
        View.OnClickListener openPlanListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                launchChoosePlanActivity();
            }
        };

        View.OnClickListener carrierClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                planSetupAssistantPresenter.onClickCarrierText();
            }
        };
        txtCarrierTitle.setOnClickListener(carrierClickListener);
        txtCarrierSelected.setOnClickListener(carrierClickListener);
        imbCarrier.setOnClickListener(carrierClickListener);

        txtPlans.setOnClickListener(openPlanListener);
        txtPlan.setOnClickListener(openPlanListener);
    }

    public void passStep(int step) {
        switch (step) {
            case 1:
                breadcrumbPassed(txtStepCarrierNumber, txtStepCarrier);
                break;
            case 2:
                breadcrumbPassed(txtStepPlanNumber, txtStepPlan);
                break;
            case 3:
                breadcrumbPassed(txtStepFinalNumber, txtStepFinal);
                break;
        }
    }

    /**
     * Lays out the given chip views in rows that fit the screen width
     *
     * @param columnsCount    chip views to lay out
     * @param collapseLayout  when false, a single chip expands the chips layout
     * @param collapseChilds  collapses the chips layout before filling it
     */
    public void populateViews(View[] columnsCount, boolean collapseLayout, boolean collapseChilds) {
        // Rebuilds layChips as a vertical stack of horizontal rows. Each chip counts as its
        // measured width plus 10. Once the running count reaches the usable width, the current row
        // is closed and the chip starts a new row, with the count reset to the chip's bare width.
        // Example: on a 1080 px display the usable width is 1044; with 500 px chips the counts are
        // 510, then 1020 (same row), then 1530, which opens a new row at 500, and the fourth chip
        // makes 1010, giving rows of two chips each.
        WindowManager mWindowManager = planSetupAssistantActivityWeakReference.get().
                getWindowManager();
        Display mDisplay = mWindowManager.getDefaultDisplay();

        // Clears the previous rows so that repeated calls rebuild the layout instead of stacking
        // rows.
        layChips.removeAllViews();

        if (collapseChilds) {
            collapseView(layChips);
        }

        // Usable row width is the display width in pixels minus three 12 px offsets, 36 in total.
        int width = mDisplay.getWidth() - 12 - 12 - 12;
        layChips.setOrientation(LinearLayout.VERTICAL);

        LinearLayout par = new LinearLayout(planSetupAssistantActivityWeakReference.get());
        par.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        par.setGravity(Gravity.START);
        par.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams parLayParams;
        LinearLayout.LayoutParams subParLayParams;
        int countWidth = 0;

        for (int i = 0; i < columnsCount.length; i++) {
            measureView(columnsCount[i]);
            subParLayParams = new LinearLayout.LayoutParams(columnsCount[i].getMeasuredWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Right margin 5 and bottom margin 12 separate chips horizontally and rows vertically.
            subParLayParams.setMargins(0, 0, 5, 12);

            countWidth += columnsCount[i].getMeasuredWidth() + 10;
            if (countWidth >= width) {
                // Row is full: close it and start a new one with this chip
                parLayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                layChips.addView(par, parLayParams);
                par = new LinearLayout(planSetupAssistantActivityWeakReference.get());
                par.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                par.setOrientation(LinearLayout.HORIZONTAL);
                par.setGravity(Gravity.LEFT);
                subParLayParams = new LinearLayout.LayoutParams(columnsCount[i].getMeasuredWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                subParLayParams.setMargins(0, 0, 5, 12);
                par.addView(columnsCount[i], subParLayParams);
                countWidth = columnsCount[i].getMeasuredWidth();
            } else {
                par.addView(columnsCount[i], subParLayParams);
            }
        }

        // The last row is always added, even when empty, so with an empty array layChips holds
        // exactly one empty row.
        layChips.addView(par);


        // One row holding one chip expands the layout to a fixed height of 60 unless
        // collapseLayout is set. One empty row (no chips) collapses it. With more chips the
        // current height is left as it is.
        if (layChips.getChildCount() == 1 && par.getChildCount() == 1) {
            if (!collapseLayout) {
                expandView(layChips, 60);
            }

        } else if (layChips.getChildCount() == 1 && par.getChildCount() == 0) {
            collapseView(layChips);
        }
    }

    /**
     * A color of 0 (transparent) or white both fall back to black text; any other color is applied
     * as given.
     */
    public void setCarrierText(String carrierName, int color) {
        txtCarrierSelected.setText(carrierName);
        if (color == 0 || color == Color.WHITE) {
            txtCarrierSelected.setTextColor(Color.BLACK);
        } else {
            txtCarrierSelected.setTextColor(color);
        }
    }

    /**
     * Allows up to two lines ending in an ellipsis, while setSelectedPlanText forces one line on
     * the same view.
     */
    public void setChoosePlansText(String message) {
        txtPlans.setText(message);
        txtPlans.setSingleLine(false);
        txtPlans.setMaxLines(2);
        txtPlans.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Only step 6 turns off clicking and swaps in the notification icon; every other step restores
     * the clickable close icon.
     */
    public void setImgLeftProperty(int step) {
        if (step != 6) {
            imgClose.setClickable(true);
            imgClose.setImageResource(R.drawable.ico_header_close);
        } else {
            imgClose.setClickable(false);
            imgClose.setImageResource(R.drawable.ic_stat_notify);
        }
    }

    public void setSelectedPlanText(String selectedPlan) {
        txtPlans.setText(selectedPlan);
        txtPlans.setSingleLine(true);
        txtPlans.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Shows a warning dialog with id 1 and cancel and accept buttons; any handling of the answer
     * is left to DialogsCenter's callers.
     */
    public void showCountryNotInWeplanDialog() {
        DialogsCenter.with(planSetupAssistantActivityWeakReference.get())
                .warningMessage()
                .setId(1)
                .setBody(R.string.plan_conf_no_weplan_country)
                .setCancelMessage(R.string.general_cancel)
                .setOkMessage(R.string.general_accept)
                .show();
    }

    /**
     * Switches visibility of the plan container
     */
    public void switchVisibility() {
        Utils.switchViewVisibility(layPlanContainer);
    }

    /**
     * Steps 0 to 6 set up the screen; any other value changes nothing. The start button is visible
     * only at step 6 and is hidden at every other handled step.
     */
    public void updateViewsVisibility(int step, boolean forceAnimation) {
        switch (step) {
            case 0:
                collapseView(rlayStatus);
                setImgLeftProperty(0);
                btnStart.setVisibility(View.GONE);

                break;
            case 1:
                // The card expands only when it is not already visible, so repeated calls for step
                // 1 or 6 do not replay the animation.
                if (rlayStatus.getVisibility() != View.VISIBLE) {
                    // Measures first because a hidden card has no current measured height to use
                    // as the expand target.
                    measureView(rlayStatus);
                    int defaultHeight = rlayStatus.getMeasuredHeight();
                    expandView(rlayStatus, defaultHeight);
                }
                separatorChips.setVisibility(View.INVISIBLE);
                setImgLeftProperty(1);
                btnStart.setVisibility(View.GONE);

                break;
            case 2:
            case 3:
            case 4:
                separatorChips.setVisibility(View.VISIBLE);
                // The chips layout animates open only when it is GONE, so moving between steps 2,
                // 3 and 4 keeps it as it is.
                if (layChips.getVisibility() == View.GONE) {
                    measureView(layChips);
                    int defaultHeight = layChips.getMeasuredHeight();
                    expandView(layChips, defaultHeight);
                }
                setImgLeftProperty(step);
                btnStart.setVisibility(View.GONE);

                break;
            case 5:
                separatorChips.setVisibility(View.VISIBLE);
                // At step 5 the chips layout re-expands to its measured height only when the
                // caller forces it, whatever its current visibility.
                if (forceAnimation) {
                    measureView(layChips);
                    int defaultHeight = layChips.getMeasuredHeight();
                    expandView(layChips, defaultHeight);
                }
                setImgLeftProperty(5);
                btnStart.setVisibility(View.GONE);

                break;
            case 6:
                if (rlayStatus.getVisibility() != View.VISIBLE) {
                    measureView(rlayStatus);
                    int defaultHeight = rlayStatus.getMeasuredHeight();
                    expandView(rlayStatus, defaultHeight);
                }
                separatorChips.setVisibility(View.INVISIBLE);
                // Step 6 shows the status card but collapses the chips and hides their separator.
                collapseView(layChips);
                setImgLeftProperty(6);
                btnStart.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Collects the activity, wrapped in a weak reference at once, and the presenter before the
     * view is built.
     */
    public static class Builder {
        private final WeakReference<PlanSetupAssistantActivity>
                planSetupAssistantActivityWeakReference;
        private final PlanSetupAssistantPresenter planSetupAssistantPresenter;
        private int steps;

        public Builder(PlanSetupAssistantActivity planSetupAssistantActivity, PlanSetupAssistantPresenter
                planSetupAssistantPresenter) {
            this.planSetupAssistantActivityWeakReference = new WeakReference<>(planSetupAssistantActivity);
            this.planSetupAssistantPresenter = planSetupAssistantPresenter;

        }

        public Builder breadcrumb(int stepSelection) {
            steps = stepSelection;
            return this;
        }

        public PlanSetupAssistantView build() {
            // Binds against the view returned by the activity's getRootView, so that view must
            // contain every bound id, and the activity must still be alive at this point.
            return new PlanSetupAssistantView(this, planSetupAssistantActivityWeakReference.get().getRootView());
        }

    }
}
