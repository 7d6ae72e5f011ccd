/*
 * Connects the three view fields of a CarrierRatingAdapter row holder to the matching views in its
 * row layout, and lets them be released again. Utils.findRequiredViewAsType looks each view up by
 * id inside source and fails at once when the view is absent or of another type. unbind can
 * succeed only once per binding.
 */
package com.zalrobex.tutarifa.clean.view.carrier_rating.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrobex.tutarifa.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class CarrierRatingAdapter$RatingQuestionViewHolder_ViewBinding implements Unbinder {
  private CarrierRatingAdapter.RatingQuestionViewHolder target;

  @UiThread
  public CarrierRatingAdapter$RatingQuestionViewHolder_ViewBinding(CarrierRatingAdapter.RatingQuestionViewHolder target,
      View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_question_title, "field 'txtTitle'", TextView.class);
    target.srbQuestions = Utils.findRequiredViewAsType(source, R.id.srb_question_rating, "field 'srbQuestions'", SimpleRatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarrierRatingAdapter.RatingQuestionViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so this binding no longer holds the row holder.
    this.target = null;

    target.imgIcon = null;
    target.txtTitle = null;
    target.srbQuestions = null;
  }
}
