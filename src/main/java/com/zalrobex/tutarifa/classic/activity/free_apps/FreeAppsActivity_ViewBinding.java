/*
 * Binds the free-apps screen's toolbar title, empty view, info text, list and add button by
 * resource id. It also wires the add button and the toolbar's left image to the activity's click
 * handlers. The one-argument constructor binds against the window's decor view, so it needs the
 * content view set first. The clicked views are kept in fields so that unbind can detach their
 * listeners after nulling the activity's fields. unbind can run only once.
 */
package com.zalrobex.tutarifa.classic.activity.free_apps;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.controls.GridRecyclerView;
import com.github.clans.fab.FloatingActionButton;

public class FreeAppsActivity_ViewBinding implements Unbinder {
  private FreeAppsActivity target;

  private View floatingFreeAppView;

  private View imgLeftView;

  @UiThread
  public FreeAppsActivity_ViewBinding(FreeAppsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FreeAppsActivity_ViewBinding(final FreeAppsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'toolbarTitle'", TextView.class);
    // The empty view is stored as a plain View, so it is not checked for a type.
    target.emptyView = Utils.findRequiredView(source, R.id.free_apps_empty_view, "field 'emptyView'");
    target.txtInfoScreen = Utils.findRequiredViewAsType(source, R.id.txt_info_screen, "field 'txtInfoScreen'", TextView.class);
    target.recyclerViewFreeApps = Utils.findRequiredViewAsType(source, R.id.free_apps_recycler_view, "field 'recyclerViewFreeApps'", GridRecyclerView.class);
    // The floating button is both a field and a click target, so one lookup serves both, and the
    // error message names each of them.
    view = Utils.findRequiredView(source, R.id.floating_free_app, "field 'fabFreeApp' and method 'onClickFloatingFreeApp'");
    target.fabFreeApp = Utils.castView(view, R.id.floating_free_app, "field 'fabFreeApp'", FloatingActionButton.class);
    floatingFreeAppView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap opens the add screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFloatingFreeApp();
      }
    });
    // The left toolbar image has no field. Only its click is bound, and it closes the screen.
    view = Utils.findRequiredView(source, R.id.img_left, "method 'onClickCloseToolbar'");
    imgLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseToolbar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeAppsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.emptyView = null;
    target.txtInfoScreen = null;
    target.recyclerViewFreeApps = null;
    target.fabFreeApp = null;

    // Removing the listeners stops these views from keeping a reference to the activity after
    // unbind.
    floatingFreeAppView.setOnClickListener(null);
    floatingFreeAppView = null;
    imgLeftView.setOnClickListener(null);
    imgLeftView = null;
  }
}
