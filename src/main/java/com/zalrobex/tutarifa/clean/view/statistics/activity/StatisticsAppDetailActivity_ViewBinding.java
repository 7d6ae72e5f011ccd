/*
 * Binds the detail activity's annotated fields to views in its layout and wires the two day arrows
 * to goToNextDay and goToPreviousDay through debounced click listeners. unbind reverses all of
 * this and may run only once.
 */
package com.zalrobex.tutarifa.clean.view.statistics.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class StatisticsAppDetailActivity_ViewBinding implements Unbinder {
  private StatisticsAppDetailActivity target;

  /**
   * The arrow views are kept here so unbind can detach their click listeners.
   */
  private View imbNextDayView;
  private View imbPreviousDayView;

  @UiThread
  public StatisticsAppDetailActivity_ViewBinding(StatisticsAppDetailActivity target) {
    // Without an explicit source view, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsAppDetailActivity_ViewBinding(final StatisticsAppDetailActivity target, View source) {
    this.target = target;

    // Required lookups throw if an id is missing or has the wrong view type, so the layout must
    // contain every bound id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.layStatisticsIntervalPager = Utils.findRequiredViewAsType(source, R.id.include_statistics_interval_pager, "field 'layStatisticsIntervalPager'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imb_next_day, "field 'imbNextDay' and method 'goToNextDay'");
    target.imbNextDay = Utils.castView(view, R.id.imb_next_day, "field 'imbNextDay'", ImageButton.class);
    imbNextDayView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a rapid double
    // tap triggers a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToNextDay();
      }
    });
    view = Utils.findRequiredView(source, R.id.imb_previous_day, "field 'imbPreviousDay' and method 'goToPreviousDay'");
    target.imbPreviousDay = Utils.castView(view, R.id.imb_previous_day, "field 'imbPreviousDay'", ImageButton.class);
    imbPreviousDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPreviousDay();
      }
    });
    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'txtDay'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_app_detail, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsAppDetailActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layStatisticsIntervalPager = null;
    target.imbNextDay = null;
    target.imbPreviousDay = null;
    target.txtDay = null;
    target.viewPager = null;

    // Click listeners are cleared so the arrow views no longer reference the activity through
    // these callbacks.
    imbNextDayView.setOnClickListener(null);
    imbNextDayView = null;
    imbPreviousDayView.setOnClickListener(null);
    imbPreviousDayView = null;
  }
}
