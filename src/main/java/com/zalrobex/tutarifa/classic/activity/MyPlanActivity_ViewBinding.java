package com.zalrobex.tutarifa.classic.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

/**
 * Wires MyPlanActivity's fields and click handlers to views in the layout.
 */
public class MyPlanActivity_ViewBinding implements Unbinder {
  private MyPlanActivity target;
  private View viewCarrier;
  private View viewCarriersTo;
  private View viewPlan;
  private View viewFavorite;
  private View viewFreeApps;
  private View viewPermanence;
  private View viewDiscountEdit;
  private View viewBillingDay;
  private View viewQuotaEdit;

  @UiThread
  public MyPlanActivity_ViewBinding(MyPlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPlanActivity_ViewBinding(final MyPlanActivity target, View source) {
    this.target = target;

    View view;
    target.layCreditLeftContainer = Utils.findRequiredViewAsType(source, R.id.lay_credit_left_container, "field 'layCreditLeftContainer'", LinearLayout.class);
    target.edtCreditLeft = Utils.findRequiredViewAsType(source, R.id.edt_credit_left_my_plan, "field 'edtCreditLeft'", EditText.class);
    target.txtCreditLeftLabel = Utils.findRequiredViewAsType(source, R.id.txt_credit_left, "field 'txtCreditLeftLabel'", TextView.class);
    target.txtCreditLeftCurrency = Utils.findRequiredViewAsType(source, R.id.txt_credit_left_currency, "field 'txtCreditLeftCurrency'", TextView.class);
    target.txtCreditLeftValue = Utils.findRequiredViewAsType(source, R.id.txt_credit_left_value, "field 'txtCreditLeftValue'", TextView.class);
    target.imbCreditLeft = Utils.findRequiredViewAsType(source, R.id.imb_credit_left, "field 'imbCreditLeft'", ImageButton.class);
    target.layPermanenceContainer = Utils.findRequiredViewAsType(source, R.id.lay_permanence_container_my_plan, "field 'layPermanenceContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imb_carrier, "method 'showCarrierActivity'");
    viewCarrier = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showCarrierActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_carriers_to, "method 'showCarriersToActivity'");
    viewCarriersTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showCarriersToActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_plan, "method 'showChoosePlanActivity'");
    viewPlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showChoosePlanActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_favorite, "method 'showFavoritesActivity'");
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFavoritesActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_free_apps, "method 'showFreeAppsActivity'");
    viewFreeApps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFreeAppsActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_permanence, "method 'showPermanenceDialog'");
    viewPermanence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPermanenceDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_discount_edit, "method 'editDiscount'");
    viewDiscountEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editDiscount();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_billing_day, "method 'expandBillingDaySpinner'");
    viewBillingDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expandBillingDaySpinner();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quota_edit, "method 'editQuota'");
    viewQuotaEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editQuota();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layCreditLeftContainer = null;
    target.edtCreditLeft = null;
    target.txtCreditLeftLabel = null;
    target.txtCreditLeftCurrency = null;
    target.txtCreditLeftValue = null;
    target.imbCreditLeft = null;
    target.layPermanenceContainer = null;

    viewCarrier.setOnClickListener(null);
    viewCarrier = null;
    viewCarriersTo.setOnClickListener(null);
    viewCarriersTo = null;
    viewPlan.setOnClickListener(null);
    viewPlan = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewFreeApps.setOnClickListener(null);
    viewFreeApps = null;
    viewPermanence.setOnClickListener(null);
    viewPermanence = null;
    viewDiscountEdit.setOnClickListener(null);
    viewDiscountEdit = null;
    viewBillingDay.setOnClickListener(null);
    viewBillingDay = null;
    viewQuotaEdit.setOnClickListener(null);
    viewQuotaEdit = null;
  }
}
