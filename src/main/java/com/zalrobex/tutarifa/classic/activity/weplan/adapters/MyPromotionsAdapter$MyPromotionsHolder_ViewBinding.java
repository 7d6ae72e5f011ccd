/*
 * Connects a promotion row holder to its inflated row: the constructor finds each of the row's
 * seven views by id and writes it into the matching holder field, and unbind releases them.
 * Binding must happen before the holder uses any field, and unbind may be called only once.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class MyPromotionsAdapter$MyPromotionsHolder_ViewBinding implements Unbinder {
  private MyPromotionsAdapter.MyPromotionsHolder target;

  @UiThread
  public MyPromotionsAdapter$MyPromotionsHolder_ViewBinding(MyPromotionsAdapter.MyPromotionsHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, with
    // the quoted field name in the message, so a layout change fails at construction rather than
    // later.
    target.imageHolder = Utils.findRequiredViewAsType(source, R.id.my_promotions_row_image_holder, "field 'imageHolder'", FrameLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.my_promotions_row_image, "field 'image'", ImageView.class);
    target.imageInfo = Utils.findRequiredViewAsType(source, R.id.my_promotion_row_img_info, "field 'imageInfo'", ImageView.class);
    target.devicesCountLinearLayout = Utils.findRequiredViewAsType(source, R.id.my_promotion_devices_count_linear_layout, "field 'devicesCountLinearLayout'", LinearLayout.class);
    target.devicesCountNumber = Utils.findRequiredViewAsType(source, R.id.my_promotion_devices_count_number, "field 'devicesCountNumber'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.my_promotions_row_text, "field 'title'", TextView.class);
    target.cardViewHolder = Utils.findRequiredViewAsType(source, R.id.my_promotions_row_holder, "field 'cardViewHolder'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPromotionsAdapter.MyPromotionsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call hit the check above.
    this.target = null;

    target.imageHolder = null;
    target.image = null;
    target.imageInfo = null;
    target.devicesCountLinearLayout = null;
    target.devicesCountNumber = null;
    target.title = null;
    target.cardViewHolder = null;
  }
}
