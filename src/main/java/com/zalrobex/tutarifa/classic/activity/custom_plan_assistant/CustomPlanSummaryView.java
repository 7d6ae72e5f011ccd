/*
 * Drives the summary screen of the custom plan assistant. It fills the carrier's main ball, the
 * call, data and SMS balls and the chosen plan name, and shows a card of four steps that are
 * ticked off one at a time. Progress is held only in the enabled flags of the four step text
 * views. resetSteps clears them, and each stepFinished call enables the first disabled step, until
 * a call after all four asks the presenter to save and finish. Views are bound in the constructor,
 * and every tap is forwarded unchanged to the presenter.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CustomPlanSummaryView {

    private final CustomPlanSummaryPresenter customPlanSummaryPresenter;

    @BindView(R.id.include_toolbar) Toolbar toolbar;
    @BindView(R.id.img_left) ImageView toolbarImageViewClose;

    @BindView(R.id.custom_plan_ball_main) Ball ballMain;
    @BindView(R.id.custom_plan_ball_call) Ball ballCall;
    @BindView(R.id.custom_plan_ball_data) Ball ballData;
    @BindView(R.id.custom_plan_ball_sms) Ball ballSms;
    @BindView(R.id.custom_plan_plan_label_textview) TextView txtPlanLabel;
    @BindView(R.id.custom_plan_plan_value_textview) TextView txtPlanSelected;

    @BindView(R.id.card_steps_custom_plan) CardView cardSteps;
    @BindView(R.id.summary_card_text) TextView txtSummaryCard;
    @BindView(R.id.layout_custom_plan_steps) LinearLayout lrlStepsLayout;
    @BindView(R.id.txt_custom_plan_summary_step1) TextView txtStep1;
    @BindView(R.id.txt_custom_plan_summary_step2) TextView txtStep2;
    @BindView(R.id.txt_custom_plan_summary_step3) TextView txtStep3;
    @BindView(R.id.txt_custom_plan_summary_step4) TextView txtStep4;
    @BindView(R.id.btn_custom_plan_final_step) Button btnFinalStepButton;

    /**
     * Values match the loop counter in stepFinished, one per case; FIFTH has no text view and
     * stands for the save-and-finish action.
     */
    public static class FinishedStep {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        public static final int FOURTH = 4;
        public static final int FIFTH = 5;
    }

    public CustomPlanSummaryView(CustomPlanSummaryPresenter customPlanSummaryPresenter, View view) {
        this.customPlanSummaryPresenter = customPlanSummaryPresenter;
        ButterKnife.bind(this, view);
    }

    /**
     * All three ball texts share the carrier's foreground colour, drawn on its background colour.
     */
    private void colourMainBall(int mainCarrierForeColor, int mainCarrierBackColor){
        ballMain.setTopTextColor(mainCarrierForeColor);
        ballMain.setCenterTextColor(mainCarrierForeColor);
        ballMain.setBottomTextColor(mainCarrierForeColor);
        ballMain.setBallColor(mainCarrierBackColor);
    }

    /**
     * Replaces the view's layout params with new wrap-content ones, so any size, weight or margin
     * set on it in the layout is dropped once the step is done.
     */
    private void enableAndResizeStepTextView(TextView textView) {
        textView.setEnabled(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
    }

    private void hideStepsLayoutAndShowFinalStepButton() {
        lrlStepsLayout.setVisibility(View.GONE);
        btnFinalStepButton.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty URLs are skipped, leaving the carrier name from setMainBallTopText. Picasso
     * loads asynchronously; the callback swaps to the image on success and back to the text on
     * failure, so a failed load leaves the name visible.
     */
    private void loadMainImageUrl(String imgUrl){
        if(!TextUtils.isEmpty(imgUrl)){
            final ImageView mainImageView = ballMain.getTopImageContainer();
            Picasso.with(mainImageView.getContext()).load(imgUrl).into(mainImageView, new Callback() {
                @Override
                public void onSuccess() {
                    ballMain.showTopImage();
                    ballMain.hideTopText();
                }

                @Override
                public void onError() {
                    ballMain.hideTopImage();
                    ballMain.showTopText();
                }
            });
        }
    }

    /**
     * Shows the upper-cased name first so it is visible while an image loads or when none applies;
     * only carriers reporting isContractible get an image attempt. getName must not return null.
     */
    private void setMainBallTopText(Carrier currentUserCarrier){
        ballMain.showTopText();
        ballMain.hideTopImage();
        ballMain.setTopText(currentUserCarrier.getName().toUpperCase());
        if(currentUserCarrier.isContractible()){
            loadMainImageUrl(currentUserCarrier.getUrlImage());
        }
    }

    /**
     * Replaces the card text and swaps the step list for the final-step button.
     */
    private void showFinalStep() {
        txtSummaryCard.setText(R.string.custom_plan_summary_step4_text);
        hideStepsLayoutAndShowFinalStepButton();
    }

    /**
     * Marks all four steps undone so the next stepFinished starts at step one; card text,
     * visibility and layout params changed by earlier steps are left as they are.
     */
    public void resetSteps(){
        txtStep1.setEnabled(false);
        txtStep2.setEnabled(false);
        txtStep3.setEnabled(false);
        txtStep4.setEnabled(false);
    }

    public void setPlanSelected(String plan){
        txtPlanSelected.setText(plan.toUpperCase());
    }

    /**
     * Walks the steps in order, stopping at the first disabled one after enabling it. Example:
     * with steps 1 and 2 enabled, a call passes 1 and 2, enables step 3 and leaves the step 3
     * text. With all four enabled, it passes 1 to 4, runs showFinalStep again, and i reaches 5,
     * which calls saveAndFinishCustomPlanQuest.
     */
    public void stepFinished(){
        boolean finished = false;
        int i = 1;
        while(i <= 5 && !finished) {
            switch (i) {
                case FinishedStep.FIRST:
                    if (!txtStep1.isEnabled()) {
                        finished = true;
                        enableAndResizeStepTextView(txtStep1);
                    }
                    // Set whether or not this step was just finished; a later step overwrites it,
                    // so the card shows the text of the last step reached.
                    txtSummaryCard.setText(R.string.custom_plan_summary_step1_text);
                    break;

                case FinishedStep.SECOND:
                    if (!txtStep2.isEnabled()) {
                        finished = true;
                        enableAndResizeStepTextView(txtStep2);
                    }
                    txtSummaryCard.setText(R.string.custom_plan_summary_step2_text);
                    break;

                case FinishedStep.THIRD:
                    if (!txtStep3.isEnabled()) {
                        finished = true;
                        enableAndResizeStepTextView(txtStep3);
                    }
                    txtSummaryCard.setText(R.string.custom_plan_summary_step3_text);
                    break;

                case FinishedStep.FOURTH:
                    if (!txtStep4.isEnabled()) {
                        finished = true;
                        enableAndResizeStepTextView(txtStep4);
                    }
                    // Runs both when step four is just finished and on every later pass through
                    // it.
                    showFinalStep();
                    break;

                // Reached only when all four steps are already enabled.
                case FinishedStep.FIFTH:
                    customPlanSummaryPresenter.saveAndFinishCustomPlanQuest();
                    finished = true;
                    break;
            }
            i++;
        }
    }

    public void fillMainBall(Carrier currentUserCarrier){
        setMainBallTopText(currentUserCarrier);
        colourMainBall(currentUserCarrier.getForeColor(), currentUserCarrier.getBackColor());
    }

    /**
     * The array needs at least two entries: index 0 becomes the centre text and index 1 the bottom
     * text; fewer throws ArrayIndexOutOfBoundsException.
     */
    public void fillCallBall(String[] consumptionCallsInfo){
        ballCall.setBallColor(ballCall.getResources().getColor(R.color.dark_blue));
        ballCall.setBallType(1);
        ballCall.setTopImage(ResourcesCompat.getDrawable(ballCall.getResources(), R.drawable.ico_consumption_ball_calls, null));
        ballCall.setTopImageSize(ballCall.getResources().getDimension(R.dimen.my_consumption_top_general_img_width), ballCall.getResources().getDimension(R.dimen.my_consumption_top_general_img_height));
        ballCall.setCenterText(consumptionCallsInfo[0]);
        ballCall.setBottomText(consumptionCallsInfo[1]);
    }

    /**
     * Same as fillCallBall with the data colour and icon, reading the same two indexes.
     */
    public void fillInternetBall(String[] consumptionEightsInfo){
        ballData.setBallColor(ballData.getResources().getColor(R.color.data_blue));
        ballData.setBallType(1);
        ballData.setTopImage(ResourcesCompat.getDrawable(ballData.getResources(), R.drawable.ico_consumption_ball_data, null));
        ballData.setTopImageSize(ballData.getResources().getDimension(R.dimen.my_consumption_top_general_img_width), ballData.getResources().getDimension(R.dimen.my_consumption_top_general_img_height));
        ballData.setCenterText(consumptionEightsInfo[0]);
        ballData.setBottomText(consumptionEightsInfo[1]);
    }

    public void fillSmsBall(String[] consumptionEightsInfo){
        ballSms.setBallColor(ballSms.getResources().getColor(R.color.sms_blue));
        ballSms.setBallType(1);
        ballSms.setTopImage(ResourcesCompat.getDrawable(ballSms.getResources(), R.drawable.ico_consumption_ball_sms, null));
        ballSms.setTopImageSize(ballSms.getResources().getDimension(R.dimen.my_consumption_top_general_img_width), ballSms.getResources().getDimension(R.dimen.my_consumption_top_general_img_height));
        ballSms.setCenterText(consumptionEightsInfo[0]);
        ballSms.setBottomText(consumptionEightsInfo[1]);
    }

    @OnClick(R.id.img_left)
    public void onClickCloseToolbar() {
        customPlanSummaryPresenter.onCloseClick();
    }

    @OnClick(R.id.custom_plan_ball_main)
    public void onClickMainBall(){
        customPlanSummaryPresenter.onClickMainBall();
    }

    @OnClick(R.id.custom_plan_ball_call)
    public void onClickCallBall(){
        customPlanSummaryPresenter.onClickCallBall();
    }

    @OnClick(R.id.custom_plan_ball_data)
    public void onClickInternetBall(){
        customPlanSummaryPresenter.onClickInternetBall();
    }

    @OnClick(R.id.custom_plan_ball_sms)
    public void onClickSmsBall(){
        customPlanSummaryPresenter.onClickSmsBall();
    }

    @OnClick(R.id.btn_custom_plan_final_step)
    public void onClickFinalStep(){
        customPlanSummaryPresenter.onClickFinalStep();
    }
}
