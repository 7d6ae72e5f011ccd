/*
 * Connects a promotions footer holder to its inflated view: the constructor looks up the info
 * image and stores it in the holder, and unbind clears it again.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class MyPromotionsAdapter$MyPromotionsFooterHolder_ViewBinding implements Unbinder {
  private MyPromotionsAdapter.MyPromotionsFooterHolder target;

  @UiThread
  public MyPromotionsAdapter$MyPromotionsFooterHolder_ViewBinding(MyPromotionsAdapter.MyPromotionsFooterHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.imgInfo, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPromotionsAdapter.MyPromotionsFooterHolder target = this.target;
    // A second unbind call fails here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
