/*
 * Binds the rating activity's views by looking each id up under a root view and assigning it to
 * the matching activity field. It also wires the accept button to onButtonAcceptClick. The lookup
 * fails at once if a view is missing or has the wrong type. unbind reverses all of this exactly
 * once: it nulls every field and removes the click listener. A second call throws.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.GridRecyclerView;

public class CarrierRatingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private CarrierRatingActivity target;

  /**
   * The accept button kept as a plain View so its listener can be removed in unbind.
   */
  private View acceptButtonView;

  @UiThread
  public CarrierRatingActivity_ViewBinding(CarrierRatingActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarrierRatingActivity_ViewBinding(final CarrierRatingActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field in the failure message if the lookup or type check
    // fails.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarImage = Utils.findRequiredViewAsType(source, R.id.toolbar_image, "field 'toolbarImage'", ImageView.class);
    target.toolbarTextHeader = Utils.findRequiredViewAsType(source, R.id.toolbar_text_header, "field 'toolbarTextHeader'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", GridRecyclerView.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.progress_indeterminate_text, "field 'txtProgress'", TextView.class);
    target.relativeProgress = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'relativeProgress'", RelativeLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The button is found once as a View, then cast for the field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'btnAccept' and method 'onButtonAcceptClick'");
    target.btnAccept = Utils.castView(view, R.id.btn_accept, "field 'btnAccept'", Button.class);
    acceptButtonView = view;
    // A debouncing listener, so rapid repeat taps do not trigger repeated accept handling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonAcceptClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarrierRatingActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.toolbar = null;
    target.toolbarImage = null;
    target.toolbarTextHeader = null;
    target.recyclerView = null;
    target.txtProgress = null;
    target.relativeProgress = null;
    target.emptyView = null;
    target.btnAccept = null;

    // Removing the listener drops the button's reference to the activity through target.
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
  }
}
