/*
 * Fills a free-app row holder's icon and name views from the row's view tree, looked up by
 * resource id. unbind nulls them and can run only once per binding.
 */
package com.zalrobex.tutarifa.classic.activity.free_apps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class FreeAppAdapter$FreeAppHolder_ViewBinding implements Unbinder {
  private FreeAppAdapter.FreeAppHolder target;

  @UiThread
  public FreeAppAdapter$FreeAppHolder_ViewBinding(FreeAppAdapter.FreeAppHolder target,
      View source) {
    this.target = target;

    // Both lookups throw if the row layout lacks the id or has a different view type.
    target.imgFreeApp = Utils.findRequiredViewAsType(source, R.id.img_free_app, "field 'imgFreeApp'", ImageView.class);
    // This is the TextView that FreeAppHolder fills with the app name.
    target.textContactName = Utils.findRequiredViewAsType(source, R.id.txt_free_app_name, "field 'textContactName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeAppAdapter.FreeAppHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes any second unbind throw.
    this.target = null;

    target.imgFreeApp = null;
    target.textContactName = null;
  }
}
