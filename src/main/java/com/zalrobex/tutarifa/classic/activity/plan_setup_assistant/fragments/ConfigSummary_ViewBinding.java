/*
 * Wires a ConfigSummary screen to its inflated layout using ButterKnife's binding contract. The
 * constructor stores the target, assigns eight of its view fields, and attaches a click listener
 * to seven layout rows, each calling one target method. It keeps those seven rows in its own
 * fields so that unbind can remove their listeners. Calling unbind more than once throws.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments;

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
 * Exactly one instance is created per bind, and it owns the connection between one target and one
 * view tree until unbind is called.
 */
public class ConfigSummary_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also acts as the flag that the bindings have been cleared.
   */
  private ConfigSummary target;

  /**
   * The clicked row views are not stored on the target, so they are kept here so that unbind can
   * detach their listeners.
   */
  private View layBillingDayView;
  private View layPermanenceView;
  private View layCreditLeftView;
  private View layCarriersToView;
  private View layFavoritesView;
  private View layQuotaView;
  private View layDiscountView;

  /**
   * Must run on the UI thread after the layout is inflated, because each lookup searches the given
   * source view tree.
   */
  @UiThread
  public ConfigSummary_ViewBinding(final ConfigSummary target, View source) {
    this.target = target;

    // A single scratch variable is reused for each click row before it is copied into its own
    // field.
    View view;
    // Each required lookup fails at bind time if the id is missing or the view has a different
    // type, and the quoted description names the field in that error.
    target.txtCreditLeftValue = Utils.findRequiredViewAsType(source, R.id.txt_credit_left_value, "field 'txtCreditLeftValue'", TextView.class);
    target.edtCreditLeft = Utils.findRequiredViewAsType(source, R.id.edt_credit_left, "field 'edtCreditLeft'", EditText.class);
    target.imbCreditLeft = Utils.findRequiredViewAsType(source, R.id.imb_credit_left, "field 'imbCreditLeft'", ImageButton.class);
    target.layCreditLeftContainer = Utils.findRequiredViewAsType(source, R.id.lay_credit_left_container, "field 'layCreditLeftContainer'", LinearLayout.class);
    target.txtCreditLeftLabel = Utils.findRequiredViewAsType(source, R.id.txt_credit_left, "field 'txtCreditLeftLabel'", TextView.class);
    target.layPermanenceContainer = Utils.findRequiredViewAsType(source, R.id.lay_permanence_container, "field 'layPermanenceContainer'", LinearLayout.class);
    target.txtCreditLeftCurrency = Utils.findRequiredViewAsType(source, R.id.txt_credit_left_currency, "field 'txtCreditLeftCurrency'", TextView.class);
    target.imbPermanence = Utils.findRequiredViewAsType(source, R.id.imb_permanence, "field 'imbPermanence'", ImageButton.class);
    // The description names the handler method, so a missing row is reported against the method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.lay_billing_day, "method 'expandBillingDaySpinner'");
    layBillingDayView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a double tap on a row starts only one dialog or activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expandBillingDaySpinner();
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_permanence, "method 'showPermanenceDialog'");
    layPermanenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPermanenceDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_credit_left, "method 'editCreditLeft'");
    layCreditLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editCreditLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_carriers_to, "method 'showCarriersToActivity'");
    layCarriersToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showCarriersToActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_favorites, "method 'showFavoritesActivity'");
    layFavoritesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFavoritesActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_quota, "method 'editQuota'");
    layQuotaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editQuota();
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_discount, "method 'editDiscount'");
    layDiscountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editDiscount();
      }
    });
  }

  /**
   * Subclasses that override this must call super, as required by the CallSuper annotation.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConfigSummary target = this.target;
    // A second unbind reaches this check with a null target and throws instead of failing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are released, so even a partly finished unbind counts
    // as done.
    this.target = null;

    // Clears the target's view references so the fragment no longer holds views from a destroyed
    // layout.
    target.txtCreditLeftValue = null;
    target.edtCreditLeft = null;
    target.imbCreditLeft = null;
    target.layCreditLeftContainer = null;
    target.txtCreditLeftLabel = null;
    target.layPermanenceContainer = null;
    target.txtCreditLeftCurrency = null;
    target.imbPermanence = null;

    // Removing each listener breaks the link from the row view back to the target, whose method
    // the listener calls.
    layBillingDayView.setOnClickListener(null);
    layBillingDayView = null;
    layPermanenceView.setOnClickListener(null);
    layPermanenceView = null;
    layCreditLeftView.setOnClickListener(null);
    layCreditLeftView = null;
    layCarriersToView.setOnClickListener(null);
    layCarriersToView = null;
    layFavoritesView.setOnClickListener(null);
    layFavoritesView = null;
    layQuotaView.setOnClickListener(null);
    layQuotaView = null;
    layDiscountView.setOnClickListener(null);
    layDiscountView = null;
  }
}
