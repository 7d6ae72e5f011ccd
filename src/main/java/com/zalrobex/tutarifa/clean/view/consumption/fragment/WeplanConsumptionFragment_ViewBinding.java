/*
 * Connects a WeplanConsumptionFragment to the views of its inflated layout, and later disconnects
 * it. The constructor looks up each view by resource id under source and stores it in the
 * fragment's field with the required type. It also attaches click listeners that forward to eight
 * fragment methods, and keeps each of those clicked views in its own field here. unbind undoes
 * this once: it clears the fragment's fields and removes the listeners. Construction must come
 * before unbind, and a second unbind throws.
 */
package com.zalrobex.tutarifa.clean.view.consumption.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.classic.controls.PeriodIndicator;
import com.zalrobex.tutarifa.classic.controls.PeriodLine;
import com.zalrobex.tutarifa.classic.controls.TextProgressBar;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class WeplanConsumptionFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set by the constructor and nulled by unbind, which uses that null to
   * detect a repeated call.
   */
  private WeplanConsumptionFragment target;

  /**
   * Views with click listeners are also kept here, because unbind nulls the fragment's fields
   * before it detaches their listeners.
   */
  private View viewBtnAnualSaving;

  private View viewTxtTaxes;

  private View viewBallTotalConsumption;

  private View viewBallCall;

  private View viewBallSms;

  private View viewBallData;

  private View viewImgPlanInfo;

  private View viewImgInfoTaxes;

  /**
   * Runs on the main thread once the layout under source exists. A missing or mistyped view stops
   * binding at the first failure, and fields assigned before it stay set.
   */
  @UiThread
  public WeplanConsumptionFragment_ViewBinding(final WeplanConsumptionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // of the given class; the quoted text names the field in that message.
    target.billingPeriodNavigator = Utils.findRequiredViewAsType(source, R.id.billing_period_navigator, "field 'billingPeriodNavigator'", BillingPeriodNavigator.class);
    target.txtPlan = Utils.findRequiredViewAsType(source, R.id.txt_plan_value, "field 'txtPlan'", TextView.class);
    target.pbCalls = Utils.findRequiredViewAsType(source, R.id.pb_call, "field 'pbCalls'", TextProgressBar.class);
    target.pbData = Utils.findRequiredViewAsType(source, R.id.pb_data, "field 'pbData'", TextProgressBar.class);
    target.pbSms = Utils.findRequiredViewAsType(source, R.id.pb_sms, "field 'pbSms'", TextProgressBar.class);
    target.imgCall = Utils.findRequiredViewAsType(source, R.id.img_calls, "field 'imgCall'", ImageView.class);
    target.imgSms = Utils.findRequiredViewAsType(source, R.id.img_sms, "field 'imgSms'", ImageView.class);
    target.imgData = Utils.findRequiredViewAsType(source, R.id.img_data, "field 'imgData'", ImageView.class);
    target.rlayProgress = Utils.findRequiredViewAsType(source, R.id.rlayProgress, "field 'rlayProgress'", RelativeLayout.class);
    // A view that also gets a click handler is looked up untyped first, so the same View can be
    // cast for the field and kept for the listener; the description names both the field and the
    // method for the error message.
    view = Utils.findRequiredView(source, R.id.btn_anual_saving, "field 'btnAnualSaving' and method 'onAnnualSavingClick'");
    target.btnAnualSaving = Utils.castView(view, R.id.btn_anual_saving, "field 'btnAnualSaving'", Button.class);
    // Kept so unbind can still remove this listener after target.btnAnualSaving has been nulled.
    viewBtnAnualSaving = view;
    // DebouncingOnClickListener ignores taps that arrive before the main thread re-enables it
    // after a handled click, so a quick double tap calls onAnnualSavingClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnnualSavingClick();
      }
    });
    target.layAnualSaving = Utils.findRequiredViewAsType(source, R.id.lay_anual_saving, "field 'layAnualSaving'", LinearLayout.class);
    target.periodIndicator = Utils.findRequiredViewAsType(source, R.id.period_indicator, "field 'periodIndicator'", PeriodIndicator.class);
    target.periodLine = Utils.findRequiredViewAsType(source, R.id.period_line, "field 'periodLine'", PeriodLine.class);
    // The drag_view id is bound to layInvoice; the field name and the id differ, so search by id
    // when changing the layout.
    target.layInvoice = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'layInvoice'", LinearLayout.class);
    target.txtPeriodInvoice = Utils.findRequiredViewAsType(source, R.id.txt_period, "field 'txtPeriodInvoice'", TextView.class);
    target.txtCallsInvoice = Utils.findRequiredViewAsType(source, R.id.txt_call_consumption_value, "field 'txtCallsInvoice'", TextView.class);
    target.txtInternetDataInvoice = Utils.findRequiredViewAsType(source, R.id.txt_internet_data_consumption_value, "field 'txtInternetDataInvoice'", TextView.class);
    target.txtSMSInvoice = Utils.findRequiredViewAsType(source, R.id.txt_sms_consumption_value, "field 'txtSMSInvoice'", TextView.class);
    target.txtQuotaInvoice = Utils.findRequiredViewAsType(source, R.id.txt_quota_value, "field 'txtQuotaInvoice'", TextView.class);
    target.txtMinimumConsumptionInvoice = Utils.findRequiredViewAsType(source, R.id.txt_minimum_consumption_value, "field 'txtMinimumConsumptionInvoice'", TextView.class);
    target.txtDiscountInvoice = Utils.findRequiredViewAsType(source, R.id.txt_discount_value, "field 'txtDiscountInvoice'", TextView.class);
    target.txtTotalInvoice = Utils.findRequiredViewAsType(source, R.id.txt_total_value, "field 'txtTotalInvoice'", TextView.class);
    target.txtTitleInvoice = Utils.findRequiredViewAsType(source, R.id.txt_invoice, "field 'txtTitleInvoice'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txt_total, "field 'txtTotal'", TextView.class);
    target.linearInvoiceCreditLeftHolder = Utils.findRequiredViewAsType(source, R.id.slideuppanel_credit_left_holder, "field 'linearInvoiceCreditLeftHolder'", LinearLayout.class);
    target.txtInvoiceCreditLeftValue = Utils.findRequiredViewAsType(source, R.id.slideuppanel_credit_left_value, "field 'txtInvoiceCreditLeftValue'", TextView.class);
    target.txtInvoiceCreditLeftTitle = Utils.findRequiredViewAsType(source, R.id.slideuppanel_credit_left, "field 'txtInvoiceCreditLeftTitle'", TextView.class);
    target.layQuotaInvoice = Utils.findRequiredViewAsType(source, R.id.lay_quota, "field 'layQuotaInvoice'", LinearLayout.class);
    target.layMinimumConsumptionInvoice = Utils.findRequiredViewAsType(source, R.id.lay_minimum_consumption, "field 'layMinimumConsumptionInvoice'", LinearLayout.class);
    target.layDiscountInvoice = Utils.findRequiredViewAsType(source, R.id.lay_discount, "field 'layDiscountInvoice'", LinearLayout.class);
    // txtTaxesIncluded is both a text field and a click target for onMyTaxesClicked, separate from
    // imgInfoTaxes below, which calls onInfoTaxesClicked.
    view = Utils.findRequiredView(source, R.id.txt_taxes, "field 'txtTaxesIncluded' and method 'onMyTaxesClicked'");
    target.txtTaxesIncluded = Utils.castView(view, R.id.txt_taxes, "field 'txtTaxesIncluded'", TextView.class);
    viewTxtTaxes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMyTaxesClicked();
      }
    });
    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'txtDay'", TextView.class);
    target.bottomText = Utils.findRequiredViewAsType(source, R.id.txt_bottom, "field 'bottomText'", TextView.class);
    // The total ball and the three per-service balls are all cast to the same Ball class, but each
    // forwards to its own fragment method.
    view = Utils.findRequiredView(source, R.id.ball_total_consumption, "field 'ballTotalConsumption' and method 'mainBallClicked'");
    target.ballTotalConsumption = Utils.castView(view, R.id.ball_total_consumption, "field 'ballTotalConsumption'", Ball.class);
    viewBallTotalConsumption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.mainBallClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ball_call, "field 'ballCalls' and method 'callBallClickListener'");
    target.ballCalls = Utils.castView(view, R.id.ball_call, "field 'ballCalls'", Ball.class);
    viewBallCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.callBallClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.ball_sms, "field 'ballSms' and method 'smsBallClickListener'");
    target.ballSms = Utils.castView(view, R.id.ball_sms, "field 'ballSms'", Ball.class);
    viewBallSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.smsBallClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.ball_data, "field 'ballData' and method 'dataBallClickListener'");
    target.ballData = Utils.castView(view, R.id.ball_data, "field 'ballData'", Ball.class);
    viewBallData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dataBallClickListener();
      }
    });
    // Both info icons follow the same find, cast, store and listen steps as the balls above.
    view = Utils.findRequiredView(source, R.id.img_plan_info, "field 'imgPlanInfo' and method 'onPlanInfoClicked'");
    target.imgPlanInfo = Utils.castView(view, R.id.img_plan_info, "field 'imgPlanInfo'", ImageView.class);
    viewImgPlanInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlanInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_info_taxes, "field 'imgInfoTaxes' and method 'onInfoTaxesClicked'");
    target.imgInfoTaxes = Utils.castView(view, R.id.img_info_taxes, "field 'imgInfoTaxes'", ImageView.class);
    viewImgInfoTaxes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInfoTaxesClicked();
      }
    });
    // The views bound from here on have no listeners, so they need no extra field for unbind.
    target.invoiceSlidingUpPanel = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'invoiceSlidingUpPanel'", SlidingUpPanelLayout.class);
    target.imgInvoiceUp = Utils.findRequiredViewAsType(source, R.id.img_invoice_up, "field 'imgInvoiceUp'", ImageView.class);
    target.globalProgressBar = Utils.findRequiredViewAsType(source, R.id.global_progress_bar, "field 'globalProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeplanConsumptionFragment target = this.target;
    // A second call throws instead of doing nothing, which shows up double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call trips the guard above.
    this.target = null;

    // After this the fragment holds no view from the old layout; reading any of these fields
    // afterwards yields null.
    target.billingPeriodNavigator = null;
    target.txtPlan = null;
    target.pbCalls = null;
    target.pbData = null;
    target.pbSms = null;
    target.imgCall = null;
    target.imgSms = null;
    target.imgData = null;
    target.rlayProgress = null;
    target.btnAnualSaving = null;
    target.layAnualSaving = null;
    target.periodIndicator = null;
    target.periodLine = null;
    target.layInvoice = null;
    target.txtPeriodInvoice = null;
    target.txtCallsInvoice = null;
    target.txtInternetDataInvoice = null;
    target.txtSMSInvoice = null;
    target.txtQuotaInvoice = null;
    target.txtMinimumConsumptionInvoice = null;
    target.txtDiscountInvoice = null;
    target.txtTotalInvoice = null;
    target.txtTitleInvoice = null;
    target.txtTotal = null;
    target.linearInvoiceCreditLeftHolder = null;
    target.txtInvoiceCreditLeftValue = null;
    target.txtInvoiceCreditLeftTitle = null;
    target.layQuotaInvoice = null;
    target.layMinimumConsumptionInvoice = null;
    target.layDiscountInvoice = null;
    target.txtTaxesIncluded = null;
    target.txtDay = null;
    target.bottomText = null;
    target.ballTotalConsumption = null;
    target.ballCalls = null;
    target.ballSms = null;
    target.ballData = null;
    target.imgPlanInfo = null;
    target.imgInfoTaxes = null;
    target.invoiceSlidingUpPanel = null;
    target.imgInvoiceUp = null;
    target.globalProgressBar = null;

    // Each anonymous listener captures the final target, so removing it cuts the old views' path
    // back to the fragment. These stored views are the only handles left, because the fragment's
    // fields were nulled above, and they are non-null only if the constructor finished.
    viewBtnAnualSaving.setOnClickListener(null);
    viewBtnAnualSaving = null;
    viewTxtTaxes.setOnClickListener(null);
    viewTxtTaxes = null;
    viewBallTotalConsumption.setOnClickListener(null);
    viewBallTotalConsumption = null;
    viewBallCall.setOnClickListener(null);
    viewBallCall = null;
    viewBallSms.setOnClickListener(null);
    viewBallSms = null;
    viewBallData.setOnClickListener(null);
    viewBallData = null;
    viewImgPlanInfo.setOnClickListener(null);
    viewImgPlanInfo = null;
    viewImgInfoTaxes.setOnClickListener(null);
    viewImgInfoTaxes = null;
  }
}
