/*
 * Wires each annotated field of a MyPromotionPlanView to its view in the given root, and clears
 * them again on unbind. The constructor looks up every id in source and assigns it, and unbind
 * nulls the same fields. The two must list the same views, so adding a binding means adding it to
 * both.
 */
package com.zalrobex.tutarifa.classic.activity.my_promotions;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;

public class MyPromotionPlanView_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private MyPromotionPlanView target;

  @UiThread
  public MyPromotionPlanView_ViewBinding(MyPromotionPlanView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted field name feeds that error message.
    target.txtPlanName = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_name, "field 'txtPlanName'", TextView.class);
    target.txtPlanDetail = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_detail, "field 'txtPlanDetail'", TextView.class);
    target.ballsHolder = Utils.findRequiredViewAsType(source, R.id.detail_my_promotion_balls, "field 'ballsHolder'", RelativeLayout.class);
    target.viewHolderPlanOffer = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_amount_holder, "field 'viewHolderPlanOffer'", LinearLayout.class);
    target.txtAmountWithoutDiscount = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_amount_old, "field 'txtAmountWithoutDiscount'", TextView.class);
    target.txtAmountWithDiscount = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_amount, "field 'txtAmountWithDiscount'", TextView.class);
    target.viewHolderDiscount = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_amount_discount_holder, "field 'viewHolderDiscount'", LinearLayout.class);
    target.txtPercentageDiscount = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_amount_discount_total, "field 'txtPercentageDiscount'", TextView.class);
    target.txtwPermanence = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_text_permanence, "field 'txtwPermanence'", TextView.class);
    target.buttonIWantIt = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_btn_i_want_it, "field 'buttonIWantIt'", Button.class);
    target.planImageView = Utils.findRequiredViewAsType(source, R.id.activity_my_promotion_plan_image, "field 'planImageView'", ImageView.class);
    // The field is a plain View, so no cast type is needed.
    target.planImageViewHolder = Utils.findRequiredView(source, R.id.activity_my_promotion_plan_image_holder, "field 'planImageViewHolder'");
    target.toolbarBackButton = Utils.findRequiredViewAsType(source, R.id.toolbar_my_promotion_plan_back, "field 'toolbarBackButton'", ImageView.class);
    target.txtToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_my_promotion_plan_title, "field 'txtToolbar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPromotionPlanView target = this.target;
    // A second call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields, so any later call hits the check above.
    this.target = null;

    // Nulling each field lets the views be released along with the layout.
    target.txtPlanName = null;
    target.txtPlanDetail = null;
    target.ballsHolder = null;
    target.viewHolderPlanOffer = null;
    target.txtAmountWithoutDiscount = null;
    target.txtAmountWithDiscount = null;
    target.viewHolderDiscount = null;
    target.txtPercentageDiscount = null;
    target.txtwPermanence = null;
    target.buttonIWantIt = null;
    target.planImageView = null;
    target.planImageViewHolder = null;
    target.toolbarBackButton = null;
    target.txtToolbar = null;
  }
}
