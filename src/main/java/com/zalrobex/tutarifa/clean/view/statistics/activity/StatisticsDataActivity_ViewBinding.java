/*
 * Finds the data statistics screen's views by resource id, stores them in the activity's fields,
 * attaches its click and editor-action handlers, and detaches all of them on unbind. The
 * two-argument constructor searches the given source view and casts each view where the field
 * needs a concrete type. It keeps the four views that carry listeners in its own fields so unbind
 * can remove those listeners later. Each handler only forwards to a method on the target activity.
 * unbind works once: it clears target first, so a second call throws.
 */
package com.zalrobex.tutarifa.clean.view.statistics.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.Ball;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;

public class StatisticsDataActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that null to reject a second unbind.
   */
  private StatisticsDataActivity target;

  /**
   * Holds the mobile-value edit button so unbind can remove its click listener; the activity field
   * for it is nulled separately.
   */
  private View view7f0902ce;

  /**
   * Holds the mobile-value save button for the same reason: unbind must remove its click listener.
   */
  private View view7f0902cf;

  /**
   * Holds the mobile-value edit text so unbind can remove its editor-action listener.
   */
  private View view7f09023e;

  /**
   * Holds the free-apps button, which has no activity field, so this is the only reference unbind
   * has for removing its listener.
   */
  private View view7f0902cd;

  /**
   * Searches the window's decor view, so the activity's content view must already be set before
   * this runs, or the required lookups fail.
   */
  @UiThread
  public StatisticsDataActivity_ViewBinding(StatisticsDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsDataActivity_ViewBinding(final StatisticsDataActivity target,
      View source) {
    // Stored before any lookup so that unbind can later find the activity whose fields it must
    // clear.
    this.target = target;

    View view;
    // Every lookup is required: a missing id or wrong type fails at once, and the quoted text
    // names the field or method so the error shows which binding broke.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.layHeader = Utils.findRequiredView(source, R.id.lay_header, "field 'layHeader'");
    target.ballData = Utils.findRequiredViewAsType(source, R.id.ball_data, "field 'ballData'", Ball.class);
    target.layTotalValues = Utils.findRequiredView(source, R.id.lay_total_values, "field 'layTotalValues'");
    target.pbLoadingMobileData = Utils.findRequiredViewAsType(source, R.id.pb_loading_mobile_data, "field 'pbLoadingMobileData'", ProgressBar.class);
    target.pbLoadingWifiData = Utils.findRequiredViewAsType(source, R.id.pb_loading_wifi_data, "field 'pbLoadingWifiData'", ProgressBar.class);
    target.layMobile = Utils.findRequiredViewAsType(source, R.id.lay_mobile, "field 'layMobile'", LinearLayout.class);
    // This button is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and the plain reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.imb_mobile_value_edit, "field 'imbMobileValueEdit' and method 'onClickSetCurrentDataConsumption'");
    target.imbMobileValueEdit = Utils.castView(view, R.id.imb_mobile_value_edit, "field 'imbMobileValueEdit'", ImageButton.class);
    view7f0902ce = view;
    // doClick runs through the library's debouncing click base class and calls the activity's
    // handler with no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetCurrentDataConsumption();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_mobile_value_save, "field 'imbMobileValueSave' and method 'onClickSaveCurrentDataConsumption'");
    target.imbMobileValueSave = Utils.castView(view, R.id.imb_mobile_value_save, "field 'imbMobileValueSave'", ImageButton.class);
    view7f0902cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveCurrentDataConsumption();
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_mobile_value, "field 'edtMobileValue' and method 'onEditorAction'");
    target.edtMobileValue = Utils.castView(view, R.id.edt_mobile_value, "field 'edtMobileValue'", EditText.class);
    view7f09023e = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onEditorAction(actionId);
      }
    });
    target.txtMobileValue = Utils.findRequiredViewAsType(source, R.id.txt_mobile_value, "field 'txtMobileValue'", TextView.class);
    target.layWifi = Utils.findRequiredViewAsType(source, R.id.lay_wifi, "field 'layWifi'", LinearLayout.class);
    target.txtWifiValue = Utils.findRequiredViewAsType(source, R.id.txt_wifi_value, "field 'txtWifiValue'", TextView.class);
    target.layMobileVoip = Utils.findRequiredViewAsType(source, R.id.lay_mobile_voip, "field 'layMobileVoip'", LinearLayout.class);
    target.txtMobileValueVoip = Utils.findRequiredViewAsType(source, R.id.txt_voip_mobile_value, "field 'txtMobileValueVoip'", TextView.class);
    target.layWifiVoip = Utils.findRequiredViewAsType(source, R.id.lay_wifi_voip, "field 'layWifiVoip'", LinearLayout.class);
    target.txtWifiValueVoip = Utils.findRequiredViewAsType(source, R.id.txt_voip_wifi_value, "field 'txtWifiValueVoip'", TextView.class);
    target.layFreeApps = Utils.findRequiredViewAsType(source, R.id.lay_free_apps, "field 'layFreeApps'", LinearLayout.class);
    target.txtFreeAppsValue = Utils.findRequiredViewAsType(source, R.id.txt_free_app_value, "field 'txtFreeAppsValue'", TextView.class);
    target.layTimeUsage = Utils.findRequiredViewAsType(source, R.id.lay_time_usage, "field 'layTimeUsage'", LinearLayout.class);
    target.txtTimeUsageValue = Utils.findRequiredViewAsType(source, R.id.txt_time_usage_value, "field 'txtTimeUsageValue'", TextView.class);
    target.layVoipSaving = Utils.findRequiredViewAsType(source, R.id.lay_voip_saving, "field 'layVoipSaving'", LinearLayout.class);
    target.txtVoipSavingValue = Utils.findRequiredViewAsType(source, R.id.txt_voip_saving_value, "field 'txtVoipSavingValue'", TextView.class);
    target.pbLoadingPeriod = Utils.findRequiredViewAsType(source, R.id.pb_loading_period, "field 'pbLoadingPeriod'", ProgressBar.class);
    target.billingPeriodNavigator = Utils.findRequiredViewAsType(source, R.id.billing_period_navigator, "field 'billingPeriodNavigator'", BillingPeriodNavigator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_statistics_data, "field 'viewPager'", ViewPager.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // This view is bound only for its click; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.imb_free_apps, "method 'onClickFreeApps'");
    view7f0902cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFreeApps();
      }
    });
  }

  /**
   * Nulls every activity field and then removes the four listeners, each of which captures target;
   * leaving them attached would keep the activity reachable from its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    StatisticsDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layHeader = null;
    target.ballData = null;
    target.layTotalValues = null;
    target.pbLoadingMobileData = null;
    target.pbLoadingWifiData = null;
    target.layMobile = null;
    target.imbMobileValueEdit = null;
    target.imbMobileValueSave = null;
    target.edtMobileValue = null;
    target.txtMobileValue = null;
    target.layWifi = null;
    target.txtWifiValue = null;
    target.layMobileVoip = null;
    target.txtMobileValueVoip = null;
    target.layWifiVoip = null;
    target.txtWifiValueVoip = null;
    target.layFreeApps = null;
    target.txtFreeAppsValue = null;
    target.layTimeUsage = null;
    target.txtTimeUsageValue = null;
    target.layVoipSaving = null;
    target.txtVoipSavingValue = null;
    target.pbLoadingPeriod = null;
    target.billingPeriodNavigator = null;
    target.viewPager = null;
    target.coordinatorLayout = null;

    view7f0902ce.setOnClickListener(null);
    view7f0902ce = null;
    view7f0902cf.setOnClickListener(null);
    view7f0902cf = null;
    ((TextView) view7f09023e).setOnEditorActionListener(null);
    view7f09023e = null;
    view7f0902cd.setOnClickListener(null);
    view7f0902cd = null;
  }
}
