/*
 * Connects a MainUserNavigationDrawerView to the child views of a given source view. The
 * constructor looks up each required child by resource id, casts it to the widget type the target
 * expects, and stores it in a field of the target. It also attaches debounced click listeners that
 * forward taps to the target's onClick methods. Every view that gets a listener is also kept in a
 * private field here, so unbind can later detach it. unbind undoes all of this exactly once, and
 * both entry points are marked for the UI thread.
 */
package com.zalrobex.tutarifa.classic.activity.weplan;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

/**
 * Implements the ButterKnife Unbinder, so the owner of the target can release every binding
 * through one unbind call.
 */
public class MainUserNavigationDrawerView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind tells that the
   * bindings were already cleared.
   */
  private MainUserNavigationDrawerView target;

  /**
   * Each of these eleven View fields holds one view that was given a click listener, one field per
   * listener. unbind needs them to reach those views again, because some of them, like the
   * settings row, are not stored on the target.
   */
  private View view2131296537;

  private View view2131296542;

  private View view2131296546;

  private View view2131296540;

  private View view2131296538;

  private View view2131296532;

  private View view2131296533;

  private View view2131296530;

  private View view2131296529;

  private View view2131296535;

  private View view2131296544;

  /**
   * Every lookup here is required. A missing id or a view of the wrong class makes ButterKnife
   * throw, and the quoted description string names the field or method that failed. A layout
   * change can therefore break the drawer at construction time rather than on first use.
   */
  @UiThread
  public MainUserNavigationDrawerView_ViewBinding(MainUserNavigationDrawerView target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the same
    // untyped view is also needed for the listener and for view2131296537.
    view = Utils.findRequiredView(source, R.id.navigation_drawer_my_account, "field 'myAccountHolder' and method 'onClickMyAccount'");
    target.myAccountHolder = Utils.castView(view, R.id.navigation_drawer_my_account, "field 'myAccountHolder'", LinearLayout.class);
    view2131296537 = view;
    // DebouncingOnClickListener only calls doClick when no earlier click is still pending, so a
    // quick double tap calls onClickMyAccount once. The clicked view p0 is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This calls the constructor's target parameter captured by the anonymous class, not
        // this.target. Nulling this.target in unbind does not stop these calls, which is why
        // unbind also removes the listeners.
        target.onClickMyAccount();
      }
    });
    target.myAccountText = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_account_text, "field 'myAccountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigation_drawer_my_plan, "field 'myPlanHolder' and method 'onClickMyPlan'");
    target.myPlanHolder = Utils.castView(view, R.id.navigation_drawer_my_plan, "field 'myPlanHolder'", LinearLayout.class);
    view2131296542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyPlan();
      }
    });
    target.myPlanText = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_plan_text, "field 'myPlanText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigation_drawer_my_top_ups, "field 'myTopUpsHolder' and method 'onClickTopUps'");
    target.myTopUpsHolder = Utils.castView(view, R.id.navigation_drawer_my_top_ups, "field 'myTopUpsHolder'", LinearLayout.class);
    view2131296546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopUps();
      }
    });
    target.myTopUpsText = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_top_ups_text, "field 'myTopUpsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigation_drawer_my_promotions, "field 'myPromotionsHolder' and method 'onClickMyPromotions'");
    target.myPromotionsHolder = Utils.castView(view, R.id.navigation_drawer_my_promotions, "field 'myPromotionsHolder'", LinearLayout.class);
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyPromotions();
      }
    });
    // The alerts holder is bound before the promotions and alerts texts. Each lookup is
    // independent, so this order has no effect.
    view = Utils.findRequiredView(source, R.id.navigation_drawer_my_alerts, "field 'myAlertsHolder' and method 'onClickMyAlerts'");
    target.myAlertsHolder = Utils.castView(view, R.id.navigation_drawer_my_alerts, "field 'myAlertsHolder'", LinearLayout.class);
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyAlerts();
      }
    });
    target.myPromotionsText = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_promotions_text, "field 'myPromotionsText'", TextView.class);
    target.myAlertsText = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_alerts_text, "field 'myAlertsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigation_drawer_rate_us, "field 'rateUsHolder' and method 'onClickRateUs'");
    target.rateUsHolder = Utils.castView(view, R.id.navigation_drawer_rate_us, "field 'rateUsHolder'", RelativeLayout.class);
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_drawer_rate_carrier, "field 'rateCarrierHolder' and method 'onClickRateCarrier'");
    target.rateCarrierHolder = Utils.castView(view, R.id.navigation_drawer_rate_carrier, "field 'rateCarrierHolder'", RelativeLayout.class);
    view2131296533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRateCarrier();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_drawer_contact, "field 'contactWithUsHolder' and method 'onClickContact'");
    target.contactWithUsHolder = Utils.castView(view, R.id.navigation_drawer_contact, "field 'contactWithUsHolder'", RelativeLayout.class);
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.navigation_drawer_licenses, "field 'licensesHolder' and method 'onClickLicenses'");
    target.licensesHolder = Utils.castView(view, R.id.navigation_drawer_licenses, "field 'licensesHolder'", RelativeLayout.class);
    view2131296529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLicenses();
      }
    });
    // The create-account control must be a Button. A different widget class under this id fails in
    // castView.
    view = Utils.findRequiredView(source, R.id.navigation_drawer_btn_create_account, "field 'createAccountButton' and method 'onClickCreateAccount'");
    target.createAccountButton = Utils.castView(view, R.id.navigation_drawer_btn_create_account, "field 'createAccountButton'", Button.class);
    view2131296535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateAccount();
      }
    });
    // These image views only become target fields and get no listener, so they have no View field
    // of their own here.
    target.imageUser = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_account_image_user, "field 'imageUser'", ImageView.class);
    target.myPromotionsEditIcon = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_promotions_edit_icon, "field 'myPromotionsEditIcon'", ImageView.class);
    target.myAlertsEditIcon = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_alerts_edit_icon, "field 'myAlertsEditIcon'", ImageView.class);
    target.myPlanEditIcon = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_plan_edit_icon, "field 'myPlanEditIcon'", ImageView.class);
    target.myTopUpsEditIcon = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_my_top_ups_edit_icon, "field 'myTopUpsEditIcon'", ImageView.class);
    // The settings row is the only clickable view that is not assigned to a target field.
    // view2131296544 is therefore the only reference through which unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.navigation_drawer_settings, "method 'onClickSettings'");
    view2131296544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettings();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainUserNavigationDrawerView target = this.target;
    // A second call to unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as released even if a later step fails.
    this.target = null;

    // Nulls every view field that the constructor set on the target, so the target no longer
    // refers to views of the released layout.
    target.myAccountHolder = null;
    target.myAccountText = null;
    target.myPlanHolder = null;
    target.myPlanText = null;
    target.myTopUpsHolder = null;
    target.myTopUpsText = null;
    target.myPromotionsHolder = null;
    target.myAlertsHolder = null;
    target.myPromotionsText = null;
    target.myAlertsText = null;
    target.rateUsHolder = null;
    target.rateCarrierHolder = null;
    target.contactWithUsHolder = null;
    target.licensesHolder = null;
    target.createAccountButton = null;
    target.imageUser = null;
    target.myPromotionsEditIcon = null;
    target.myAlertsEditIcon = null;
    target.myPlanEditIcon = null;
    target.myTopUpsEditIcon = null;

    // Removing each listener breaks the link from the view back to the target through the captured
    // parameter. The local View field is then nulled so this object also stops holding the view.
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131296546.setOnClickListener(null);
    view2131296546 = null;
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296533.setOnClickListener(null);
    view2131296533 = null;
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296529.setOnClickListener(null);
    view2131296529 = null;
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    // The settings listener is removed last, in the same way as the others, which leaves no
    // listener from this binding on any view.
    view2131296544.setOnClickListener(null);
    view2131296544 = null;
  }
}
