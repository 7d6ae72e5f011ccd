/*
 * Wires CustomPlanSummaryView to its layout. The constructor finds each view by id in source,
 * casts it to the field's type and stores it on the target. For the six tappable views it also
 * attaches a debounced click listener that calls the matching target method. It keeps those six
 * views in its own fields so that unbind can later detach their listeners after nulling every
 * target field. unbind can run only once.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;

public class CustomPlanSummaryView_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private CustomPlanSummaryView target;

  /**
   * Kept only so unbind can remove the listeners after the target's own fields have been cleared.
   */
  private View mainBallView;
  private View callBallView;
  private View dataBallView;
  private View smsBallView;
  private View finalStepView;
  private View closeView;

  /**
   * Runs on the UI thread. findRequiredView throws if the id is absent from source, and castView
   * throws if the view has another type; the quoted strings name the field and method in that
   * error. The listeners keep the target reachable from the views until unbind.
   */
  @UiThread
  public CustomPlanSummaryView_ViewBinding(final CustomPlanSummaryView target, View source) {
    this.target = target;

    View mainBallResult = Utils.findRequiredView(source, R.id.custom_plan_ball_main, "field 'ballMain' and method 'onClickMainBall'");
    target.ballMain = Utils.castView(mainBallResult, R.id.custom_plan_ball_main, "field 'ballMain'", Ball.class);
    mainBallView = mainBallResult;
    // DebouncingOnClickListener drops taps arriving before the previous one has been handled, so a
    // rapid double tap reaches onClickMainBall once.
    mainBallResult.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainBall();
      }
    });

    View callBallResult = Utils.findRequiredView(source, R.id.custom_plan_ball_call, "field 'ballCall' and method 'onClickCallBall'");
    target.ballCall = Utils.castView(callBallResult, R.id.custom_plan_ball_call, "field 'ballCall'", Ball.class);
    callBallView = callBallResult;
    callBallResult.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCallBall();
      }
    });

    View dataBallResult = Utils.findRequiredView(source, R.id.custom_plan_ball_data, "field 'ballData' and method 'onClickInternetBall'");
    target.ballData = Utils.castView(dataBallResult, R.id.custom_plan_ball_data, "field 'ballData'", Ball.class);
    dataBallView = dataBallResult;
    dataBallResult.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInternetBall();
      }
    });

    View smsBallResult = Utils.findRequiredView(source, R.id.custom_plan_ball_sms, "field 'ballSms' and method 'onClickSmsBall'");
    target.ballSms = Utils.castView(smsBallResult, R.id.custom_plan_ball_sms, "field 'ballSms'", Ball.class);
    smsBallView = smsBallResult;
    smsBallResult.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSmsBall();
      }
    });
    // Views without a click handler are found and cast in one step and keep no extra reference,
    // since there is no listener to remove later.
    target.txtPlanLabel = Utils.findRequiredViewAsType(source, R.id.custom_plan_plan_label_textview, "field 'txtPlanLabel'", TextView.class);
    target.txtPlanSelected = Utils.findRequiredViewAsType(source, R.id.custom_plan_plan_value_textview, "field 'txtPlanSelected'", TextView.class);
    target.cardSteps = Utils.findRequiredViewAsType(source, R.id.card_steps_custom_plan, "field 'cardSteps'", CardView.class);
    target.txtSummaryCard = Utils.findRequiredViewAsType(source, R.id.summary_card_text, "field 'txtSummaryCard'", TextView.class);
    target.lrlStepsLayout = Utils.findRequiredViewAsType(source, R.id.layout_custom_plan_steps, "field 'lrlStepsLayout'", LinearLayout.class);
    target.txtStep1 = Utils.findRequiredViewAsType(source, R.id.txt_custom_plan_summary_step1, "field 'txtStep1'", TextView.class);
    target.txtStep2 = Utils.findRequiredViewAsType(source, R.id.txt_custom_plan_summary_step2, "field 'txtStep2'", TextView.class);
    target.txtStep3 = Utils.findRequiredViewAsType(source, R.id.txt_custom_plan_summary_step3, "field 'txtStep3'", TextView.class);
    target.txtStep4 = Utils.findRequiredViewAsType(source, R.id.txt_custom_plan_summary_step4, "field 'txtStep4'", TextView.class);

    View finalStepResult = Utils.findRequiredView(source, R.id.btn_custom_plan_final_step, "field 'btnFinalStepButton' and method 'onClickFinalStep'");
    target.btnFinalStepButton = Utils.castView(finalStepResult, R.id.btn_custom_plan_final_step, "field 'btnFinalStepButton'", Button.class);
    finalStepView = finalStepResult;
    finalStepResult.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinalStep();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.include_toolbar, "field 'toolbar'", Toolbar.class);

    View closeResult = Utils.findRequiredView(source, R.id.img_left, "field 'toolbarImageViewClose' and method 'onClickCloseToolbar'");
    target.toolbarImageViewClose = Utils.castView(closeResult, R.id.img_left, "field 'toolbarImageViewClose'", ImageView.class);
    closeView = closeResult;
    closeResult.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseToolbar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlanSummaryView target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the target is released even though the listeners are removed
    // afterwards.
    this.target = null;

    target.ballMain = null;
    target.ballCall = null;
    target.ballData = null;
    target.ballSms = null;
    target.txtPlanLabel = null;
    target.txtPlanSelected = null;
    target.cardSteps = null;
    target.txtSummaryCard = null;
    target.lrlStepsLayout = null;
    target.txtStep1 = null;
    target.txtStep2 = null;
    target.txtStep3 = null;
    target.txtStep4 = null;
    target.btnFinalStepButton = null;
    target.toolbar = null;
    target.toolbarImageViewClose = null;

    // Removing each listener drops the view's reference back to the target through the anonymous
    // listener; the stored view is then released too.
    mainBallView.setOnClickListener(null);
    mainBallView = null;
    callBallView.setOnClickListener(null);
    callBallView = null;
    dataBallView.setOnClickListener(null);
    dataBallView = null;
    smsBallView.setOnClickListener(null);
    smsBallView = null;
    finalStepView.setOnClickListener(null);
    finalStepView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
